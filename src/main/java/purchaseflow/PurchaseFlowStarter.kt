package purchaseflow

import app.billing2.BillingFlowLauncher
import com.talvitra.subscription.Subscription

/**
 * Starts the purchase flow through the activity's [billingFlowLauncher].
 */
internal class PurchaseFlowStarter(private val billingFlowLauncher: BillingFlowLauncher) {

    /** Opens Play's purchase sheet for [subscription]; a success once it is bought and acknowledged. */
    suspend fun start(subscription: Subscription): Result<Unit> = billingFlowLauncher.launch(subscription)
}
