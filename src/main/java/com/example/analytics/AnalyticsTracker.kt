package com.example.analytics

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Holds a single Firebase handle for the process; it stays null until initialize succeeds, and
 * until then every event is only logged.
 */
object AnalyticsTracker {
    private var firebaseAnalytics: FirebaseAnalytics? = null

    fun initialize(context: Context) {
        // On API 30+ analytics calls are attributed to a dedicated attribution tag
        var baseAppContext = context.applicationContext
        // createAttributionContext exists only from API 30; any failure keeps the plain
        // application context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                baseAppContext = baseAppContext.createAttributionContext("firebase-analytics")
            } catch (e: Throwable) {
                // Keep the plain application context
            }
        }
        try {
            firebaseAnalytics = FirebaseAnalytics.getInstance(baseAppContext)
            Log.d("AnalyticsTracker", "Firebase Analytics initialized successfully.")
        } catch (e: Throwable) {
            // Without Firebase, events are still written to the log
            Log.e("AnalyticsTracker", "Firebase Analytics failed to initialize. Operating in offline logging mode.", e)
        }
    }

    /**
     * Logging happens before forwarding, so an event shows in the log even when Firebase is absent
     * or throws.
     */
    fun trackEvent(eventName: String, params: Bundle? = null) {
        // 1. Debug log of the event and its parameters
        val readableParams = params?.keySet()?.joinToString(", ") { key ->
            "$key = ${params.get(key)}"
        } ?: "no params"
        Log.d("AnalyticsTracker", "🔔 TRACK EVENT [ $eventName ]: Params [ $readableParams ]")

        // 2. Forward the event to Firebase if it was initialized
        try {
            // Any Throwable from Firebase is caught so tracking never crashes the caller.
            firebaseAnalytics?.logEvent(eventName, params)
        } catch (e: Throwable) {
            Log.e("AnalyticsTracker", "Failed to log event to Firebase direct wrapper: $eventName", e)
        }
    }
}
