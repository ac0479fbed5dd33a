package app.mealplan.ui

import app.food.FoodItem2 as RecentFoodItem
import app.food.MealFoodItem
import app.ui.listener.Listenable

/**
 * The food item picker of the meal plan: the items of the meal, with their servings, and the food
 * items used recently; a tap on either hands the item to the listeners.
 */
interface FoodItemsView : Listenable<FoodItemsView.Listener> {

    fun bindRecentItems(recentItems: List<RecentFoodItem>)

    fun bindMealItems(mealItems: List<MealFoodItem>)

    interface Listener {
        fun onNavigateBack()
        fun onMealItemClicked(foodItem: MealFoodItem)
        fun onRecentItemClicked(foodItem: RecentFoodItem)
    }
}
