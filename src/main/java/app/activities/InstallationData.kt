/*
 * Defines Wire proto3 messages for installation data: an outer message with one optional nested
 * Timestamp at field 1, and the Timestamp itself, which carries a seconds count at field 1 encoded
 * as an unsigned 64-bit varint. Each companion ADAPTER sizes, encodes and decodes its type, and
 * the outer one delegates to Timestamp.ADAPTER. Unrecognized fields are kept in unknownFields and
 * written back on encode. Instances are immutable, and equality covers the known fields and the
 * unknown bytes.
 */
package app.activities

import okio.ByteString
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax

/**
 * Message from `installation_data.proto`: holds the installation timestamp.
 */
class InstallationData(
  val timestamp: Timestamp? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<InstallationData, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in proto2 syntax!")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is InstallationData) return false
    if (unknownFields != other.unknownFields) return false
    if (timestamp != other.timestamp) return false
    return true
  }

  /**
   * The base class caches the hash once it is non-zero, and a null timestamp contributes 0 to the
   * mix.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + timestamp.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (timestamp != null) result += """timestamp=$timestamp"""
    return result.joinToString(prefix = "InstallationData{", separator = ", ", postfix = "}")
  }

  /**
   * Seconds default to 0 and 0 is never written, so a Timestamp at 0 and an empty Timestamp encode
   * to the same bytes.
   */
  class Timestamp(
    val epochSeconds: Long = 0L,
    unknownFields: ByteString = ByteString.EMPTY,
  ) : Message<Timestamp, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in proto2 syntax!")

    override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is Timestamp) return false
      if (unknownFields != other.unknownFields) return false
      if (epochSeconds != other.epochSeconds) return false
      return true
    }

    override fun hashCode(): Int {
      var result = super.hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        result = result * 37 + epochSeconds.hashCode()
        super.hashCode = result
      }
      return result
    }

    override fun toString(): String {
      val result = mutableListOf<String>()
      // Unlike the outer message, the seconds value is always printed, even when it is 0.
      result += """epochSeconds=$epochSeconds"""
      return result.joinToString(prefix = "Timestamp{", separator = ", ", postfix = "}")
    }

    companion object {
      @JvmField
      val ADAPTER: ProtoAdapter<Timestamp> = object : ProtoAdapter<Timestamp>(
        FieldEncoding.LENGTH_DELIMITED,
        Timestamp::class,
        "type.googleapis.com/InstallationData.Timestamp",
        Syntax.PROTO_3,
        null,
        "installation_data.proto"
      ) {
        override fun redact(value: Timestamp): Timestamp = Timestamp(epochSeconds = value.epochSeconds, unknownFields = ByteString.EMPTY)
        override fun encodedSize(value: Timestamp): Int {
          var size = value.unknownFields.size
          // For example, epochSeconds 300 needs a one-byte key (field 1, varint) and a two-byte
          // varint, 3 bytes in total. A negative Long is treated as unsigned and takes the full
          // ten varint bytes.
          if (value.epochSeconds != 0L) size +=
              ProtoAdapter.UINT64.encodedSizeWithTag(1, value.epochSeconds)
          return size
        }

        override fun encode(writer: ProtoWriter, value: Timestamp) {
          if (value.epochSeconds != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.epochSeconds)
          writer.writeBytes(value.unknownFields)
        }

        // Steps run in mirror order because the reverse writer prepends, which makes the output
        // match the forward encode.
        override fun encode(writer: ReverseProtoWriter, value: Timestamp) {
          writer.writeBytes(value.unknownFields)
          if (value.epochSeconds != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.epochSeconds)
        }

        override fun decode(reader: ProtoReader): Timestamp {
          // A missing field 1 leaves the default of 0, and a repeated field 1 keeps the last value
          // read.
          var epochSeconds: Long = 0L
          val token = reader.beginMessage()
          while (true) {
            val tag = reader.nextTag()
            if (tag == -1) break
            when (tag) {
              // The unsigned value comes back in a signed Long, so values above Long.MAX_VALUE
              // read as negative numbers.
              1 -> epochSeconds = ProtoAdapter.UINT64.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          val unknownFields = reader.endMessageAndGetUnknownFields(token)
          return Timestamp(
            epochSeconds = epochSeconds,
            unknownFields = unknownFields
          )
        }
      }
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<InstallationData> = object : ProtoAdapter<InstallationData>(
      FieldEncoding.LENGTH_DELIMITED,
      InstallationData::class,
      "type.googleapis.com/InstallationData",
      Syntax.PROTO_3,
      null,
      "installation_data.proto"
    ) {
      // Redaction passes the nested Timestamp through its own adapter and drops this level's
      // unknown bytes.
      override fun redact(value: InstallationData): InstallationData = InstallationData(timestamp = value.timestamp?.let(Timestamp.ADAPTER::redact), unknownFields = ByteString.EMPTY)
      override fun encodedSize(value: InstallationData): Int {
        var size = value.unknownFields.size
        // For example, the 3-byte Timestamp above gets a key byte and a length byte, 5 bytes in
        // total. A non-null Timestamp at 0 still costs 2 bytes.
        if (value.timestamp != null) size +=
            Timestamp.ADAPTER.encodedSizeWithTag(1, value.timestamp)
        return size
      }

      override fun encode(writer: ProtoWriter, value: InstallationData) {
        if (value.timestamp != null) Timestamp.ADAPTER.encodeWithTag(writer, 1, value.timestamp)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: InstallationData) {
        writer.writeBytes(value.unknownFields)
        if (value.timestamp != null) Timestamp.ADAPTER.encodeWithTag(writer, 1, value.timestamp)
      }

      // timestamp stays null when tag 1 never appears, which differs from a Timestamp that is
      // present but zero.
      override fun decode(reader: ProtoReader): InstallationData {
        var timestamp: Timestamp? = null
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          when (tag) {
            1 -> timestamp = Timestamp.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // This closes the message opened by beginMessage and returns any unknown fields read in
        // the loop.
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return InstallationData(
          timestamp = timestamp,
          unknownFields = unknownFields
        )
      }
    }
  }
}
