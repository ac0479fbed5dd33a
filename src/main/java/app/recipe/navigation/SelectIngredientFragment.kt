package app.recipe.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.navArgs
import app.meal2.BaseFragment
import app.recipe.Recipe
import app.recipe.id.parseIdDto
import com.talvitra.R

/**
 * Where a new ingredient of the recipe (its "recipeId" argument, the JSON of an IdDto) comes from:
 * the search, a barcode, the stored food items, the logged ones, the ignored ones, or a new food
 * item. Each button opens its source through [RecipeNavigatorImpl].
 */
class SelectIngredientFragment : BaseFragment() {

    private val args: SelectIngredientFragmentArgs by navArgs()
    private lateinit var recipeNavigator: RecipeNavigatorImpl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        recipeNavigator = navigator.recipeNavigator()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.screen_select_ingredient, container, false)
        val recipeId = Recipe.RecipeId(args.recipeId.parseIdDto().value)
        mapOf<Int, (Recipe.RecipeId) -> Unit>(
            R.id.select_ingredient_search to recipeNavigator::navigateToIngredientSearch,
            R.id.select_ingredient_barcode to recipeNavigator::navigateToBarcodeSearch,
            R.id.select_ingredient_stored to recipeNavigator::navigateToRecipeIngredients,
            R.id.select_ingredient_history to recipeNavigator::navigateToIngredientsHistory,
            R.id.select_ingredient_ignored to recipeNavigator::navigateToIngredientsIgnored,
            R.id.select_ingredient_create to recipeNavigator::navigateToCreateIngredient,
        ).forEach { (id, open) -> view.findViewById<View>(id).setOnClickListener { open(recipeId) } }
        return view
    }
}
