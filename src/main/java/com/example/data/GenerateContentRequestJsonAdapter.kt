/*
 * Reads and writes GenerateContentRequest as a JSON object with a required contents list and an
 * optional generationConfig. fromJson tracks only generationConfig in mask0, since contents has no
 * default and is checked for presence on both construction paths. When generationConfig is absent,
 * a cached reflective constructor is used so the class's own default applies; otherwise the
 * constructor is called directly.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GenerateContentRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GenerateContentRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("contents", "generationConfig")

  private val listOfContentAdapter: JsonAdapter<List<Content>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Content::class.java), emptySet(),
      "contents")

  private val nullableGenerationConfigAdapter: JsonAdapter<GenerationConfig?> =
      moshi.adapter(GenerationConfig::class.java, emptySet(), "generationConfig")

  @Volatile
  private var constructorRef: Constructor<GenerateContentRequest>? = null

  /**
   * 44 is the exact length: 21 prefix characters, 22 for the class name and 1 parenthesis.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("GenerateContentRequest").append(')') }

  override fun fromJson(reader: JsonReader): GenerateContentRequest {
    var contents: List<Content>? = null
    var generationConfig: GenerationConfig? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // contents does not touch mask0 because it has no default to fall back on.
        0 -> contents = listOfContentAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("contents", "contents", reader)
        1 -> {
          // Through the nullable adapter an explicit null is accepted, and because the bit is
          // cleared it stays null rather than being replaced by the default.
          generationConfig = nullableGenerationConfigAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffd means only bit 1 was cleared, so generationConfig was present, possibly as null;
    // if it was absent, mask0 stays -1 and the reflective constructor supplies the default.
    return if (mask0 == 0xfffffffd.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      GenerateContentRequest(
        contents = contents ?: throw Util.missingProperty("contents", "contents", reader),
        generationConfig = generationConfig
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<GenerateContentRequest> = this.constructorRef ?:
          GenerateContentRequest::class.java.getDeclaredConstructor(
          List::class.java, GenerationConfig::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // A missing contents throws here as well, before the constructor is invoked.
      localConstructor.newInstance(
          contents ?: throw Util.missingProperty("contents", "contents", reader),
          generationConfig,
          mask0,
          /* DefaultConstructorMarker */ null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: GenerateContentRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("contents")
    listOfContentAdapter.toJson(writer, value_.contents)
    writer.name("generationConfig")
    nullableGenerationConfigAdapter.toJson(writer, value_.generationConfig)
    writer.endObject()
  }
}
