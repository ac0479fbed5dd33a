/*
 * Fetches the user's subscription purchases from Play Billing with retries and turns any failure
 * into a BillingError. getOrThrow runs on the IO dispatcher, binds a billing client from the
 * provider inside a resourceScope, queries purchases and throws unless the response code is OK.
 * queryPurchases retries a stricter fetch that also throws when no purchases are returned. When
 * the schedule is exhausted, it makes one plain fetch that accepts an empty list. Any exception
 * that still escapes is logged and mapped to FetchFailed.
 */
package app.billing2

import arrow.core.Either
import arrow.core.left
import arrow.core.right
import arrow.fx.coroutines.resourceScope
import arrow.resilience.Schedule
import arrow.resilience.retryOrElse
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResult
import com.android.billingclient.api.queryPurchasesAsync
import errors.BillingError
import kotlinx.coroutines.withContext
import logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

class PurchasesResultProvider
(
    private val billingClientProvider: BillingClientProvider,
    private val queryPurchasesParamsProvider: PurchaseQueryFactory,
    private val logger: Logger
)
{

    private val purchaseUnavailableMessage: String = "${Purchase::class.simpleName} elements not available"
    private val fetchFailedMessage: String = "Fetching ${PurchasesResult::class.simpleName} failed"

    // Exponential backoff starting at 10 ms, combined with at most 3 recurrences
    private val retryPolicy: Schedule<Throwable, Pair<Duration, Long>> =
        Schedule.exponential<Throwable>(10.milliseconds)
            .and(Schedule.recurs(3))

    private suspend fun getOrThrow(): PurchasesResult = withContext(Dispatchers.IO) {
        // Whatever is bound in this scope is released when the block exits, after the query result
        // has been checked.
        resourceScope {
            billingClientProvider
                .get()
                .bind()
                .queryPurchasesAsync(queryPurchasesParamsProvider.buildQueryPurchasesParams())
                .checkResponseCode()
        }
    }

    // A non-OK response throws IllegalStateException, which the retry policy handles like any
    // other failure.
    private fun PurchasesResult.checkResponseCode(): PurchasesResult =
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) this
        else throw responseCodeException()

    // An empty purchase list counts as a failure here only so that it triggers another retry.
    private fun PurchasesResult.checkPurchasesNotEmpty(): PurchasesResult =
        if (purchasesList.isNotEmpty()) this
        else throw purchasesEmptyException()

    private suspend fun getOrThrowOnPurchasesEmpty(): PurchasesResult =
        getOrThrow().checkPurchasesNotEmpty()

    private fun purchasesEmptyException(): Exception =
        RuntimeException(purchaseUnavailableMessage)

    private fun responseCodeException(): Exception =
        IllegalStateException(fetchFailedMessage)

    suspend fun queryPurchases(): Either<BillingError, PurchasesResult> {
        return try {
            // Once the retries run out, fetch one last time without requiring purchases
            retryPolicy.retryOrElse(
                { getOrThrowOnPurchasesEmpty() },
                { _, _ -> getOrThrow() }
            ).right()
        } catch (e: Throwable) {
            // This is reached when the final fallback fetch also fails, for example on a non-OK
            // response code; an empty purchase list is no longer an error at that point.
            logger.log(e)
            BillingError.FetchFailed.left()
        }
    }

}
