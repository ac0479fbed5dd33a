package app.recipes.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.navigation.fragment.navArgs
import app.food.FoodItem
import app.food.FoodItemWithId
import app.fooditem.fetch.FoodItemRepository
import app.meal2.BaseFragment
import app.recipe.id.parseIdDto
import com.talvitra.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * The stored food items, to pick an ingredient of the recipe (its "recipeId" argument, the JSON of
 * an IdDto) from: a row per item, which goes on to its amount through [ScreensNavigator].
 */
class IngredientsFragment : BaseFragment() {

    private val args: IngredientsFragmentArgs by navArgs()
    private lateinit var foodItemRepository: FoodItemRepository
    private lateinit var screensNavigator: ScreensNavigator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        foodItemRepository = navigator.ingredientFoodItemRepository()
        screensNavigator = navigator.ingredientsScreensNavigator()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.screen_ingredient_source, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recipeId = args.recipeId.parseIdDto()
        showIngredientSources(view, uiScope, foodItemRepository.items.map { it.filterIsInstance<FoodItemWithId>() }) { foodItem ->
            screensNavigator.toSpecifyOrProvideIngredientAmount(recipeId, foodItem)
        }
    }
}

/**
 * Shows [foodItems] in an ingredient source screen (screen_ingredient_source): a row per item with
 * its name and calories, or the empty text; a row hands its item to [pick].
 */
internal fun <T : FoodItem> showIngredientSources(view: View, scope: CoroutineScope, foodItems: Flow<List<T>>, pick: suspend (T) -> Unit) {
    val listView = view.findViewById<LinearLayout>(R.id.ingredient_source_list)
    foodItems
        .onEach { items ->
            view.findViewById<View>(R.id.ingredient_source_empty).visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            listView.removeAllViews()
            items.forEach { foodItem ->
                val row = LayoutInflater.from(view.context).inflate(android.R.layout.simple_list_item_2, listView, false)
                row.findViewById<TextView>(android.R.id.text1).text = foodItem.name
                row.findViewById<TextView>(android.R.id.text2).text = view.context.getString(R.string.ingredient_source_calories_format, foodItem.calories)
                row.setOnClickListener { scope.launch { pick(foodItem) } }
                listView.addView(row)
            }
        }
        .launchIn(scope)
}
