package app.food

/**
 * A food item together with the barcode it was found or created under. Every FoodItem and Barcode
 * member is read through from the two values given to create.
 */
interface FoodItemBarcode : FoodItem, FoodItem.Barcode {

    /**
     * Private, so instances come only from Factory.create. Being a data class, two instances are
     * equal when both the wrapped item and the barcode are equal.
     */
    private data class Dto(
        private val foodItem: FoodItem,
        private val foodItemBarcode: FoodItem.Barcode,
    ) : FoodItemBarcode, FoodItem by foodItem, FoodItem.Barcode by foodItemBarcode

    companion object Factory {
        /**
         * Pairs [foodItem] with [barcode]; callers only see the FoodItemBarcode interface.
         */
        fun create(
            foodItem: FoodItem,
            barcode: FoodItem.Barcode,
        ): FoodItemBarcode {
            return Dto(
                foodItem = foodItem,
                foodItemBarcode = barcode,
            )
        }
    }
}
