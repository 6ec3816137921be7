/*
 * Reads and writes Candidate as a JSON object with a single optional content key, handing the
 * value to Moshi's adapter for nullable Content.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class CandidateJsonAdapter(moshi: Moshi) : JsonAdapter<Candidate>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content")

  private val nullableContentAdapter: JsonAdapter<Content?> = moshi.adapter(Content::class.java,
      emptySet(), "content")

  /**
   * 31 is the exact length of GeneratedJsonAdapter(Candidate).
   */
  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("Candidate").append(')')
  }

  override fun fromJson(reader: JsonReader): Candidate {
    // This stays null when content is absent or JSON null, so Candidate is built without error
    // either way.
    var content: Content? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> content = nullableContentAdapter.fromJson(reader)
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Candidate(
        content = content
    )
  }

  /**
   * A null Candidate itself is refused here; only its content may be null.
   */
  override fun toJson(writer: JsonWriter, value_: Candidate?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    nullableContentAdapter.toJson(writer, value_.content)
    writer.endObject()
  }
}
