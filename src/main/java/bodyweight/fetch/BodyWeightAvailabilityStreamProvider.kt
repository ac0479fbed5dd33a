/*
 * Exposes two availability flows from BodyWeightRepository: one for the whole store, and one that
 * follows the date from SelectedDateProvider. Both chains are built once at construction, so the
 * public getters always return the same Flow objects.
 */
package bodyweight.fetch

import app.bodyweight.db.BodyWeightRepository
import date.selection.SelectedDateProvider
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest

class BodyWeightAvailabilityStreamProvider(
    private val selectedDateProvider: SelectedDateProvider,
    private val bodyWeightDao: BodyWeightRepository,
) {

    private val daoAvailabilityStream = buildDaoAvailability()
    private val selectedDateAvailabilityStream = buildSelectedDateAvailability()

    val selectedDateAvailability get() = selectedDateAvailabilityStream
    val daoAvailability get() = daoAvailabilityStream

    private fun selectedDateFlow() =
        selectedDateProvider.selectedDateFlow()

    /**
     * flatMapLatest cancels the previous date's observation when a new date arrives, so only the
     * newest date is reported; equal repeats are dropped, and a slow collector skips to the latest
     * value.
     */
    private fun buildSelectedDateAvailability() =
        selectedDateFlow()
            .flatMapLatest { date ->
                bodyWeightDao.observeAvailabilityOn(date)
            }
            .distinctUntilChanged()
            .conflate()

    private fun buildDaoAvailability() =
        bodyWeightDao
            .observeAvailability()
            .distinctUntilChanged()
            .conflate()
}
