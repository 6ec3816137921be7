/*
 * Produces aura and compatibility results for one or two photos, either from a remote service or
 * from built-in canned results. Each public suspend function moves to Dispatchers.IO and reads the
 * BACKEND_URL system property. If that value is not usable, the function waits a fixed delay and
 * returns a random entry from a fixed list. Otherwise it shrinks and JPEG-encodes each bitmap to
 * Base64 through bitmapToBase64, wraps the strings in a request object and calls
 * RetrofitClient.service. An exception from that service call is logged and replaced by a fixed
 * result, so callers get a value instead of that error.
 */
package com.example.data

import android.graphics.Bitmap
import android.util.Base64
import android.util.Log

import java.io.ByteArrayOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Holds no fields; each call rereads the configuration, so any instance behaves the same as any
 * other.
 */
class AuraRepository {

    /**
     * Returns an AuraResult for one photo. It runs on Dispatchers.IO, so the property read,
     * scaling and compression happen off the caller's thread while the caller only suspends.
     */
    suspend fun analyzeAura(bitmap: Bitmap): AuraResult = withContext(Dispatchers.IO) {
        // The value is trimmed so that a setting padded with spaces still passes the http prefix
        // test below.
        val backendUrl = System.getProperty("BACKEND_URL", "YOUR_BACKEND_URL").trim()
        // The value counts as configured only if it is non-blank, differs from the placeholder and
        // starts with "http". While the BACKEND_URL property is unset this is false, so the local
        // mock path below is taken.
        val isBackendConfigured = backendUrl.isNotBlank() && backendUrl != "YOUR_BACKEND_URL" && backendUrl.startsWith("http")

        if (!isBackendConfigured) {
            Log.d("AuraRepository", "Backend URL not configured. Simulating high-fidelity local Aura analysis...")
            delay(1800) // Simulate network latency

            // Five canned results, rebuilt on every call, with scores ranging from 74 to 94.
            val mocks = listOf(
                AuraResult(
                    auraScore = 94,
                    vibeType = "Cosmic Trendsetter",
                    firstImpression = "Emits immensely structured aesthetic lines and bold main-character presence.",
                    hiddenTrait = "Secretly reads fine print on terms of service and plans high-key global travel side-quests.",
                    socialEnergy = "Highly selective. Easily drained by dry conversations; recharges with premium visual stimuli.",
                    honestObservation = "Probably disappears from group chats for three days then acts like nothing happened.",
                    positiveObservation = "Radiates exceptional visual styling coords and elite confidence signature."
                ),
                AuraResult(
                    auraScore = 88,
                    vibeType = "Chaotic Main Character",
                    firstImpression = "Highly animated facial micro-alignment, carrying absolute chaotic menace energy.",
                    hiddenTrait = "Undeniably rehearses conversational debates in front of bathroom mirrors.",
                    socialEnergy = "Social butterfly but secretly dreads small talk and would rather discuss internet lore.",
                    honestObservation = "Has at least 47 unread tabs open on their browser and 3 unfinished side projects.",
                    positiveObservation = "Possesses incredible charisma and is never the one to let the conversation die."
                ),
                AuraResult(
                    auraScore = 74,
                    vibeType = "Cozy NPC Side-quest Hero",
                    firstImpression = "Looks exceptionally safe, warm, and comforting to be around.",
                    hiddenTrait = "Has a highly specific playlist for walks in the rain and holds obscure trivia knowledge.",
                    socialEnergy = "Low-maintenance. Perfectly content sitting in comfortable silence with favorite people.",
                    honestObservation = "Apologizes to inanimate objects when accidentally bumping into them.",
                    positiveObservation = "Increases overall comfort stats of any room entered by at least forty percent."
                ),
                AuraResult(
                    auraScore = 82,
                    vibeType = "Mysterious Deep Academic",
                    firstImpression = "Intense, focused ocular alignments paired with a subtle, knowing smirk.",
                    hiddenTrait = "Quietly catalogs everyone's behavior but never uses it maliciously.",
                    socialEnergy = "Inward-facing. Needs exactly three to five business days to recover from a night out.",
                    honestObservation = "Has high expectations for movies but reviews them in extremely dry, single-sentence ratings.",
                    positiveObservation = "Creates an immediate aura of safety, wisdom, and premium philosophical insight."
                ),
                AuraResult(
                    auraScore = 91,
                    vibeType = "Absolute Retro-Future Scholar",
                    firstImpression = "Radiates neon-soaked, high-contrast visual cues and nostalgic vibes.",
                    hiddenTrait = "Collects physical media or enjoys vintage tech aesthetics inside modern spaces.",
                    socialEnergy = "Vibrant. Extremely talkative when topic shifts to niche electronic music or history.",
                    honestObservation = "Claims to be tired twenty-four hours a day but suddenly gains hyper-focus at 2:00 AM.",
                    positiveObservation = "Impeccable curation skills. Your taste in art, soundscapes, and fashion is elite."
                )
            )
            // random() picks one of the five uniformly, so repeated calls with the same bitmap can
            // return different results; the bitmap is never read on this path.
            return@withContext mocks.random()
        }

        // Encoding happens outside the try block, so a failure while scaling or compressing
        // reaches the caller instead of producing the fallback below.
        val base64Image = bitmapToBase64(bitmap)
        val request = AuraBackendRequest(image = base64Image)

        try {
            // The URL logged here comes from RetrofitClient, not from the backendUrl value tested
            // above.
            Log.d("AuraRepository", "Posting photo payload to secure backend: ${RetrofitClient.BASE_URL}")
            // The service response is returned as is, with no check on its score or text fields.
            val result = RetrofitClient.service.analyzeAura(request)
            Log.d("AuraRepository", "Secure backend analysis completed successfully. Vibe: ${result.vibeType}")
            return@withContext result
        } catch (e: Exception) {
            // Any Exception from the call, such as a network, HTTP status or parsing error, ends
            // here and is only logged; execution then falls through to the fixed result below.
            Log.e("AuraRepository", "Secure backend communications failed, falling back to mock outcome", e)
        }

        // This is reached only when the service call threw. Unlike the random choice on the
        // unconfigured path, the result is always the same, so its vibeType marks it.
        return@withContext AuraResult(
            auraScore = 85,
            vibeType = "Dev Sandbox Mode",
            firstImpression = "Exhibits active developer curiosity and visual experimentation patterns.",
            hiddenTrait = "Secretly deployed the Express proxy server but forgot to set the BACKEND_URL variable.",
            socialEnergy = "Asynchronous. Prefers socket connections, clean code blocks, and solid API gateways.",
            honestObservation = "Runs local compilations to bypass manual configuration steps.",
            positiveObservation = "Emits elite system architecture and developer optimization coordinates."
        )
    }

