/*
 * Contract for a barcode list row that renders a barcode and reports clicks on it to listeners.
 */
package app.food.barcode

import app.food.FoodItem.Barcode
import app.ui.listener.Listenable

internal interface BarcodeViewMvc : Listenable<BarcodeViewMvc.Listener> {
    interface Listener {
        fun onBarcodeClick(barcode: Barcode)
    }

    suspend fun bindBarcode(barcode: Barcode)
}
