/*
 * Renders one food item for adding and turns user actions into listener calls. bindFoodItem fills
 * the text fields and macro chart, then hands the item to a NorlaLorViewImpl serving size
 * controller. The controller reports edited items back through onFoodItemChanged, and those are
 * redrawn in a launched coroutine. Pressing add reads the item from the controller and passes it
 * to every listener; if reading fails, input validation runs instead.
 */
package app.fooditem.provide

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.chart.macros.MacrosChartRenderer
import app.ui.listener.ListenerSupport
import details.FoodItemDetails as FoodItem
import com.talvitra.R
import com.talvitra.kchart.piechart.PieChart
import norlalor.NorlaLorView
import norlalor.NorlaLorViewImpl
import servingsize.ServingSizeState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ProvideFoodItemViewMvcImpl(
    inflater: LayoutInflater,
    parent: ViewGroup?,
    private val macrosCaloriesChart: MacrosChartRenderer,
    private val coroutineScope: CoroutineScope
) : ListenerSupport<ProvideFoodItemViewMvc.Listener>(), ProvideFoodItemViewMvc,
    NorlaLorView.NorlaLorListener {

    /**
     * Inflated with attachToRoot false, so parent only supplies layout params and whoever takes
     * view adds it to the hierarchy.
     */
    private val rootView: View = inflater.inflate(R.layout.layout_add_food, parent, false)
    private val servingSizeController = NorlaLorViewImpl(rootView)
    private lateinit var currentFoodItem: FoodItem

    override val view: View get() = rootView

    /**
     * lazyOf wraps an already computed value, so these lookups and string reads all run once
     * during construction, not on first use. An id missing from layout_add_food makes construction
     * fail.
     */
    private val toolbar: Toolbar by lazyOf(rootView.findViewById<Toolbar>(R.id.add_food_toolbar))
    private val caloriesView: TextView by lazyOf(rootView.findViewById<TextView>(R.id.caloriesTv))
    private val fatView: TextView by lazyOf(rootView.findViewById<TextView>(R.id.fatText))
    private val carbsView: TextView by lazyOf(rootView.findViewById<TextView>(R.id.carbsText))
    private val proteinView: TextView by lazyOf(rootView.findViewById<TextView>(R.id.proteinText))
    private val nameView: TextView by lazyOf(rootView.findViewById<TextView>(R.id.foodTitleText))
    private val caloriesFormat: String by lazyOf(getString(R.string.calories))
    private val gramsFormat: String by lazyOf(getString(R.string.grams))
    /**
     * Unlike the fields above, these getters call findViewById on every access.
     */
    private val cancelButton: Button get() = rootView.findViewById(R.id.addFoodCancelBtn)
    private val chartView: PieChart get() = rootView.findViewById(R.id.caloriesChart)
    private val addButton: Button get() = rootView.findViewById(R.id.addFoodBtn)

    init {
        toolbar.setNavigationOnClickListener { notifyNavigateUp() }
        // Only the skip item is consumed by returning true; any other item id returns false,
        // leaving the click unhandled here.
        toolbar.setOnMenuItemClickListener { it ->
            when (it.itemId) {
                R.id.skip_menu_item -> {
                    notifyMenuItemSelected()
                    return@setOnMenuItemClickListener true
                }
            }
            false
        }
        // Attached in init, so the chart is in place before any bindFoodItemViews call renders
        // into it.
        macrosCaloriesChart.attach(chartView)
        addButton.setOnClickListener { onSubmit() }
        cancelButton.setOnClickListener { notifyCancelClicked() }
        // Registers this object as the serving size controller's listener.
        servingSizeController.addListener(this)
    }

    private fun notifyCancelClicked() {
        for (listener in listeners) {
            listener.onCancelClicked()
        }
    }

    private fun notifyNavigateUp() {
        for (listener in listeners) {
            listener.onNavigateUp()
        }
    }

    private fun notifyMenuItemSelected() {
        for (listener in listeners) {
            listener.onMenuItemSelected()
        }
    }

    /**
     * The three macros share gramsFormat, and only calories uses its own format string.
     */
    private suspend fun bindFoodItemViews(foodItem: FoodItem) {
        caloriesView.text = String.format(caloriesFormat, foodItem.calories)
        fatView.text = String.format(gramsFormat, foodItem.fats)
        carbsView.text = String.format(gramsFormat, foodItem.carbs)
        proteinView.text = String.format(gramsFormat, foodItem.protein)
        nameView.text = foodItem.name
        macrosCaloriesChart.render(foodItem.macrosCalories)
    }

    /**
     * Receives the controller's updated item. Because bindFoodItemViews suspends, the redraw runs
     * in a new coroutine in coroutineScope. currentFoodItem is not changed here.
     */
    override fun onFoodItemChanged(foodItem: FoodItem) {
        coroutineScope.launch {
            bindFoodItemViews(foodItem)
        }
    }

    override suspend fun bindFoodItem(foodItem: FoodItem) {
        // Views are filled before the controller receives the item.
        currentFoodItem = foodItem
        bindFoodItemViews(foodItem)
        servingSizeController.bindFoodItem(foodItem)
    }

    override fun setServingSizeState(servingSizeState: ServingSizeState) {
        servingSizeController.updateServingSize(servingSizeState)
    }

    /**
     * If getFoodItem throws IllegalArgumentException, no listener hears of the add and
     * validateInputs runs instead. Other exception types are not caught here.
     */
    override fun onSubmit() {
        try {
            val foodItem = servingSizeController.getFoodItem()
            for (listener in listeners) {
                listener.onFoodItemAdded(foodItem)
            }
        } catch (e: IllegalArgumentException) {
            servingSizeController.validateInputs()
        }
    }

}
