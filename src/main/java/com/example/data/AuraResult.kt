/*
 * Holds one aura analysis; Moshi's generated adapter fills any field missing from the JSON with
 * the defaults below.
 */
package com.example.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuraResult(
    val auraScore: Int = 85,
    val vibeType: String = "",
    val firstImpression: String = "",
    val hiddenTrait: String = "",
    val socialEnergy: String = "",
    val honestObservation: String = "",
    val positiveObservation: String = ""
)
