/*
 * Builds a stream of goal items for the selected day. The selected date, the user's goal and the
 * most recent weight for that date are combined. Each combination opens a new database query for
 * that day's activity rows, and the rows are turned into goal items against the goal. A query
 * still running is cancelled when any input changes. The work runs on the default dispatcher, and
 * collectors see only changed lists, keeping just the newest if they fall behind.
 */
package app.activityrecord.fetch

import kotlinx.datetime.LocalDate
import app.dto.ActivityRecordDao
import app.goal.Goal
import app.summary.ActivityMapper
import app.summary.DerivedActivityRecordRow
import app.summary.GoalItem
import app.userdata.UserData2
import app.userdata.usecases.UserDataStreamProvider
import app.userdata.usecases.WeightMostRecentPresenter
import app.weight.Weight
import date.selection.SelectedDateProvider
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

class ActivityRecordDerivedPresenter(
    private val activityRecordDao: ActivityRecordDao,
    private val selectedDateProvider: SelectedDateProvider,
    private val userDataStreamProvider: UserDataStreamProvider,
    private val weightMostRecentPresenter: WeightMostRecentPresenter,
    private val activityRecordStateProducer: ActivityMapper,
) {
    /**
     * Built once, at construction. The operators are cold, so each collector runs its own combine
     * and query chain.
     */
    val activityRecordDerived: Flow<ImmutableList<GoalItem>> = createDerivedFlow()

    private fun getSelectedDate(): Flow<LocalDate> {
        return selectedDateProvider.selectedDateFlow()
    }

    private fun getUserDataFlow(): Flow<UserData2> {
        return userDataStreamProvider.userDataStream
    }

    // Re-queries the most recent weight whenever the selected date changes.
    private fun getWeightFlow(): Flow<Weight> {
        return getSelectedDate()
            .flatMapLatest { selectedDate -> weightMostRecentPresenter(selectedDate) }
    }

    /**
     * combine waits until all three inputs have emitted once, then emits again on any change. Only
     * the goal is kept from the user data, yet a change to any other user-data field still emits a
     * new triple and restarts the query.
     */
    private fun createDerivedFlow(): Flow<ImmutableList<GoalItem>> {
        return combine(
            getSelectedDate(),
            getUserDataFlow(),
            getWeightFlow(),
        ) { selectedDate, userData, weight ->
            Triple(selectedDate, userData.goal, weight)
        }.flatMapLatest { (selectedDate, goal, weight) ->
            activityRecordDao.activityRecordsFor(selectedDate, weight).map { records ->
                records.mapToDerived(goal).toImmutableList()
            }
        }.flowOn(Dispatchers.Default)
            .distinctUntilChanged()
            .conflate()
    }

    /**
     * The mapper gets the whole row list and the goal at once.
     */
    private fun List<DerivedActivityRecordRow>.mapToDerived(goal: Goal): List<GoalItem> {
        return activityRecordStateProducer.toGoalItems(this, goal)
    }
}
