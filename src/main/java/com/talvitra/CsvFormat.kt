/*
 * Carries the delimiter choice, COMMA or SEMICOLON, as a proto3 message with a single enum field
 * at tag 1. The companion ADAPTER writes tag 1 only for SEMICOLON and reads it back with COMMA as
 * the fallback. Every other tag, and any unmapped enum number, passes through unknownFields.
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

public class CsvFormat(
  public val delimiter: Delimiter = Delimiter.COMMA,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<CsvFormat, Nothing>(ADAPTER, unknownFields) {
  /**
   * Always throws AssertionError; only the constructor and copy create instances.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in proto2 syntax!")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is CsvFormat) return false
    if (unknownFields != other.unknownFields) return false
    return delimiter == other.delimiter
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + delimiter.hashCode()
      super.hashCode = result
    }
    return result
  }

  /**
   * For a default instance this yields CsvFormat{delimiter=COMMA}; unknown fields are left out of
   * the text.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """delimiter=$delimiter"""
    return result.joinToString(prefix = "CsvFormat{", separator = ", ", postfix = "}")
  }

  public fun copy(delimiter: Delimiter = this.delimiter, unknownFields: ByteString =
      this.unknownFields): CsvFormat = CsvFormat(delimiter, unknownFields)

  public enum class Delimiter(
    override val `value`: Int,
  ) : WireEnum {
    COMMA(0),
    SEMICOLON(1),
    ;

    public companion object {
      @JvmField
      public val ADAPTER: ProtoAdapter<Delimiter> = object : EnumAdapter<Delimiter>(
        Delimiter::class, 
        Syntax.PROTO_3, 
        COMMA
      ) {
        override fun fromValue(`value`: Int): Delimiter? = Delimiter.fromValue(value)
      }

      /**
       * Covers only 0 and 1, so any new constant has to be added both to the enum and here, or
       * decode rejects its number.
       */
      public fun fromValue(`value`: Int): Delimiter? = when (value) {
        0 -> COMMA
        1 -> SEMICOLON
        else -> null
      }
    }
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<CsvFormat> = object : ProtoAdapter<CsvFormat>(
      FieldEncoding.LENGTH_DELIMITED, 
      CsvFormat::class, 
      "type.googleapis.com/CsvFormat", 
      Syntax.PROTO_3, 
      null, 
      "csv_format.proto"
    ) {
      // SEMICOLON with 3 unknown-field bytes sizes to 5: the 3 bytes plus 1 key byte plus 1 value
      // byte. COMMA with the same bytes sizes to 3.
      override fun encodedSize(`value`: CsvFormat): Int {
        var size = value.unknownFields.size
        if (value.delimiter != Delimiter.COMMA) size +=
            Delimiter.ADAPTER.encodedSizeWithTag(1, value.delimiter)
        return size
      }

      // Key 0x08 and value 0x01 are written for SEMICOLON, then the unknown bytes follow.
      override fun encode(writer: ProtoWriter, `value`: CsvFormat) {
        if (value.delimiter != Delimiter.COMMA) Delimiter.ADAPTER.encodeWithTag(writer, 1,
            value.delimiter)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: CsvFormat) {
        writer.writeBytes(value.unknownFields)
        if (value.delimiter != Delimiter.COMMA) Delimiter.ADAPTER.encodeWithTag(writer, 1,
            value.delimiter)
      }

      override fun decode(reader: ProtoReader): CsvFormat {
        var delimiter: Delimiter = Delimiter.COMMA
        // readUnknownField reads and buffers each unknown tag; forEachTag returns them as the
        // unknownFields passed to the new instance.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> try {
              delimiter = Delimiter.ADAPTER.decode(reader)
            } catch (e: EnumConstantNotFoundException) {
              // An unmapped delimiter number is kept as an unknown varint under tag 1, so it
              // survives a decode and re-encode.
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            else -> reader.readUnknownField(tag)
          }
        }
        return CsvFormat(
          delimiter = delimiter,
          unknownFields = unknownFields
        )
      }

      // Keeps delimiter and discards only the unknown fields.
      override fun redact(`value`: CsvFormat): CsvFormat = value.copy(unknownFields =
          ByteString.EMPTY)
    }
  }
}