    /**
     * Follows the same flow as analyzeAura but for two photos: both are encoded and sent in one
     * request, and the unconfigured path waits 2000 ms instead of 1800.
     */
    suspend fun analyzeCompatibility(bitmapA: Bitmap, bitmapB: Bitmap): CompatibilityResult = withContext(Dispatchers.IO) {
        val backendUrl = System.getProperty("BACKEND_URL", "YOUR_BACKEND_URL").trim()
        // This is the same configuration rule as in analyzeAura, written out again here, so keep
        // the two in step when changing either.
        val isBackendConfigured = backendUrl.isNotBlank() && backendUrl != "YOUR_BACKEND_URL" && backendUrl.startsWith("http")

        if (!isBackendConfigured) {
            Log.d("AuraRepository", "Backend URL not configured. Simulating high-fidelity local Compatibility analysis...")
            delay(2000) // Simulate processing

            // Four canned results built with positional arguments, so their meaning follows the
            // parameter order of CompatibilityResult; the last two strings of each reuse vibeType
            // names from the aura mocks.
            val mocks = listOf(
                CompatibilityResult(
                    96,
                    "Twin Flame Telepathy",
                    "Contained Nuclear Reactivity (12%)",
                    "Partner A (within exactly 4.7 business days)",
                    "Absolute power couple. You both walk into a room and instantly dominate the aesthetic coordinates.",
                    "Zero trace elements discovered, though you both might start speaking in a completely unhinged secret meme language.",
                    "Incredible communicative harmony; easily spends 10 hours arguing about niche topics with zero real irritation.",
                    "Cosmic Trendsetter",
                    "Mysterious Deep Academic"
                ),
                CompatibilityResult(
                    42,
                    "Chaotic Roommates",
                    "Category 5 Spiritual Tornado (92%)",
                    "Whoever has the healthier sleep schedule",
                    "A literal cosmic side-quest. You are either planning to rob a bank together or deleting each other's playlists.",
                    "Dangerously high banter index. Do not make major financial or travel decisions after 1:00 AM.",
                    "You both think the same obscure internet memes are hilarious, saving you from total communicative default.",
                    "Chaotic Main Character",
                    "Absolute Retro-Future Scholar"
                ),
                CompatibilityResult(
                    88,
                    "Cozy Parallel Play",
                    "Extremely Low Whisper-Quiet (8%)",
                    "Partner B (silently, without ever making eye contact)",
                    "Deep mutual comfort. You are perfectly happy scrolling on separate sides of the couch for hours in complete safety.",
                    "Slight risk of becoming a total hermit unit. Must occasionally go outside to absorb solar minerals.",
                    "Neither of you feels the need to perform or impress each other; pure raw safety and comfort.",
                    "Cozy NPC Side-quest Hero",
                    "Mysterious Deep Academic"
                ),
                CompatibilityResult(
                    75,
                    "Main Character & Protective Sidekick",
                    "Entertaining Sitcom Setup (45%)",
                    "Partner A (loudly and proudly)",
                    "High-key cinematic energy. One creates massive amounts of visual drama, while the other cleans it up with dry humor.",
                    "Partner B might suffer minor exhaustion from holding the camera for Partner A's endless content.",
                    "Compensates for each other's emotional blindspots perfectly. Absolute top-tier synergy.",
                    "Chaotic Main Character",
                    "Cozy NPC Side-quest Hero"
                )
            )
            // Picks one of the four uniformly; neither bitmap is read on this path.
            return@withContext mocks.random()
        }

        // Each image is scaled and encoded on its own, so the two can end up with different
        // dimensions.
        val base64ImageA = bitmapToBase64(bitmapA)
        val base64ImageB = bitmapToBase64(bitmapB)
        val request = AuraCompatibilityRequest(
            imageA = base64ImageA,
            imageB = base64ImageB
        )

        try {
            Log.d("AuraRepository", "Posting double photo payload to compatibility API: ${RetrofitClient.BASE_URL}")
            // result.score, logged below, is the only CompatibilityResult field this file reads by
            // name.
            val result = RetrofitClient.service.analyzeCompatibility(request)
            Log.d("AuraRepository", "Secure compatibility analysis completed successfully. Score: ${result.score}")
            return@withContext result
        } catch (e: Exception) {
            Log.e("AuraRepository", "Secure backend communications failed, falling back to mock outcome", e)
        }

        // This fixed result follows a failed call and uses the same positional order as the mocks
        // above.
        return@withContext CompatibilityResult(
            82,
            "Sandbox Synchronicity",
            "Moderate Debug Logs (24%)",
            "The compiler, clearly.",
            "Asynchronous parallel threads operating under unified gateway protocol rules.",
            "High potential of running backend services on unencrypted local ports.",
            "Excellent local environment compilation and high state responsiveness.",
            "Dev Sandbox Mode",
            "Absolute Retro-Future Scholar"
        )
    }

