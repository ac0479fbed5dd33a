/*
 * Wraps one adjustable or not-adjustable flag as a proto3 message whose companion ADAPTER reads
 * and writes it under tag 1. Unrecognised tags and enum numbers are kept as raw unknown-field
 * bytes and written back after the state. NOT_ADJUSTABLE, the default, is left off the wire.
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

/**
 * state defaults to NOT_ADJUSTABLE, the same value decode assumes when tag 1 is absent.
 */
class ServingSize(
  val state: State = ServingSize.State.NOT_ADJUSTABLE,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<ServingSize, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in proto2 syntax!")
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ServingSize) return false
    if (unknownFields != other.unknownFields) return false
    return state == other.state
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + state.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """state=$state"""
    return result.joinToString(prefix = "ServingSize{", separator = ", ", postfix = "}")
  }

  enum class State(
    override val value: Int
  ) : WireEnum {
    NOT_ADJUSTABLE(0),
    ADJUSTABLE(1);

    companion object {
      @JvmField
      val ADAPTER: ProtoAdapter<State> = object : EnumAdapter<State>(
        State::class, 
        Syntax.PROTO_3,
        ServingSize.State.NOT_ADJUSTABLE
      ) {
        override fun fromValue(value: Int): State? = State.fromValue(value)
      }

      @JvmStatic
      fun fromValue(value: Int): ServingSize.State? = when (value) {
        0 -> NOT_ADJUSTABLE
        1 -> ADJUSTABLE
        else -> null
      }
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<ServingSize> = object : ProtoAdapter<ServingSize>(
      FieldEncoding.LENGTH_DELIMITED, 
      ServingSize::class, 
      "type.googleapis.com/ServingSize", 
      Syntax.PROTO_3, 
      null, 
      "serving_size.proto"
    ) {
      // Keeps the state but drops unknown fields, so a redacted copy no longer equals the original
      // when such bytes were present.
      override fun redact(value: ServingSize): ServingSize = ServingSize(state = value.state, unknownFields = ByteString.EMPTY)
      override fun decode(reader: ProtoReader): ServingSize {
        var state: State = ServingSize.State.NOT_ADJUSTABLE
        val unknownFields = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          when (tag) {
            1 -> try {
              // A number other than 0 or 1 makes fromValue return null and the adapter throw; the
              // catch keeps the raw number as a varint unknown field, and state keeps its prior
              // value.
              state = State.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              // Unrecognized enum values are kept as unknown varint fields.
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            else -> reader.readUnknownField(tag)
          }
        }
        // endMessageAndGetUnknownFields closes the message opened by beginMessage and returns the
        // bytes gathered by readUnknownField and addUnknownField.
        return ServingSize(
          state = state,
          unknownFields = reader.endMessageAndGetUnknownFields(unknownFields)
        )
      }

      override fun encode(writer: ProtoWriter, value: ServingSize) {
        // ADJUSTABLE is written as key byte 8 then value 1; NOT_ADJUSTABLE is skipped, so a
        // default message with no unknown fields encodes to zero bytes.
        if (value.state != ServingSize.State.NOT_ADJUSTABLE) State.ADAPTER.encodeWithTag(writer, 1, value.state)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: ServingSize) {
        // The order is the reverse of the forward encode because this writer prepends, which gives
        // the same final byte layout.
        writer.writeBytes(value.unknownFields)
        if (value.state != ServingSize.State.NOT_ADJUSTABLE) State.ADAPTER.encodeWithTag(writer, 1, value.state)
      }

      override fun encodedSize(value: ServingSize): Int {
        var size = value.unknownFields.size
        // The condition mirrors both encode methods, so the reported size matches the bytes
        // written.
        if (value.state != ServingSize.State.NOT_ADJUSTABLE) size += State.ADAPTER.encodedSizeWithTag(1, value.state)
        return size
      }
    }
  }
}
