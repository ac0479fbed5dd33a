package purchase.usecases

import app.billing.GooglePlayBillingApi
import app.subscription.update.UpdatePurchaseStateUseCase
import arrow.core.Either
import errors.BillingError
import purchase.PurchaseState

/**
 * Asks Google Play Billing whether the user holds the subscription and stores the answer, so the
 * cached state follows it.
 */
class FetchPurchaseStateUseCase(
    private val googlePlayBillingApi: GooglePlayBillingApi,
    private val updatePurchaseStateUseCase: UpdatePurchaseStateUseCase,
) {

    /**
     * Any paid purchase counts as Purchased, none as Unpurchased. A failed query is returned as is
     * and leaves the stored state alone.
     */
    suspend operator fun invoke(): Either<BillingError, PurchaseState> =
        googlePlayBillingApi.getPurchases()
            .map { purchases -> if (purchases.isEmpty()) PurchaseState.Unpurchased else PurchaseState.Purchased }
            .onRight { purchaseState -> updatePurchaseStateUseCase.updatePurchaseState(purchaseState) }
}
