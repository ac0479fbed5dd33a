package barcode

import app.food.FoodItem

/**
 * What the barcode scan screen shows for a scanned code that no source knows.
 */
sealed interface ScanResult {

    /**
     * The scanned code itself; it is also a [FoodItem.Barcode], so it goes on to the screen that
     * creates a food item from it.
     */
    data class Barcode(override val barcode: String) : ScanResult, FoodItem.Barcode {
        constructor(barcode: FoodItem.Barcode) : this(barcode.barcode)
    }
}
