package bodyweightperiod

import app.bodyweight.model.ProgressionRange
import app.units.conversion.IdentityConverter
import app.units.conversion.KilogramToPoundConverter
import bodyweight.rounding.roundWeight
import com.talvitra.bodyweight.BodyWeight
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import unitsystem.UnitSystem
import unitsystem.UnitSystemStatePresenter

/**
 * How the weight moved over the chosen period: the last reading minus the first, in the chosen
 * unit system, Positive when it went up, Negative when it went down and Neutral when it stayed
 * (or fewer than two readings leave nothing to compare). The dates are the period's bounds.
 */
class BodyWeightProgressionProvider(
    private val bodyWeightPeriodStreamProvider: BodyWeightPeriodStreamProvider,
    private val unitSystemStatePresenter: UnitSystemStatePresenter,
) {
    private val imperialConverter = KilogramToPoundConverter()
    private val metricConverter = IdentityConverter()

    fun progressionStream(): Flow<ProgressionRange> =
        combine(
            bodyWeightPeriodStreamProvider.periodBoundsStream(),
            bodyWeightPeriodStreamProvider.periodStream(),
            unitSystemStatePresenter.unitSystemFlow(),
        ) { (startDate, endDate), bodyWeights, unitSystem ->
            val difference = difference(bodyWeights, unitSystem)
            val progression = ProgressionRange.Progression(difference)
            when {
                difference > 0f -> ProgressionRange.Positive(progression, startDate, endDate)
                difference < 0f -> ProgressionRange.Negative(progression, startDate, endDate)
                else -> ProgressionRange.Neutral(progression, startDate, endDate)
            }
        }
            .distinctUntilChanged()
            .conflate()

    private fun difference(bodyWeights: List<BodyWeight>, unitSystem: UnitSystem): Float {
        val first = bodyWeights.minByOrNull { it.localDate } ?: return 0f
        val last = bodyWeights.maxBy { it.localDate }
        val converter = if (unitSystem == UnitSystem.Metric) metricConverter else imperialConverter
        val change = converter.convert(last.weight.value - first.weight.value)
        // Rounded like the stored weights, so float noise does not turn "no change" into a change.
        return BodyWeight.Weight.of(change).roundWeightSigned()
    }

    private fun BodyWeight.Weight.roundWeightSigned(): Float =
        if (value < 0f) -BodyWeight.Weight.of(-value).roundWeight().value else roundWeight().value
}
