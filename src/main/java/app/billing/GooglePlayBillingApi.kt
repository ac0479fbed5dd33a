/*
 * Wraps Google Play Billing in coroutine calls that report errors as Either or Result instead of
 * throwing. Subscription lookup and acknowledgement each get a billing client inside an Arrow
 * resource scope on the IO dispatcher, so the client is released when that scope ends. The
 * injected providers supply purchases and query parameters, and the injected mappers turn raw
 * results into app types. Both scoped calls log any thrown error and return it as a failed Result.
 */
package app.billing

import app.billing2.BillingClientProvider
import app.billing2.ProductDetailsMapper
import app.billing2.ProductQueryFactory
import app.billing2.PurchasesProducer
import app.billing2.PurchasesResultProvider
import errors.BillingError
import logging.Logger
import arrow.core.Either
import arrow.core.raise.either
import arrow.fx.coroutines.resourceScope
import arrow.resilience.Schedule
import arrow.resilience.retry
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.queryProductDetails
import com.talvitra.subscription.Subscription
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

class GooglePlayBillingApi(
    private val billingClientProvider: BillingClientProvider,
    private val queryProductDetailsParamsProvider: ProductQueryFactory,
    private val subscriptionsProducer: ProductDetailsMapper,
    private val purchasesResultProvider: PurchasesResultProvider,
    private val purchasesProducer: PurchasesProducer,
    private val logger: Logger
) {
    // Exponential backoff starting at 10 ms, kept up while the delay stays below 3 seconds.
    private val retryPolicy: Schedule<Throwable, Duration> =
        Schedule
            .exponential<Throwable>(10.milliseconds)
            .doWhile { _, delay -> delay < 3.seconds }

    private val acknowledgeErrorMessage = "${BillingClient::class.simpleName}: " +
        "acknowledgePurchase failed"

    /**
     * A Left from the query is returned unchanged; only a Right is mapped.
     */
    suspend fun getPurchases(): Either<BillingError, List<Any>> {
        return when (val result = purchasesResultProvider.queryPurchases()) {
            is Either.Right -> Either.Right(purchasesProducer.toPurchases(result.value))
            is Either.Left -> result
        }
    }

    suspend fun getSubscriptions(): Result<List<Subscription>> {
        return try {
            withContext(Dispatchers.IO) {
                resourceScope {
                    // Binding the client inside resourceScope releases it when the block ends,
                    // whether the query succeeds or throws.
                    val billingClient = billingClientProvider.get().bind()
                    val queryParams = queryProductDetailsParamsProvider.buildQueryParams()
                    val productDetails = billingClient.queryProductDetails(queryParams)
                    subscriptionsProducer.toSubscriptions(productDetails).asSuccess()
                }
            }
        } catch (e: Throwable) {
            logger.log(e)
            Result.failure(e)
        }
    }

    suspend fun acknowledgePurchases(): Result<Any> = try {
        withContext(Dispatchers.IO) {
            resourceScope {
                val client = billingClientProvider.get().bind()
                either {
                    val purchaseList = purchasesResultProvider.queryPurchases().bind().purchasesList

                    // A failed acknowledgement is rethrown so the schedule sees an exception and
                    // tries again. The delays double from 10 ms (10, 20, 40 ms and so on) and stop
                    // once they reach 3 seconds. The last exception then reaches the catch below.
                    retryPolicy.retry {
                        client.acknowledgePurchaseList(purchaseList).onFailure { throw it }
                    }
                }
            }
        }
        Result.success(Unit)
    } catch (e: Throwable) {
        logger.log(e)
        Result.failure(e)
    }

    private fun <T> T.asSuccess(): Result<T> = Result.success(this)

    private suspend fun BillingClient.acknowledgePurchaseList(
        list: List<Purchase>
    ): Result<Any> {
        // Purchases already acknowledged are skipped, so three purchases with one already
        // acknowledged lead to two requests, sent one after another.
        val paramsList = list.filterNot(Purchase::isAcknowledged)
            .map {
                AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(it.purchaseToken)
                    .build()
            }

        val responses = paramsList.map { acknowledgePurchase(it) }

        // all is true for an empty list, so having nothing to acknowledge counts as success. A
        // single non-OK response fails the whole batch, even though the other requests were
        // already sent.
        return if (responses.all { it.responseCode == BillingClient.BillingResponseCode.OK }) {
            Result.success(Unit)
        } else {
            Result.failure(
                IllegalStateException(acknowledgeErrorMessage)
            )
        }
    }
}
