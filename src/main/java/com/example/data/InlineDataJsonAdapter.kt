/*
 * Converts InlineData to and from a JSON object whose mimeType and data fields are both required
 * strings. Reading fills nullable locals from one shared string adapter and checks them once the
 * object closes; writing emits both names in order.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class InlineDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<InlineData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("mimeType", "data")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
            "mimeType")

    /**
     * A capacity of 32 matches the exact length of the text built here.
     */
    public override fun toString(): String = buildString(32) {
            append("GeneratedJsonAdapter(").append("InlineData").append(')')
        }

    public override fun fromJson(reader: JsonReader): InlineData {
        var mimeType: String? = null
        var data_: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    mimeType = this.stringAdapter.fromJson(reader)
                    // A field given as JSON null fails at once, before the rest of the object is
                    // read.
                    if (mimeType == null) {
                        throw Util.unexpectedNull("mimeType", "mimeType", reader)
                    }
                }
                1 -> {
                    data_ = this.stringAdapter.fromJson(reader)
                    if (data_ == null) {
                        throw Util.unexpectedNull("data_", "data", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, nested objects included, so the loop
                    // resumes at the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A field missing from the object fails only here, after endObject, with missingProperty;
        // if a name repeats, the last value read wins.
        return InlineData(
            mimeType = mimeType ?: throw Util.missingProperty("mimeType", "mimeType", reader),
            data = data_ ?: throw Util.missingProperty("data_", "data", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: InlineData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("mimeType")
        this.stringAdapter.toJson(writer, value_.mimeType)
        writer.name("data")
        this.stringAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
