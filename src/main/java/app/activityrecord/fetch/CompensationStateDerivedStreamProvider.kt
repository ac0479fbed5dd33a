package app.activityrecord.fetch

import activitysummary.ActivitySummaryRepository
import app.activity.Activity2
import app.activity.streams.CompensationStateStreamProvider
import app.dto.ActivityRecordDao
import app.summary.CompensatedCalories
import app.userdata.usecases.WeightMostRecentPresenter
import date.selection.SelectedDateProvider
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest

/**
 * Whether burned calories are added to the budget, together with the calories burned on the
 * selected day: those of its activity records at the most recent body weight plus the activity
 * calories Fitbit counted for the day.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class CompensationStateDerivedStreamProvider(
    private val compensationStateStreamProvider: CompensationStateStreamProvider,
    private val selectedDateProvider: SelectedDateProvider,
    private val weightMostRecentPresenter: WeightMostRecentPresenter,
    private val activityRecordDao: ActivityRecordDao,
    private val activitySummaryRepository: ActivitySummaryRepository,
) {

    /**
     * Emits once the setting, the date and the weight are known, then on every change of any of
     * them or of the day's records.
     */
    fun compensationStates(): Flow<CompensatedCalories> =
        combine(
            compensationStateStreamProvider.compensationStateStream,
            dayActivityCalories(),
        ) { compensationState, activityCalories ->
            CompensatedCalories.create(compensationState, activityCalories)
        }
            .distinctUntilChanged()
            .conflate()

    private fun dayActivityCalories(): Flow<Activity2.ActivityCaloriesValue> =
        combine(
            selectedDateProvider.selectedDateFlow(),
            weightMostRecentPresenter(),
        ) { selectedDate, weight -> selectedDate to weight }
            .flatMapLatest { (selectedDate, weight) ->
                combine(
                    activityRecordDao.activityRecordsFor(selectedDate, weight),
                    activitySummaryRepository.observeSamplesOn(selectedDate),
                ) { records, samples ->
                    val calories = records.sumOf { it.derived.toCalories().value.toDouble() } +
                        samples.sumOf { it.toCalories().value.toDouble() }
                    Activity2.ActivityCaloriesValue(calories.toFloat())
                }
            }
}
