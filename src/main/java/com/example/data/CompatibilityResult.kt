/*
 * Holds a compatibility report in which every field has a default, so absent JSON keys fall back
 * to those defaults, for example a score of 85.
 */
package com.example.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CompatibilityResult(
    val score: Int = 85,
    val emotionalDynamic: String = "",
    val chaosLevel: String = "",
    val whoGetsAttachedFirst: String = "",
    val relationshipEnergy: String = "",
    val toxicityWarning: String = "",
    val greenFlag: String = "",
    val auraTypeA: String = "",
    val auraTypeB: String = ""
)
