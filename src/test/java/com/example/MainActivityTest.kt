/*
 * Drives the launcher activity under Robolectric and checks scans through its view model: photo
 * selection, solo and compatibility scans, stored quotas, rewards, the interstitial trigger and
 * analytics logging. Tests build activities with startApp, feed them bitmaps from photo, and call
 * awaitScan to pump the main looper while a scan runs off the main thread. Quotas are checked by
 * reading them through a second activity, and storeQuota seeds them before that activity starts.
 */
package com.example

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Looper
import com.example.analytics.AnalyticsTracker
import com.example.ui.AuraMode
import com.example.ui.AuraViewModel.UiState
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * setup() runs create, start and resume, so onCreate has already initialized analytics and built a
 * view model; each call gets its own view model, so a value read through a second one must have
 * been stored.
 */
fun startApp(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

fun photo(width: Int = 40, height: Int = 30): Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

/** Runs the main looper until the scan leaves Loading; the repository works on Dispatchers.IO. */
fun MainActivity.awaitScan(): UiState {
    // Waits at most 20 seconds; a scan still in Loading at that point is returned as is, and a
    // caller's cast to a result type then fails.
    val deadline = System.currentTimeMillis() + 20_000
    while (viewModel.uiState.value is UiState.Loading && System.currentTimeMillis() < deadline) {
        // The sleep lets the IO worker make progress, and idleFor then runs whatever it posted to
        // the main looper, moving that looper's clock on by 150 ms.
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150))
    }
    return viewModel.uiState.value
}

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * commit writes synchronously, so an activity started next already reads the seeded count;
     * mode 0 is MODE_PRIVATE.
     */
    private fun storeQuota(key: String, value: Int) {
        RuntimeEnvironment.getApplication().getSharedPreferences("aura_admob_prefs", 0)
            .edit().putInt(key, value).commit()
    }

    /**
     * Matches a substring of any line under the tag, so part of a formatted message is enough.
     */
    private fun logged(tag: String, text: String) = ShadowLog.getLogsForTag(tag).any { text in it.msg }

    @Test
    fun startShowsLandingWithFreeScans() {
        // Robolectric gives each test fresh preferences, so every test starts from these 3 solo
        // and 2 compatibility scans.
        val app = startApp()
        assertEquals("com.example", app.packageName)
        assertEquals(UiState.Landing, app.viewModel.uiState.value)
        assertEquals(3, app.viewModel.soloScansRemaining.value)
        assertEquals(2, app.viewModel.compatibilityScansRemaining.value)
    }

    @Test
    fun soloScanShowsResultChargesAndTracks() {
        val app = startApp()
        app.viewModel.selectImage(photo())
        assertEquals(UiState.Upload, app.viewModel.uiState.value)
        app.viewModel.startAnalysis()
        assertTrue(app.viewModel.uiState.value is UiState.Loading)
        val result = app.awaitScan() as UiState.Result
        assertTrue(result.result.vibeType.isNotEmpty())
        assertEquals(2, app.viewModel.soloScansRemaining.value)
        // A new activity reading 2 shows that the charge, 3 to 2, reached storage.
        assertEquals(2, startApp().viewModel.soloScansRemaining.value)
        assertTrue(logged("FirebaseAnalytics", "aura_generated"))
    }

    @Test
    fun soloScanRefusedWithoutPhotoOrScans() {
        val app = startApp()
        app.viewModel.startAnalysis()
        assertEquals(UiState.Error("No photo uploaded. Please select an image first."), app.viewModel.uiState.value)

        // With zero stored, the refusal is an error code string rather than a message, and the
        // count stays at 0.
        storeQuota("solo_scans_left", 0)
        val spent = startApp()
        spent.viewModel.selectImage(photo())
        spent.viewModel.startAnalysis()
        assertEquals(UiState.Error("OUT_OF_SOLO_SCANS"), spent.viewModel.uiState.value)
        assertEquals(0, spent.viewModel.soloScansRemaining.value)
    }

    @Test
    fun compatibilityScanShowsResultChargesAndTracks() {
        val app = startApp()
        app.viewModel.setMode(AuraMode.COMPATIBILITY)
        app.viewModel.selectImageA(photo())
        app.viewModel.selectImageB(photo())
        app.viewModel.startCompatibilityAnalysis()
        val result = app.awaitScan() as UiState.CompatibilityResultState
        assertTrue(result.result.score > 0)
        assertEquals(1, app.viewModel.compatibilityScansRemaining.value)
        assertEquals(3, app.viewModel.soloScansRemaining.value)
        assertTrue(logged("FirebaseAnalytics", "compatibility_scan"))
    }

    @Test
    fun compatibilityScanRefusedWithOnePhotoOrNoScans() {
        val app = startApp()
        app.viewModel.selectImageA(photo())
        app.viewModel.selectImageB(photo())
        app.viewModel.clearImageB()
        app.viewModel.startCompatibilityAnalysis()
        assertEquals(
            UiState.Error("Please upload BOTH photos to measure compatibility values."),
            app.viewModel.uiState.value
        )

        storeQuota("comp_scans_left", 0)
        val spent = startApp()
        spent.viewModel.selectImageA(photo())
        spent.viewModel.selectImageB(photo())
        spent.viewModel.startCompatibilityAnalysis()
        assertEquals(UiState.Error("OUT_OF_COMPATIBILITY_SCANS"), spent.viewModel.uiState.value)
        assertEquals(0, spent.viewModel.compatibilityScansRemaining.value)
    }

    @Test
    fun rewardsAddScansThatAreReadBack() {
        val app = startApp()
        // One solo reward adds 3 scans, 3 to 6, and one compatibility reward adds 2, 2 to 4.
        app.viewModel.earnSoloScansReward()
        app.viewModel.earnCompatibilityScansReward()
        assertEquals(6, app.viewModel.soloScansRemaining.value)
        val again = startApp()
        assertEquals(6, again.viewModel.soloScansRemaining.value)
        assertEquals(4, again.viewModel.compatibilityScansRemaining.value)
    }

    @Test
    fun everySecondCompletedScanOfEitherKindTriggersInterstitial() {
        // Both scan kinds feed one counter: the first completed scan leaves the trigger off, and
        // the second, here a compatibility scan, turns it on until resetInterstitialTrigger clears
        // it.
        val app = startApp()
        app.viewModel.selectImage(photo())
        app.viewModel.startAnalysis()
        app.awaitScan()
        assertFalse(app.viewModel.showInterstitialTrigger.value)
        app.viewModel.selectImageA(photo())
        app.viewModel.selectImageB(photo())
        app.viewModel.startCompatibilityAnalysis()
        app.awaitScan()
        assertTrue(app.viewModel.showInterstitialTrigger.value)
        app.viewModel.resetInterstitialTrigger()
        assertFalse(app.viewModel.showInterstitialTrigger.value)
    }

    @Test
    fun setModeDropsPhotosAndReturnsToLanding() {
        val app = startApp()
        app.viewModel.selectImage(photo())
        app.viewModel.selectImageA(photo())
        app.viewModel.selectImageB(photo())
        app.viewModel.setMode(AuraMode.COMPATIBILITY)
        assertEquals(AuraMode.COMPATIBILITY, app.viewModel.currentMode.value)
        assertEquals(UiState.Landing, app.viewModel.uiState.value)
        assertNull(app.viewModel.selectedImage.value)
        assertNull(app.viewModel.selectedImageA.value)
        assertNull(app.viewModel.selectedImageB.value)
    }

    @Test
    fun trackEventLogsAndForwardsOnlyWhenInitialized() {
        // Reflection nulls the tracker's private client so that it acts uninitialized, whatever
        // earlier tests in this process did.
        AnalyticsTracker::class.java.getDeclaredField("firebaseAnalytics").apply { isAccessible = true }
            .set(AnalyticsTracker, null)
        // While uninitialized, the event reaches the tracker's own log but is not forwarded.
        AnalyticsTracker.trackEvent("before_start")
        assertTrue(logged("AnalyticsTracker", "before_start"))
        assertFalse(logged("FirebaseAnalytics", "before_start"))

        startApp()
        AnalyticsTracker.trackEvent("share_tapped", Bundle().apply { putString("where", "result") })
        assertTrue(logged("AnalyticsTracker", "share_tapped ]: Params [ where = result ]"))
        assertTrue(logged("FirebaseAnalytics", "share_tapped"))
    }
}
