/*
 * Defines Wire proto3 messages holding a user id, an access token and a refresh token, each
 * wrapped in its own one-string nested message. The companion ADAPTER of each class turns
 * instances into bytes and back. encodedSize, encode and decode handle fields by tag 1 to 3, and
 * the outer adapter delegates each field to the nested type's ADAPTER. Fields the decoder does not
 * recognize are kept in unknownFields and written back out on encode, so a decode-encode round
 * trip keeps them. Instances are immutable, and equality and hashing cover the known fields plus
 * those unknown bytes.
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
import app.collections.escapeString as sanitize

/**
 * Message from `fitbit_access_token.proto`: the user id together with the access and refresh tokens.
 */
class FitbitAccessToken(
  val userId: UserId? = null,
  val accessToken: AccessToken? = null,
  val refreshToken: RefreshToken? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<FitbitAccessToken, Nothing>(ADAPTER, unknownFields) {
  /**
   * These proto3 messages have no builder, so this always throws; build instances with the
   * constructor and named arguments instead.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in proto2 syntax!")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is FitbitAccessToken) return false
    // Unknown fields take part in equality, so two messages with the same three fields but
    // different preserved bytes are unequal.
    if (unknownFields != other.unknownFields) return false
    if (userId != other.userId) return false
    if (accessToken != other.accessToken) return false
    if (refreshToken != other.refreshToken) return false
    return true
  }

  override fun hashCode(): Int {
    // The base class caches the hash and uses 0 to mean not computed yet, so a hash that really
    // comes out as 0 is recomputed on every call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // A null field hashes through Kotlin's nullable hashCode, which gives 0, so absent fields
      // still take their place in the factor-37 mix.
      result = result * 37 + userId.hashCode()
      result = result * 37 + accessToken.hashCode()
      result = result * 37 + refreshToken.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Only non-null fields are listed, so a message with all three fields absent prints as
    // FitbitAccessToken{}.
    if (userId != null) result += """userId=$userId"""
    if (accessToken != null) result += """accessToken=$accessToken"""
    if (refreshToken != null) result += """refreshToken=$refreshToken"""
    return result.joinToString(prefix = "FitbitAccessToken{", separator = ", ", postfix = "}")
  }

  /**
   * Wraps a single string under field 1, and RefreshToken and AccessToken below repeat the same
   * shape.
   */
  class UserId(
    val value_: String = "",
    unknownFields: ByteString = ByteString.EMPTY,
  ) : Message<UserId, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in proto2 syntax!")

    override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is UserId) return false
      if (unknownFields != other.unknownFields) return false
      if (value_ != other.value_) return false
      return true
    }

    override fun hashCode(): Int {
      var result = super.hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        result = result * 37 + value_.hashCode()
        super.hashCode = result
      }
      return result
    }

    override fun toString(): String {
      val result = mutableListOf<String>()
      result += """value_=${sanitize(value_)}"""
      return result.joinToString(prefix = "UserId{", separator = ", ", postfix = "}")
    }

    companion object {
      @JvmField
      val ADAPTER: ProtoAdapter<UserId> = object : ProtoAdapter<UserId>(
        FieldEncoding.LENGTH_DELIMITED,
        UserId::class,
        "type.googleapis.com/FitbitAccessToken.UserId",
        Syntax.PROTO_3,
        null,
        "fitbit_access_token.proto"
      ) {
        // redact keeps the string field and only drops the preserved unknown bytes.
        override fun redact(value: UserId): UserId = UserId(value_ = value.value_, unknownFields = ByteString.EMPTY)
        // For example, value_ "abc" costs one key byte (field 1, length-delimited), one length
        // byte and three data bytes, 5 in total, plus any unknown bytes. An empty string costs
        // nothing, because proto3 omits default values.
        override fun encodedSize(value: UserId): Int {
          var size = value.unknownFields.size
          if (value.value_ != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.value_)
          return size
        }

        override fun encode(writer: ProtoWriter, value: UserId) {
          if (value.value_ != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.value_)
          // Unknown bytes go after the known field, so the output follows the order in which
          // fields were read.
          writer.writeBytes(value.unknownFields)
        }

        // The reverse writer fills its buffer from the end, so steps run in mirror order. Unknown
        // bytes written first here end up last in the output, matching the forward encode.
        override fun encode(writer: ReverseProtoWriter, value: UserId) {
          writer.writeBytes(value.unknownFields)
          if (value.value_ != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.value_)
        }

        // Decoding starts from the proto3 default, so a missing field 1 decodes to an empty
        // string, which cannot be told apart from one explicitly set to empty.
        override fun decode(reader: ProtoReader): UserId {
          var value_: String = ""
          val token = reader.beginMessage()
          while (true) {
            val tag = reader.nextTag()
            // nextTag returns -1 once this message's bytes are used up, which ends the loop.
            if (tag == -1) break
            when (tag) {
              // If field 1 appears more than once, the last value read wins.
              1 -> value_ = ProtoAdapter.STRING.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          // This call must pair with beginMessage above; it closes the message and returns the
          // bytes of every tag captured by readUnknownField.
          val unknownFields = reader.endMessageAndGetUnknownFields(token)
          return UserId(
            value_ = value_,
            unknownFields = unknownFields
          )
        }
      }
    }
  }

  /**
   * Same layout and adapter logic as UserId, with its own type URL, so a change to one wrapper
   * usually needs the same change in the other two.
   */
  class RefreshToken(
    val value_: String = "",
    unknownFields: ByteString = ByteString.EMPTY,
  ) : Message<RefreshToken, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in proto2 syntax!")

    override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is RefreshToken) return false
      if (unknownFields != other.unknownFields) return false
      if (value_ != other.value_) return false
      return true
    }

    override fun hashCode(): Int {
      var result = super.hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        result = result * 37 + value_.hashCode()
        super.hashCode = result
      }
      return result
    }

    override fun toString(): String {
      val result = mutableListOf<String>()
      result += """value_=${sanitize(value_)}"""
      return result.joinToString(prefix = "RefreshToken{", separator = ", ", postfix = "}")
    }

    companion object {
      @JvmField
      val ADAPTER: ProtoAdapter<RefreshToken> = object : ProtoAdapter<RefreshToken>(
        FieldEncoding.LENGTH_DELIMITED,
        RefreshToken::class,
        "type.googleapis.com/FitbitAccessToken.RefreshToken",
        Syntax.PROTO_3,
        null,
        "fitbit_access_token.proto"
      ) {
        override fun redact(value: RefreshToken): RefreshToken = RefreshToken(value_ = value.value_, unknownFields = ByteString.EMPTY)
        override fun encodedSize(value: RefreshToken): Int {
          var size = value.unknownFields.size
          if (value.value_ != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.value_)
          return size
        }

        override fun encode(writer: ProtoWriter, value: RefreshToken) {
          if (value.value_ != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.value_)
          writer.writeBytes(value.unknownFields)
        }

        override fun encode(writer: ReverseProtoWriter, value: RefreshToken) {
          writer.writeBytes(value.unknownFields)
          if (value.value_ != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.value_)
        }

        override fun decode(reader: ProtoReader): RefreshToken {
          var value_: String = ""
          val token = reader.beginMessage()
          while (true) {
            val tag = reader.nextTag()
            if (tag == -1) break
            when (tag) {
              1 -> value_ = ProtoAdapter.STRING.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          val unknownFields = reader.endMessageAndGetUnknownFields(token)
          return RefreshToken(
            value_ = value_,
            unknownFields = unknownFields
          )
        }
      }
    }
  }

  /**
   * Third copy of the one-string wrapper; its adapter differs from UserId's only in type and type
   * URL.
   */
  class AccessToken(
    val value_: String = "",
    unknownFields: ByteString = ByteString.EMPTY,
  ) : Message<AccessToken, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in proto2 syntax!")

    override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is AccessToken) return false
      if (unknownFields != other.unknownFields) return false
      if (value_ != other.value_) return false
      return true
    }

    override fun hashCode(): Int {
      var result = super.hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        result = result * 37 + value_.hashCode()
        super.hashCode = result
      }
      return result
    }

    override fun toString(): String {
      val result = mutableListOf<String>()
      result += """value_=${sanitize(value_)}"""
      return result.joinToString(prefix = "AccessToken{", separator = ", ", postfix = "}")
    }

    companion object {
      @JvmField
      val ADAPTER: ProtoAdapter<AccessToken> = object : ProtoAdapter<AccessToken>(
        FieldEncoding.LENGTH_DELIMITED,
        AccessToken::class,
        "type.googleapis.com/FitbitAccessToken.AccessToken",
        Syntax.PROTO_3,
        null,
        "fitbit_access_token.proto"
      ) {
        override fun redact(value: AccessToken): AccessToken = AccessToken(value_ = value.value_, unknownFields = ByteString.EMPTY)
        override fun encodedSize(value: AccessToken): Int {
          var size = value.unknownFields.size
          if (value.value_ != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.value_)
          return size
        }

        override fun encode(writer: ProtoWriter, value: AccessToken) {
          if (value.value_ != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.value_)
          writer.writeBytes(value.unknownFields)
        }

        override fun encode(writer: ReverseProtoWriter, value: AccessToken) {
          writer.writeBytes(value.unknownFields)
          if (value.value_ != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.value_)
        }

        override fun decode(reader: ProtoReader): AccessToken {
          var value_: String = ""
          val token = reader.beginMessage()
          while (true) {
            val tag = reader.nextTag()
            if (tag == -1) break
            when (tag) {
              1 -> value_ = ProtoAdapter.STRING.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          val unknownFields = reader.endMessageAndGetUnknownFields(token)
          return AccessToken(
            value_ = value_,
            unknownFields = unknownFields
          )
        }
      }
    }
  }

  /**
   * The outer adapter writes each present field as a nested, length-delimited message: tag 1
   * userId, tag 2 accessToken, tag 3 refreshToken.
   */
  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<FitbitAccessToken> = object : ProtoAdapter<FitbitAccessToken>(
      FieldEncoding.LENGTH_DELIMITED,
      FitbitAccessToken::class,
      "type.googleapis.com/FitbitAccessToken",
      Syntax.PROTO_3,
      null,
      "fitbit_access_token.proto"
    ) {
      // Redaction recurses into each present nested field through that field's own adapter and
      // drops this level's unknown bytes; null fields stay null.
      override fun redact(value: FitbitAccessToken): FitbitAccessToken = FitbitAccessToken(userId = value.userId?.let(UserId.ADAPTER::redact), accessToken = value.accessToken?.let(AccessToken.ADAPTER::redact), refreshToken = value.refreshToken?.let(RefreshToken.ADAPTER::redact), unknownFields = ByteString.EMPTY)
      // For example, a userId holding "abc" adds a key byte and a length byte around the 5-byte
      // nested UserId, 7 bytes in total. A non-null UserId with an empty value_ still costs 2
      // bytes, so null and empty stay distinct on the wire.
      override fun encodedSize(value: FitbitAccessToken): Int {
        var size = value.unknownFields.size
        if (value.userId != null) size += UserId.ADAPTER.encodedSizeWithTag(1, value.userId)
        if (value.accessToken != null) size +=
            AccessToken.ADAPTER.encodedSizeWithTag(2, value.accessToken)
        if (value.refreshToken != null) size += RefreshToken.ADAPTER.encodedSizeWithTag(3,
            value.refreshToken)
        return size
      }

      override fun encode(writer: ProtoWriter, value: FitbitAccessToken) {
        if (value.userId != null) UserId.ADAPTER.encodeWithTag(writer, 1, value.userId)
        if (value.accessToken != null) AccessToken.ADAPTER.encodeWithTag(writer, 2, value.accessToken)
        if (value.refreshToken != null) RefreshToken.ADAPTER.encodeWithTag(writer, 3, value.refreshToken)
        writer.writeBytes(value.unknownFields)
      }

      // Fields are written 3, 2, 1 after the unknown bytes because the reverse writer prepends.
      // The final output then has the same order as the forward encode: 1, 2, 3, then unknown
      // bytes.
      override fun encode(writer: ReverseProtoWriter, value: FitbitAccessToken) {
        writer.writeBytes(value.unknownFields)
        if (value.refreshToken != null) RefreshToken.ADAPTER.encodeWithTag(writer, 3,
            value.refreshToken)
        if (value.accessToken != null) AccessToken.ADAPTER.encodeWithTag(writer, 2,
            value.accessToken)
        if (value.userId != null) UserId.ADAPTER.encodeWithTag(writer, 1, value.userId)
      }

      // Each field stays null unless its tag is seen, and a repeated tag replaces the earlier
      // nested message rather than merging with it.
      override fun decode(reader: ProtoReader): FitbitAccessToken {
        var userId: UserId? = null
        var accessToken: AccessToken? = null
        var refreshToken: RefreshToken? = null
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          when (tag) {
            1 -> userId = UserId.ADAPTER.decode(reader)
            2 -> accessToken = AccessToken.ADAPTER.decode(reader)
            3 -> refreshToken = RefreshToken.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return FitbitAccessToken(
          userId = userId,
          accessToken = accessToken,
          refreshToken = refreshToken,
          unknownFields = unknownFields
        )
      }
    }
  }
}
