package purchaseflow

import app.subscription.update.UpdatePurchaseStateUseCase

/**
 * Coordinates a purchase flow and the purchase state it updates.
 */
internal class PurchaseCoordinator(
    private val purchaseFlowStarter: PurchaseFlowStarter,
    private val updatePurchaseStateUseCase: UpdatePurchaseStateUseCase
)
