/*
 * Builds a week view of body weights for the selected date by combining that date's weekdays and
 * labels with the stored entries. Each weekday gets one WeightDisplayDto holding that day's
 * weight, its date-time string and the day's label. Days with no entry get a zero placeholder.
 */
package bodyweight.fetch

import app.bodyweight.model.WeightDisplay
import com.talvitra.bodyweight.BodyWeight.Weight
import com.talvitra.bodyweight.WeightEntry
import labels.WeekdayLabels.labelsOf as weekdayStrings
import date.selection.SelectedDateProvider
import dates.DateRanges.weekdaysOf
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import java.time.DayOfWeek
import kotlin.time.Duration.Companion.milliseconds

internal class BodyWeightWeekdayStreamProvider(
    private val selectedDateProvider: SelectedDateProvider,
    private val bodyWeightLocalDateStreamProvider: BodyWeightLocalDateStreamProvider,
) {
    private val weekdayStringStream: Flow<Pair<List<DayOfWeek>, List<String>>>
        get() = selectedDateProvider.selectedDateFlow().map {
            val weekday = weekdaysOf(it)
            val weekdayStrings = weekdayStrings(weekday)
            weekday to weekdayStrings
        }

    /**
     * zip truncates to the shorter of the weight list and the label list.
     */
    private fun List<Pair<Weight, String>>.pairWeightsWithLabels(
        daysOfWeekStrings: List<String>,
    ) = asSequence().zip(
        daysOfWeekStrings.asSequence(),
    ) { weightPair, dayOfWeekString ->
        WeightDisplay.WeightDisplayDto(weightPair.first, weightPair.second, dayOfWeekString)
    }.toList()

    private fun List<WeightEntry>.weightWithDateTime(
        daysOfWeek: List<DayOfWeek>,
    ): List<Pair<Weight, String>> = if (this.isEmpty()) {
        emptyList()
    } else {
        // If several entries fall on the same weekday, associateBy keeps the last one.
        val daysOfWeekToModelsMap = associateBy { it.date.dayOfWeek }
        daysOfWeek.map { daysOfWeekToModelsMap[it].toWeightWithDateTime() }
    }

    // Days without an entry show a zero weight and an empty label.
    private fun WeightEntry?.toWeightWithDateTime(): Pair<Weight, String> = if (this == null) {
        Weight.of(0.0f) to ""
    } else {
        weight to dateTime
    }

    /**
     * If the date and the weights change several times within 250 ms, only the last result is
     * emitted, and equal consecutive lists are dropped.
     */
    val bodyWeightWeekdayStream: Flow<List<WeightDisplay>> = weekdayStringStream.combine(
        bodyWeightLocalDateStreamProvider.bodyWeightStream,
    ) { (daysOfWeek, daysOfWeekStrings), bodyWeightModels ->
        bodyWeightModels.weightWithDateTime(daysOfWeek).pairWeightsWithLabels(daysOfWeekStrings)
    }
        .debounce(250.milliseconds)
        .conflate()
        .distinctUntilChanged()

}
