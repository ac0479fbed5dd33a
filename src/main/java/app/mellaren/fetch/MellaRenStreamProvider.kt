/*
 * Passes the DAO's availability flow through, dropping states equal to the previous one and
 * letting a slow collector skip to the latest state.
 */
package app.mellaren.fetch

import calendar.state.AvailabilityState
import database.mellaren.AvailabilitySchedulers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged

class MellaRenStreamProvider (
    private val mellaRenDao: AvailabilitySchedulers,
) {
    val stream: Flow<AvailabilityState> = buildStream()

    private fun buildStream(): Flow<AvailabilityState> {
        return mellaRenDao.observeAvailability()
            .distinctUntilChanged()
            .conflate()
    }
}
