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

/**
 * Built with no arguments, this holds PURCHASED, the same value a reader yields for an empty
 * message.
 */
class SubscriptionPurchase(
  val purchaseState: PurchaseState = SubscriptionPurchase.PurchaseState.PURCHASED,
  unknownFields: h_2 = h_2.EMPTY
) : j_2<SubscriptionPurchase, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in proto2 syntax!")
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SubscriptionPurchase) return false
    // a() is compared before purchaseState, so two objects with equal purchaseState but different
    // a() are unequal.
    if (unknownFields != other.unknownFields) return false
    return purchaseState == other.purchaseState
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + purchaseState.hashCode()
      super.hashCode = result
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
        override fun fromValue(value: Int): PurchaseState? = PurchaseState.fromValue(value)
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
      override fun redact(value: SubscriptionPurchase): SubscriptionPurchase = SubscriptionPurchase(purchaseState = value.purchaseState, unknownFields = h_2.EMPTY)
      override fun decode(reader: n_2): SubscriptionPurchase {
        // Starts at PURCHASED because under proto3 field 1 is left out when it holds 0.
        var purchaseState: PurchaseState = SubscriptionPurchase.PurchaseState.PURCHASED
        val unknownFields = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          when (tag) {
            1 -> try {
              purchaseState = PurchaseState.ADAPTER.decode(reader)
            } catch (e: l_2.EnumConstantNotFoundException) {
              // Unrecognized enum values are kept as unknown varint fields.
              reader.addUnknownField(tag, e_2.VARINT, e.value.toLong())
            }
            else -> reader.readUnknownField(tag)
          }
        }
        return SubscriptionPurchase(
          purchaseState = purchaseState,
          unknownFields = reader.endMessageAndGetUnknownFields(unknownFields)
        )
      }

      override fun encode(writer: r_2, value: SubscriptionPurchase) {
        // PURCHASED is 0 and is not written, so an UNPURCHASED purchase costs a field on the wire
        // and a PURCHASED one costs none.
        if (value.purchaseState != SubscriptionPurchase.PurchaseState.PURCHASED) PurchaseState.ADAPTER.encodeWithTag(writer, 1, value.purchaseState)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: v_2, value: SubscriptionPurchase) {
        writer.writeBytes(value.unknownFields)
        if (value.purchaseState != SubscriptionPurchase.PurchaseState.PURCHASED) PurchaseState.ADAPTER.encodeWithTag(writer, 1, value.purchaseState)
      }

      override fun encodedSize(value: SubscriptionPurchase): Int {
        var size = value.unknownFields.size
        // Must skip PURCHASED exactly as g and h do, or the reported size drifts from the written
        // bytes.
        if (value.purchaseState != SubscriptionPurchase.PurchaseState.PURCHASED) size += PurchaseState.ADAPTER.encodedSizeWithTag(1, value.purchaseState)
        return size
      }
    }
  }
}
