/*
 * Checks the JSON mapping of the shared Moshi instance from RetrofitClient: a content request
 * survives a write and read, response text is reachable, and missing keys take defaults while null
 * or missing required ones throw.
 */
package com.example.data

import com.squareup.moshi.JsonDataException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test

class JsonContractsTest {
    private val moshi = RetrofitClient.moshi

    @Test
    fun generateContentRequestRoundTrips() {
        val adapter = moshi.adapter(GenerateContentRequest::class.java)
        val request = GenerateContentRequest(
            contents = listOf(
                Content(listOf(Part(text = "Read my aura"), Part(inlineData = InlineData("image/jpeg", "AAEC"))))
            ),
            generationConfig = GenerationConfig(responseMimeType = "application/json", temperature = 0.7f)
        )
        // Reading back the written JSON must give an equal request, so every field, including the
        // float temperature, must survive.
        assertEquals(request, adapter.fromJson(adapter.toJson(request)))
    }

    @Test
    fun generateContentResponseReadsCandidateText() {
        // The part text is itself escaped JSON and comes back as a plain string; finishReason has
        // no field in Candidate and is skipped.
        val json = """{"candidates":[{"content":{"parts":[{"text":"{\"auraScore\":90}"}]},"finishReason":"STOP"}]}"""
        val response = moshi.adapter(GenerateContentResponse::class.java).fromJson(json)!!
        assertEquals("{\"auraScore\":90}", response.candidates!![0].content!!.parts[0].text)
        assertNull(moshi.adapter(GenerateContentResponse::class.java).fromJson("{}")!!.candidates)
    }

    @Test
    fun missingKeysTakeDefaultsAndNullOrMissingRequiredOnesFail() {
        val aura = moshi.adapter(AuraResult::class.java)
        // Absent keys take constructor defaults, but an explicit null for a non-null field throws.
        assertEquals(AuraResult(vibeType = "Cozy"), aura.fromJson("""{"vibeType":"Cozy"}"""))
        assertThrows(JsonDataException::class.java) { aura.fromJson("""{"vibeType":null}""") }
        val compatibility = moshi.adapter(CompatibilityResult::class.java)
        assertEquals(CompatibilityResult(score = 40), compatibility.fromJson("""{"score":40}"""))
        assertThrows(JsonDataException::class.java) { compatibility.fromJson("""{"score":null}""") }
        assertEquals(Part(), moshi.adapter(Part::class.java).fromJson("{}"))
        // InlineData with only data lacks its other required field, so reading it throws.
        assertThrows(JsonDataException::class.java) { moshi.adapter(InlineData::class.java).fromJson("""{"data":"AA"}""") }
        assertThrows(JsonDataException::class.java) { moshi.adapter(Content::class.java).fromJson("{}") }
    }
}
