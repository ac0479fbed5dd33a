package com.talvitra

import okio.ByteString as h_2
import com.squareup.wire.EnumAdapter as d_2
import com.squareup.wire.FieldEncoding as e_2
import com.squareup.wire.Message as j_2
import com.squareup.wire.ProtoAdapter as l_2
import com.squareup.wire.ProtoReader as n_2
import com.squareup.wire.ProtoWriter as r_2
import com.squareup.wire.ReverseProtoWriter as v_2
import com.squareup.wire.Syntax as w_2
import com.squareup.wire.WireEnum as y_2

class BribeRexPromotion(
  val promotionState: PromotionState = BribeRexPromotion.PromotionState.PROMOTED,
  unknownFields: h_2 = h_2.EMPTY
) : j_2<BribeRexPromotion, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in proto2 syntax!")
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is BribeRexPromotion) return false
    if (unknownFields != other.unknownFields) return false
    return promotionState == other.promotionState
  }

  override fun hashCode(): Int {
    // c of 0 means no hash is stored yet, so a hash that works out to 0 is recomputed on every
    // call.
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
  ) : y_2 {
    /**
     * These numbers are the values on the wire; changing one changes how already stored data reads
     * back.
     */
    PROMOTED(0),
    UNPROMOTED(1);

    companion object {
      @JvmField
      val ADAPTER: l_2<PromotionState> = object : d_2<PromotionState>(
        PromotionState::class,
        w_2.PROTO_3,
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
    val ADAPTER: l_2<BribeRexPromotion> = object : l_2<BribeRexPromotion>(
      e_2.LENGTH_DELIMITED, 
      BribeRexPromotion::class, 
      "type.googleapis.com/BribeRexPromotion", 
      w_2.PROTO_3, 
      null, 
      "nutrition_limit_promotion.proto"
    ) {
      override fun redact(value: BribeRexPromotion): BribeRexPromotion = BribeRexPromotion(promotionState = value.promotionState, unknownFields = h_2.EMPTY)
      override fun decode(reader: n_2): BribeRexPromotion {
        var promotionState: PromotionState = BribeRexPromotion.PromotionState.PROMOTED
        val unknownFields = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          // Reading stops once h() returns -1; any tag other than 1 goes to n().
          if (tag == -1) break
          when (tag) {
            1 -> try {
              promotionState = PromotionState.ADAPTER.decode(reader)
            } catch (e: l_2.EnumConstantNotFoundException) {
              // Unrecognized enum values are kept as unknown varint fields.
              reader.addUnknownField(tag, e_2.VARINT, e.value.toLong())
            }
            else -> reader.readUnknownField(tag)
          }
        }
        return BribeRexPromotion(
          promotionState = promotionState,
          unknownFields = reader.endMessageAndGetUnknownFields(unknownFields)
        )
      }

      override fun encode(writer: r_2, value: BribeRexPromotion) {
        // PROMOTED is value 0, the default, so it is never written; a reader that finds no field 1
        // rebuilds it as PROMOTED, so the round trip still holds.
        if (value.promotionState != BribeRexPromotion.PromotionState.PROMOTED) PromotionState.ADAPTER.encodeWithTag(writer, 1, value.promotionState)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: v_2, value: BribeRexPromotion) {
        writer.writeBytes(value.unknownFields)
        if (value.promotionState != BribeRexPromotion.PromotionState.PROMOTED) PromotionState.ADAPTER.encodeWithTag(writer, 1, value.promotionState)
      }

      override fun encodedSize(value: BribeRexPromotion): Int {
        var size = value.unknownFields.size
        // Same PROMOTED check as in g and h; if the three ever disagree, the size counted here no
        // longer matches the bytes written.
        if (value.promotionState != BribeRexPromotion.PromotionState.PROMOTED) size += PromotionState.ADAPTER.encodedSizeWithTag(1, value.promotionState)
        return size
      }
    }
  }
}
