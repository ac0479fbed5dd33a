/*
 * Describes a selection of three scopes (activity, profile and weight), each an optional nested
 * message carrying the shared ScopeState enum, and converts the whole tree to and from protobuf
 * bytes. The outer ADAPTER writes each present scope as length-delimited field 1, 2 or 3 and hands
 * the inner bytes to that scope's own ADAPTER, which writes the enum under its own field 1 through
 * ScopeState.ADAPTER. A null scope is left out entirely. A present scope holding the default
 * SELECTED still encodes as an empty message, so absent and selected-by-default stay distinct
 * after a round trip. Unknown tags and unmapped enum numbers are kept as unknown bytes at the
 * level where they appear and are written back on encode.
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
 * A null scope means its tag was absent on the wire, which differs from a present scope whose
 * state is the default.
 */
class FitbitScopeSelection(
  val activityScope: ActivityScope? = null,
  val profileScope: ProfileScope? = null,
  val weightScope: WeightScope? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<FitbitScopeSelection, Nothing>(ADAPTER, unknownFields) {
  /**
   * Throws on every call, so modified instances come from copy below.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in proto2 syntax!")
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is FitbitScopeSelection) return false
    if (unknownFields != other.unknownFields) return false
    if (activityScope != other.activityScope) return false
    if (profileScope != other.profileScope) return false
    if (weightScope != other.weightScope) return false
    return true
  }

  override fun hashCode(): Int {
    // Uses the hash cached in Message's hashCode field, where zero means not yet computed. A null
    // scope contributes 0 to the fold by 37.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (activityScope?.hashCode() ?: 0)
      result = result * 37 + (profileScope?.hashCode() ?: 0)
      result = result * 37 + (weightScope?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  /**
   * Lists only non-null scopes. For example, a selection holding only an unselected weight scope
   * prints FitbitScopeSelection{weightScope=WeightScope{scopeState=UNSELECTED}}.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    if (activityScope != null) result += """activityScope=$activityScope"""
    if (profileScope != null) result += """profileScope=$profileScope"""
    if (weightScope != null) result += """weightScope=$weightScope"""
    return result.joinToString(prefix = "FitbitScopeSelection{", separator = ", ", postfix = "}")
  }

  /**
   * Builds a new instance with only the named fields replaced. The outer redact uses it to swap in
   * redacted scopes and clear the unknown fields.
   */
  fun copy(
    activityScope: ActivityScope? = this.activityScope,
    profileScope: ProfileScope? = this.profileScope,
    weightScope: WeightScope? = this.weightScope,
    unknownFields: ByteString = this.unknownFields,
  ): FitbitScopeSelection = FitbitScopeSelection(activityScope, profileScope, weightScope, unknownFields)

  /**
   * Shared by all three scope messages. SELECTED is number 0, so it is the proto3 default that
   * their encoders skip.
   */
  enum class ScopeState(override val `value`: Int) : WireEnum {
    SELECTED(0),
    UNSELECTED(1),
    ;

    companion object {
      /**
       * SELECTED is given as the identity value. Decoding a number that fromValue rejects throws
       * EnumConstantNotFoundException, which each scope decoder catches.
       */
      @JvmField
      val ADAPTER: ProtoAdapter<ScopeState> = object : EnumAdapter<ScopeState>(
        ScopeState::class,
        Syntax.PROTO_3,
        SELECTED
      ) {
        override fun fromValue(`value`: Int): ScopeState? = ScopeState.fromValue(value)
      }

      @JvmStatic
      fun fromValue(`value`: Int): ScopeState? = when (value) {
        0 -> SELECTED
        1 -> UNSELECTED
        else -> null
      }
    }
  }

  /**
   * Holds one ScopeState. ProfileScope and WeightScope below have the same shape and encoding and
   * differ only in their type and type URL.
   */
  class ActivityScope(
    val scopeState: ScopeState = ScopeState.SELECTED,
    unknownFields: ByteString = ByteString.EMPTY,
  ) : Message<ActivityScope, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in proto2 syntax!")
    override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is ActivityScope) return false
      if (unknownFields != other.unknownFields) return false
      if (scopeState != other.scopeState) return false
      return true
    }

    override fun hashCode(): Int {
      var result = hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        result = result * 37 + scopeState.hashCode()
        hashCode = result
      }
      return result
    }

    override fun toString(): String {
      val result = mutableListOf<String>()
      // The state is non-null and is always printed, even at its default.
      result += """scopeState=$scopeState"""
      return result.joinToString(prefix = "ActivityScope{", separator = ", ", postfix = "}")
    }

    companion object {
      @JvmField
      val ADAPTER: ProtoAdapter<ActivityScope> = object : ProtoAdapter<ActivityScope>(
        FieldEncoding.LENGTH_DELIMITED, 
        ActivityScope::class, 
        "type.googleapis.com/FitbitScopeSelection.ActivityScope", 
        Syntax.PROTO_3, 
        null, 
        "fitbit_scope_selection.proto"
      ) {
        // No field is treated as redacted, so redaction keeps scopeState and drops only the
        // unknown fields.
        override fun redact(`value`: ActivityScope): ActivityScope = ActivityScope(scopeState = value.scopeState, unknownFields = ByteString.EMPTY)
        override fun encodedSize(`value`: ActivityScope): Int {
          var size = value.unknownFields.size
          // UNSELECTED costs two bytes, one key byte and the varint 1, while SELECTED costs none.
          // An ActivityScope holding only defaults therefore has size 0, yet the outer message
          // still writes its tag and a zero length.
          if (value.scopeState != ScopeState.SELECTED) size += ScopeState.ADAPTER.encodedSizeWithTag(1, value.scopeState)
          return size
        }

        override fun encode(writer: ProtoWriter, `value`: ActivityScope) {
          if (value.scopeState != ScopeState.SELECTED) ScopeState.ADAPTER.encodeWithTag(writer, 1, value.scopeState)
          writer.writeBytes(value.unknownFields)
        }

        // The reverse writer prepends, so the unknown bytes are written first in order to follow
        // field 1 in the output.
        override fun encode(writer: ReverseProtoWriter, `value`: ActivityScope) {
          writer.writeBytes(value.unknownFields)
          if (value.scopeState != ScopeState.SELECTED) ScopeState.ADAPTER.encodeWithTag(writer, 1, value.scopeState)
        }

        override fun decode(reader: ProtoReader): ActivityScope {
          var scopeState: ScopeState = ScopeState.SELECTED
          // forEachTag consumes this message's body and returns the bytes of every tag handed to
          // readUnknownField or addUnknownField. If tag 1 repeats, the last mapped value wins.
          val unknownFields = reader.forEachTag { tag ->
            when (tag) {
              1 -> try {
                scopeState = ScopeState.ADAPTER.decode(reader)
              } catch (e: EnumConstantNotFoundException) {
                // An unmapped number is kept as an unknown varint under tag 1 and scopeState keeps
                // its current value, so re-encoding reproduces the number.
                reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
              }
              else -> reader.readUnknownField(tag)
            }
          }
          return ActivityScope(
            scopeState = scopeState,
            unknownFields = unknownFields
          )
        }
      }
    }
  }

  /**
   * Same layout as ActivityScope, carried under field 2 of the outer message.
   */
  class ProfileScope(
    val scopeState: ScopeState = ScopeState.SELECTED,
    unknownFields: ByteString = ByteString.EMPTY,
  ) : Message<ProfileScope, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in proto2 syntax!")
    override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is ProfileScope) return false
      if (unknownFields != other.unknownFields) return false
      if (scopeState != other.scopeState) return false
      return true
    }

    override fun hashCode(): Int {
      var result = hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        result = result * 37 + scopeState.hashCode()
        hashCode = result
      }
      return result
    }

    override fun toString(): String {
      val result = mutableListOf<String>()
      result += """scopeState=$scopeState"""
      return result.joinToString(prefix = "ProfileScope{", separator = ", ", postfix = "}")
    }

    companion object {
      @JvmField
      val ADAPTER: ProtoAdapter<ProfileScope> = object : ProtoAdapter<ProfileScope>(
        FieldEncoding.LENGTH_DELIMITED, 
        ProfileScope::class, 
        "type.googleapis.com/FitbitScopeSelection.ProfileScope", 
        Syntax.PROTO_3, 
        null, 
        "fitbit_scope_selection.proto"
      ) {
        // Keeps scopeState and drops only the unknown fields.
        override fun redact(`value`: ProfileScope): ProfileScope = ProfileScope(scopeState = value.scopeState, unknownFields = ByteString.EMPTY)
        override fun encodedSize(`value`: ProfileScope): Int {
          var size = value.unknownFields.size
          // Adds the two-byte enum field only when the state is UNSELECTED.
          if (value.scopeState != ScopeState.SELECTED) size += ScopeState.ADAPTER.encodedSizeWithTag(1, value.scopeState)
          return size
        }

        override fun encode(writer: ProtoWriter, `value`: ProfileScope) {
          if (value.scopeState != ScopeState.SELECTED) ScopeState.ADAPTER.encodeWithTag(writer, 1, value.scopeState)
          writer.writeBytes(value.unknownFields)
        }

        override fun encode(writer: ReverseProtoWriter, `value`: ProfileScope) {
          writer.writeBytes(value.unknownFields)
          if (value.scopeState != ScopeState.SELECTED) ScopeState.ADAPTER.encodeWithTag(writer, 1, value.scopeState)
        }

        override fun decode(reader: ProtoReader): ProfileScope {
          // Starting from SELECTED means a zero-length body decodes to a present ProfileScope with
          // the default state.
          var scopeState: ScopeState = ScopeState.SELECTED
          val unknownFields = reader.forEachTag { tag ->
            when (tag) {
              1 -> try {
                scopeState = ScopeState.ADAPTER.decode(reader)
              } catch (e: EnumConstantNotFoundException) {
                // Stores the unmapped number as unknown bytes of this nested message rather than
                // failing the whole decode.
                reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
              }
              else -> reader.readUnknownField(tag)
            }
          }
          return ProfileScope(
            scopeState = scopeState,
            unknownFields = unknownFields
          )
        }
      }
    }
  }

  /**
   * Same layout as ActivityScope, carried under field 3 of the outer message.
   */
  class WeightScope(
    val scopeState: ScopeState = ScopeState.SELECTED,
    unknownFields: ByteString = ByteString.EMPTY,
  ) : Message<WeightScope, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in proto2 syntax!")
    override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is WeightScope) return false
      if (unknownFields != other.unknownFields) return false
      if (scopeState != other.scopeState) return false
      return true
    }

    override fun hashCode(): Int {
      var result = hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        result = result * 37 + scopeState.hashCode()
        hashCode = result
      }
      return result
    }

    override fun toString(): String {
      val result = mutableListOf<String>()
      result += """scopeState=$scopeState"""
      return result.joinToString(prefix = "WeightScope{", separator = ", ", postfix = "}")
    }

    companion object {
      @JvmField
      val ADAPTER: ProtoAdapter<WeightScope> = object : ProtoAdapter<WeightScope>(
        FieldEncoding.LENGTH_DELIMITED, 
        WeightScope::class, 
        "type.googleapis.com/FitbitScopeSelection.WeightScope", 
        Syntax.PROTO_3, 
        null, 
        "fitbit_scope_selection.proto"
      ) {
        // Keeps scopeState and drops only the unknown fields.
        override fun redact(`value`: WeightScope): WeightScope = WeightScope(scopeState = value.scopeState, unknownFields = ByteString.EMPTY)
        override fun encodedSize(`value`: WeightScope): Int {
          var size = value.unknownFields.size
          if (value.scopeState != ScopeState.SELECTED) size += ScopeState.ADAPTER.encodedSizeWithTag(1, value.scopeState)
          return size
        }

        override fun encode(writer: ProtoWriter, `value`: WeightScope) {
          if (value.scopeState != ScopeState.SELECTED) ScopeState.ADAPTER.encodeWithTag(writer, 1, value.scopeState)
          writer.writeBytes(value.unknownFields)
        }

        override fun encode(writer: ReverseProtoWriter, `value`: WeightScope) {
          // The unknown bytes are written before the enum field so that they land after it in the
          // final output.
          writer.writeBytes(value.unknownFields)
          if (value.scopeState != ScopeState.SELECTED) ScopeState.ADAPTER.encodeWithTag(writer, 1, value.scopeState)
        }

        override fun decode(reader: ProtoReader): WeightScope {
          // Starts at SELECTED, the state an empty body decodes to.
          var scopeState: ScopeState = ScopeState.SELECTED
          val unknownFields = reader.forEachTag { tag ->
            when (tag) {
              1 -> try {
                scopeState = ScopeState.ADAPTER.decode(reader)
              } catch (e: EnumConstantNotFoundException) {
                // Stores the unmapped number as an unknown varint so a later encode writes it
                // back.
                reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
              }
              else -> reader.readUnknownField(tag)
            }
          }
          return WeightScope(
            scopeState = scopeState,
            unknownFields = unknownFields
          )
        }
      }
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<FitbitScopeSelection> = object : ProtoAdapter<FitbitScopeSelection>(
      FieldEncoding.LENGTH_DELIMITED, 
      FitbitScopeSelection::class, 
      "type.googleapis.com/FitbitScopeSelection", 
      Syntax.PROTO_3, 
      null, 
      "fitbit_scope_selection.proto"
    ) {
      // Redacts each present scope through its own adapter, which keeps the state and clears that
      // scope's unknown fields, then clears the outer unknown fields too. Null scopes stay null.
      override fun redact(`value`: FitbitScopeSelection): FitbitScopeSelection = value.copy(activityScope = value.activityScope?.let(ActivityScope.ADAPTER::redact), profileScope = value.profileScope?.let(ProfileScope.ADAPTER::redact), weightScope = value.weightScope?.let(WeightScope.ADAPTER::redact), unknownFields = ByteString.EMPTY)
      override fun encodedSize(`value`: FitbitScopeSelection): Int {
        var size = value.unknownFields.size
        // For example, when only activityScope is set to UNSELECTED, its body is 2 bytes, so this
        // adds one key byte, one length byte and 2 body bytes for a total of 4. With SELECTED it
        // adds 2, the key and a zero length.
        if (value.activityScope != null) size += ActivityScope.ADAPTER.encodedSizeWithTag(1, value.activityScope)
        if (value.profileScope != null) size += ProfileScope.ADAPTER.encodedSizeWithTag(2, value.profileScope)
        if (value.weightScope != null) size += WeightScope.ADAPTER.encodedSizeWithTag(3, value.weightScope)
        return size
      }

      // Writes the fields in tag order 1, 2, 3, followed by the unknown bytes.
      override fun encode(writer: ProtoWriter, `value`: FitbitScopeSelection) {
        if (value.activityScope != null) ActivityScope.ADAPTER.encodeWithTag(writer, 1, value.activityScope)
        if (value.profileScope != null) ProfileScope.ADAPTER.encodeWithTag(writer, 2, value.profileScope)
        if (value.weightScope != null) WeightScope.ADAPTER.encodeWithTag(writer, 3, value.weightScope)
        writer.writeBytes(value.unknownFields)
      }

      // Produces the same bytes as the forward encode. Because the reverse writer prepends, the
      // unknown bytes go first and the tags run 3, 2, 1, so the output reads 1, 2, 3 followed by
      // the unknown bytes.
      override fun encode(writer: ReverseProtoWriter, `value`: FitbitScopeSelection) {
        writer.writeBytes(value.unknownFields)
        if (value.weightScope != null) WeightScope.ADAPTER.encodeWithTag(writer, 3, value.weightScope)
        if (value.profileScope != null) ProfileScope.ADAPTER.encodeWithTag(writer, 2, value.profileScope)
        if (value.activityScope != null) ActivityScope.ADAPTER.encodeWithTag(writer, 1, value.activityScope)
      }

      override fun decode(reader: ProtoReader): FitbitScopeSelection {
        // Each scope starts null and is set only if its tag appears. A tag seen twice replaces the
        // earlier scope instead of combining with it.
        var activityScope: ActivityScope? = null
        var profileScope: ProfileScope? = null
        var weightScope: WeightScope? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // The nested decode reads only this field's length-delimited span. An unmapped enum
            // inside it therefore ends up in the nested message's unknown fields, not the outer
            // ones.
            1 -> activityScope = ActivityScope.ADAPTER.decode(reader)
            2 -> profileScope = ProfileScope.ADAPTER.decode(reader)
            3 -> weightScope = WeightScope.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // Unknown tags at this level, such as a field 4, are carried in unknownFields and written
        // back after the known fields on encode.
        return FitbitScopeSelection(
          activityScope = activityScope,
          profileScope = profileScope,
          weightScope = weightScope,
          unknownFields = unknownFields
        )
      }
    }
  }
}
