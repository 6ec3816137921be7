package com.example.data

import com.squareup.moshi.JsonClass

/**
 * content is nullable with no default, so a missing key yields null.
 */
@JsonClass(generateAdapter = true)
data class Candidate(
    val content: Content?
)
