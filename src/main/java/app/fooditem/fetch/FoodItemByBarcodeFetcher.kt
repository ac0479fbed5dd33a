package app.fooditem.fetch

import barcodelookup.BarcodeScanService
import fooditem.FoodItemBarcodeIdLabelMapUseCase

/**
 * Fetches the food item of a scanned barcode.
 */
class FoodItemByBarcodeFetcher(
    private val barcodeScanService: BarcodeScanService,
    private val foodItemBarcodeIdLabelMapUseCase: FoodItemBarcodeIdLabelMapUseCase
)
