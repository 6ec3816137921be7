/*
 * Provides one shared Retrofit service with Moshi for JSON and fixed 60-second timeouts. Its base
 * URL comes from the BACKEND_URL system property, and both the URL and the service are built
 * lazily on first use.
 */
package com.example.data

import android.util.Log
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

object RetrofitClient {

    // Falls back to a placeholder when no usable backend URL is configured.
    val BASE_URL: String by lazy {
        val rawUrl = System.getProperty("BACKEND_URL", "YOUR_BACKEND_URL").trim()
        val formattedUrl = if (rawUrl.isNotBlank() && rawUrl != "YOUR_BACKEND_URL" && rawUrl.startsWith("http")) {
            if (rawUrl.endsWith("/")) rawUrl else "$rawUrl/"
        } else {
            "https://api-placeholder.example/"
        }
        Log.d("RetrofitClient", "Resolving SECURE API Server URL: $formattedUrl")
        formattedUrl
    }

    private val okHttpClient = OkHttpClient.Builder()
        .connectTimeout(60, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .build()

    val moshi: Moshi = Moshi.Builder()
        .addLast(KotlinJsonAdapterFactory())
        .build()

    /**
     * First access here also resolves BASE_URL, so the property must be set before then.
     */
    val service: AuraBackendService by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(okHttpClient)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
            .create(AuraBackendService::class.java)
    }
}
