/*
 * Carries a PurchaseState enum as a single-field proto3 message and serialises it through the
 * companion ADAPTER. Decoding loops over tags, putting tag 1 into purchaseState and collecting
 * everything else as unknown-field bytes. Both encode paths and encodedSize skip the default
 * PURCHASED and append those bytes unchanged.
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

class SubscriptionPurchase(
  val purchaseState: PurchaseState = SubscriptionPurchase.PurchaseState.PURCHASED,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<SubscriptionPurchase, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in proto2 syntax!")
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SubscriptionPurchase) return false
    if (unknownFields != other.unknownFields) return false
    return purchaseState == other.purchaseState
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // Multiplier 37 mixes the unknown-field hash with the enum's hash; the sum is stored in the
      // base field, so later calls skip this block.
      result = result * 37 + purchaseState.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """purchaseState=$purchaseState"""
    // Unknown fields are left out of the text, so two unequal messages can print the same.
    return result.joinToString(prefix = "SubscriptionPurchase{", separator = ", ", postfix =
        "}")
  }

  enum class PurchaseState(
    override val value: Int
  ) : WireEnum {
    PURCHASED(0),
    UNPURCHASED(1);

    companion object {
      @JvmField
      val ADAPTER: ProtoAdapter<PurchaseState> = object : EnumAdapter<PurchaseState>(
        PurchaseState::class, 
        Syntax.PROTO_3,
        SubscriptionPurchase.PurchaseState.PURCHASED
      ) {
        // Delegates to the companion fromValue, whose null return for unlisted numbers the enum
        // adapter reports as EnumConstantNotFoundException.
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
    val ADAPTER: ProtoAdapter<SubscriptionPurchase> = object : ProtoAdapter<SubscriptionPurchase>(
      FieldEncoding.LENGTH_DELIMITED, 
      SubscriptionPurchase::class, 
      "type.googleapis.com/SubscriptionPurchase", 
      Syntax.PROTO_3, 
      null, 
      "subscription_purchase.proto"
    ) {
      override fun redact(value: SubscriptionPurchase): SubscriptionPurchase = SubscriptionPurchase(purchaseState = value.purchaseState, unknownFields = ByteString.EMPTY)
      override fun decode(reader: ProtoReader): SubscriptionPurchase {
        // Starts at the default, so a payload with no tag 1, including an empty one, yields
        // PURCHASED.
        var purchaseState: PurchaseState = SubscriptionPurchase.PurchaseState.PURCHASED
        val unknownFields = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          when (tag) {
            1 -> try {
              // With tag 1 carrying 1 this sets UNPURCHASED; with 5, the exception path leaves
              // PURCHASED here and records 5 as an unknown varint, which encode later writes back
              // out.
              purchaseState = PurchaseState.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              // Unrecognized enum values are kept as unknown varint fields.
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            else -> reader.readUnknownField(tag)
          }
        }
        return SubscriptionPurchase(
          purchaseState = purchaseState,
          unknownFields = reader.endMessageAndGetUnknownFields(unknownFields)
        )
      }

      override fun encode(writer: ProtoWriter, value: SubscriptionPurchase) {
        // Skipping the default keeps output minimal: PURCHASED with no unknown fields encodes to
        // nothing, and UNPURCHASED to two bytes.
        if (value.purchaseState != SubscriptionPurchase.PurchaseState.PURCHASED) PurchaseState.ADAPTER.encodeWithTag(writer, 1, value.purchaseState)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: SubscriptionPurchase) {
        // Unknown bytes are written first because ReverseProtoWriter builds output back to front,
        // so they end up after field 1 as in the forward encode.
        writer.writeBytes(value.unknownFields)
        if (value.purchaseState != SubscriptionPurchase.PurchaseState.PURCHASED) PurchaseState.ADAPTER.encodeWithTag(writer, 1, value.purchaseState)
      }

      override fun encodedSize(value: SubscriptionPurchase): Int {
        var size = value.unknownFields.size
        // Uses the same default test as encode; otherwise the size would disagree with the bytes
        // actually written.
        if (value.purchaseState != SubscriptionPurchase.PurchaseState.PURCHASED) size += PurchaseState.ADAPTER.encodedSizeWithTag(1, value.purchaseState)
        return size
      }
    }
  }
}
