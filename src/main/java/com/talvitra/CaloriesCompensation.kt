/*
 * Wraps a single proto3 enum, compensationState, as a Wire message whose companion ADAPTER sizes,
 * writes, reads and redacts it. The nested CompensationState enum supplies the wire numbers 0 and
 * 1 and its own adapter. The outer adapter delegates tag 1 to that adapter and carries all other
 * bytes in unknownFields. COMPENSATED, number 0, is both the constructor default and the value
 * left off the wire.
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

public class CaloriesCompensation(
  public val compensationState: CompensationState = CompensationState.COMPENSATED,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<CaloriesCompensation, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in proto2 syntax!")

  /**
   * Two instances are equal only when both the enum constant and the raw unknown-field bytes
   * match, so messages that differ only in unread tags compare unequal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is CaloriesCompensation) return false
    if (unknownFields != other.unknownFields) return false
    return compensationState == other.compensationState
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + compensationState.hashCode()
      super.hashCode = result
    }
    return result
  }

  /**
   * Produces text such as CaloriesCompensation{compensationState=UNCOMPENSATED}; unknown fields
   * are not shown.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """compensationState=$compensationState"""
    return result.joinToString(prefix = "CaloriesCompensation{", separator = ", ", postfix = "}")
  }

  public fun copy(compensationState: CompensationState = this.compensationState, unknownFields:
      ByteString = this.unknownFields): CaloriesCompensation = CaloriesCompensation(compensationState,
      unknownFields)

  public enum class CompensationState(
    override val `value`: Int,
  ) : WireEnum {
    COMPENSATED(0),
    UNCOMPENSATED(1),
    ;

    public companion object {
      /**
       * Decodes varints through fromValue below and treats COMPENSATED as the proto3 default
       * constant.
       */
      @JvmField
      public val ADAPTER: ProtoAdapter<CompensationState> = object : EnumAdapter<CompensationState>(
        CompensationState::class, 
        Syntax.PROTO_3, 
        COMPENSATED
      ) {
        override fun fromValue(`value`: Int): CompensationState? =
            CompensationState.fromValue(value)
      }

      /**
       * Returns null for any number other than 0 or 1, for example 7; during decode the enum
       * adapter turns that null into EnumConstantNotFoundException.
       */
      public fun fromValue(`value`: Int): CompensationState? = when (value) {
        0 -> COMPENSATED
        1 -> UNCOMPENSATED
        else -> null
      }
    }
  }

  public companion object {
    /**
     * Declares the message as length-delimited and records its type URL, proto3 syntax and source
     * file name.
     */
    @JvmField
    public val ADAPTER: ProtoAdapter<CaloriesCompensation> = object :
        ProtoAdapter<CaloriesCompensation>(
      FieldEncoding.LENGTH_DELIMITED, 
      CaloriesCompensation::class, 
      "type.googleapis.com/CaloriesCompensation", 
      Syntax.PROTO_3, 
      null, 
      "calories_compensation.proto"
    ) {
      override fun encodedSize(`value`: CaloriesCompensation): Int {
        var size = value.unknownFields.size
        if (value.compensationState != CompensationState.COMPENSATED) size +=
            CompensationState.ADAPTER.encodedSizeWithTag(1, value.compensationState)
        return size
      }

      // Writes tag 1 only when the value differs from COMPENSATED, then appends the unknown-field
      // bytes unchanged after it.
      override fun encode(writer: ProtoWriter, `value`: CaloriesCompensation) {
        if (value.compensationState != CompensationState.COMPENSATED)
            CompensationState.ADAPTER.encodeWithTag(writer, 1, value.compensationState)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: CaloriesCompensation) {
        writer.writeBytes(value.unknownFields)
        if (value.compensationState != CompensationState.COMPENSATED)
            CompensationState.ADAPTER.encodeWithTag(writer, 1, value.compensationState)
      }

      override fun decode(reader: ProtoReader): CaloriesCompensation {
        // Starting at COMPENSATED means an input with no tag 1, including an empty buffer, decodes
        // to the default.
        var compensationState: CompensationState = CompensationState.COMPENSATED
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // Each tag 1 overwrites the previous value, so when the field repeats, the last
            // mappable number wins.
            1 -> try {
              compensationState = CompensationState.ADAPTER.decode(reader)
            } catch (e: EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            else -> reader.readUnknownField(tag)
          }
        }
        return CaloriesCompensation(
          compensationState = compensationState,
          unknownFields = unknownFields
        )
      }

      // Removes unknown fields only; compensationState stays, so a redacted copy still encodes tag
      // 1 when it is UNCOMPENSATED.
      override fun redact(`value`: CaloriesCompensation): CaloriesCompensation =
          value.copy(unknownFields = ByteString.EMPTY)
    }
  }
}
