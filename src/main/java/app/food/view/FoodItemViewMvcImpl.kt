/*
 * Inflates the meal entry food item layout and looks up its views once. In init it routes the
 * toolbar, item, change-amount and delete clicks to every registered listener. bindFoodItem fills
 * the texts, renders the macros chart and remembers the item, which the item click passes on.
 * bindServingSizeState only relabels the change-amount button. The chart renderer is attached to
 * the layout's pie chart once, at construction, before any render.
 */
package app.food.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.chart.macros.MacrosChartRenderer
import app.food.FoodItem
import app.food.servings.macros
import app.ui.listener.ListenerSupport
import com.talvitra.R
import com.talvitra.kchart.piechart.PieChart
import servingsize.ServingSizeState

/**
 * A meal entry's food item: its name, nutrition per 100 g and macros chart, with buttons to change
 * the entry's amount (or servings) and to delete the entry. Clicking the item picks it again.
 */
class FoodItemViewMvcImpl(
    inflater: LayoutInflater,
    parent: ViewGroup?,
    private val macrosCaloriesChart: MacrosChartRenderer,
) : ListenerSupport<FoodItemViewMvc.Listener>(), FoodItemViewMvc {

    /**
     * Inflated without attaching to parent, which only supplies layout parameters; the caller adds
     * view to the hierarchy.
     */
    override val view: View = inflater.inflate(R.layout.view_meal_entry_food_item, parent, false)

    private val nameText: TextView = findViewById(R.id.meal_entry_food_item_name)
    private val caloriesText: TextView = findViewById(R.id.meal_entry_food_item_calories)
    private val proteinText: TextView = findViewById(R.id.meal_entry_food_item_protein)
    private val carbsText: TextView = findViewById(R.id.meal_entry_food_item_carbs)
    private val fatText: TextView = findViewById(R.id.meal_entry_food_item_fat)
    private val changeAmountButton: Button = findViewById(R.id.meal_entry_food_item_change_amount)

    /**
     * The format strings are read once; each bind formats the Float values into them with
     * String.format, which uses the default locale.
     */
    private val caloriesFormat = getString(R.string.meal_entry_food_item_calories_format)
    private val macroFormat = getString(R.string.meal_entry_food_item_macro_format)

    /** Set by bindFoodItem; clicks on the item before it do nothing. */
    private var boundFoodItem: FoodItem? = null

    init {
        findViewById<Toolbar>(R.id.meal_entry_food_item_toolbar).setNavigationOnClickListener {
            listeners.forEach { it.onBackClicked() }
        }
        findViewById<View>(R.id.meal_entry_food_item_container).setOnClickListener {
            // Clicks before the first bind are dropped, because boundFoodItem is still null.
            boundFoodItem?.let { foodItem -> listeners.forEach { it.onFoodItemClicked(foodItem) } }
        }
        changeAmountButton.setOnClickListener { listeners.forEach { it.onChangeAmountClicked() } }
        findViewById<View>(R.id.meal_entry_food_item_delete).setOnClickListener {
            listeners.forEach { it.onDeleteClicked() }
        }
        // Attached here so that render in bindFoodItem always has a chart to draw into.
        macrosCaloriesChart.attach(findViewById<PieChart>(R.id.meal_entry_food_item_chart))
    }

    override suspend fun bindFoodItem(foodItem: FoodItem) {
        boundFoodItem = foodItem
        nameText.text = foodItem.name
        caloriesText.text = String.format(caloriesFormat, foodItem.calories)
        proteinText.text = String.format(macroFormat, foodItem.protein)
        carbsText.text = String.format(macroFormat, foodItem.carbs)
        fatText.text = String.format(macroFormat, foodItem.fats)
        // macros works the calories out from the grams: 2 g protein, 10 g carbs and 1 g fats give
        // 8.2, 41 and 9.3.
        macrosCaloriesChart.render(foodItem.macros)
    }

    /** Servings are changed when the serving size can be adjusted, otherwise the plain amount. */
    override fun bindServingSizeState(servingSizeState: ServingSizeState) {
        // The when must cover every state to compile, so a new state needs a label here before it
        // builds.
        changeAmountButton.text = when (servingSizeState) {
            ServingSizeState.Serving -> getString(R.string.meal_entry_food_item_change_servings)
            ServingSizeState.Amount -> getString(R.string.meal_entry_food_item_change_amount)
        }
    }
}
