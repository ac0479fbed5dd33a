package bodyweight.mapping

import app.bodyweight.mapper.BodyWeightEntryMapper
import app.bodyweight2.BodyWeightEntry
import app.bodyweight2.BodyWeightEvaluation
import app.units.conversion.PoundToKilogramConverter
import com.talvitra.bodyweight.BodyWeight
import unitsystem.UnitSystem

/**
 * The entry form's steps and state: weights are stored in kilograms, while the form's steps are
 * in the unit system the user chose.
 */
object BodyWeightStateMapping {

    private val poundToKilogram = PoundToKilogramConverter()

    /**
     * A step of the form in kilograms: as it is in metric, converted from pounds in imperial.
     */
    fun toChange(change: BodyWeight.Weight.Change, unitSystem: UnitSystem): BodyWeight.Weight.Change =
        when (unitSystem) {
            UnitSystem.Metric -> change
            UnitSystem.Imperial -> BodyWeight.Weight.Change.of(poundToKilogram.convert(change.value))
        }

    fun toEvaluation(
        stateMapper: BodyWeightEntryMapper,
        entry: BodyWeightEntry,
        goal: BodyWeight.BodyWeightGoal,
        unitSystem: UnitSystem,
    ): BodyWeightEvaluation = stateMapper.map(entry, goal, unitSystem)
}
