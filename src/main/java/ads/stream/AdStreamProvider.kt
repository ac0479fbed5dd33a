/*
 * Turns clock ticks, purchase state and consent state into one shared stream of ad visibility
 * states. Each time any input emits, the latest purchase and consent values decide whether the ad
 * is hidden or fetched through the subclass-supplied fetchAdUseCase. The flow is built once at
 * construction and shared, so every caller of adStream sees the same upstream collection.
 */
package ads.stream

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.conflate
import ads2.AdVisibility as AdState
import adstate.ConsentState
import arrow.core.Some
import arrow.resilience.Schedule
import arrow.resilience.retry
import billing.PurchaseStateStreamProvider
import app.clock.ClockProvider
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.shareIn
import logging.Logger
import purchase.PurchaseState
import consent.sync.AdFetchBase as FetchAdUseCase
import kotlinx.coroutines.Dispatchers

abstract class AdStreamProvider(
    private val clockProvider: ClockProvider,
    private val purchaseStateStreamProvider: PurchaseStateStreamProvider,
    private val consentStateStreamProvider: ConsentStateStreamProvider,
    private val coroutineScope: CoroutineScope,
    private val logger: Logger
) {
    /**
     * The delay before each retry of a failed stream starts at 10 ms and grows exponentially with
     * each further failure.
     */
    private val retryBackoff: Schedule<Throwable, Duration> = Schedule.exponential(
        10.milliseconds
    )
    private val _adStream: Flow<AdState>

    /**
     * Runs after retryBackoff is set, because initializers and init blocks execute in declaration
     * order and createAdStream reads retryBackoff.
     */
    init {
        _adStream = createAdStream()
    }

    /**
     * Debug consent and purchase state are checked before any fetch, so neither case ever triggers
     * a fetch. An empty fetch result maps to Error, while an exception from fetchAd propagates up
     * to the retry in createAdStream.
     */
    private suspend fun adStateOrThrow(
        purchaseState: PurchaseState,
        consentState: ConsentState
    ): AdState {
        if (consentState is ConsentState.DebugConsent) {
            return AdState.Invisible
        }
        if (purchaseState is PurchaseState.Purchased) {
            return AdState.Invisible
        }
        val response = fetchAdUseCase.fetchAd()
        if (response !is Some) {
            return AdState.Error
        }
        return AdState.Visible(
            response.value
        )
    }

    private val dispatcher
        get() = Dispatchers.IO

    /**
     * Only the emissions matter: combine ignores the clock value and uses each tick to recompute
     * the state.
     */
    private val clockStream: Flow<*>
        get() = clockProvider.getClock()

    private val consentStream: Flow<ConsentState>
        get() = consentStateStreamProvider.consentStateFlow

    private val purchaseStream: Flow<PurchaseState>
        get() = purchaseStateStreamProvider.purchaseStateStream

    /**
     * combine emits nothing until all three inputs have emitted once. conflate drops intermediate
     * states for slow collectors, and shareIn with Eagerly and replay 1 starts collecting at once
     * in coroutineScope and hands new subscribers the latest state.
     */
    private fun createAdStream(): Flow<AdState> {
        val stream: Flow<AdState> = combine(
            clockStream, purchaseStream,
            consentStream
        ) { _, purchaseState, consentState -> adStateOrThrow(
            purchaseState = purchaseState,
            consentState = consentState
        ) }
        // Failed fetches are retried with exponential backoff; errors that remain are logged.
        return (
            stream
                .retry(retryBackoff)
                .catch { throwable -> logger.log(throwable) }
                .flowOn(dispatcher)
        ).conflate().shareIn(coroutineScope, SharingStarted.Eagerly, 1)
    }

    protected abstract val fetchAdUseCase: FetchAdUseCase

    val adStream: Flow<AdState>
        get() =
            _adStream
}
