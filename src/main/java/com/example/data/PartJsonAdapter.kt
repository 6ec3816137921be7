/*
 * Converts Part to and from JSON. It delegates the text field to a string adapter and the nested
 * inlineData object to whatever adapter the Moshi instance supplies for InlineData. Reading tracks
 * in a bit mask which of the two fields appeared. When both did, the plain constructor is called;
 * otherwise the cached default-arguments constructor lets missing fields take their defaults.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PartJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Part>() {
    private val options: JsonReader.Options = JsonReader.Options.of("text", "inlineData")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "text")

    /**
     * A failure inside this delegate, such as a missing required mimeType, propagates out of
     * fromJson.
     */
    private val nullableInlineDataAdapter: JsonAdapter<InlineData?> = moshi.adapter<InlineData?>(InlineData::class.java,
            emptySet(), "inlineData")

    @Volatile
    private var constructorRef: Constructor<Part>? = null

    public override fun toString(): String = buildString(26) {
            append("GeneratedJsonAdapter(").append("Part").append(')')
        }

    public override fun fromJson(reader: JsonReader): Part {
        var text: String? = null
        var inlineData: InlineData? = null
        // Bit 0 tracks text and bit 1 tracks inlineData; a JSON null still clears its bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    text = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    inlineData = this.nullableInlineDataAdapter.fromJson(reader)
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
        // For example, {"text":"hi"} clears only bit 0, giving 0xfffffffe, so the default
        // constructor is used with bit 1 set and inlineData gets its default.
        if (mask0 == 0xfffffffc.toInt()) {
            // Consumer's constructor is nullable-friendly so we're done.
            @Suppress("UNCHECKED_CAST")
            return Part(
                text = text,
                inlineData = inlineData,
            )
        }
        val localConstructor: Constructor<Part> = this.constructorRef ?:
                Part::class.java.getDeclaredConstructor(String::class.java, InlineData::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
        // Call the synthetic constructor directly
        return localConstructor.newInstance(text, inlineData, mask0, null)
    }

    public override fun toJson(writer: JsonWriter, value_: Part?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        this.nullableStringAdapter.toJson(writer, value_.text)
        writer.name("inlineData")
        this.nullableInlineDataAdapter.toJson(writer, value_.inlineData)
        writer.endObject()
    }
}
