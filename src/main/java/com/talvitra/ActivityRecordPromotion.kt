/*
 * Holds one proto3 enum field, promotionState, and turns it into protobuf bytes and back through
 * the companion ADAPTER. Encoding skips the field while it is PROMOTED, the zero value. Decoding
 * starts from PROMOTED and keeps other tags as unknown fields, along with enum numbers
 * PromotionState cannot map, and later encodes write those fields back out.
 */
package com.talvitra

import com.squareup.wire.EnumAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoAdapter.EnumConstantNotFoundException
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import okio.ByteString

public class ActivityRecordPromotion(
  public val promotionState: PromotionState = PromotionState.PROMOTED,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ActivityRecordPromotion, Nothing>(ADAPTER, unknownFields) {
  /**
   * Always throws; new instances come from the constructor or copy.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in proto2 syntax!")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ActivityRecordPromotion) return false
    if (unknownFields != other.unknownFields) return false
    return promotionState == other.promotionState
  }

  /**
   * Caches the value in the base class field, where 0 means not yet computed, so a combination
   * that happens to equal 0 is recomputed on each call.
   */
  override fun hashCode(): Int {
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
    return result.joinToString(prefix = "ActivityRecordPromotion{", separator = ", ", postfix = "}")
  }

  public fun copy(promotionState: PromotionState = this.promotionState, unknownFields: ByteString =
      this.unknownFields): ActivityRecordPromotion = ActivityRecordPromotion(promotionState,
      unknownFields)

  public enum class PromotionState(
    override val `value`: Int,
  ) : WireEnum {
    // Number 0 is the proto3 default, so PROMOTED is never written as tag 1.
    PROMOTED(0),
    UNPROMOTED(1),
    ;

    public companion object {
      @JvmField
      public val ADAPTER: ProtoAdapter<PromotionState> = object : EnumAdapter<PromotionState>(
        PromotionState::class, 
        Syntax.PROTO_3, 
        PROMOTED
      ) {
        override fun fromValue(`value`: Int): PromotionState? = PromotionState.fromValue(value)
      }

      public fun fromValue(`value`: Int): PromotionState? = when (value) {
        0 -> PROMOTED
        1 -> UNPROMOTED
        else -> null
      }
    }
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<ActivityRecordPromotion> = object :
        ProtoAdapter<ActivityRecordPromotion>(
      FieldEncoding.LENGTH_DELIMITED, 
      ActivityRecordPromotion::class, 
      "type.googleapis.com/ActivityRecordPromotion", 
      Syntax.PROTO_3, 
      null, 
      "activity_record_promotion.proto"
    ) {
      // With no unknown fields, UNPROMOTED sizes to 2 bytes (key 0x08 for field 1 as a varint,
      // then 0x01) and PROMOTED sizes to 0, matching what both encode overloads emit.
      override fun encodedSize(`value`: ActivityRecordPromotion): Int {
        var size = value.unknownFields.size
        if (value.promotionState != PromotionState.PROMOTED) size +=
            PromotionState.ADAPTER.encodedSizeWithTag(1, value.promotionState)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: ActivityRecordPromotion) {
        if (value.promotionState != PromotionState.PROMOTED)
            PromotionState.ADAPTER.encodeWithTag(writer, 1, value.promotionState)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer builds its output from the end, so unknown fields go in first here to
      // land after tag 1, giving the same bytes as the forward encode.
      override fun encode(writer: ReverseProtoWriter, `value`: ActivityRecordPromotion) {
        writer.writeBytes(value.unknownFields)
        if (value.promotionState != PromotionState.PROMOTED)
            PromotionState.ADAPTER.encodeWithTag(writer, 1, value.promotionState)
      }

      override fun decode(reader: ProtoReader): ActivityRecordPromotion {
        var promotionState: PromotionState = PromotionState.PROMOTED
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> try {
              promotionState = PromotionState.ADAPTER.decode(reader)
            } catch (e: EnumConstantNotFoundException) {
              // An unmapped number such as 5 leaves promotionState unchanged and is kept as an
              // unknown varint under tag 1, so re-encoding writes 0x08 0x05 again.
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            else -> reader.readUnknownField(tag)
          }
        }
        return ActivityRecordPromotion(
          promotionState = promotionState,
          unknownFields = unknownFields
        )
      }

      // Clears only the unknown fields; promotionState is kept.
      override fun redact(`value`: ActivityRecordPromotion): ActivityRecordPromotion =
          value.copy(unknownFields = ByteString.EMPTY)
    }
  }
}
