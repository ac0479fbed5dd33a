package app.navigation.ingredient

import app.recipe.Recipe.RecipeId
import app.recipe.id.parseIdDto
import app.sytavel.ProvideFoodItemServingFragment
import food.serialization.decodeFoodItemMacrosCalories
import nutrition.FoodItemMacrosCalories

/**
 * The serving of a food item not stored yet (its "foodItemMacrosCalories" argument, from the
 * ingredient serving's edit) for an ingredient of the recipe (its "recipeId" argument): the item
 * shows with the default serving; save goes on to the provide-ingredient step, where it is stored,
 * edit opens this step again in grams and remove goes back to the ingredient's sources.
 */
class ProvideIngredientServingFragment : ProvideFoodItemServingFragment() {

    private val ingredientNavigator get() = screenComponent.provideIngredientNavigator()

    private val args get() = ProvideIngredientServingFragmentArgs.fromBundle(requireArguments())
    private val recipeId: RecipeId get() = RecipeId(args.recipeId.parseIdDto().value)
    override val foodItem: FoodItemMacrosCalories get() = args.foodItemMacrosCalories.decodeFoodItemMacrosCalories()

    override fun onBackClicked() = ingredientNavigator.navigateUp()

    override fun onEditClicked() = ingredientNavigator.navigateToProvideIngredientServingGrams(recipeId, foodItem)

    override fun onRemoveClicked() = ingredientNavigator.navigateToSelectIngredient(recipeId)

    override fun onSaveClicked() = ingredientNavigator.navigateToProvideIngredient(recipeId, foodItem)
}
