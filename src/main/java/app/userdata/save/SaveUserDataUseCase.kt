/*
 * Builds the stored UserData record from domain profile values and writes it through
 * UserDataSetting. Each update method reads the current stored record and replaces or recomputes
 * one field. If that read throws, it starts instead from defaults converted from
 * defaultUserData(). It then writes the whole record back. Weight, height and age changes are
 * applied to the stored value, and weight progression first passes through the ConstraintSelector.
 * Read and write failures come back inside a Result rather than being thrown.
 */
package app.userdata.save

import app.age.AgeValue as Age
import app.age.AgeCalculator
import app.progression.ConstraintSelector
import app.progression.WeightProgression
import app.settings.UserDataSetting
import app.userdata.usecases.UserDataStreamProvider
import app.util.ext.clampProgress
import com.talvitra.UserData
import kotlinx.coroutines.flow.first
import nutrition.height.Height
import nutrition.height.HeightCalculator
import app.weight.Weight
import app.weight.change.applyWeightChange as applyChange
import user.activity.ActivityLevel
import app.userdata.UserData2
import user.data.defaultUserData
import user.gender.Gender
import app.goal.Goal

class SaveUserDataUseCase internal constructor(
  private val userDataSetting: UserDataSetting,
  private val userDataStreamProvider: UserDataStreamProvider,
  private val weightProgressionEvaluator: ConstraintSelector,
  private val heightEvaluator: HeightCalculator,
  private val ageEvaluator: AgeCalculator,
) {
  /**
   * Takes only the first value from the stream and saves it. The fold merges the nested Result
   * into one: the inner Result from saveUserData is returned as is, and a failure to read the
   * stream becomes a failure Result.
   */
  suspend operator fun invoke() = runCatching {
    userDataStreamProvider.userDataStream.first()
  }.map { user ->
    saveUserData(user)
  }.fold(
    onSuccess = { it },
    onFailure = Result.Companion::failure,
  )

  /**
   * Age is cut to whole years by toInt, so 29.9 years is stored as 29.
   */
  suspend fun saveUserData(user: UserData2) = runCatching {
    val data = UserData(
      age = user.age.ageYears.toInt(),
      height = user.height.heightCentimeters,
      weight = user.weight.value,
      gender = user.gender.toGender(),
      activityLevel = user.activityLevel.toActivityLevel(),
      goal = user.goal.toGoal(),
      weightProgression = user.weightProgression.toWeightProgression(),
    )

    userDataSetting.updateUserData(userData = data)
  }

  /**
   * The fallback runs on any error from userDataOrThrow, not only when data is missing. In that
   * case every field except the goal is reset to its default value before the write. mapCatching
   * turns a write failure into a failure Result.
   */
  suspend fun updateGoal(goal: Goal) = runCatching {
    userDataSetting.userDataOrThrow()
      .copy(goal = goal.toGoal())
  }.recoverCatching { error ->
    defaultUserData().toUserData()
      .copy(goal = goal.toGoal())
  }.mapCatching { data ->
    userDataSetting.updateUserData(userData = data)
  }

  suspend fun updateGender(gender: Gender) = runCatching {
    userDataSetting.userDataOrThrow()
      .copy(gender = gender.toGender())
  }.recoverCatching { error ->
    defaultUserData().toUserData()
      .copy(gender = gender.toGender())
  }.mapCatching { data ->
    userDataSetting.updateUserData(userData = data)
  }

  /**
   * The stored weight, or the default one, is the starting value the change is applied to. The
   * change is not applied to the caller's own value.
   */
  suspend fun updateWeight(change: Weight.Change) = runCatching {
    userDataSetting.userDataOrThrow()
  }.recoverCatching { error ->
    defaultUserData().toUserData()
  }.map { data ->
    applyWeightChange(data, change)
  }.mapCatching { data ->
    userDataSetting.updateUserData(userData = data)
  }

  /**
   * The constraint is applied before runCatching, so an exception from the evaluator reaches the
   * caller instead of becoming a failure Result.
   */
  suspend fun updateWeightProgression(weightProgression: WeightProgression): Result<Unit> {
    val value = evaluateWeightProgression(weightProgression).toWeightProgression()

    return runCatching {
      userDataSetting.userDataOrThrow()
        .copy(weightProgression = value)
    }.recoverCatching { error ->
      defaultUserData().toUserData()
        .copy(weightProgression = value)
    }.mapCatching { data ->
      userDataSetting.updateUserData(userData = data)
    }
  }

  suspend fun updateActivityLevel(activityLevel: ActivityLevel) = runCatching {
    userDataSetting.userDataOrThrow()
      .copy(activityLevel = activityLevel.toActivityLevel())
  }.recoverCatching { error ->
    defaultUserData().toUserData()
      .copy(activityLevel = activityLevel.toActivityLevel())
  }.mapCatching { data ->
    userDataSetting.updateUserData(userData = data)
  }

  /**
   * Same flow as updateWeight: the stored centimetres go through heightEvaluator.adjustHeight
   * before the write.
   */
  suspend fun updateHeight(change: Height.HeightChange) = runCatching {
    userDataSetting.userDataOrThrow()
  }.recoverCatching { error ->
    defaultUserData().toUserData()
  }.map { data ->
    applyHeightChange(data, change)
  }.mapCatching { data ->
    userDataSetting.updateUserData(userData = data)
  }

  /**
   * The stored whole-year age is widened to Float for the calculator, then cut back to an Int.
   */
  suspend fun updateAge(change: Age.AgeChange) = runCatching {
    userDataSetting.userDataOrThrow()
  }.recoverCatching { error ->
    defaultUserData().toUserData()
  }.map { data ->
    applyAgeChange(data, change)
  }.mapCatching { data ->
    userDataSetting.updateUserData(userData = data)
  }

  private fun applyWeightChange(userData: UserData, change: Weight.Change): UserData {

    userData.weight.toWeight().applyChange(change).clampProgress()

    // The stored float is wrapped in Weight, the change is applied, and clampProgress bounds the
    // result. Only the raw value is written back.
    return userData.copy(
      weight = userData.weight.toWeight().applyChange(change)
        .clampProgress()
        .value,
    )
  }

  private fun Float.toWeight() = Weight.of(this)
  private fun evaluateWeightProgression(weightProgression: WeightProgression) =
    weightProgressionEvaluator.applyConstraint(weightProgression)

  private fun applyHeightChange(userData: UserData, change: Height.HeightChange) = userData.copy(
    height = heightEvaluator.adjustHeight(Height.create(userData.height), change).heightCentimeters,
  )

  private fun applyAgeChange(userData: UserData, change: Age.AgeChange) = userData.copy(
    age = ageEvaluator.applyChange(Age.create(userData.age.toFloat()), change).ageYears.toInt(),
  )

  /**
   * Maps the five levels one to one by rank. Because the when is an expression, it must cover
   * every case.
   */
  private fun ActivityLevel.toActivityLevel() = when (this) {
    ActivityLevel.Lowest -> UserData.ActivityLevel.LOWEST
    ActivityLevel.Second -> UserData.ActivityLevel.SECOND
    ActivityLevel.Third -> UserData.ActivityLevel.THIRD
    ActivityLevel.Fourth -> UserData.ActivityLevel.FOURTH
    ActivityLevel.Highest -> UserData.ActivityLevel.HIGHEST
  }

  private fun Gender.toGender() = when (this) {
    Gender.Female -> UserData.Gender.FEMALE
    Gender.Male -> UserData.Gender.MALE
  }

  private fun Goal.toGoal() = when (this) {
    Goal.Gain -> UserData.Goal.GAIN
    Goal.Lose -> UserData.Goal.LOSE
  }

  private fun WeightProgression.toWeightProgression() = UserData.WeightProgression(value)

  /**
   * Uses the same field conversions as saveUserData. This keeps a record built from defaults
   * consistent with one built from the stream.
   */
  private fun UserData2.toUserData() = UserData(
    age = age.ageYears.toInt(),
    height = height.heightCentimeters,
    weight = weight.value,
    gender = gender.toGender(),
    activityLevel = activityLevel.toActivityLevel(),
    goal = goal.toGoal(),
    weightProgression = weightProgression.toWeightProgression(),
  )
}
