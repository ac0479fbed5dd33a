package app.recipe.ingredient

import android.os.Bundle
import app.food.FoodItem
import app.food.FoodItem3 as FoodItemIdAmount
import app.fooditem.navigation.ModifyFoodItemIdServingFragment
import app.recipe.Recipe.RecipeId
import app.recipe.create.CreateRecipeIngredientUseCase
import app.recipe.id.parseIdDto
import app.recipes.ingredient.IngredientScreenNavigator
import food.serialization.decodeId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.FoodItem4

/**
 * The serving step of a stored food item that has a serving (its "foodItemId" argument) as an
 * ingredient of the recipe (its "recipeId" argument, both JSON of an IdDto): the food item's serving
 * step, whose servings are stored as the item's amount in one portion before the recipe shows
 * again. Edit changes the serving, log opens the ingredient's amount.
 */
class ModifyIngredientIdServingFragment : ModifyFoodItemIdServingFragment() {

    private lateinit var ingredientNavigator: IngredientNavigator
    private lateinit var screensNavigator: IngredientScreenNavigator
    private lateinit var createRecipeIngredientUseCase: CreateRecipeIngredientUseCase

    private val args get() = ModifyIngredientFragmentArgs.fromBundle(requireArguments())
    private val recipeId: RecipeId get() = RecipeId(args.recipeId.parseIdDto().value)
    override val foodItemId: FoodItem.FoodItemId get() = args.foodItemId.decodeId()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ingredientNavigator = screenComponent.ingredientIdServingNavigator()
        screensNavigator = screenComponent.ingredientScreenNavigator()
        createRecipeIngredientUseCase = screenComponent.createRecipeIngredientUseCase()
    }

    /** The servings come as the amount of the serving's unit; stored in the application's scope, and the recipe shows once stored. */
    override fun onFoodLogged(foodItemIdAmount: FoodItemIdAmount) {
        val recipeId = recipeId
        coroutineScope.launch {
            createRecipeIngredientUseCase(recipeId, foodItemIdAmount).onSuccess {
                withContext(Dispatchers.Main) { screensNavigator.navigateToRecipeDone() }
            }
        }
    }

    /** The serving is changed on its own step. */
    override fun onEditClicked(foodItem: FoodItem4) = ingredientNavigator.openModifyIngredientOunces(recipeId, foodItem.id)

    /** The ingredient's amount in the recipe. */
    override fun onLogClicked(foodItem: FoodItem4) = ingredientNavigator.openModifyIngredient(recipeId, foodItem)
}
