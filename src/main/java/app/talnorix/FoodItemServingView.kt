/*
 * Inflates the food item serving screen, fills its texts and macros pie chart, and passes clicks
 * on to registered FoodItemServingListener instances. Views and format strings are looked up once
 * during construction. The chart is attached in init, before any updateFoodItem call can render
 * into it. Each click goes through a bind function that receives the clicked View, then through a
 * notify function that calls the matching callback on every listener.
 */
package app.talnorix

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.food.FoodItem
import app.ui.listener.ListenerSupport
import app.chart.macros.MacrosChartRenderer
import com.talvitra.R
import com.talvitra.kchart.piechart.PieChart
import nutrition.FoodItemMacrosCalories as FoodItem3
import java.util.Locale

/**
 * Default UI implementation for [FoodItemServingContract].
 */
class FoodItemServingView(
    private val macrosCaloriesChart: MacrosChartRenderer,
    inflater: LayoutInflater,
    parent: ViewGroup?
) : ListenerSupport<FoodItemServingContract.FoodItemServingListener>(),
    FoodItemServingContract {

    /**
     * Declared first because property initializers run in declaration order, so the view is
     * inflated before the lookups below run.
     */
    override val view: View = inflater.inflate(R.layout.screen_food_item_serving, parent, false)

    private val toolbar: Toolbar = findViewById(R.id.toolbar)

    /* Views. */
    private val pieChart: PieChart = findViewById(R.id.chart_food_view_daily_macros)

    private val servingsText: TextView = findViewById(R.id.fs_serving_text_serving)
    private val gramsText: TextView = findViewById(R.id.fs_serving_grams_servings)

    private val nameText: TextView = findViewById(R.id.food_item_name)
    private val caloriesText: TextView = findViewById(R.id.food_item_carbs_text_view)
    private val fatText: TextView = findViewById(R.id.food_item_fat_text_view)
    private val carbsText: TextView = findViewById(R.id.food_item_fiber_text_view)
    private val proteinText: TextView = findViewById(R.id.food_item_protein_text_view)

    private val editButton: View = findViewById(R.id.button_edit)
    private val saveButton: View = findViewById(R.id.button_save)
    private val removeButton: View = findViewById(R.id.button_remove)
    private val confirmButton: View = findViewById(R.id.button_confirm)

    /* Resources. */
    private val servingsFormat = getString(R.string.value_serving_servings)
    private val gramsFormat = getString(R.string.value_serving_grams)
    private val macroFormat = getString(R.string.value_macro_grams)
    private val calorieFormat = getString(R.string.value_calories)
    /**
     * A fixed locale used only by showServing, so serving numbers are formatted the same whatever
     * the device locale.
     */
    private val locale = Locale.US

    /**
     * The method references below fit View.OnClickListener because each takes the clicked View and
     * returns Unit. The View parameter itself is not used.
     */
    init {
        // Initialize macros chart.
        macrosCaloriesChart.attach(pieChart)

        // Set listeners.
        toolbar.setNavigationOnClickListener(::bindBackClick)
        editButton.setOnClickListener(::bindEditClick)
        saveButton.setOnClickListener(::bindSaveClick)
        removeButton.setOnClickListener(::bindRemoveClick)
        confirmButton.setOnClickListener(::bindConfirmClick)
    }

    private fun bindBackClick(view: View) {
        notifyBack()
    }

    private fun bindEditClick(view: View) {
        notifyEdit()
    }

    private fun bindSaveClick(view: View) {
        notifySave()
    }

    private fun bindRemoveClick(view: View) {
        notifyRemove()
    }

    private fun bindConfirmClick(view: View) {
        notifyRemove()
    }

    private fun notifyBack() {
        // Iterates the listeners held by ListenerSupport. When none are registered, a click has no
        // effect.
        listeners.forEach { it.onBackClicked() }
    }

    private fun notifyEdit() {
        listeners.forEach { it.onEditClicked() }
    }

    private fun notifyRemove() {
        listeners.forEach { it.onRemoveClicked() }
    }

    private fun notifySave() {
        listeners.forEach { it.onSaveClicked() }
    }

    override suspend fun updateFoodItem(foodItem: FoodItem3) {
        nameText.text = foodItem.name
        // String.format without a locale uses the device's default locale, so decimal separators
        // here can differ from the US formatting in showServing.
        caloriesText.text = String.format(calorieFormat, foodItem.calories)
        fatText.text = String.format(macroFormat, foodItem.fats)
        carbsText.text = String.format(macroFormat, foodItem.carbs)
        proteinText.text = String.format(macroFormat, foodItem.protein)
        // The chart receives the combined macrosCalories value rather than the separate fields set
        // above.
        macrosCaloriesChart.render(foodItem.macrosCalories)
    }

    override fun showServing(serving: FoodItem.Amount) {
        // With Locale.US, any decimal the format prints uses a dot, as in 1.5, even on a device
        // whose default locale would print 1,5.
        servingsText.text = String.format(locale, servingsFormat, serving.amount)
        gramsText.text = String.format(locale, gramsFormat, serving.amount)
    }
}
