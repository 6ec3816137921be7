package com.example

import android.app.Activity
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.example.analytics.AnalyticsTracker
import com.example.ui.AuraViewModel

/**
 * The launcher: sets up analytics and creates the view model that runs the scans.
 */
class MainActivity : Activity() {
    lateinit var viewModel: AuraViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsTracker.initialize(this)
        // create() is called directly rather than through a ViewModelProvider, so every onCreate
        // builds a new view model.
        viewModel = ViewModelProvider.AndroidViewModelFactory(application).create(AuraViewModel::class.java)
    }
}
