package app.userdata.usecases

import user.activity.ActivityLevel
import app.age.AgeValue
import app.goal.Goal
import app.progression.WeightProgression
import app.settings.UserDataSetting
import app.userdata.UserData2
import app.userdata.UserDataDefaults
import app.util.orDefault
import app.weight.Weight
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import nutrition.height.Height
import user.gender.Gender

class UserDataStreamProvider(val userDataSetting: UserDataSetting) {
    /**
     * Assigned during construction; map adds no per-record work until something collects the flow.
     */
    val userDataStream: Flow<UserData2> = createUserDataStream()

    private fun createUserDataStream() = userDataSetting.userDataFlow()
        .map { it.withDefaultsIfEmpty().toDomain() }

    /**
     * Only an exact match with every field at its default counts as empty. A record with any one
     * field set is mapped as stored, including its remaining default fields.
     */
    private fun com.talvitra.UserData.withDefaultsIfEmpty() = if (this == com.talvitra.UserData()) {
        UserDataDefaults.create().toUserData()
    } else {
        this
    }

    private fun com.talvitra.UserData.toDomain() = UserData2.create(
        weight = weight.mapWeight(),
        height = height.mapHeight(),
        age = age.mapAge(),
        gender = gender.mapGender(),
        targetWeight = weightProgression.mapTargetWeight(),
        activityLevel = activityLevel.mapActivityLevel(),
        goal = goal.mapGoal()
    )

    private fun UserData2.toUserData() = com.talvitra.UserData(
        age = age.ageYears.toInt(),
        height = height.heightCentimeters,
        weight = weight.value,
        activityLevel = activityLevel.toUserDataActivityLevel(),
        gender = gender.toUserDataGender(),
        goal = goal.toUserDataGoal(),
        weightProgression = weightProgression.toUserDataWeight()
    )

    private fun com.talvitra.UserData.ActivityLevel.mapActivityLevel() = when (this) {
        com.talvitra.UserData.ActivityLevel.LOWEST -> ActivityLevel.Lowest
        com.talvitra.UserData.ActivityLevel.SECOND -> ActivityLevel.Second
        com.talvitra.UserData.ActivityLevel.THIRD -> ActivityLevel.Third
        com.talvitra.UserData.ActivityLevel.FOURTH -> ActivityLevel.Fourth
        com.talvitra.UserData.ActivityLevel.HIGHEST -> ActivityLevel.Highest
    }

    private fun ActivityLevel.toUserDataActivityLevel() = when (this) {
        ActivityLevel.Lowest -> com.talvitra.UserData.ActivityLevel.LOWEST
        ActivityLevel.Second -> com.talvitra.UserData.ActivityLevel.SECOND
        ActivityLevel.Third -> com.talvitra.UserData.ActivityLevel.THIRD
        ActivityLevel.Fourth -> com.talvitra.UserData.ActivityLevel.FOURTH
        ActivityLevel.Highest -> com.talvitra.UserData.ActivityLevel.HIGHEST
    }

    /**
     * Age goes from Int to Float for AgeValue, so 29 becomes 29.0.
     */
    private fun Int.mapAge() = AgeValue.create(toFloat())

    private fun com.talvitra.UserData.Gender.mapGender() = when (this) {
        com.talvitra.UserData.Gender.FEMALE -> Gender.Female
        com.talvitra.UserData.Gender.MALE -> Gender.Male
    }

    private fun Gender.toUserDataGender() = when (this) {
        Gender.Female -> com.talvitra.UserData.Gender.FEMALE
        Gender.Male -> com.talvitra.UserData.Gender.MALE
    }

    private fun com.talvitra.UserData.Goal.mapGoal() = when (this) {
        com.talvitra.UserData.Goal.GAIN -> Goal.Gain
        com.talvitra.UserData.Goal.LOSE -> Goal.Lose
    }

    private fun Goal.toUserDataGoal() = when (this) {
        Goal.Gain -> com.talvitra.UserData.Goal.GAIN
        Goal.Lose -> com.talvitra.UserData.Goal.LOSE
    }

    private fun Float.mapHeight() = Height.create(this)

    private fun Float.mapWeight() = Weight.of(this)

    /**
     * The receiver may be null; in that case it falls back to a default-constructed
     * WeightProgression before value_ is read.
     */
    private fun com.talvitra.UserData.WeightProgression?.mapTargetWeight() =
        WeightProgression.create(this.orDefault(com.talvitra.UserData.WeightProgression()).value_)

    /**
     * Wraps only the value, the reverse of mapTargetWeight.
     */
    private fun WeightProgression.toUserDataWeight() =
        com.talvitra.UserData.WeightProgression(this.value)

}
