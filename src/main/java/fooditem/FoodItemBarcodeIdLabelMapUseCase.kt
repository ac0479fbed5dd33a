package fooditem

/**
 * Maps a food item barcode to its id and label. The containers hand it out; no screen calls a member of it yet.
 */
class FoodItemBarcodeIdLabelMapUseCase
