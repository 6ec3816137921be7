/*
 * Reads and writes GenerateContentResponse as a JSON object with a single nullable candidates
 * list. Unlike the other adapters, it needs no mask or reflective constructor, because candidates
 * has no default: a missing name and an explicit null both yield null. Unknown names are skipped,
 * and toJson always writes the candidates name.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class GenerateContentResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GenerateContentResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("candidates")

  private val nullableListOfCandidateAdapter: JsonAdapter<List<Candidate>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Candidate::class.java), emptySet(),
      "candidates")

  /**
   * 45 is the exact length: 21 prefix characters, 23 for the class name and 1 parenthesis.
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("GenerateContentResponse").append(')') }

  override fun fromJson(reader: JsonReader): GenerateContentResponse {
    var candidates: List<Candidate>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // No null check here, so an explicit null overwrites any earlier value with null.
        0 -> candidates = nullableListOfCandidateAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return GenerateContentResponse(
        candidates = candidates
    )
  }

  override fun toJson(writer: JsonWriter, value_: GenerateContentResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("candidates")
    nullableListOfCandidateAdapter.toJson(writer, value_.candidates)
    writer.endObject()
  }
}
