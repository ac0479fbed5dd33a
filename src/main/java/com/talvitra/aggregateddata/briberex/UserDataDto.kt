/*
 * Holds a user's body measurements, activity level, gender and goal as one record that
 * kotlinx.serialization reads from and writes to JSON under snake_case keys, with numbers in
 * inline value classes and categories in enums.
 */
package com.talvitra.aggregateddata.briberex

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserDataDto(
  @SerialName("age_years")
  val age: AgeDto,
  @SerialName("weight_kilograms")
  val weight: WeightDto,
  @SerialName("height_centimeters")
  val height: HeightDto,
  @SerialName("progression_kilograms")
  val progression: ProgressionDto,
  @SerialName("activity_level")
  val activityLevel: ActivityLevelDto,
  @SerialName("gender")
  val gender: GenderDto,
  @SerialName("goal")
  val goal: GoalDto
) {

  /**
   * As a serializable value class it is encoded as its bare float, so JSON holds "age_years": 25.0
   * and the inner serial name never appears; the three wrappers below work the same way.
   */
  @JvmInline
  @Serializable
  value class AgeDto(
    @SerialName("ageYears")
    val ageYears: Float
  )

  @JvmInline
  @Serializable
  value class WeightDto(
    @SerialName("weightKilograms")
    val weightKilograms: Float
  )

  @JvmInline
  @Serializable
  value class HeightDto(
    @SerialName("heightCentimeters")
    val heightCentimeters: Float
  )

  @JvmInline
  @Serializable
  value class ProgressionDto(
    @SerialName("progressionKilograms")
    val progressionKilograms: Float
  )

  /**
   * Values are read and written by their lowercase serial names, and decoding any other string
   * fails.
   */
  @Serializable
  enum class GenderDto {
    @SerialName("male")
    MALE,
    @SerialName("female")
    FEMALE
  }

  @Serializable
  enum class ActivityLevelDto {
    @SerialName("lowest")
    LOWEST,
    @SerialName("second")
    SECOND,
    @SerialName("third")
    THIRD,
    @SerialName("fourth")
    FOURTH,
    @SerialName("highest")
    HIGHEST
  }

  @Serializable
  enum class GoalDto {
    @SerialName("lose")
    LOSE,
    @SerialName("gain")
    GAIN
  }
}
