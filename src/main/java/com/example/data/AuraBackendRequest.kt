/*
 * Request body holding the single image string sent for analysis.
 */
package com.example.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuraBackendRequest(
    val image: String
)
