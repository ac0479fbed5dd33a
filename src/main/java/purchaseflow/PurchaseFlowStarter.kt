package purchaseflow

import app.billing2.BillingFlowLauncher

/**
 * Starts the purchase flow through the activity's [billingFlowLauncher].
 */
internal class PurchaseFlowStarter(private val billingFlowLauncher: BillingFlowLauncher)
