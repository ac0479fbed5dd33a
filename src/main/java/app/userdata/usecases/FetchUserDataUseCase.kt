/*
 * Each call to invoke reads the stored user record and exposes it as UserData2 through a wrapper.
 * The wrapper does not copy fields; it maps each field again on every property read. invoke
 * returns success in a Result and turns any failure into a NoSuchElementException. The wrapper's
 * equality and hash follow the wrapped record, so two wrappers of equal records compare equal.
 */
package app.userdata.usecases

import user.activity.ActivityLevel
import app.age.AgeValue
import app.goal.Goal
import app.progression.WeightProgression
import app.settings.UserDataSetting
import app.userdata.UserData2
import app.util.orDefault
import app.weight.Weight
import user.gender.Gender
import nutrition.height.Height
import java.util.NoSuchElementException

class FetchUserDataUseCase(private val userDataSetting: UserDataSetting) {

    suspend operator fun invoke(): Result<UserData2> {
        // Every Throwable from userDataOrThrow is caught and the original cause is not kept.
        // Callers see only a NoSuchElementException whose message is the simple class name
        // followed by DATA NOT FOUND.
        return try {
            val userData = userDataSetting.userDataOrThrow()
            Result.success(UserDataDto(userData))
        } catch (e: Throwable) {
            Result.failure(NoSuchElementException("${UserData2::class.simpleName} DATA NOT FOUND"))
        }
    }

    class UserDataDto(private val userData: com.talvitra.UserData) : UserData2 {
        override val activityLevel: ActivityLevel
            get() = userData.activityLevel.mapActivityLevel()

        /**
         * A missing weight progression is replaced by a default-constructed one before mapping, so
         * this getter yields a value even when none was saved.
         */
        override val weightProgression: WeightProgression
            get() = userData.weightProgressionOrDefault().mapWeightTarget()

        override val weight: Weight
            get() = Weight.of(userData.weight)

        /**
         * Age is stored as Int and widened to Float here, so 34 becomes 34.0.
         */
        override val age: AgeValue
            get() = AgeValue.create(userData.age.toFloat())

        override val goal: Goal
            get() = userData.goal.mapGoal()

        override val height: Height
            get() = Height.create(userData.height)

        override val gender: Gender
            get() = userData.gender.mapGender()

        /**
         * This is an exhaustive when used as an expression, so a new constant in the stored enum
         * stops compilation until it is mapped here.
         */
        private fun com.talvitra.UserData.ActivityLevel.mapActivityLevel() = when (this) {
            com.talvitra.UserData.ActivityLevel.LOWEST -> ActivityLevel.Lowest
            com.talvitra.UserData.ActivityLevel.SECOND -> ActivityLevel.Second
            com.talvitra.UserData.ActivityLevel.THIRD -> ActivityLevel.Third
            com.talvitra.UserData.ActivityLevel.FOURTH -> ActivityLevel.Fourth
            com.talvitra.UserData.ActivityLevel.HIGHEST -> ActivityLevel.Highest
        }

        private fun com.talvitra.UserData.Gender.mapGender() = when (this) {
            com.talvitra.UserData.Gender.FEMALE -> Gender.Female
            com.talvitra.UserData.Gender.MALE -> Gender.Male
        }

        private fun com.talvitra.UserData.Goal.mapGoal() = when (this) {
            com.talvitra.UserData.Goal.GAIN -> Goal.Gain
            com.talvitra.UserData.Goal.LOSE -> Goal.Lose
        }

        private fun com.talvitra.UserData.WeightProgression.mapWeightTarget(): WeightProgression =
            WeightProgression.create(value_)

        private fun com.talvitra.UserData.weightProgressionOrDefault() =
            weightProgression.orDefault(com.talvitra.UserData.WeightProgression())

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is UserDataDto) return false

            if (userData != other.userData) return false

            return true
        }

        override fun hashCode(): Int {
            return userData.hashCode()
        }

        override fun toString(): String {
            return "UserDto(userData=$userData)"
        }

    }
}
