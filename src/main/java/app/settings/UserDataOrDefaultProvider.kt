/*
 * Turns the stored user-data flow into one that never emits the uninitialized all-default message,
 * swapping in the default profile converted field by field into UserData. The stream is built once
 * at construction and, as a cold flow, reads the setting anew for each collector.
 */
package app.settings

import app.userdata.UserData2 as UserProfile
import user.activity.ActivityLevel
import app.userdata.UserDataDefaults.create as defaultUserProfile
import user.gender.Gender
import app.goal.Goal
import app.progression.WeightProgression
import com.talvitra.UserData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

class UserDataOrDefaultProvider(
    private val userDataSetting: UserDataSetting,
) {
    /**
     * Stream of [UserData] updates that can be used to present up to date [UserData] to the client.
     */
    val userDataStream: Flow<UserData> = createUserDataStream()

    // -- Helpers.

    private fun createUserDataStream(): Flow<UserData> = userDataSetting
        .userDataFlow()
        .map { it.replaceWithDefaultIfNotInitialized() }
        .distinctUntilChanged()
        .conflate()

    /**
     * Equality with UserData() means every field still holds its default, which is treated as not
     * yet initialized; a value with even one field set passes through unchanged.
     */
    private fun UserData.replaceWithDefaultIfNotInitialized(): UserData {
        val initialized = this != UserData()
        return if (initialized) {
            this
        } else {
            // A fresh default is built on each such emission, and the distinctUntilChanged that
            // follows the map drops it when it equals the last value emitted, while conflate lets
            // a slow collector skip to the newest value.
            defaultUserProfile().toUserData()
        }
    }

    private fun UserProfile.toUserData(): UserData {
        val activityLevel = this.activityLevel.toActivityLevel()
        val gender = this.gender.toGender()
        val goal = this.goal.toGoal()
        val weightProgression = this.weightProgression.toWeight()

        // Age is narrowed with toInt, and the other fields are copied from the profile's wrapped
        // values.
        return UserData(
            age = age.ageYears.toInt(),
            height = height.heightCentimeters,
            weight = weight.value,
            gender = gender,
            activityLevel = activityLevel,
            goal = goal,
            weightProgression = weightProgression,
        )
    }

    private fun WeightProgression.toWeight() = UserData.WeightProgression(value)

    /**
     * These are when expressions, so they must cover every case of the source type, and a new case
     * will not compile until a mapping is added here.
     */
    private fun ActivityLevel.toActivityLevel(): UserData.ActivityLevel = when (this) {
        ActivityLevel.Lowest -> UserData.ActivityLevel.LOWEST
        ActivityLevel.Second -> UserData.ActivityLevel.SECOND
        ActivityLevel.Third -> UserData.ActivityLevel.THIRD
        ActivityLevel.Fourth -> UserData.ActivityLevel.FOURTH
        ActivityLevel.Highest -> UserData.ActivityLevel.HIGHEST
    }

    private fun Gender.toGender(): UserData.Gender = when (this) {
        Gender.Female -> UserData.Gender.FEMALE
        Gender.Male -> UserData.Gender.MALE
    }

    private fun Goal.toGoal(): UserData.Goal = when (this) {
        Goal.Gain -> UserData.Goal.GAIN
        Goal.Lose -> UserData.Goal.LOSE
    }
}