    /**
     * Scales the bitmap down to fit within 800x800, compresses it as JPEG and encodes it as Base64.
     * Returns an empty string for bitmaps without a positive size.
     */
    private fun bitmapToBase64(bitmap: Bitmap): String {
        // The stream lives only in memory and collects the whole JPEG before it is encoded.
        val outputStream = ByteArrayOutputStream()
        val width = bitmap.width
        val height = bitmap.height
        if (width <= 0 || height <= 0) {
            return ""
        }
        // The smaller of the two ratios makes the longer side fit. For example, 1600x1200 gives
        // min(0.5, 0.667) = 0.5, so the result is 800x600 with the aspect ratio kept.
        val scale = Math.min(800f / width, 800f / height)

        // A scale of 1 or more means the image already fits. For example, 400x300 gives 2.0, so
        // the image passes through unchanged and is never enlarged.
        val finalBitmap = if (scale < 1f) {
            // Truncation can reach zero for very thin images. For example, 10000x1 gives scale
            // 0.08, so the height 0.08 truncates to 0. coerceAtLeast lifts it to 1, since
            // createScaledBitmap rejects zero sizes.
            val targetWidth = (width * scale).toInt().coerceAtLeast(1)
            val targetHeight = (height * scale).toInt().coerceAtLeast(1)
            // filter = true smooths the pixels while downscaling.
            Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true)
        } else {
            bitmap
        }

        // Quality 80 out of 100 trades some detail for a smaller payload.
        finalBitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream)
        val bytes = outputStream.toByteArray()
        // NO_WRAP keeps the Base64 output on one line without newline characters, so it fits into
        // a single JSON string value.
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }
}
