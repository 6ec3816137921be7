/*
 * Immutable pair of required strings: a MIME type and its data.
 */
package com.example.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InlineData(
    val mimeType: String,
    val data: String
)
