/*
 * Streams the activity day summary for the selected date, fetched only after authorization has
 * reached the Authorized state. Authorized states are combined with the selected date, and the
 * date passes through a 250 ms debounce. Each settled date starts one suspend fetch, and its
 * Either result, success or error, is emitted. Results are shared in the given scope while anyone
 * subscribes, and the latest result is replayed to new collectors.
 */
package app.activity.streams

import app.auth.model.ActivityDaySummary
import app.auth.model.AuthorizationState
import app.fitbit.authorize.AuthorizationStateStreamProvider
import arrow.core.Either
import auth.errors.BodyWeightError
import date.selection.SelectedDateProvider
import kotlinx.datetime.LocalDate as Instant
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.shareIn

class FitbitActivityRemoteStreamProvider(
    private val coroutineScope: CoroutineScope,
    private val selectedDateProvider: SelectedDateProvider,
    private val activityDaySummaryProvider: suspend (Instant) -> Either<BodyWeightError, ActivityDaySummary>,
    authorizationStateStreamProvider: AuthorizationStateStreamProvider
) {
    private val selectedDateStream
        get() =
            selectedDateProvider
                .selectedDateFlow()

    /**
     * Nothing reaches combine until the first Authorized state, and later non-authorized states
     * are dropped, so combine keeps using the last Authorized value. This must be declared above
     * activityStream, which reads it during construction.
     */
    private val authorizationStateStream =
        authorizationStateStreamProvider
            .getAuthorizationStateStream()
            .filterIsInstance<AuthorizationState.Authorized>()

    /**
     * Built once in the constructor. Every collector shares the one upstream collection.
     */
    val activityStream: Flow<Either<BodyWeightError, ActivityDaySummary>> = buildActivityStream()

    @OptIn(ExperimentalCoroutinesApi::class)
    private fun buildActivityStream(): Flow<Either<BodyWeightError, ActivityDaySummary>> =
        authorizationStateStream
            .combine(selectedDateStream) { _, summaryDate ->
                summaryDate
            }
            .debounce(250.milliseconds)
            // A new date cancels the fetch still running for the previous date.
            .flatMapLatest { summaryDate ->
                flow {
                    // Both a failed fetch and a successful one arrive here as a single value.
                    // distinctUntilChanged then drops a result that equals the previous one.
                    emit(activityDaySummaryProvider(summaryDate))
                }
            }
            .conflate()
            .distinctUntilChanged()
            .shareIn(coroutineScope, SharingStarted.WhileSubscribed(), replay = 1)

}
