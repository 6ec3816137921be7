/*
 * Converts GenerationConfig to and from a JSON object with two optional fields. Reading notes in a
 * bit mask which fields appeared. It then calls the plain constructor when both appeared, or else
 * the Kotlin default-arguments constructor found by reflection, so absent fields keep their
 * declared defaults. Writing always emits both names in a fixed order.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class GenerationConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GenerationConfig>() {
    /**
     * The order here sets the indices that selectName returns: 0 is responseMimeType, 1 is
     * temperature, and -1 means any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("responseMimeType", "temperature")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "responseMimeType")

    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter<Float?>(Float::class.javaObjectType,
            emptySet(), "temperature")

    @Volatile
    private var constructorRef: Constructor<GenerationConfig>? = null

    public override fun toString(): String =
            buildString(38) {
                append("GeneratedJsonAdapter(").append("GenerationConfig").append(')')
            }

    public override fun fromJson(reader: JsonReader): GenerationConfig {
        var responseMimeType: String? = null
        var temperature: Float? = null
        // All 32 bits start set, and reading a field clears its bit even when the value is JSON
        // null, so an explicit null counts as present.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    responseMimeType = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    temperature = this.nullableFloatAdapter.fromJson(reader)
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
        // This holds only when bits 0 and 1 are both cleared. For example, JSON holding only
        // temperature leaves 0xfffffffd, so this branch is skipped and bit 0 makes the default
        // constructor use the default for responseMimeType.
        if (mask0 == 0xfffffffc.toInt()) {
            // Consumer's constructor is nullable-friendly so we're done.
            @Suppress("UNCHECKED_CAST")
            return GenerationConfig(
                responseMimeType = responseMimeType,
                temperature = temperature,
            )
        }
        // The constructor is looked up once and cached in the volatile field; concurrent first
        // calls may each look it up, and the last write is kept.
        val localConstructor: Constructor<GenerationConfig> = this.constructorRef ?:
                GenerationConfig::class.java.getDeclaredConstructor(String::class.java, java.lang.Float::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
        // Call the synthetic constructor directly
        return localConstructor.newInstance(responseMimeType, temperature, mask0, null)
    }

    public override fun toJson(writer: JsonWriter, value_: GenerationConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("responseMimeType")
        this.nullableStringAdapter.toJson(writer, value_.responseMimeType)
        writer.name("temperature")
        this.nullableFloatAdapter.toJson(writer, value_.temperature)
        writer.endObject()
    }
}
