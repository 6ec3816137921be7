/*
 * Drives a photo aura scan and a two-photo compatibility scan, exposing read-only StateFlows
 * backed by private MutableStateFlows. The UI picks images through the select methods, then
 * startAnalysis or startCompatibilityAnalysis checks the input and a per-mode quota kept in
 * SharedPreferences. A started scan shows a simulated Loading progress, calls AuraRepository, and
 * publishes either a result or an Error. Each success lowers that mode's quota, logs an analytics
 * event and bumps a persisted counter shared by both modes, which raises an interstitial flag on
 * every second success. Reward methods add to the quotas, and reset, cancelUpload and setMode all
 * clear every image and return to Landing.
 */
package com.example.ui

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.analytics.AnalyticsTracker
import com.example.data.AuraRepository
import com.example.data.AuraResult
import com.example.data.CompatibilityResult
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AuraViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = AuraRepository()
    /**
     * Quotas and the completed-scan counter are read from this file once, when the view model is
     * built, and every later change goes through the in-memory flows before it is written back.
     */
    private val prefs = application.getSharedPreferences("aura_admob_prefs", Context.MODE_PRIVATE)

    /**
     * Error carries either text for the user or the sentinel strings OUT_OF_SOLO_SCANS and
     * OUT_OF_COMPATIBILITY_SCANS, which the start methods set when a quota is used up.
     */
    sealed interface UiState {
        object Landing : UiState
        object Upload : UiState
        data class Loading(val message: String, val progress: Float) : UiState
        data class Result(val result: AuraResult) : UiState
        data class Error(val message: String) : UiState
        data class CompatibilityResultState(val result: CompatibilityResult) : UiState
    }

    private val _uiState = MutableStateFlow<UiState>(UiState.Landing)
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    private val _currentMode = MutableStateFlow(AuraMode.SOLO)
    val currentMode: StateFlow<AuraMode> = _currentMode.asStateFlow()

    // Single image for Solo scans
    private val _selectedImage = MutableStateFlow<Bitmap?>(null)
    val selectedImage: StateFlow<Bitmap?> = _selectedImage.asStateFlow()

    // Dual images for Compatibility scans
    private val _selectedImageA = MutableStateFlow<Bitmap?>(null)
    val selectedImageA: StateFlow<Bitmap?> = _selectedImageA.asStateFlow()

    private val _selectedImageB = MutableStateFlow<Bitmap?>(null)
    val selectedImageB: StateFlow<Bitmap?> = _selectedImageB.asStateFlow()

    // Scans quotas (stored on sharedpreferences)
    private val _soloScansRemaining = MutableStateFlow(prefs.getInt("solo_scans_left", 3))
    /**
     * A missing key gives a first run 3 solo scans, and the compatibility quota below starts at 2
     * in the same way.
     */
    val soloScansRemaining: StateFlow<Int> = _soloScansRemaining.asStateFlow()

    private val _compatibilityScansRemaining = MutableStateFlow(prefs.getInt("comp_scans_left", 2))
    val compatibilityScansRemaining: StateFlow<Int> = _compatibilityScansRemaining.asStateFlow()

    // Interstitial trigger states
    private val _showInterstitialTrigger = MutableStateFlow(false)
    val showInterstitialTrigger: StateFlow<Boolean> = _showInterstitialTrigger.asStateFlow()

    /**
     * This counter is persisted, so it is not reset when the app restarts.
     */
    private var completedScans = prefs.getInt("session_completed_scans", 0)

    /**
     * Clamps at zero before storing, so 0 - 1 is saved as 0 rather than -1, and apply writes the
     * value asynchronously.
     */
    private fun saveSoloScans(count: Int) {
        val finalCount = count.coerceAtLeast(0)
        _soloScansRemaining.value = finalCount
        prefs.edit().putInt("solo_scans_left", finalCount).apply()
    }

    private fun saveCompatibilityScans(count: Int) {
        val finalCount = count.coerceAtLeast(0)
        _compatibilityScansRemaining.value = finalCount
        prefs.edit().putInt("comp_scans_left", finalCount).apply()
    }

    /**
     * Adds to the current value, so a quota of 0 becomes 3 and a quota of 2 becomes 5.
     */
    fun earnSoloScansReward() {
        val updatedSolo = _soloScansRemaining.value + 3
        saveSoloScans(updatedSolo)
        Log.d("AuraViewModel", "Earned 3 Solo Aura Scans reward. Total: $updatedSolo")
    }

    fun earnCompatibilityScansReward() {
        val updatedComp = _compatibilityScansRemaining.value + 2
        saveCompatibilityScans(updatedComp)
        Log.d("AuraViewModel", "Earned 2 Compatibility Scans reward. Total: $updatedComp")
    }

    /**
     * The flag stays true until this is called, so the UI must reset it after it has reacted.
     */
    fun resetInterstitialTrigger() {
        _showInterstitialTrigger.value = false
    }

    /**
     * Images are cleared and the state returns to Landing even when the chosen mode equals the
     * current one.
     */
    fun setMode(mode: AuraMode) {
        _currentMode.value = mode
        resetAll() // clear images when toggling modes
    }

    /**
     * Only the solo picker changes the screen, while selectImageA and selectImageB below leave
     * uiState as it is.
     */
    fun selectImage(bitmap: Bitmap) {
        _selectedImage.value = bitmap
        _uiState.value = UiState.Upload // move from landing to analysis options screen
    }

    fun selectImageA(bitmap: Bitmap) {
        _selectedImageA.value = bitmap
    }

    fun selectImageB(bitmap: Bitmap) {
        _selectedImageB.value = bitmap
    }

    fun clearImageA() {
        _selectedImageA.value = null
    }

    fun clearImageB() {
        _selectedImageB.value = null
    }

    fun reset() {
        resetAll()
    }

    private fun resetAll() {
        _selectedImage.value = null
        _selectedImageA.value = null
        _selectedImageB.value = null
        _uiState.value = UiState.Landing
    }

    fun cancelUpload() {
        resetAll()
    }

    /**
     * The missing-image check runs before the quota check, so with no photo and no scans left the
     * user sees the photo error.
     */
    fun startAnalysis() {
        val bitmap = _selectedImage.value
        if (bitmap == null) {
            _uiState.value = UiState.Error("No photo uploaded. Please select an image first.")
            return
        }

        val scansLeft = _soloScansRemaining.value
        if (scansLeft <= 0) {
            // Signal that no solo scans are left
            _uiState.value = UiState.Error("OUT_OF_SOLO_SCANS")
            return
        }

        // Launch loading state and wait for result
        _uiState.value = UiState.Loading("Initializing Aura Scanner...", 0.05f)

        // Both the progress job and the repository call run in viewModelScope, so they stop when
        // the view model is cleared.
        viewModelScope.launch {
            // Animate loading progress while waiting for the result
            val progressJob = launch {
                val messages = listOf(
                    "Analyzing emotional frequencies…",
                    "Calculating chaos energy…",
                    "Scanning hidden personality traits…",
                    "Detecting main character potential…",
                    "Optimizing aesthetic credentials…",
                    "Compiling internet vibe coordinates…"
                )
                var progress = 0.05f
                var msgIndex = 0
                // Progress starts at 0.05 and grows by 0.02 every 150 ms, reaching the 0.95 cap
                // after about 45 steps (around 6.75 s). It then stays at 0.95 until the result
                // arrives.
                while (progress < 0.95f) {
                    delay(150)
                    progress += 0.02f
                    if (progress > 0.95f) progress = 0.95f
                    val percentInt = (progress * 100).toInt()
                    // Percent values step by 2 from 5, so they are odd and only odd multiples of
                    // 15 such as 15, 45 and 75 can match. msgIndex therefore reaches at most 3.
                    if (percentInt % 15 == 0 && msgIndex < messages.size - 1) {
                        msgIndex++
                    }
                    _uiState.value = UiState.Loading(messages[msgIndex], progress)
                }
            }

            // progressJob is cancelled before the Result is set, so a pending loop step cannot
            // overwrite the result with a Loading state.
            try {
                // Call the repository
                val result = repository.analyzeAura(bitmap)
                
                // Cancel progress simulator
                progressJob.cancel()
                
                // Show final result
                _uiState.value = UiState.Result(result)
                
                // Deduct Solo scans left
                saveSoloScans(_soloScansRemaining.value - 1)

                // Track successful aura generation
                val bundle = Bundle().apply {
                    // The quota is lowered only after the repository returns, so a failed call
                    // does not use up a scan.
                    putInt("score", result.auraScore)
                    putString("vibe_type", result.vibeType)
                }
                AnalyticsTracker.trackEvent("aura_generated", bundle)

                // Increment the completed scans counter and check for interstitial trigger
                completedScans++
                prefs.edit().putInt("session_completed_scans", completedScans).apply()
                // Fires on counts 2, 4, 6 and so on, and since the counter is persisted, a scan
                // after a restart can be the one that triggers it.
                if (completedScans % 2 == 0) {
                    Log.d("AuraViewModel", "Triggering interstitial option for session scan count: $completedScans")
                    _showInterstitialTrigger.value = true
                }
            } catch (e: Throwable) {
                progressJob.cancel()
                // When the exception has no localized message, this fixed text is shown instead.
                val msg = e.localizedMessage ?: "Unexpected connection error. Please verify your internet and API Key."
                _uiState.value = UiState.Error(msg)
            }
        }
    }

    /**
     * Follows the same path as startAnalysis, but it needs both images and spends the
     * compatibility quota.
     */
    fun startCompatibilityAnalysis() {
        val bitmapA = _selectedImageA.value
        val bitmapB = _selectedImageB.value

        // Either image missing stops the scan before the quota is checked or any state other than
        // Error is set.
        if (bitmapA == null || bitmapB == null) {
            _uiState.value = UiState.Error("Please upload BOTH photos to measure compatibility values.")
            return
        }

        val scansLeft = _compatibilityScansRemaining.value
        if (scansLeft <= 0) {
            _uiState.value = UiState.Error("OUT_OF_COMPATIBILITY_SCANS")
            return
        }

        _uiState.value = UiState.Loading("Initializing Relationship Sync...", 0.05f)

        viewModelScope.launch {
            val progressJob = launch {
                val messages = listOf(
                    "Establishing parallel sync pipelines…",
                    "Fusing emotional frequency matrices…",
                    "Gauging toxicity threshold ratios…",
                    "Calculating chaos interference percentages…",
                    "Assessing mutual affection rates…",
                    "Compiling absolute compatibility report…"
                )
                var progress = 0.05f
                var msgIndex = 0
                // Follows the same timing as the solo loop: 0.02 every 150 ms up to 0.95, with at
                // most three message advances.
                while (progress < 0.95f) {
                    delay(150)
                    progress += 0.02f
                    if (progress > 0.95f) progress = 0.95f
                    val percentInt = (progress * 100).toInt()
                    if (percentInt % 15 == 0 && msgIndex < messages.size - 1) {
                        msgIndex++
                    }
                    _uiState.value = UiState.Loading(messages[msgIndex], progress)
                }
            }

            try {
                val compatibilityResult = repository.analyzeCompatibility(bitmapA, bitmapB)
                
                // Cancelled before publishing, so the progress loop cannot replace the
                // compatibility result with a Loading state.
                progressJob.cancel()
                
                _uiState.value = UiState.CompatibilityResultState(compatibilityResult)
                
                // Uses the current flow value rather than the earlier scansLeft, so a reward
                // earned during the scan is kept.
                saveCompatibilityScans(_compatibilityScansRemaining.value - 1)

                // Track successful compatibility scan
                val bundle = Bundle().apply {
                    putInt("compatibility_score", compatibilityResult.score)
                    putString("emotional_dynamic", compatibilityResult.emotionalDynamic)
                }
                AnalyticsTracker.trackEvent("compatibility_scan", bundle)

                // Increment the completed scans counter and check for interstitial trigger
                completedScans++
                prefs.edit().putInt("session_completed_scans", completedScans).apply()
                // Shares completedScans with solo scans, so the interstitial cadence counts
                // both kinds together.
                if (completedScans % 2 == 0) {
                    Log.d("AuraViewModel", "Triggering interstitial option for session scan count: $completedScans")
                    _showInterstitialTrigger.value = true
                }
            } catch (e: Throwable) {
                // On failure the quota and the completed-scan counter stay unchanged, and only the
                // Error state is shown.
                progressJob.cancel()
                val msg = e.localizedMessage ?: "Unexpected error calculating double photo compatibility."
                _uiState.value = UiState.Error(msg)
            }
        }
    }
}
