/*
 * Holds one promotion state and converts it to and from protobuf bytes through the companion
 * ADAPTER, which is passed to the Message base class. Decoding walks the tags: field 1 goes
 * through the nested enum's adapter, and every other tag is kept as unknown field bytes, along
 * with any enum number that does not map to a constant. Encoding writes those unknown bytes back
 * out. The default PROMOTED is never written, so a message that holds only defaults encodes to
 * nothing but its unknown bytes.
 */
package com.talvitra

import com.squareup.wire.EnumAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import okio.ByteString

class FitbitPromotion(
  val promotionState: PromotionState = PromotionState.PROMOTED,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<FitbitPromotion, Nothing>(ADAPTER, unknownFields) {
  /**
   * Throws on every call, so new instances come only from the constructor.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in proto2 syntax!")
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is FitbitPromotion) return false
    if (unknownFields != other.unknownFields) return false
    if (promotionState != other.promotionState) return false
    return true
  }

  override fun hashCode(): Int {
    // Reads the hash that Message caches in its hashCode field. Zero means it has not been
    // computed yet, so a value whose hash works out to zero is recomputed on each call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + promotionState.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // The field is non-null and is always printed, even at its default.
    result += """promotionState=$promotionState"""
    return result.joinToString(prefix = "FitbitPromotion{", separator = ", ", postfix = "}")
  }

  enum class PromotionState(override val `value`: Int) : WireEnum {
    PROMOTED(0),
    UNPROMOTED(1),
    ;

    companion object {
      @JvmField
      val ADAPTER: ProtoAdapter<PromotionState> = object : EnumAdapter<PromotionState>(
        PromotionState::class,
        Syntax.PROTO_3,
        PROMOTED
      ) {
        override fun fromValue(`value`: Int): PromotionState? = PromotionState.fromValue(value)
      }

      @JvmStatic
      fun fromValue(`value`: Int): PromotionState? = when (value) {
        0 -> PROMOTED
        1 -> UNPROMOTED
        else -> null
      }
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<FitbitPromotion> = object : ProtoAdapter<FitbitPromotion>(
      FieldEncoding.LENGTH_DELIMITED, 
      FitbitPromotion::class, 
      "type.googleapis.com/FitbitPromotion", 
      Syntax.PROTO_3, 
      null, 
      "fitbit_promotion.proto"
    ) {
      override fun redact(`value`: FitbitPromotion): FitbitPromotion = FitbitPromotion(promotionState = value.promotionState, unknownFields = ByteString.EMPTY)
      override fun encodedSize(`value`: FitbitPromotion): Int {
        var size = value.unknownFields.size
        // The proto3 default is omitted, so PROMOTED adds nothing. UNPROMOTED adds one key byte
        // for tag 1 and one varint byte for 1, so with no unknown fields the size is 2.
        if (value.promotionState != PromotionState.PROMOTED) size += PromotionState.ADAPTER.encodedSizeWithTag(1, value.promotionState)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: FitbitPromotion) {
        if (value.promotionState != PromotionState.PROMOTED) PromotionState.ADAPTER.encodeWithTag(writer, 1, value.promotionState)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so the unknown bytes are written first
      // here in order to come out last, the same as the forward encode.
      override fun encode(writer: ReverseProtoWriter, `value`: FitbitPromotion) {
        writer.writeBytes(value.unknownFields)
        if (value.promotionState != PromotionState.PROMOTED) PromotionState.ADAPTER.encodeWithTag(writer, 1, value.promotionState)
      }

      override fun decode(reader: ProtoReader): FitbitPromotion {
        // Starts at the default, so an empty body decodes to PROMOTED.
        var promotionState: PromotionState = PromotionState.PROMOTED
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> try {
              promotionState = PromotionState.ADAPTER.decode(reader)
            } catch (e: EnumConstantNotFoundException) {
              // An unmapped number, say 7, is kept as an unknown varint under tag 1 while
              // promotionState keeps its current value. Re-encoding therefore reproduces the 7.
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            else -> reader.readUnknownField(tag)
          }
        }
        return FitbitPromotion(
          promotionState = promotionState,
          unknownFields = unknownFields
        )
      }
    }
  }
}
