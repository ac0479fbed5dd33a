/*
 * Reports a product selection to Firebase Analytics as a select-content event of type
 * ADVERTISED_PRODUCT, carrying the product's store name as affiliation and its title as item name.
 */
package product.analytics

import model.Product
import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import firebase.analytics.analytics
import com.google.firebase.analytics.logEvent

class FirebaseProductTracker : ProductTracker {

    /**
     * The analytics instance is obtained once, when the tracker is constructed.
     */
    private val analytics = Firebase.analytics

    override fun logSelection(product: Product) {
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT) {
            param(FirebaseAnalytics.Param.CONTENT_TYPE, "ADVERTISED_PRODUCT")
            param(FirebaseAnalytics.Param.AFFILIATION, product.store.name)
            param(FirebaseAnalytics.Param.ITEM_NAME, product.title)
        }
    }
}
