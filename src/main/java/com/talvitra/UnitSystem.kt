/*
 * Maps a two-valued measurement-system choice to and from protobuf (proto3) bytes through the Wire
 * runtime. The message holds one enum field, `state`, as tag 1, plus any bytes it did not
 * recognize, which are kept and written back. `ADAPTER` decodes from defaults and overwrites them
 * with whatever tags the reader yields. It writes `state` only when it differs from
 * `METRIC_SYSTEM`. Numbers outside the known enum values are kept among the unknown fields rather
 * than failing the decode.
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

/**
 * Immutable value; `unknownFields` carries tags from the wire that this class has no field for, so
 * re-encoding keeps them.
 */
public class UnitSystem(
  @field:JvmField
  public val state: UnitSystem.State = UnitSystem.State.METRIC_SYSTEM,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<UnitSystem, Nothing>(ADAPTER, unknownFields) {
  // This message has no builder.
  public override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  public override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is UnitSystem) return false
      // Unknown fields count toward equality, so two messages with the same `state` but different
      // preserved bytes are not equal.
      if (unknownFields != other.unknownFields) return false
      return state == other.state
     }

  public override fun hashCode(): Int {
      // Caches the hash in the base class; 0 means "not yet computed", so a hash that really works
      // out to 0 is recomputed on every call.
      var result = super.hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        result = result * 37 + state.hashCode()
        super.hashCode = result
    }
      return result
     }

  public override fun toString(): String {
      val result = mutableListOf<String>()
    result += """state=$state"""
      return result.joinToString(prefix = "UnitSystem{", separator = ", ", postfix = "}")
     }

  public enum class State(
    public override val value: Int,
  ) : WireEnum {
    METRIC_SYSTEM(0),
    IMPERIAL_UNITS(1),
    ;

    public companion object {
      @JvmField
      public val ADAPTER: ProtoAdapter<State> = object : EnumAdapter<State>(
          State::class, 
          Syntax.PROTO_3, 
          METRIC_SYSTEM
        ) {
        override fun fromValue(`value`: Int): State? = State.fromValue(value)
      }

      /**
       * Any number other than 0 or 1 gives null, which the enum adapter reports as
       * `EnumConstantNotFoundException`.
       */
      public fun fromValue(`value`: Int): State? = when (value) {
        0 -> METRIC_SYSTEM
        1 -> IMPERIAL_UNITS
        else -> null
      }
    }
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<UnitSystem> = object : ProtoAdapter<UnitSystem>(
        FieldEncoding.LENGTH_DELIMITED, 
        UnitSystem::class, 
        "type.googleapis.com/UnitSystem", 
        Syntax.PROTO_3, 
        null, 
        "unit_system.proto"
      ) {
      // Keeps `state` but drops the preserved unknown bytes.
      public override fun redact(`value`: UnitSystem): UnitSystem = UnitSystem(state = value.state, unknownFields = ByteString.EMPTY)
      public override fun decode(reader: ProtoReader): UnitSystem {
        var state: UnitSystem.State = UnitSystem.State.METRIC_SYSTEM
        val token = reader.beginMessage()
        while (true) {
          when (val tag = reader.nextTag()) {
            -1 -> break
            // A later tag 1 overwrites an earlier one, so the last occurrence wins.
            1 -> try {
              state = UnitSystem.State.ADAPTER.decode(reader)
            }
            catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              // For example, wire value 7 leaves `state` at `METRIC_SYSTEM` and stores (tag 1, 7)
              // as unknown, so encoding emits the 7 again.
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            else -> reader.readUnknownField(tag)
          }
        }
        return UnitSystem(
          state = state,
          unknownFields = reader.endMessageAndGetUnknownFields(token)
        )
      }

      public override fun encode(writer: ProtoWriter, `value`: UnitSystem): Unit {
        // The proto3 default is omitted, and decode restores it from the initial value, so a round
        // trip keeps the same `state`.
        if (value.state != UnitSystem.State.METRIC_SYSTEM) UnitSystem.State.ADAPTER.encodeWithTag(writer, 1, value.state)
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter, `value`: UnitSystem): Unit {
        // The reverse writer fills the buffer back to front, so writing unknown fields first puts
        // them after tag 1, in the same order as the forward encoder.
        writer.writeBytes(value.unknownFields)
        if (value.state != UnitSystem.State.METRIC_SYSTEM) UnitSystem.State.ADAPTER.encodeWithTag(writer, 1, value.state)
      }

      // Must apply the same skip rule as `encode`: `IMPERIAL_UNITS` adds 2 bytes (tag byte plus
      // varint 1), and the default adds 0.
      public override fun encodedSize(`value`: UnitSystem): Int {
        var size = value.unknownFields.size
        if (value.state != UnitSystem.State.METRIC_SYSTEM) size += UnitSystem.State.ADAPTER.encodedSizeWithTag(1, value.state)
        return size
      }
    }
  }
}
