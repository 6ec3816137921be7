/*
 * Retrofit interface posting request bodies to two analysis endpoints, each suspending until its
 * parsed result returns.
 */
package com.example.data

import retrofit2.http.Body
import retrofit2.http.POST

interface AuraBackendService {
    @POST("api/analyze-aura")
    suspend fun analyzeAura(
        @Body request: AuraBackendRequest
    ): AuraResult

    @POST("api/analyze-compatibility")
    suspend fun analyzeCompatibility(
        @Body request: AuraCompatibilityRequest
    ): CompatibilityResult
}
