/*
 * Converts AuraCompatibilityRequest to and from a JSON object keyed "imageA" and "imageB". Both
 * fields share one String adapter; reading accepts the keys in any order, skips unknown ones and
 * throws when either is null or absent, while writing emits imageA then imageB.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AuraCompatibilityRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AuraCompatibilityRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("imageA", "imageB")

  /**
   * A single String adapter serves both fields, since they have the same type.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "imageA")

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("AuraCompatibilityRequest").append(')') }

  override fun fromJson(reader: JsonReader): AuraCompatibilityRequest {
    var imageA: String? = null
    var imageB: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Indexes follow the order given to Options.of: 0 is "imageA", 1 is "imageB", -1 any other
      // name; a repeated key overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> imageA = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imageA", "imageA",
            reader)
        1 -> imageB = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imageB", "imageB",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are checked in order, so an object lacking both reports imageA first.
    return AuraCompatibilityRequest(
        imageA = imageA ?: throw Util.missingProperty("imageA", "imageA", reader),
        imageB = imageB ?: throw Util.missingProperty("imageB", "imageB", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AuraCompatibilityRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("imageA")
    stringAdapter.toJson(writer, value_.imageA)
    writer.name("imageB")
    stringAdapter.toJson(writer, value_.imageB)
    writer.endObject()
  }
}
