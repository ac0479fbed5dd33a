/*
 * Feeds authentication and purchase-state streams into a single stream of consent-form outcomes.
 * The purchase fetch and the consent-form call each return Either, and private extensions turn
 * these into a PurchaseState and a Result<Unit>. No work starts until the public stream is
 * collected.
 */
package consent.sync

import authentication.Authentication.AuthenticationState
import authentication.AuthenticationStateProvider
import arrow.core.Either
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.mapLatest
import purchase.PurchaseState
import purchase.usecases.FetchPurchaseStateUseCase
import billing.PurchaseStateStreamProvider

/**
 * Emits the [SyncConsentStateUseCase.syncConsentStateResultStream].
 *
 * Each time an [AuthenticationState.Authenticated] state or a cached [PurchaseState] is emitted,
 * the purchase state is fetched (falling back to the cached one on failure). Whenever the result is
 * [PurchaseState.Unpurchased], the consent form is fetched and shown, cancelling any previous
 * invocation that is still running.
 */
class SyncConsentStateUseCase(
    private val authenticationStateProvider: AuthenticationStateProvider,
    private val fetchPurchaseStateUseCase: FetchPurchaseStateUseCase,
    private val purchaseStateStreamProvider: PurchaseStateStreamProvider,
    private val fetchAndShowConsentFormUseCase: FetchAndShowConsentFormUseCase,
) {
    /**
     * A getter, so the provider's stream is read when the pipeline is built at construction.
     */
    private val purchaseStateFlow: Flow<PurchaseState>
        get() = purchaseStateStreamProvider.purchaseStateStream

    /**
     * Built once when the instance is created. Because combine and mapLatest produce cold flows,
     * each collector runs its own chain of fetches.
     */
    val syncConsentStateResultStream: Flow<Result<Unit>> = createSyncConsentStateResultStream()

    private fun createSyncConsentStateResultStream(): Flow<Result<Unit>> {
        val authenticationState: Flow<AuthenticationState.Authenticated> =
            authenticationStateProvider
                .observe()
                .filterIsInstance<AuthenticationState.Authenticated>()
        // Combine emits nothing until both sources have emitted once. After that, a new value from
        // either source triggers another fetch. The Authenticated value itself is ignored and
        // serves only as a trigger.
        val purchaseState: Flow<PurchaseState> =
            authenticationState.combine(purchaseStateFlow) { _, cachedPurchaseState ->
                fetchPurchaseStateUseCase().mapPurchaseStateResult(
                    cachedPurchaseState = cachedPurchaseState,
                )
            }
        return purchaseState
            .filterIsInstance<PurchaseState.Unpurchased>()
            .mapLatest {
                fetchAndShowConsentFormUseCase().toConsentFormResult()
            }
    }

    /**
     * Any Left discards its error type, so a failed fetch with a cached Unpurchased state still
     * leads to the consent form.
     */
    private fun Either<*, PurchaseState>.mapPurchaseStateResult(
        cachedPurchaseState: PurchaseState,
    ): PurchaseState = when (this) {
        is Either.Right -> value
        is Either.Left -> cachedPurchaseState
    }

    private fun Either<*, *>.toConsentFormResult(): Result<Unit> {
        val errorMessage = "${FetchAndShowConsentFormUseCase::class.simpleName} invocation failed"
        // Failures become Result values rather than thrown exceptions, so the stream keeps
        // emitting after one invocation fails.
        return when (this) {
            is Either.Right -> {
                Result.success(Unit)
            }
            is Either.Left -> {
                Result.failure(IllegalStateException(errorMessage))
            }
        }
    }
}
