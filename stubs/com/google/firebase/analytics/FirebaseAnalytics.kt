// Stand-in for Firebase Analytics, which Maven Central does not serve. It keeps only what
// AnalyticsTracker calls and writes each event to the log instead of sending it anywhere.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {

    fun logEvent(name: String, params: Bundle?) {
        // Logs only; real Firebase uploads events.
        Log.i("FirebaseAnalytics", "logEvent $name: $params")
    }

    companion object {
        private val instance by lazy { FirebaseAnalytics() }

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
