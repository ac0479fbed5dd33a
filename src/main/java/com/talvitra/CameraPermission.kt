/*
 * Represents a proto3 message carrying one enum, request, and encodes or decodes it through the
 * companion ADAPTER. ADMISSIBLE, number 0, is the default and is never written, while INADMISSIBLE
 * is written as tag 1. Bytes the adapter cannot interpret are kept in unknownFields and written
 * out again on each encode.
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

/**
 * The constructor takes unknownFields as given and the encoders append them verbatim, so they
 * should already be well-formed encoded protobuf fields.
 */
public class CameraPermission(
  public val request: Request = Request.ADMISSIBLE,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<CameraPermission, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in proto2 syntax!")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is CameraPermission) return false
    if (unknownFields != other.unknownFields) return false
    return request == other.request
  }

  /**
   * Combines unknownFields.hashCode() times 37 plus the enum constant's hash and stores the result
   * in the base class, where 0 marks it as not yet computed.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + request.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """request=$request"""
    return result.joinToString(prefix = "CameraPermission{", separator = ", ", postfix = "}")
  }

  /**
   * Returns a new instance; called with no arguments it has the same request and the same
   * unknownFields reference.
   */
  public fun copy(request: Request = this.request, unknownFields: ByteString = this.unknownFields):
      CameraPermission = CameraPermission(request, unknownFields)

  public enum class Request(
    override val `value`: Int,
  ) : WireEnum {
    ADMISSIBLE(0),
    INADMISSIBLE(1),
    ;

    public companion object {
      @JvmField
      public val ADAPTER: ProtoAdapter<Request> = object : EnumAdapter<Request>(
        Request::class, 
        Syntax.PROTO_3, 
        ADMISSIBLE
      ) {
        override fun fromValue(`value`: Int): Request? = Request.fromValue(value)
      }

      public fun fromValue(`value`: Int): Request? = when (value) {
        0 -> ADMISSIBLE
        1 -> INADMISSIBLE
        else -> null
      }
    }
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<CameraPermission> = object :
        ProtoAdapter<CameraPermission>(
      FieldEncoding.LENGTH_DELIMITED, 
      CameraPermission::class, 
      "type.googleapis.com/CameraPermission", 
      Syntax.PROTO_3, 
      null, 
      "camera_permission.proto"
    ) {
      // Adds nothing for ADMISSIBLE, so a default message with no unknown fields has encoded size
      // 0 and encodes to an empty byte string.
      override fun encodedSize(`value`: CameraPermission): Int {
        var size = value.unknownFields.size
        if (value.request != Request.ADMISSIBLE) size += Request.ADAPTER.encodedSizeWithTag(1,
            value.request)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: CameraPermission) {
        if (value.request != Request.ADMISSIBLE) Request.ADAPTER.encodeWithTag(writer, 1,
            value.request)
        writer.writeBytes(value.unknownFields)
      }

      // This overload writes in the opposite order from the forward encode because this writer
      // prepends; both produce tag 1 followed by the unknown fields.
      override fun encode(writer: ReverseProtoWriter, `value`: CameraPermission) {
        writer.writeBytes(value.unknownFields)
        if (value.request != Request.ADMISSIBLE) Request.ADAPTER.encodeWithTag(writer, 1,
            value.request)
      }

      override fun decode(reader: ProtoReader): CameraPermission {
        var request: Request = Request.ADMISSIBLE
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If the enum adapter throws for an unmapped number, the catch stores that number as a
            // varint unknown field, and request keeps the value it had before this tag.
            1 -> try {
              request = Request.ADAPTER.decode(reader)
            } catch (e: EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            else -> reader.readUnknownField(tag)
          }
        }
        return CameraPermission(
          request = request,
          unknownFields = unknownFields
        )
      }

      // Strips unknown fields but keeps request.
      override fun redact(`value`: CameraPermission): CameraPermission =
          value.copy(unknownFields = ByteString.EMPTY)
    }
  }
}
