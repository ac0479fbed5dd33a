/*
 * Declares the single operation for recording a product selection; FirebaseProductTracker
 * implements it.
 */
package product.analytics

import model.Product

interface ProductTracker {

    fun logSelection(product: Product)
}
