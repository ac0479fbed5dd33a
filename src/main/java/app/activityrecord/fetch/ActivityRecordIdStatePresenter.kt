/*
 * Exposes the selected day's activity records as summaries. The selected date and the most recent
 * weight are combined, and each pair starts a database query for that date's rows. The rows are
 * then summarised with that weight. The weight source is called without the date, so changing the
 * day restarts only the row query. The chain runs on the default dispatcher and emits only changed
 * lists.
 */
package app.activityrecord.fetch

import kotlinx.datetime.LocalDate
import app.dto.ActivityRecordDao
import app.summary.ActivityMapper
import app.dto.ActivityRecordRow
import app.summary.ActivityRecordSummary
import app.userdata.usecases.WeightMostRecentPresenter
import app.weight.Weight
import date.selection.SelectedDateProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.Dispatchers

class ActivityRecordIdStatePresenter(
    private val activityRecordDao: ActivityRecordDao,
    private val selectedDateProvider: SelectedDateProvider,
    private val weightMostRecentPresenter: WeightMostRecentPresenter,
    private val activityRecordStateProducer: ActivityMapper,
) {
    /**
     * Created once. getRecords hands this same flow object to every caller.
     */
    private val records = createRecordsFlow()

    private fun getSelectedDate(): Flow<LocalDate> {
        return selectedDateProvider.selectedDateFlow()
    }

    private fun getWeightMostRecent(): Flow<Weight> {
        return weightMostRecentPresenter()
    }

    /**
     * Nothing emits until both date and weight have emitted once. A new weight restarts the row
     * query for the current date, even though the query takes only the date.
     */
    private fun createRecordsFlow(): Flow<List<ActivityRecordSummary>> {
        return combine(
            getSelectedDate(),
            getWeightMostRecent(),
        ) { selectedDate, weight ->
            selectedDate to weight
        }.flatMapLatest { (selectedDate, weight) ->
            activityRecordDao.activityRecordsFor(selectedDate).map { records ->
                records.mapToRecords(weight)
            }
        }.flowOn(Dispatchers.Default)
            .distinctUntilChanged()
            .conflate()
    }

    private fun List<ActivityRecordRow>.mapToRecords(weight: Weight): List<ActivityRecordSummary> {
        return activityRecordStateProducer.toSummaries(this, weight)
    }

    fun getRecords(): Flow<List<ActivityRecordSummary>> {
        return records
    }
}
