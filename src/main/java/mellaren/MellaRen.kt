package mellaren

import app.food.FoodItem

/**
 * A meal entry as the diary lists it: [stockable] is the logged food item, which for a stored
 * entry also carries the logged amount.
 */
interface MellaRen {
    val stockable: FoodItem
}
