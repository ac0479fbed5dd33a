package com.talvitra

import ql.h_2
import xh.d_2
import xh.e_2
import xh.j_2
import xh.l_2
import xh.n_2
import xh.r_2
import xh.v_2
import xh.w_2
import xh.y_2

class BribeRexPromotion(
  val promotionState: PromotionState = BribeRexPromotion.PromotionState.PROMOTED,
  unknownFields: h_2 = h_2.e
) : j_2(ADAPTER, unknownFields) {
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is BribeRexPromotion) return false
    if (a() != other.a()) return false
    return promotionState == other.promotionState
  }

  override fun hashCode(): Int {
    // c of 0 means no hash is stored yet, so a hash that works out to 0 is recomputed on every
    // call.
    var result = c
    if (result == 0) {
      result = a().hashCode()
      result = result * 37 + promotionState.hashCode()
      c = result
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
        override fun w(value: Int): PromotionState? = PromotionState.fromValue(value)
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
      override fun d(reader: n_2): BribeRexPromotion {
        var promotionState: PromotionState = BribeRexPromotion.PromotionState.PROMOTED
        val unknownFields = reader.d()
        while (true) {
          val tag = reader.h()
          // Reading stops once h() returns -1; any tag other than 1 goes to n().
          if (tag == -1) break
          when (tag) {
            1 -> try {
              promotionState = PromotionState.ADAPTER.d(reader)
            } catch (e: l_2.b_2) {
              // Unrecognized enum values are kept as unknown varint fields.
              reader.a(tag, e_2.VARINT, e.a.toLong())
            }
            else -> reader.n(tag)
          }
        }
        return BribeRexPromotion(
          promotionState = promotionState,
          unknownFields = reader.e(unknownFields)
        )
      }

      override fun g(writer: r_2, value: BribeRexPromotion) {
        // PROMOTED is value 0, the default, so it is never written; a reader that finds no field 1
        // rebuilds it as PROMOTED, so the round trip still holds.
        if (value.promotionState != BribeRexPromotion.PromotionState.PROMOTED) PromotionState.ADAPTER.i(writer, 1, value.promotionState)
        writer.a(value.a())
      }

      override fun h(writer: v_2, value: BribeRexPromotion) {
        writer.i(value.a())
        if (value.promotionState != BribeRexPromotion.PromotionState.PROMOTED) PromotionState.ADAPTER.j(writer, 1, value.promotionState)
      }

      override fun k(value: BribeRexPromotion): Int {
        var size = value.a().P()
        // Same PROMOTED check as in g and h; if the three ever disagree, the size counted here no
        // longer matches the bytes written.
        if (value.promotionState != BribeRexPromotion.PromotionState.PROMOTED) size += PromotionState.ADAPTER.l(1, value.promotionState)
        return size
      }
    }
  }
}
