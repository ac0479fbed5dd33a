package recipe.ingredient

import app.fooditem.sytavel.ModifyFoodItemServingFragment
import app.recipe.Recipe.RecipeId
import app.recipe.id.parseIdDto
import food.serialization.decodeFoodItemServingDerived
import nutrition.FoodItemServingDerived

/**
 * The serving of a found food item (its "foodItemServing" argument, from the ingredient search's or
 * the scan's add button, at the default serving) for an ingredient of the recipe (its "recipeId"
 * argument): the serving typed here is stored with the item and the search opens again, so the
 * item is then added by servings. Edit goes on to the item's serving in grams, delete goes back,
 * and the food items can be shared from here.
 */
class SpecifyIngredientServingFragment : ModifyFoodItemServingFragment() {

    private val args get() = SpecifyIngredientServingFragmentArgs.fromBundle(requireArguments())

    override val foodItemServing: FoodItemServingDerived get() = args.foodItemServing.decodeFoodItemServingDerived()

    override fun openServingStep() = screenComponent.provideIngredientNavigator()
        .navigateToProvideIngredientServingGrams(RecipeId(args.recipeId.parseIdDto().value), foodItemServing)
}
