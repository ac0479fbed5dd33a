/*
 * Holds a single promotion-state enum as a proto3 message and converts it to and from protobuf
 * bytes through the companion ADAPTER. Decoding reads tag 1 into the enum and keeps every other
 * field, plus any enum number it does not know, as unknown-field bytes that encoding writes back
 * out. The default PROMOTED is never written, so an empty payload decodes to PROMOTED.
 */
package com.talvitra

import okio.ByteString
import com.squareup.wire.EnumAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

class BribeRexPromotion(
  val promotionState: PromotionState = BribeRexPromotion.PromotionState.PROMOTED,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<BribeRexPromotion, Nothing>(ADAPTER, unknownFields) {
  /**
   * Always throws, because the builder type is Nothing; instances are made only through the
   * constructor.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in proto2 syntax!")
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is BribeRexPromotion) return false
    // Unknown bytes take part in equality, so two messages with the same state but different
    // unrecognised fields are not equal.
    if (unknownFields != other.unknownFields) return false
    return promotionState == other.promotionState
  }

  override fun hashCode(): Int {
    // Caches the hash in the base-class field, where 0 means not yet computed, so a hash that
    // really is 0 is recomputed on each call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + promotionState.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """promotionState=$promotionState"""
    return result.joinToString(prefix = "BribeRexPromotion{", separator = ", ", postfix =
        "}")
  }

  enum class PromotionState(
    override val value: Int
  ) : WireEnum {
    PROMOTED(0),
    UNPROMOTED(1);

    companion object {
      @JvmField
      val ADAPTER: ProtoAdapter<PromotionState> = object : EnumAdapter<PromotionState>(
        PromotionState::class,
        Syntax.PROTO_3,
        BribeRexPromotion.PromotionState.PROMOTED
      ) {
        override fun fromValue(value: Int): PromotionState? = PromotionState.fromValue(value)
      }

      @JvmStatic
      fun fromValue(value: Int): BribeRexPromotion.PromotionState? = when (value) {
        0 -> PROMOTED
        1 -> UNPROMOTED
        else -> null
      }
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<BribeRexPromotion> = object : ProtoAdapter<BribeRexPromotion>(
      FieldEncoding.LENGTH_DELIMITED, 
      BribeRexPromotion::class, 
      "type.googleapis.com/BribeRexPromotion", 
      Syntax.PROTO_3, 
      null, 
      "nutrition_limit_promotion.proto"
    ) {
      override fun redact(value: BribeRexPromotion): BribeRexPromotion = BribeRexPromotion(promotionState = value.promotionState, unknownFields = ByteString.EMPTY)
      override fun decode(reader: ProtoReader): BribeRexPromotion {
        var promotionState: PromotionState = BribeRexPromotion.PromotionState.PROMOTED
        val unknownFields = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          when (tag) {
            1 -> try {
              // If tag 1 appears more than once, the last value wins; an unknown number leaves the
              // earlier value in place and is stored as an unknown field instead.
              promotionState = PromotionState.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              // Unrecognized enum values are kept as unknown varint fields.
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            else -> reader.readUnknownField(tag)
          }
        }
        return BribeRexPromotion(
          promotionState = promotionState,
          unknownFields = reader.endMessageAndGetUnknownFields(unknownFields)
        )
      }

      override fun encode(writer: ProtoWriter, value: BribeRexPromotion) {
        // Proto3 omits a field at its default, so PROMOTED writes nothing and UNPROMOTED writes
        // the key byte 8 followed by the value 1.
        if (value.promotionState != BribeRexPromotion.PromotionState.PROMOTED) PromotionState.ADAPTER.encodeWithTag(writer, 1, value.promotionState)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: BribeRexPromotion) {
        // The reverse writer fills its buffer from the end, so unknown fields go first here to
        // land after field 1, matching the forward encode.
        writer.writeBytes(value.unknownFields)
        if (value.promotionState != BribeRexPromotion.PromotionState.PROMOTED) PromotionState.ADAPTER.encodeWithTag(writer, 1, value.promotionState)
      }

      override fun encodedSize(value: BribeRexPromotion): Int {
        var size = value.unknownFields.size
        // Must apply the same default check as encode; for UNPROMOTED with no unknown fields this
        // gives 2 bytes, and for PROMOTED 0.
        if (value.promotionState != BribeRexPromotion.PromotionState.PROMOTED) size += PromotionState.ADAPTER.encodedSizeWithTag(1, value.promotionState)
        return size
      }
    }
  }
}
