/*
 * Converts CompatibilityResult to and from a JSON object with nine fixed names: one int and eight
 * strings. fromJson matches each name against options, reads the value with intAdapter or
 * stringAdapter, and clears that field's bit in a mask. The mask then picks between the plain
 * constructor and a cached reflective one that fills in defaults for absent fields. toJson writes
 * all nine fields back in the same order. The order in options, the when branches and the mask
 * bits must stay aligned.
 */
package com.example.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CompatibilityResultJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CompatibilityResult>() {
  /**
   * Index i here is both what selectName returns and bit i of mask0 in fromJson, so reordering
   * names without moving the branches and bit constants breaks the mapping.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("score", "emotionalDynamic",
      "chaosLevel", "whoGetsAttachedFirst", "relationshipEnergy", "toxicityWarning", "greenFlag",
      "auraTypeA", "auraTypeB")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "score")

  /**
   * One adapter serves all eight string fields, even though it is labelled with the first one.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "emotionalDynamic")

  @Volatile
  private var constructorRef: Constructor<CompatibilityResult>? = null

  /**
   * Capacity 41 is the exact length: 21 characters of prefix, 19 for the class name and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("CompatibilityResult").append(')') }

  override fun fromJson(reader: JsonReader): CompatibilityResult {
    // score starts at 0 rather than null so the reflective path can pass a primitive int when the
    // field is absent; the constructor then ignores it because bit 0 is still set.
    var score: Int? = 0
    var emotionalDynamic: String? = null
    var chaosLevel: String? = null
    var whoGetsAttachedFirst: String? = null
    var relationshipEnergy: String? = null
    var toxicityWarning: String? = null
    var greenFlag: String? = null
    var auraTypeA: String? = null
    var auraTypeB: String? = null
    // All 32 bits start set and each field read clears its own bit, so a bit still set afterwards
    // means the field was absent and should take its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null throws instead of falling back to the default, and a repeated
          // name simply overwrites the earlier value.
          score = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("score", "score",
              reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          emotionalDynamic = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("emotionalDynamic", "emotionalDynamic", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          chaosLevel = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("chaosLevel", "chaosLevel", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          whoGetsAttachedFirst = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("whoGetsAttachedFirst", "whoGetsAttachedFirst", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          relationshipEnergy = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("relationshipEnergy", "relationshipEnergy", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          toxicityWarning = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("toxicityWarning", "toxicityWarning", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          greenFlag = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("greenFlag", "greenFlag", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          auraTypeA = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("auraTypeA", "auraTypeA", reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          auraTypeB = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("auraTypeB", "auraTypeB", reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffe00 means bits 0 to 8 are all cleared, so every field appeared. For example, JSON
    // with only score and auraTypeA gives -1 and ~0x1 and ~0x80 = 0xffffff7e, so the else branch
    // runs with bits 1 to 6 and 8 set, and those seven parameters take their defaults.
    return if (mask0 == 0xfffffe00.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      CompatibilityResult(
        score = score!!,
        emotionalDynamic = emotionalDynamic!!,
        chaosLevel = chaosLevel!!,
        whoGetsAttachedFirst = whoGetsAttachedFirst!!,
        relationshipEnergy = relationshipEnergy!!,
        toxicityWarning = toxicityWarning!!,
        greenFlag = greenFlag!!,
        auraTypeA = auraTypeA!!,
        auraTypeB = auraTypeB!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<CompatibilityResult> = this.constructorRef ?:
          CompatibilityResult::class.java.getDeclaredConstructor(
          Int::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // The Int after the nine values is mask0 and the last argument fills the marker parameter;
      // null strings for absent fields are replaced by defaults because their bits are set.
      localConstructor.newInstance(
          score,
          emotionalDynamic,
          chaosLevel,
          whoGetsAttachedFirst,
          relationshipEnergy,
          toxicityWarning,
          greenFlag,
          auraTypeA,
          auraTypeB,
          mask0,
          /* DefaultConstructorMarker */ null)
    }
  }

  /**
   * Writes every field unconditionally, in options order; a null value is rejected because this
   * adapter does not handle null itself.
   */
  override fun toJson(writer: JsonWriter, value_: CompatibilityResult?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("score")
    intAdapter.toJson(writer, value_.score)
    writer.name("emotionalDynamic")
    stringAdapter.toJson(writer, value_.emotionalDynamic)
    writer.name("chaosLevel")
    stringAdapter.toJson(writer, value_.chaosLevel)
    writer.name("whoGetsAttachedFirst")
    stringAdapter.toJson(writer, value_.whoGetsAttachedFirst)
    writer.name("relationshipEnergy")
    stringAdapter.toJson(writer, value_.relationshipEnergy)
    writer.name("toxicityWarning")
    stringAdapter.toJson(writer, value_.toxicityWarning)
    writer.name("greenFlag")
    stringAdapter.toJson(writer, value_.greenFlag)
    writer.name("auraTypeA")
    stringAdapter.toJson(writer, value_.auraTypeA)
    writer.name("auraTypeB")
    stringAdapter.toJson(writer, value_.auraTypeB)
    writer.endObject()
  }
}
