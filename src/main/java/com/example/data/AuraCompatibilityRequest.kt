/*
 * Request body pairing two image strings for a compatibility check.
 */
package com.example.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuraCompatibilityRequest(
    val imageA: String,
    val imageB: String
)
