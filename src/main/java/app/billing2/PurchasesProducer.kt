package app.billing2

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResult

/**
 * Turns a purchases query into the purchases the user holds. Pending purchases, not yet paid,
 * are left out.
 */
class PurchasesProducer {

    fun toPurchases(purchasesResult: PurchasesResult): List<Purchase> =
        purchasesResult.purchasesList.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
}
