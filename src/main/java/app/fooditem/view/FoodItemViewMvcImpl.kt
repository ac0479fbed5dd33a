/*
 * Inflates one list row for a food item, fills its text fields through resource format templates,
 * and passes the item's macros to a chart renderer attached to the row's pie chart. Click and
 * long-click handlers are registered once in init. They act on whichever item was bound last, so
 * bindFoodItem must run before the user can touch the row. A tap notifies listeners at once. A
 * long press opens a popup menu whose delete entry notifies listeners.
 */
package app.fooditem.view

import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import app.chart.macros.MacrosChartRenderer
import app.model.FoodItem
import app.ui.listener.ListenerSupport
import com.talvitra.R
import com.talvitra.kchart.piechart.PieChart

class FoodItemViewMvcImpl(
    inflater: LayoutInflater,
    parent: ViewGroup?,
    private val macrosCaloriesChart: MacrosChartRenderer
) : ListenerSupport<FoodItemViewMvc.Listener>(),
    FoodItemViewMvc {

    /**
     * Read once in init. The calories value goes through the first template, and protein, carbs
     * and fat each go through the second.
     */
    private val caloriesTemplate: String
    private val gramsTemplate: String

    /**
     * Passing false for attachToRoot leaves it to the caller to add the row to the parent.
     */
    private val rootView: View = inflater.inflate(R.layout.list_item_food_item, parent, false)
    private val fatTextView = findViewById<TextView>(R.id.item_food_item_fat)
    private val carbsTextView = findViewById<TextView>(R.id.item_food_item_carbs)
    private val proteinTextView = findViewById<TextView>(R.id.item_food_item_protein)
    private val energyTextView = findViewById<TextView>(R.id.item_food_item_calories)
    private val nameTextView = findViewById<TextView>(R.id.item_food_item_name)

    /**
     * Set on every bind. A click or long press before the first bindFoodItem call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var cachedFoodItem: FoodItem

    init {
        caloriesTemplate = getString(R.string.calories_pattern)
        gramsTemplate = getString(R.string.grams_pattern)

        // The renderer is attached to this row's pie chart only once. Each later bind just calls
        // render.
        macrosCaloriesChart.attach(findPieChart())

        // The handlers read cachedFoodItem when they fire, not when they are registered, so a
        // rebound row reports its new item.
        view.setOnClickListener(this::handleClick)
        view.setOnLongClickListener(this::handleLongClick)
    }

    override val view: View get() = rootView

    private fun findPieChart(): PieChart {
        return findViewById(R.id.item_food_item_macro_pie_chart)
    }

    override suspend fun bindFoodItem(foodItem: FoodItem) {
        // Stored first so the click handlers see the new item.
        cachedFoodItem = foodItem

        energyTextView.text = String.format(caloriesTemplate, foodItem.calories)
        proteinTextView.text = String.format(gramsTemplate, foodItem.protein)
        carbsTextView.text = String.format(gramsTemplate, foodItem.carbs)
        fatTextView.text = String.format(gramsTemplate, foodItem.fat)
        nameTextView.text = foodItem.name
        macrosCaloriesChart.render(foodItem.macros)
    }

    private fun notifyDeleteRequested(foodItem: FoodItem): Boolean {
        for (listener in listeners) {
            listener.onDeleteFoodItem(foodItem)
        }
        // Returning true tells the menu the click was handled.
        return true
    }

    private fun notifyFoodItemClicked(foodItem: FoodItem) {
        for (listener in listeners) {
            listener.onFoodItemClicked(foodItem)
        }
    }

    private fun handleClick(view: View) {
        notifyFoodItemClicked(cachedFoodItem)
    }

    /**
     * Returning true consumes the long press, so no ordinary click is delivered after it.
     */
    private fun handleLongClick(view: View): Boolean {
        return showDeleteMenu(cachedFoodItem)
    }

    // Long press opens a popup menu with a single delete action
    private fun showDeleteMenu(foodItem: FoodItem): Boolean {
        val popup = PopupMenu(context, view)
        popup.inflate(R.menu.menu_dropdown_delete)
        // The item is captured when the menu opens. A delete then targets that item even if the
        // row is rebound before the user taps.
        popup.menu.findItem(R.id.action_menu_delete).setOnMenuItemClickListener { onDeleteMenuItemClicked(foodItem, it) }
        popup.show()

        return true
    }

    private fun onDeleteMenuItemClicked(foodItem: FoodItem, item: MenuItem): Boolean {
        return notifyDeleteRequested(foodItem)
    }
}
