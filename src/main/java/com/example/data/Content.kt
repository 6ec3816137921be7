package com.example.data

import com.squareup.moshi.JsonClass

/**
 * parts is required and non-null, so JSON missing it fails.
 */
@JsonClass(generateAdapter = true)
data class Content(
    val parts: List<Part>
)
