/*
 * Builds the lightest and heaviest readings of the chosen period for display. Both providers read
 * the same period readings and unit system, pick one extreme reading and hand it to the shared
 * formatter. The formatter converts kilograms to the chosen unit and formats the weight, the unit
 * label and the date. A new reading list or a new unit system recomputes the result, equal results
 * are dropped, and a slow collector sees only the latest one.
 */
package bodyweightperiod

import android.content.Context
import app.bodyweight.model.ExtremumItem
import app.bodyweight2.UnitLabelResolver
import app.bodyweight2.WeightFormatter
import app.units.conversion.IdentityConverter
import app.units.conversion.KilogramToPoundConverter
import calendar.format.LocalDateFormatter
import com.talvitra.R
import com.talvitra.bodyweight.BodyWeight
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import unitsystem.UnitSystem
import unitsystem.UnitSystemStatePresenter

/**
 * Formats the lightest or heaviest reading of the chosen period, in the chosen unit system. A
 * period without readings gives empty texts, so nothing of another period stays on screen.
 */
class BodyWeightExtremumFormatter(
    private val context: Context,
    private val weightFormatter: WeightFormatter,
    private val unitLabelResolver: UnitLabelResolver,
) {
    /**
     * Readings are stored in kilograms, so imperial converts them to pounds and metric passes them
     * through unchanged.
     */
    private val imperialConverter = KilogramToPoundConverter()
    private val metricConverter = IdentityConverter()

    fun format(bodyWeight: BodyWeight?, unitSystem: UnitSystem): ExtremumItem {
        if (bodyWeight == null) {
            return ExtremumItem.ExtremumDto(extremum = "", date = "")
        }
        val converter = if (unitSystem == UnitSystem.Metric) metricConverter else imperialConverter
        // The converted number is wrapped again so the weight formatter gets a Weight in display
        // units; 80 kg in imperial becomes about 176.4 before formatting.
        val weight = BodyWeight.Weight.of(converter.convert(bodyWeight.weight.value))
        return ExtremumItem.ExtremumDto(
            extremum = context.getString(
                R.string.body_weight_extremum_format,
                weightFormatter.formatWeight(weight),
                unitLabelResolver.resolveUnit(unitSystem).label,
            ),
            date = LocalDateFormatter.format(bodyWeight.localDate),
        )
    }
}

/**
 * The lightest reading of the chosen period; of equal weights, the earliest.
 */
class BodyWeightMinPeriodStreamProvider(
    private val bodyWeightPeriodStreamProvider: BodyWeightPeriodStreamProvider,
    private val unitSystemStatePresenter: UnitSystemStatePresenter,
    private val extremumFormatter: BodyWeightExtremumFormatter,
) {
    /**
     * minByOrNull keeps the first of equal weights in list order, and the period stream lists
     * readings oldest first, so a tie gives the earliest reading.
     */
    fun periodStream(): Flow<ExtremumItem> =
        bodyWeightPeriodStreamProvider.periodStream()
            .combine(unitSystemStatePresenter.unitSystemFlow()) { bodyWeights, unitSystem ->
                extremumFormatter.format(bodyWeights.minByOrNull { it.weight.value }, unitSystem)
            }
            .distinctUntilChanged()
            .conflate()
}

/**
 * The heaviest reading of the chosen period; of equal weights, the earliest.
 */
class BodyWeightMaxPeriodStreamProvider(
    private val bodyWeightPeriodStreamProvider: BodyWeightPeriodStreamProvider,
    private val unitSystemStatePresenter: UnitSystemStatePresenter,
    private val extremumFormatter: BodyWeightExtremumFormatter,
) {
    /**
     * combine waits until both the readings and the unit system have a value, then recomputes on
     * each change of either.
     */
    fun periodStream(): Flow<ExtremumItem> =
        bodyWeightPeriodStreamProvider.periodStream()
            .combine(unitSystemStatePresenter.unitSystemFlow()) { bodyWeights, unitSystem ->
                extremumFormatter.format(bodyWeights.maxByOrNull { it.weight.value }, unitSystem)
            }
            .distinctUntilChanged()
            .conflate()
}
