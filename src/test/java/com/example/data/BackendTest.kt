/*
 * Runs real scans against a local MockWebServer that the backend client reaches through the
 * BACKEND_URL system property. Each test enqueues canned replies, runs a scan through a fresh
 * activity, then inspects the recorded request's path and JSON body, whose images arrive as base64
 * JPEG. It also checks that failing replies yield fixed fallback results while the scans are still
 * charged.
 */
package com.example.data

import android.graphics.BitmapFactory
import android.util.Base64
import com.example.awaitScan
import com.example.photo
import com.example.startApp
import com.example.ui.AuraViewModel.UiState
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BackendTest {
    /**
     * Started lazily on first use and kept for the whole class, so queued replies and recorded
     * requests are consumed in order across tests.
     */
    companion object {
        // RetrofitClient resolves BASE_URL once, so every backend test shares one server.
        val server by lazy { MockWebServer().apply { start() } }
    }

    @Before
    fun pointAtServer() {
        // Set before startApp so the client reads it when it resolves the URL; url("/") ends in a
        // slash, as a Retrofit base URL must.
        System.setProperty("BACKEND_URL", server.url("/").toString())
    }

    @After
    fun clearSetting() {
        System.clearProperty("BACKEND_URL")
    }

    /**
     * inJustDecodeBounds reads only the header dimensions without allocating pixels; the first two
     * bytes must be FF D8, the JPEG start-of-image marker.
     */
    private fun decodedSize(base64: String): Pair<Int, Int> {
        val bytes = Base64.decode(base64, Base64.DEFAULT)
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
        assertTrue("JPEG start of image", bytes[0] == 0xFF.toByte() && bytes[1] == 0xD8.toByte())
        return options.outWidth to options.outHeight
    }

    @Test
    fun soloScanPostsScaledJpegAndShowsServerAnswer() {
        server.enqueue(MockResponse().setBody("""{"auraScore":77,"vibeType":"Server Vibe"}"""))
        val app = startApp()
        app.viewModel.selectImage(photo(1600, 1200))
        app.viewModel.startAnalysis()
        val result = app.awaitScan() as UiState.Result
        assertEquals(AuraResult(auraScore = 77, vibeType = "Server Vibe"), result.result)
        val request = server.takeRequest()
        assertEquals("/api/analyze-aura", request.path)
        // A 1600 by 1200 photo arrives as 800 by 600: the longer side is cut to 800 and the 4:3
        // ratio is kept.
        assertEquals(800 to 600, decodedSize(JSONObject(request.body.readUtf8()).getString("image")))
    }

    @Test
    fun compatibilityScanPostsBothPhotosAndShowsServerScore() {
        server.enqueue(MockResponse().setBody("""{"score":13,"emotionalDynamic":"Static"}"""))
        val app = startApp()
        app.viewModel.selectImageA(photo(400, 900))
        app.viewModel.selectImageB(photo())
        app.viewModel.startCompatibilityAnalysis()
        val result = app.awaitScan() as UiState.CompatibilityResultState
        assertEquals(13, result.result.score)
        val request = server.takeRequest()
        assertEquals("/api/analyze-compatibility", request.path)
        val body = JSONObject(request.body.readUtf8())
        // 400 by 900 scales by 800/900 to 355.6 wide, sent as 355; photo B, at 40 by 30, is
        // already under the limit and is sent unchanged.
        assertEquals(355 to 800, decodedSize(body.getString("imageA")))
        assertEquals(40 to 30, decodedSize(body.getString("imageB")))
    }

    @Test
    fun failedCallGivesFixedSandboxResultsAndStillCharges() {
        // A 500 fails the solo call and a null score fails parsing of the compatibility reply;
        // both scans still show fixed fallback results and still cost one scan each, 3 to 2 and 2
        // to 1.
        server.enqueue(MockResponse().setResponseCode(500))
        server.enqueue(MockResponse().setBody("""{"score":null}"""))
        val app = startApp()
        app.viewModel.selectImage(photo())
        app.viewModel.startAnalysis()
        assertEquals("Dev Sandbox Mode", (app.awaitScan() as UiState.Result).result.vibeType)
        assertEquals(2, app.viewModel.soloScansRemaining.value)
        app.viewModel.selectImageA(photo())
        app.viewModel.selectImageB(photo())
        app.viewModel.startCompatibilityAnalysis()
        val result = app.awaitScan() as UiState.CompatibilityResultState
        assertEquals("Sandbox Synchronicity", result.result.emotionalDynamic)
        assertEquals(1, app.viewModel.compatibilityScansRemaining.value)
        assertEquals("/api/analyze-aura", server.takeRequest().path)
        assertEquals("/api/analyze-compatibility", server.takeRequest().path)
    }
}
