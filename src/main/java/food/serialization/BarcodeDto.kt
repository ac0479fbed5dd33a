/*
 * Serializable inline wrapper holding a barcode string as a FoodItem.Barcode.
 */
package food.serialization

import app.food.FoodItem
import kotlinx.serialization.Serializable

@Serializable
@JvmInline
value class BarcodeDto(
    override val barcode: String,
) : FoodItem.Barcode {
    /**
     * Copies any Barcode's string.
     */
    constructor(
        barcode: FoodItem.Barcode,
    ) : this(barcode.barcode)
}
