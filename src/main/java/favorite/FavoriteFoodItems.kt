package favorite

import fooditem.FoodItemIdMacrosCaloriesDto

/**
 * The favorite food items at one moment, each with its per-100 g values and macro calories, as
 * FoodMacrosDao.observeFavorites emits them.
 */
typealias FavoriteFoodItems = List<FoodItemIdMacrosCaloriesDto>
