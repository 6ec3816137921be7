/*
 * Converts AuraResult to and from a JSON object with seven keys through Moshi. Reading records
 * which keys arrived in a bitmask. That mask decides between the plain constructor and a
 * default-argument constructor, which is found by reflection and cached in a volatile field.
 * Writing emits every key in a fixed order.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class AuraResultJsonAdapter(moshi: Moshi) : JsonAdapter<AuraResult>() {
  /**
   * Key positions here are the indexes that selectName returns, so each one must line up with its
   * branch in fromJson. An unlisted key yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("auraScore", "vibeType",
      "firstImpression", "hiddenTrait", "socialEnergy", "honestObservation",
      "positiveObservation")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "auraScore")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "vibeType")

  /**
   * This is filled on the first read that lacks a key. Concurrent first reads may each look it up,
   * and each stores the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<AuraResult>? = null

  /**
   * Capacity 32 is the exact length of GeneratedJsonAdapter(AuraResult): 21 + 10 + 1.
   */
  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("AuraResult").append(')')
  }

  override fun fromJson(reader: JsonReader): AuraResult {
    // This starts at 0 rather than null so the primitive int slot of the default constructor never
    // receives null when the key is missing.
    var auraScore: Int? = 0
    var vibeType: String? = null
    var firstImpression: String? = null
    var hiddenTrait: String? = null
    var socialEnergy: String? = null
    var honestObservation: String? = null
    var positiveObservation: String? = null
    // All bits start set, and each key read clears its own bit (1, 2, 4 up to 64), so a bit that
    // is still set marks an absent parameter.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            auraScore = intAdapter.fromJson(reader)
            // A key that is present with a JSON null value is rejected with the field name and
            // reader path. It does not fall back to a default.
            if (auraScore == null) {
                throw Util.unexpectedNull("auraScore", "auraScore", reader)
            }
            mask0 = mask0 and 1.inv()
        }
        1 -> {
            vibeType = stringAdapter.fromJson(reader)
            if (vibeType == null) {
                throw Util.unexpectedNull("vibeType", "vibeType", reader)
            }
            mask0 = mask0 and 2.inv()
        }
        2 -> {
            firstImpression = stringAdapter.fromJson(reader)
            if (firstImpression == null) {
                throw Util.unexpectedNull("firstImpression", "firstImpression",
                    reader)
            }
            mask0 = mask0 and 4.inv()
        }
        3 -> {
            hiddenTrait = stringAdapter.fromJson(reader)
            if (hiddenTrait == null) {
                throw Util.unexpectedNull("hiddenTrait", "hiddenTrait", reader)
            }
            mask0 = mask0 and 8.inv()
        }
        4 -> {
            socialEnergy = stringAdapter.fromJson(reader)
            if (socialEnergy == null) {
                throw Util.unexpectedNull("socialEnergy", "socialEnergy", reader)
            }
            mask0 = mask0 and 16.inv()
        }
        5 -> {
            honestObservation = stringAdapter.fromJson(reader)
            if (honestObservation == null) {
                throw Util.unexpectedNull("honestObservation", "honestObservation",
                    reader)
            }
            mask0 = mask0 and 32.inv()
        }
        6 -> {
            positiveObservation = stringAdapter.fromJson(reader)
            if (positiveObservation == null) {
                throw Util.unexpectedNull("positiveObservation",
                    "positiveObservation", reader)
            }
            mask0 = mask0 and 64.inv()
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    // When all seven keys are present, only the low seven bits are cleared, giving -128. For
    // example, reading only auraScore and vibeType gives ~3, which fails this test and takes the
    // reflective path.
    if (mask0 == 127.inv()) {
      return AuraResult(
          auraScore = auraScore!!,
          vibeType = vibeType!!,
          firstImpression = firstImpression!!,
          hiddenTrait = hiddenTrait!!,
          socialEnergy = socialEnergy!!,
          honestObservation = honestObservation!!,
          positiveObservation = positiveObservation!!
      )
    } else {
      // This signature matches Kotlin's synthetic constructor: the seven fields, an int bitmask of
      // parameters to default, then the marker type.
      val localConstructor: Constructor<AuraResult> = this.constructorRef ?:
          AuraResult::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Absent strings arrive as null and an absent score as 0. The set mask bits make the
      // constructor substitute AuraResult's own defaults for them, and the final null fills the
      // marker slot.
      return localConstructor.newInstance(
          auraScore,
          vibeType,
          firstImpression,
          hiddenTrait,
          socialEnergy,
          honestObservation,
          positiveObservation,
          mask0,
          null
      )
    }
  }

  /**
   * Writes all seven keys in declaration order. A null AuraResult throws unless the adapter is
   * wrapped with nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: AuraResult?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("auraScore")
    intAdapter.toJson(writer, value_.auraScore)
    writer.name("vibeType")
    stringAdapter.toJson(writer, value_.vibeType)
    writer.name("firstImpression")
    stringAdapter.toJson(writer, value_.firstImpression)
    writer.name("hiddenTrait")
    stringAdapter.toJson(writer, value_.hiddenTrait)
    writer.name("socialEnergy")
    stringAdapter.toJson(writer, value_.socialEnergy)
    writer.name("honestObservation")
    stringAdapter.toJson(writer, value_.honestObservation)
    writer.name("positiveObservation")
    stringAdapter.toJson(writer, value_.positiveObservation)
    writer.endObject()
  }
}
