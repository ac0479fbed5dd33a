/*
 * Turns a UserData2 into a UserDisplay.Data for showing. Weight, target weight and height go
 * through unit converters and are rewrapped, while age, gender, activity level and goal pass
 * through unchanged.
 */
package app.userdata.usecases

import app.display.HeightDisplay
import app.display.UserDisplay
import app.progression.ProgressionValue
import app.progression.WeightProgression
import app.units.conversion.CentimeterToFootConverter
import app.units.conversion.KilogramToPoundConverter
import app.units.conversion.UnitConverter
import app.userdata.UserData2
import app.weight.Weight
import app.weight.WeightValue
import nutrition.height.Height

class UserDataDisplayMapper {
    private val weightConverter: UnitConverter = KilogramToPoundConverter()
    private val heightConverter: UnitConverter = CentimeterToFootConverter()

    /**
     * convert is a member extension of UnitConverter, so with brings the converter into scope. The
     * converted number is then passed to HeightDisplay.create by run.
     */
    private fun formatHeight(height: Height) =
        with(heightConverter) { height.heightCentimeters.convert() }
            .run(HeightDisplay::create)

    private fun formatWeight(weight: Weight) =
        with(weightConverter) { weight.value.convert() }
            .run(WeightValue::create)

    /**
     * Target weight uses the same converter as body weight, so both are shown in one unit.
     */
    private fun formatTargetWeight(targetWeight: WeightProgression) =
        with(weightConverter) { targetWeight.value.convert() }
            .run(ProgressionValue::create)

    fun toDisplayModel(user: UserData2): UserDisplay = with(user) {
        UserDisplay.Data(
            weight = formatWeight(weight),
            height = formatHeight(height),
            age = age,
            gender = gender,
            activityLevel = activityLevel,
            goal = goal,
            targetWeight = formatTargetWeight(weightProgression)
        )
    }
}
