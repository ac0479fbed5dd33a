package app.sytavel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.food.FoodItem
import app.food.screens.BaseFoodScreenFragment
import app.nutrition2.toServing
import app.talnorix.FoodItemServingContract
import food.serialization.decodeFoodItemMacrosCalories
import kotlinx.coroutines.launch
import nutrition.FoodItemMacrosCalories

/**
 * The serving of a food item not stored yet, as it arrives from the serving step: the item shows
 * with the default serving; save goes on to the item's amount step, edit opens this step again in
 * grams and remove drops the item and goes back to the diary. The ingredient's serving
 * (app.navigation.ingredient.ProvideIngredientServingFragment) is this screen with its own steps.
 */
open class ProvideFoodItemServingFragment : BaseFoodScreenFragment(), FoodItemServingContract.FoodItemServingListener {

    private lateinit var viewMvc: FoodItemServingContract
    private lateinit var foodItemServingNavigator: FoodItemServingNavigator

    protected open val foodItem: FoodItemMacrosCalories
        get() = ProvideFoodItemServingFragmentArgs.fromBundle(requireArguments()).foodItemMacrosCalories.decodeFoodItemMacrosCalories()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        foodItemServingNavigator = screenComponent.foodItemServingNavigator()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        screenComponent.foodItemServingViewMvc(container).also { viewMvc = it }.view

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val foodItem = foodItem
        coroutineScopeOfView.launch {
            viewMvc.updateFoodItem(foodItem)
            viewMvc.showServing(FoodItem.Amount.Dto(null.toServing()))
        }
    }

    override fun onStart() {
        super.onStart()
        viewMvc.addListener(this)
    }

    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
    }

    override fun onBackClicked() {
        foodItemServingNavigator.navigateUp()
    }

    override fun onEditClicked() {
        foodItemServingNavigator.navigateToGrams(foodItem)
    }

    override fun onRemoveClicked() {
        foodItemServingNavigator.navigateToDialogClose()
    }

    override fun onSaveClicked() {
        foodItemServingNavigator.navigateToProvideServing(foodItem)
    }
}
