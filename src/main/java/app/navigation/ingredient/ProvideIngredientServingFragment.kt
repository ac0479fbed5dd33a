package app.navigation.ingredient

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.food.FoodItem
import app.food.screens.BaseFoodScreenFragment
import app.nutrition2.toServing
import app.recipe.Recipe.RecipeId
import app.recipe.id.parseIdDto
import app.talnorix.FoodItemServingContract
import food.serialization.decodeFoodItemMacrosCalories
import kotlinx.coroutines.launch
import nutrition.FoodItemMacrosCalories

/**
 * The serving of a food item not stored yet (its "foodItemMacrosCalories" argument, from the
 * ingredient serving's edit) for an ingredient of the recipe (its "recipeId" argument): the item
 * shows with the default serving; save goes on to the provide-ingredient step, where it is stored,
 * edit opens this step again in grams and remove goes back to the ingredient's sources.
 */
class ProvideIngredientServingFragment : BaseFoodScreenFragment(), FoodItemServingContract.FoodItemServingListener {

    private lateinit var viewMvc: FoodItemServingContract
    private lateinit var ingredientNavigator: IngredientNavigator

    private val args get() = ProvideIngredientServingFragmentArgs.fromBundle(requireArguments())
    private val recipeId: RecipeId get() = RecipeId(args.recipeId.parseIdDto().value)
    private val foodItem: FoodItemMacrosCalories get() = args.foodItemMacrosCalories.decodeFoodItemMacrosCalories()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ingredientNavigator = screenComponent.provideIngredientNavigator()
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

    override fun onBackClicked() = ingredientNavigator.navigateUp()

    override fun onEditClicked() = ingredientNavigator.navigateToProvideIngredientServingGrams(recipeId, foodItem)

    override fun onRemoveClicked() = ingredientNavigator.navigateToSelectIngredient(recipeId)

    override fun onSaveClicked() = ingredientNavigator.navigateToProvideIngredient(recipeId, foodItem)
}
