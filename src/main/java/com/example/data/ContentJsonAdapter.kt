/*
 * Reads and writes Content as a JSON object whose only known name is parts, delegating the list to
 * a List<Part> adapter obtained from Moshi. Other names are skipped, and parts must be present and
 * non-null when reading.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ContentJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Content>() {
  private val options: JsonReader.Options = JsonReader.Options.of("parts")

  private val listOfPartAdapter: JsonAdapter<List<Part>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Part::class.java), emptySet(),
      "parts")

  /**
   * 29 is the exact length: 21 prefix characters, 7 for Content and 1 parenthesis.
   */
  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Content").append(')') }

  override fun fromJson(reader: JsonReader): Content {
    var parts: List<Part>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null throws here, while a missing name is caught after the loop by
        // missingProperty.
        0 -> parts = listOfPartAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("parts", "parts", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Content(
        parts = parts ?: throw Util.missingProperty("parts", "parts", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Content?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("parts")
    listOfPartAdapter.toJson(writer, value_.parts)
    writer.endObject()
  }
}
