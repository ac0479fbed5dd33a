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

/**
 * Built with no arguments, this holds PURCHASED, the same value a reader yields for an empty
 * message.
 */
class SubscriptionPurchase(
  val purchaseState: PurchaseState = SubscriptionPurchase.PurchaseState.PURCHASED,
  unknownFields: h_2 = h_2.e
) : j_2(ADAPTER, unknownFields) {
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SubscriptionPurchase) return false
    // a() is compared before purchaseState, so two objects with equal purchaseState but different
    // a() are unequal.
    if (a() != other.a()) return false
    return purchaseState == other.purchaseState
  }

  override fun hashCode(): Int {
    var result = c
    if (result == 0) {
      result = a().hashCode()
      result = result * 37 + purchaseState.hashCode()
      c = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """purchaseState=$purchaseState"""
    return result.joinToString(prefix = "SubscriptionPurchase{", separator = ", ", postfix =
        "}")
  }

  enum class PurchaseState(
    override val value: Int
  ) : y_2 {
    PURCHASED(0),
    UNPURCHASED(1);

    companion object {
      @JvmField
      val ADAPTER: l_2<PurchaseState> = object : d_2<PurchaseState>(
        PurchaseState::class, 
        w_2.PROTO_3,
        SubscriptionPurchase.PurchaseState.PURCHASED
      ) {
        override fun w(value: Int): PurchaseState? = PurchaseState.fromValue(value)
      }

      @JvmStatic
      fun fromValue(value: Int): SubscriptionPurchase.PurchaseState? = when (value) {
        0 -> PURCHASED
        1 -> UNPURCHASED
        else -> null
      }
    }
  }

  companion object {
    @JvmField
    val ADAPTER: l_2<SubscriptionPurchase> = object : l_2<SubscriptionPurchase>(
      e_2.LENGTH_DELIMITED, 
      SubscriptionPurchase::class, 
      "type.googleapis.com/SubscriptionPurchase", 
      w_2.PROTO_3, 
      null, 
      "subscription_purchase.proto"
    ) {
      override fun d(reader: n_2): SubscriptionPurchase {
        // Starts at PURCHASED because under proto3 field 1 is left out when it holds 0.
        var purchaseState: PurchaseState = SubscriptionPurchase.PurchaseState.PURCHASED
        val unknownFields = reader.d()
        while (true) {
          val tag = reader.h()
          if (tag == -1) break
          when (tag) {
            1 -> try {
              purchaseState = PurchaseState.ADAPTER.d(reader)
            } catch (e: l_2.b_2) {
              // Unrecognized enum values are kept as unknown varint fields.
              reader.a(tag, e_2.VARINT, e.a.toLong())
            }
            else -> reader.n(tag)
          }
        }
        return SubscriptionPurchase(
          purchaseState = purchaseState,
          unknownFields = reader.e(unknownFields)
        )
      }

      override fun g(writer: r_2, value: SubscriptionPurchase) {
        // PURCHASED is 0 and is not written, so an UNPURCHASED purchase costs a field on the wire
        // and a PURCHASED one costs none.
        if (value.purchaseState != SubscriptionPurchase.PurchaseState.PURCHASED) PurchaseState.ADAPTER.i(writer, 1, value.purchaseState)
        writer.a(value.a())
      }

      override fun h(writer: v_2, value: SubscriptionPurchase) {
        writer.i(value.a())
        if (value.purchaseState != SubscriptionPurchase.PurchaseState.PURCHASED) PurchaseState.ADAPTER.j(writer, 1, value.purchaseState)
      }

      override fun k(value: SubscriptionPurchase): Int {
        var size = value.a().P()
        // Must skip PURCHASED exactly as g and h do, or the reported size drifts from the written
        // bytes.
        if (value.purchaseState != SubscriptionPurchase.PurchaseState.PURCHASED) size += PurchaseState.ADAPTER.l(1, value.purchaseState)
        return size
      }
    }
  }
}
