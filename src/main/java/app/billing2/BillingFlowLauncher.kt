/*
 * Launches a subscription purchase through Play Billing and acknowledges what it yields, returning
 * a Result. launch runs on the IO dispatcher inside a resourceScope. There it binds a billing
 * client, queries product details and builds flow parameters. It then suspends on the main thread
 * until the purchases listener observable reports an update or an error. Unacknowledged purchases
 * are acknowledged under a retry schedule. Anything thrown on the way is logged and returned as a
 * failure.
 */
package app.billing2

import android.app.Activity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.queryProductDetails
import com.talvitra.subscription.Subscription
import arrow.core.Either
import arrow.core.raise.either
import arrow.fx.coroutines.resourceScope
import arrow.resilience.Schedule
import arrow.resilience.retry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import logging.Logger

internal class BillingFlowLauncher(
    private val billingClientProvider: BillingClientProvider,
    private val purchasesListenerObservable: PurchasesListenerObservable,
    private val queryProductDetailsParamsProvider: ProductQueryFactory,
    private val billingFlowParamsProvider: BillingFlowParamsProvider,
    private val purchasesResultProvider: PurchasesResultProvider,
    private val activity: Activity,
    private val logger: Logger,
) {
    /**
     * The exponential schedule starts at 10 ms and doubles each step. The predicate receives the
     * schedule's Duration output, so retries go on only while that value is under 3 seconds.
     */
    private val retryPolicy: Schedule<Throwable, Duration> =
        Schedule.exponential<Throwable>(10.milliseconds)
            .doWhile { _, elapsedTime -> elapsedTime < 3.seconds }

    private val launchFailedMessage: String =
        "${BillingClient::class.simpleName}: launchBillingFlow failed"

    private val acknowledgeFailedMessage: String =
        "${BillingClient::class.simpleName}: acknowledgePurchase failed"

    // A failed acknowledgement is only reported when some purchase is still unacknowledged
    // or the purchases could not be queried.
    private suspend fun BillingClient.acknowledgeOn(
        purchases: List<Purchase>,
    ): Result<Unit> =
        purchases
            .filter { it.isAcknowledged.not() }
            .map { purchase ->
                AcknowledgePurchaseParams
                    .newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
            }
            .map { parameters ->
                acknowledgePurchase(parameters)
            }
            .let { responses ->
                when (responses.all { it.responseCode == BillingResponseCode.OK }) {
                    // A failed query (Left) counts as failure. A successful query counts as
                    // success only when no purchase is left unacknowledged, so a purchase
                    // acknowledged elsewhere still passes.
                    false ->
                        when (val isAnyNonAcknowledged = anyPurchasesNotAcknowledged()) {
                            is Either.Left -> false
                            is Either.Right -> isAnyNonAcknowledged.value.not()
                        }

                    true -> true
                }
            }
            .run { Result.success(Unit).takeIf { this }
                ?: Result.failure(createAcknowledgeException()) }

    /**
     * The either block turns a failed purchases query into Left via bind. Otherwise it yields
     * Right(true) if any queried purchase is not yet acknowledged.
     */
    private suspend fun anyPurchasesNotAcknowledged() =
        either {
            purchasesResultProvider.queryPurchases()
                .bind()
                .purchasesList
                .any { purchase ->
                    purchase.isAcknowledged.not()
                }
        }

    private fun createAcknowledgeException(): IllegalStateException = IllegalStateException(acknowledgeFailedMessage)

    private fun createLaunchException(): IllegalStateException = IllegalStateException(launchFailedMessage)

    /**
     * Takes only the flow params and calls the member launchBillingFlow with the activity, which
     * is run on the Main dispatcher. The result comes through the observable rather than the
     * call's return value.
     */
    private suspend fun BillingClient.launchBillingFlow(
        params: BillingFlowParams,
    ): List<Purchase> = withContext(Dispatchers.Main) {
        suspendCancellableCoroutine { continuation ->
            val listener = object : PurchasesListenerObservable.Listener {
                // Each callback unsubscribes itself before resuming, so this listener resumes the
                // continuation once and leaves no stale subscription behind.
                override fun onError() {
                    purchasesListenerObservable.unsubscribe(this)
                    continuation.resumeWithException(createLaunchException())
                }

                override fun onPurchasesUpdated(purchases: List<Purchase>) {
                    purchasesListenerObservable.unsubscribe(this)
                    continuation.resume(purchases)
                }
            }
            // Subscribing before the flow is launched means an update delivered right after launch
            // still reaches this listener.
            purchasesListenerObservable.subscribe(listener)
            launchBillingFlow(activity, params)
            // If the awaiting coroutine is cancelled before any callback, the listener is removed
            // here so it can no longer resume the continuation.
            continuation.invokeOnCancellation {
                purchasesListenerObservable.unsubscribe(listener)
            }
        }
    }

    /**
     * The steps run in a fixed order: client, product query, flow params, user purchase,
     * acknowledgement. Each step needs the previous step's output.
     */
    suspend fun launch(
        subscription: Subscription,
    ): Result<Unit> =
        try {
            withContext(Dispatchers.IO) {
                // The client obtained through bind belongs to this scope. It is released only
                // after acknowledgement finishes or an exception leaves the block.
                resourceScope {
                    val billingClient =
                        billingClientProvider.get().bind()

                    val queryProductDetailsParams =
                        queryProductDetailsParamsProvider.buildQueryParams()

                    val productDetailsResult =
                        billingClient.queryProductDetails(queryProductDetailsParams)

                    val billingFlowParams =
                        billingFlowParamsProvider.get(productDetailsResult, subscription)

                    val purchases =
                        billingClient.launchBillingFlow(
                            params = billingFlowParams,
                        )

                    // Rethrowing the failure lets the schedule retry the whole acknowledgement.
                    // Once the schedule stops, the last exception reaches the catch below.
                    retryPolicy.retry {
                        billingClient.acknowledgeOn(purchases)
                            .onFailure { throw it }
                    }
                }
            }
        } catch (throwable: Throwable) {
            // Errors from any step, including the listener's launch error and exhausted retries,
            // are logged and wrapped instead of propagating.
            logger.log(throwable)
            Result.failure(throwable)
        }
}
