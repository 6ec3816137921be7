/*
 * Converts AuraBackendRequest to and from a JSON object with one "image" key. Reading matches
 * names against a prepared option list, skips unknown keys and throws when the image is null or
 * absent; writing emits just the image field and refuses a null request.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AuraBackendRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AuraBackendRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("image")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "image")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("AuraBackendRequest").append(')') }

  override fun fromJson(reader: JsonReader): AuraBackendRequest {
    var image: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the index in options, so 0 means "image" and -1 means any other name.
      when (reader.selectName(options)) {
        0 -> image = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("image", "image",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If no "image" key appeared, construction throws a missing-property error instead of using a
    // default.
    return AuraBackendRequest(
        image = image ?: throw Util.missingProperty("image", "image", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AuraBackendRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("image")
    stringAdapter.toJson(writer, value_.image)
    writer.endObject()
  }
}
