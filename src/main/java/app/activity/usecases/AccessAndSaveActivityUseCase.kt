/*
 * Refreshes saved activity data around installation lookup. A found installation triggers a
 * fetch-and-save run, and an available status read from the DAO triggers another. The result comes
 * from creating an installation: the option block turns a None from that creation into None for
 * the whole call. Results of the fetch-and-save runs are ignored.
 */
package app.activity.usecases

import app.activity.data.ActivityDao
import app.availability2.Availability
import model.Installation
import installation.usecases.CreateInstallationUseCase
import installation.usecases.FetchInstallationUseCase
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.raise.option
import kotlinx.coroutines.flow.first

class AccessAndSaveActivityUseCase(
    private val fetchInstallationUseCase: FetchInstallationUseCase,
    private val createInstallationUseCase: CreateInstallationUseCase,
    private val fetchAndSaveActivityUseCase: FetchAndSaveActivityUseCase,
    private val activityDao: ActivityDao
) : suspend () -> Option<Installation> {
    override suspend operator fun invoke(): Option<Installation> {
        return option {
            if (fetchInstallationUseCase().isSome()) {
                fetchAndSaveActivityUseCase()
            }
            // Each check triggers its own run, so when both hold the fetch-and-save step runs
            // twice.
            if (fetchAvailability().let(::mapAvailability).isSome()) {
                fetchAndSaveActivityUseCase()
            }
            createInstallationUseCase().bind()
        }
    }

    private suspend fun fetchAvailability(): Option<Availability> {
        // Reads only the first emitted status; any exception, including one from an empty flow,
        // becomes None.
        return Option.catch { activityDao.observeStatuses().first() }
    }

    // Only an available status is kept as a value.
    private fun mapAvailability(result: Option<Availability>): Option<Availability.Available> {
        return when (result) {
            is Some -> result.value.let {
                if (it is Availability.Available) {
                    Some(it)
                } else {
                    None
                }
            }

            is None -> result
        }
    }
}
