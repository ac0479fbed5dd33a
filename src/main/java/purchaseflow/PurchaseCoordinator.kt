package purchaseflow

import app.subscription.update.UpdatePurchaseStateUseCase
import com.talvitra.subscription.Subscription
import purchase.PurchaseState

/**
 * Coordinates a purchase flow and the purchase state it updates.
 */
internal class PurchaseCoordinator(
    private val purchaseFlowStarter: PurchaseFlowStarter,
    private val updatePurchaseStateUseCase: UpdatePurchaseStateUseCase
) {
    /**
     * Buys [subscription]; the purchase state is stored as purchased only once the flow succeeded.
     * A failed or cancelled flow leaves it as it is.
     */
    suspend fun purchase(subscription: Subscription): Result<Unit> =
        purchaseFlowStarter.start(subscription).mapCatching {
            updatePurchaseStateUseCase.updatePurchaseState(PurchaseState.Purchased).getOrThrow()
        }
}
