/*
 * Maps a user's profile (age, height, weight, gender, activity level, goal and an optional nested
 * weight-progression value) to and from protobuf (proto3) bytes with the Wire runtime. Each field
 * has a fixed tag from 1 to 7. Each adapter decodes by starting from the proto3 defaults and
 * overwriting them tag by tag, and skips default values when encoding. Unrecognized tags and enum
 * numbers are kept as unknown-field bytes and written back on encode. The nested
 * `WeightProgression` has its own adapter, which the outer adapter calls for tag 7. Because it is
 * a message, its presence is kept: null means absent.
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
 * Immutable value; the scalar and enum fields cannot tell "set to the default" from "absent", but
 * `weightProgression` can, through null.
 */
public class UserData(
  @field:JvmField
  public val age: Int = 0,
  @field:JvmField
  public val height: Float = 0.0f,
  @field:JvmField
  public val weight: Float = 0.0f,
  @field:JvmField
  public val gender: UserData.Gender = UserData.Gender.FEMALE,
  @field:JvmField
  public val activityLevel: UserData.ActivityLevel = UserData.ActivityLevel.LOWEST,
  @field:JvmField
  public val goal: UserData.Goal = UserData.Goal.GAIN,
  @field:JvmField
  public val weightProgression: UserData.WeightProgression? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<UserData, Nothing>(ADAPTER, unknownFields) {
  // This message has no builder.
  public override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  /**
   * Returns a new instance with selected fields replaced; the preserved unknown bytes carry over
   * unless `unknownFields` is passed.
   */
  public fun copy(
    age: Int = this.age,
    height: Float = this.height,
    weight: Float = this.weight,
    gender: UserData.Gender = this.gender,
    activityLevel: UserData.ActivityLevel = this.activityLevel,
    goal: UserData.Goal = this.goal,
    weightProgression: UserData.WeightProgression? = this.weightProgression,
    unknownFields: ByteString = this.unknownFields,
  ): UserData = UserData(age, height, weight, gender, activityLevel, goal, weightProgression,
      unknownFields)

  public override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is UserData) return false
      if (unknownFields != other.unknownFields) return false
      if (age != other.age) return false
      if (height != other.height) return false
      if (weight != other.weight) return false
      if (gender != other.gender) return false
      if (activityLevel != other.activityLevel) return false
      if (goal != other.goal) return false
      if (weightProgression != other.weightProgression) return false
      return true
     }

  public override fun hashCode(): Int {
      // The hash is cached in the base class, with 0 meaning "not yet computed"; safe because
      // every field is immutable.
      var result = super.hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        result = result * 37 + age
        result = result * 37 + height.hashCode()
        result = result * 37 + weight.hashCode()
        result = result * 37 + gender.hashCode()
        result = result * 37 + activityLevel.hashCode()
        result = result * 37 + goal.hashCode()
        // An absent `weightProgression` adds 0, so it hashes the same as a nested value whose own
        // hash is 0.
        result = result * 37 + (weightProgression?.hashCode() ?: 0)
        super.hashCode = result
    }
      return result
     }

  public override fun toString(): String {
      val result = mutableListOf<String>()
    result += """age=$age"""
    result += """height=$height"""
    result += """weight=$weight"""
    result += """gender=$gender"""
    result += """activityLevel=$activityLevel"""
    result += """goal=$goal"""
    // Only the optional field is left out when null; the other fields always print, even at their
    // defaults.
    if (weightProgression != null) result += """weightProgression=$weightProgression"""
      return result.joinToString(prefix = "UserData{", separator = ", ", postfix = "}")
     }

  /**
   * Wraps a single float in its own message so that a progression of 0 can still be told apart
   * from no progression at all.
   */
  public class WeightProgression(
    @field:JvmField
    public val value_: Float = 0.0f,
    unknownFields: ByteString = ByteString.EMPTY,
  ) : Message<WeightProgression, Nothing>(ADAPTER, unknownFields) {
    // This message has no builder.
    public override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

    public override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is WeightProgression) return false
        if (unknownFields != other.unknownFields) return false
        return value_ == other.value_
       }

    public override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
          result = unknownFields.hashCode()
          result = result * 37 + value_.hashCode()
          super.hashCode = result
      }
        return result
       }

    public override fun toString(): String {
        val result = mutableListOf<String>()
      result += """value_=$value_"""
    return result.joinToString(prefix = "WeightProgression{", separator = ", ", postfix = "}")
       }

    public companion object {
      @JvmField
      public val ADAPTER: ProtoAdapter<WeightProgression> = object : ProtoAdapter<WeightProgression>(
          FieldEncoding.LENGTH_DELIMITED, 
          WeightProgression::class, 
          "type.googleapis.com/UserData.WeightProgression", 
          Syntax.PROTO_3, 
          null, 
          "user_data.proto"
        ) {
        // Clears the nested message's unknown bytes and keeps its value.
        public override fun redact(`value`: WeightProgression): WeightProgression = WeightProgression(value_ = value.value_, unknownFields = ByteString.EMPTY)
        public override fun decode(reader: ProtoReader): WeightProgression {
          var value_: Float = 0.0f
          val token = reader.beginMessage()
          while (true) {
            when (val tag = reader.nextTag()) {
              -1 -> break
              // The float is read as a 4-byte fixed32; a repeated tag 1 overwrites the earlier
              // value.
              1 -> value_ = ProtoAdapter.FLOAT.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          return WeightProgression(
            value_ = value_,
            unknownFields = reader.endMessageAndGetUnknownFields(token)
          )
        }

        public override fun encode(writer: ProtoWriter, `value`: WeightProgression): Unit {
          // `Float.equals` treats -0.0f as different from 0.0f, so -0.0f is written, while plain
          // 0.0f is omitted.
          if (!value.value_.equals(0.0f)) ProtoAdapter.FLOAT.encodeWithTag(writer, 1, value.value_)
          writer.writeBytes(value.unknownFields)
        }

        public override fun encode(writer: ReverseProtoWriter, `value`: WeightProgression): Unit {
          writer.writeBytes(value.unknownFields)
          if (!value.value_.equals(0.0f)) ProtoAdapter.FLOAT.encodeWithTag(writer, 1, value.value_)
        }

        // A non-zero value adds 5 bytes: a 1-byte tag plus a 4-byte float.
        public override fun encodedSize(`value`: WeightProgression): Int {
          var size = value.unknownFields.size
          if (!value.value_.equals(0.0f)) size += ProtoAdapter.FLOAT.encodedSizeWithTag(1, value.value_)
          return size
        }
      }
    }
  }

  public enum class Gender(
    public override val value: Int,
  ) : WireEnum {
    FEMALE(0),
    MALE(1),
    ;

    public companion object {
      @JvmField
      public val ADAPTER: ProtoAdapter<Gender> = object : EnumAdapter<Gender>(
          Gender::class, 
          Syntax.PROTO_3, 
          FEMALE
        ) {
        override fun fromValue(`value`: Int): Gender? = Gender.fromValue(value)
      }

      /**
       * Numbers other than 0 and 1 give null, which the adapter turns into
       * `EnumConstantNotFoundException`.
       */
      public fun fromValue(`value`: Int): Gender? = when (value) {
        0 -> FEMALE
        1 -> MALE
        else -> null
      }
    }
  }

  public enum class Goal(
    public override val value: Int,
  ) : WireEnum {
    GAIN(0),
    LOSE(1),
    ;

    public companion object {
      @JvmField
      public val ADAPTER: ProtoAdapter<Goal> = object : EnumAdapter<Goal>(
          Goal::class, 
          Syntax.PROTO_3, 
          GAIN
        ) {
        override fun fromValue(`value`: Int): Goal? = Goal.fromValue(value)
      }

      /**
       * The same lookup is used at decode time; any number other than 0 or 1 is handed back to the
       * caller as unknown.
       */
      public fun fromValue(`value`: Int): Goal? = when (value) {
        0 -> GAIN
        1 -> LOSE
        else -> null
      }
    }
  }

  /**
   * Five ordered levels with wire numbers 0 to 4; `LOWEST` is the proto3 default and is never
   * written.
   */
  public enum class ActivityLevel(
    public override val value: Int,
  ) : WireEnum {
    LOWEST(0),
    SECOND(1),
    THIRD(2),
    FOURTH(3),
    HIGHEST(4),
    ;

    public companion object {
      @JvmField
      public val ADAPTER: ProtoAdapter<ActivityLevel> = object : EnumAdapter<ActivityLevel>(
          ActivityLevel::class, 
          Syntax.PROTO_3, 
          LOWEST
        ) {
        override fun fromValue(`value`: Int): ActivityLevel? = ActivityLevel.fromValue(value)
      }

      /**
       * Only 0 to 4 map to constants; for example, 5 gives null.
       */
      public fun fromValue(`value`: Int): ActivityLevel? = when (value) {
        0 -> LOWEST
        1 -> SECOND
        2 -> THIRD
        3 -> FOURTH
        4 -> HIGHEST
        else -> null
      }
    }
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<UserData> = object : ProtoAdapter<UserData>(
        FieldEncoding.LENGTH_DELIMITED, 
        UserData::class, 
        "type.googleapis.com/UserData", 
        Syntax.PROTO_3, 
        null, 
        "user_data.proto"
      ) {
      // Redaction recurses into the nested message and drops the top-level unknown bytes; every
      // other field is copied unchanged.
      public override fun redact(`value`: UserData): UserData = value.copy(weightProgression = value.weightProgression?.let(UserData.WeightProgression.ADAPTER::redact), unknownFields = ByteString.EMPTY)
      public override fun decode(reader: ProtoReader): UserData {
        var age: Int = 0
        var height: Float = 0.0f
        var weight: Float = 0.0f
        var gender: UserData.Gender = UserData.Gender.FEMALE
        var activityLevel: UserData.ActivityLevel = UserData.ActivityLevel.LOWEST
        var goal: UserData.Goal = UserData.Goal.GAIN
        // Stays null unless tag 7 appears, which keeps "absent" separate from a present message
        // holding 0.
        var weightProgression: UserData.WeightProgression? = null
        val token = reader.beginMessage()
        while (true) {
          when (val tag = reader.nextTag()) {
            -1 -> break
            // When a tag repeats, the later value replaces the earlier one.
            1 -> age = ProtoAdapter.INT32.decode(reader)
            2 -> height = ProtoAdapter.FLOAT.decode(reader)
            3 -> weight = ProtoAdapter.FLOAT.decode(reader)
            // An unknown gender number such as 9 leaves `gender` at `FEMALE` and records (4, 9)
            // among the unknown fields, so it is re-emitted on encode.
            4 -> try {
              gender = UserData.Gender.ADAPTER.decode(reader)
            }
            catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            5 -> try {
              activityLevel = UserData.ActivityLevel.ADAPTER.decode(reader)
            }
            catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            6 -> try {
              goal = UserData.Goal.ADAPTER.decode(reader)
            }
            catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            // A repeated tag 7 replaces the earlier nested message instead of merging with it.
            7 -> weightProgression = UserData.WeightProgression.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // Closing the message with the token from `beginMessage` returns the bytes of any tags
        // routed to the unknown-field paths above.
        return UserData(
          age = age,
          height = height,
          weight = weight,
          gender = gender,
          activityLevel = activityLevel,
          goal = goal,
          weightProgression = weightProgression,
          unknownFields = reader.endMessageAndGetUnknownFields(token)
        )
      }

      public override fun encode(writer: ProtoWriter, `value`: UserData): Unit {
        // Only 0 is skipped; a negative age is encoded as a 10-byte varint, so age -1 costs 11
        // bytes with its tag.
        if (value.age != 0) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.age)
        if (!value.height.equals(0.0f)) ProtoAdapter.FLOAT.encodeWithTag(writer, 2, value.height)
        if (!value.weight.equals(0.0f)) ProtoAdapter.FLOAT.encodeWithTag(writer, 3, value.weight)
        if (value.gender != UserData.Gender.FEMALE) UserData.Gender.ADAPTER.encodeWithTag(writer, 4, value.gender)
        if (value.activityLevel != UserData.ActivityLevel.LOWEST) UserData.ActivityLevel.ADAPTER.encodeWithTag(writer, 5, value.activityLevel)
        if (value.goal != UserData.Goal.GAIN) UserData.Goal.ADAPTER.encodeWithTag(writer, 6, value.goal)
        // Presence alone decides this: a nested value of 0 is still written as tag 7 with length 0
        // (2 bytes) and decodes back as non-null.
        if (value.weightProgression != null) UserData.WeightProgression.ADAPTER.encodeWithTag(writer, 7,
            value.weightProgression)
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter, `value`: UserData): Unit {
        // The reverse writer fills the buffer from the end, so fields are written from tag 7 down
        // to 1, after the unknown bytes, to get the same byte order as the forward encoder.
        writer.writeBytes(value.unknownFields)
        if (value.weightProgression != null) UserData.WeightProgression.ADAPTER.encodeWithTag(writer, 7,
            value.weightProgression)
        if (value.goal != UserData.Goal.GAIN) UserData.Goal.ADAPTER.encodeWithTag(writer, 6, value.goal)
        if (value.activityLevel != UserData.ActivityLevel.LOWEST) UserData.ActivityLevel.ADAPTER.encodeWithTag(writer, 5,
            value.activityLevel)
        if (value.gender != UserData.Gender.FEMALE) UserData.Gender.ADAPTER.encodeWithTag(writer, 4, value.gender)
        if (!value.weight.equals(0.0f)) ProtoAdapter.FLOAT.encodeWithTag(writer, 3, value.weight)
        if (!value.height.equals(0.0f)) ProtoAdapter.FLOAT.encodeWithTag(writer, 2, value.height)
        if (value.age != 0) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.age)
      }

      // Each skip rule must match `encode`; for example, age 30 and height 170.0 with everything
      // else default give 2 + 5 = 7 bytes.
      public override fun encodedSize(`value`: UserData): Int {
        var size = value.unknownFields.size
        if (value.age != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.age)
        if (!value.height.equals(0.0f)) size += ProtoAdapter.FLOAT.encodedSizeWithTag(2, value.height)
        if (!value.weight.equals(0.0f)) size += ProtoAdapter.FLOAT.encodedSizeWithTag(3, value.weight)
        if (value.gender != UserData.Gender.FEMALE) size += UserData.Gender.ADAPTER.encodedSizeWithTag(4, value.gender)
        if (value.activityLevel != UserData.ActivityLevel.LOWEST) size += UserData.ActivityLevel.ADAPTER.encodedSizeWithTag(5,
            value.activityLevel)
        if (value.goal != UserData.Goal.GAIN) size += UserData.Goal.ADAPTER.encodedSizeWithTag(6, value.goal)
        if (value.weightProgression != null) size += UserData.WeightProgression.ADAPTER.encodedSizeWithTag(7, value.weightProgression)
        return size
      }
    }
  }
}
