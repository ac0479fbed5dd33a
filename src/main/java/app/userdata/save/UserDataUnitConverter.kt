/*
 * Each method reads one imperial value, passes it through one of two fixed converters and wraps
 * the number in the metric type; both converters are created with the instance and reused by every
 * call.
 */
package app.userdata.save

import app.height.UnitChange
import app.progression.ProgressionValue
import app.progression.WeightProgression
import app.units.conversion.FootToCentimeterConverter
import app.units.conversion.PoundToKilogramConverter
import app.units.conversion.UnitConverter
import app.weight.Weight
import app.weight.WeightValue
import nutrition.height.Height

/**
 * Turns what the user enters in the imperial unit system (feet, pounds) into the metric values
 * SaveUserDataUseCase stores (centimetres, kilograms).
 */
class UserDataUnitConverter {
    private val heightConverter: UnitConverter = FootToCentimeterConverter()
    private val weightConverter: UnitConverter = PoundToKilogramConverter()

    /**
     * change.feet is converted as a single number of feet; no separate inches value is read here.
     */
    fun convertHeight(change: UnitChange.Height): Height.HeightChange =
        Height.HeightChange.ofCentimeters(heightConverter.convert(change.feet))

    /**
     * The result is a Weight.Change, a signed step, not an absolute weight.
     */
    fun convertWeight(change: WeightValue.PoundsValue): Weight.Change =
        Weight.Change.of(weightConverter.convert(change.pounds))

    /**
     * The weekly progression is a weight too, so it goes through the pound converter.
     */
    fun convertProgression(weightProgression: ProgressionValue): WeightProgression =
        WeightProgression.create(weightConverter.convert(weightProgression.value))
}
