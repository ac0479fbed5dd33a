package fooditem

/**
 * Streams food items by barcode. The containers hand it out; no screen calls a member of it yet.
 */
class FoodItemBarcodeStreamProvider
