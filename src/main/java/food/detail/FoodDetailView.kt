/*
 * Builds the full food-detail screen from a layout, forwards its buttons and toolbar favorite menu
 * to listeners, and keeps a servings counter clamped to 0–100. showFoodItem first suspends on the
 * unit-label provider, then caches the item, fills the nutrient and calories texts and renders the
 * macros chart. The log, edit, delete, add-to-log and favorite clicks read that cached item, so
 * showFoodItem must have completed once before any of them. Logging converts the counter through
 * calculate against the item's serving and notifies every listener of the entry before any
 * listener receives the AmountData. showFavoriteState picks which favorite menu item is offered.
 */
package food.detail

import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.chart.macros.MacrosChartRenderer
import com.talvitra.R
import com.talvitra.kchart.piechart.PieChart
import model.FoodItem4 as FoodItem
import amount.AmountData
import app.ui.listener.ListenerSupport
import app.food.FoodItem.Servings
import app.food.FoodItemAmountUnitLabelProvider
import app.food.FoodItem3 as FoodItemIdAmount
import app.food.ToggleState
import servings.ServingsCalculator.calculate
import java.util.Locale

/**
 * The renderer is attached to the pie chart once in init and renders again on each showFoodItem
 * call. The label provider is asked for the unit label on every showFoodItem call.
 */
class FoodDetailView(inflater: LayoutInflater,
                     parent: ViewGroup?,
                     private val macrosCaloriesChart: MacrosChartRenderer,
                     private val foodItemAmountUnitLabelProvider: FoodItemAmountUnitLabelProvider) : ListenerSupport<FoodDetailViewContract.Listener>(), FoodDetailViewContract {

    /**
     * Inflated without attaching to parent, so the caller places the returned view itself.
     */
    override val view: View = inflater.inflate(R.layout.view_food_detail, parent, false)

    /**
     * Each getter-backed view here is fetched with findViewById on every access.
     */
    private val toolbar: Toolbar
        get() = findViewById(R.id.toolbar)

    private val logButton: View
        get() = findViewById(R.id.foodLogButton)

    private val editButton: View
        get() = findViewById(R.id.foodEditButton)

    private val deleteButton: View
        get() = findViewById(R.id.foodDeleteButton)

    private val addToLogButton: View
        get() = findViewById(R.id.foodAddToLogButton)

    private val dismissButton: View
        get() = findViewById(R.id.dismissButton)

    private val increaseTenthButton: View
        get() = findViewById(R.id.increaseTenthButton)

    private val increaseButton: View
        get() = findViewById(R.id.increaseButton)

    private val decreaseTenthButton: View
        get() = findViewById(R.id.decreaseTenthButton)

    private val decreaseButton: View
        get() = findViewById(R.id.decreaseButton)

    /**
     * Resolved once at construction, because setServings writes it on each counter change,
     * starting in init.
     */
    private val servingsText: TextView = findViewById(R.id.servingsText)

    private val carbsText: TextView
        get() = findViewById(R.id.foodCarbsText)

    private val fatText: TextView
        get() = findViewById(R.id.foodFatText)

    private val proteinText: TextView
        get() = findViewById(R.id.foodProteinText)

    private val pieChart: PieChart
        get() = findViewById(R.id.foodChart)

    private val nameText: TextView
        get() = findViewById(R.id.foodNameText)

    private val sugarText: TextView
        get() = findViewById(R.id.foodSugarText)

    private val caloriesText: TextView
        get() = findViewById(R.id.foodCaloriesText)

    /**
     * Both menu items are fetched while properties initialise. Because the declared types are
     * non-null, a missing id makes construction fail instead of leaving a null.
     */
    private val addMenuItem: MenuItem = toolbar.menu.findItem(R.id.action_fav_item)

    private val removeMenuItem: MenuItem = toolbar.menu.findItem(R.id.action_remove_fav_item)

    /**
     * carbsFormat and gramsFormat are formatted without a locale argument later, whereas the
     * calories and servings formats are formatted with the locale below.
     */
    private val carbsFormat = getString(R.string.carbs_suffix_amount)
    private val gramsFormat = getString(R.string.protein_suffix_amount)
    private val caloriesFormat = getString(R.string.serving_suffix_amount_unit)
    private val servingsFormat = getString(R.string.servings_suffix_amount)
    /**
     * Keeps the servings and calories numbers in one fixed form regardless of the device's default
     * locale.
     */
    private val locale = Locale.US
    private val servingUnit = getString(R.string.dish_serving)

    /**
     * Current servings counter. It is assigned only through setServings, starts at one, and is
     * kept between 0 and 100.
     */
    private var servings: Servings = Servings.Quantity(1f)

    init {
        // Attached once, before showFoodItem can ask the renderer to draw.
        pieChart.let {
            macrosCaloriesChart.attach(it)
        }

        toolbar.setNavigationOnClickListener {
            notifyBackPressed()
        }

        // These handlers read the lateinit cachedFoodItem. Clicking before the first showFoodItem
        // has assigned it throws UninitializedPropertyAccessException.
        logButton.setOnClickListener {
            notifyLogClicked(cachedFoodItem)
        }

        editButton.setOnClickListener {
            notifyEditClicked(cachedFoodItem)
        }

        deleteButton.setOnClickListener {
            notifyDeleteClicked(cachedFoodItem)
        }

        // Logs directly using the current counter, whereas logButton only reports the click to
        // listeners.
        addToLogButton.setOnClickListener {
            logFoodItem(cachedFoodItem)
        }

        dismissButton.setOnClickListener {
            notifyDismissed()
        }

        // All four step buttons route through setServings, so every step is clamped and shown the
        // same way.
        increaseTenthButton.setOnClickListener {
            increaseServingsByTenth()
        }

        increaseButton.setOnClickListener {
            increaseServings()
        }

        decreaseTenthButton.setOnClickListener {
            decreaseServingsByTenth()
        }

        decreaseButton.setOnClickListener { decreaseServings() }

        // Both favorite callbacks return true, which tells Android the menu click is consumed.
        addMenuItem.setOnMenuItemClickListener {
            onAddFavoriteClicked(cachedFoodItem)
        }

        removeMenuItem.setOnMenuItemClickListener {
          onRemoveFavoriteClicked(cachedFoodItem)
        }

        // Runs the starting value through setServings so the servings text is filled from
        // construction on.
        setServings(servings)
    }

    private fun hideRemoveMenuItem() {
        // Hiding also disables the item, chaining setEnabled onto the MenuItem that setVisible
        // returns.
        removeMenuItem.setVisible(false).setEnabled(false)
    }

    private fun hideAddMenuItem() {
        addMenuItem.setVisible(false).setEnabled(false)
    }

    /**
     * The entry pairs the item with the amount calculate derives from the item's serving and the
     * counter. Two listener loops guarantee every onFoodLogged call precedes every onInfoReady
     * call. The counter keeps its value after logging.
     */
    private fun logFoodItem(foodItem: FoodItem) {
        val quantity = calculate(foodItem.serving, servings)
        val entry = FoodItemIdAmount.KeyedAmount(foodItem, quantity)

        listeners.forEach { listener ->
            listener.onFoodLogged(entry)
        }

        // The AmountData carries the serving-unit string as its message; the amount itself goes
        // only in the logged entry.
        val data = AmountData.Builder()
            .message(servingUnit)
            .build()

        listeners.forEach { listener ->
            listener.onInfoReady(data)
        }
    }

    /**
     * Float steps can drift, so ten tenth-steps from 1 need not reach exactly 0; clamping in
     * setServings does not round the result.
     */
    private fun decreaseServingsByTenth() {
        setServings(Servings.Quantity(servings.value - 0.1f))
    }

    private fun decreaseServings() {
        setServings(Servings.Quantity(servings.value - 1f))
    }

    private fun onRemoveFavoriteClicked(foodItem: FoodItem): Boolean {
        listeners.forEach { listener ->
            listener.onRemoveFavorite(foodItem)
        }
        return true
    }

    private fun onAddFavoriteClicked(foodItem: FoodItem): Boolean {
        listeners.forEach { listener ->
            listener.onAddFavorite(foodItem)
        }
        return true
    }

    private fun increaseServingsByTenth() {
        setServings(Servings.Quantity(servings.value + 0.1f))
    }

    private fun increaseServings() {
        setServings(Servings.Quantity(servings.value + 1f))
    }

    private fun setServings(servings: Servings) {
        // Example: stepping up by one from 99.5 gives 100.5, which is stored as 100; stepping down
        // by a tenth from 0 gives -0.1, which is stored as 0.
        val value = servings.value.coerceIn(0f, 100f)

        // Always stored as Servings.Quantity of the clamped value, whatever Servings subtype came
        // in.
        this.servings = Servings.Quantity(value)

        // Formatted after clamping with the fixed locale, so the text matches the stored value.
        servingsText.text = String.format(locale, servingsFormat, value)
    }

    private fun showRemoveMenuItem() {
        removeMenuItem.setVisible(true).setEnabled(true)
    }

    private fun showAddMenuItem() {
        addMenuItem.setVisible(true).setEnabled(true)
    }

    private fun notifyBackPressed() {
        listeners.forEach { listener ->
            listener.onBackPressed()
        }
    }

    private fun notifyEditClicked(foodItem: FoodItem) {
        listeners.forEach { listener ->
            listener.onEditClicked(foodItem)
        }
    }

    private fun notifyDeleteClicked(foodItem: FoodItem) {
        listeners.forEach { listener ->
            listener.onDeleteClicked(foodItem)
        }
    }

    private fun notifyDismissed() {
        listeners.forEach { listener ->
            listener.onDismissed()
        }
    }

    private fun notifyLogClicked(foodItem: FoodItem) {
        listeners.forEach { listener ->
            listener.onLogClicked(foodItem)
        }
    }

    override fun showFavoriteState(favoriteState: ToggleState) {
        // Selected offers only the remove item and Unselected only the add item; each branch hides
        // and disables the other item.
        when (favoriteState) {
            is ToggleState.Selected -> {
                showRemoveMenuItem()
                hideAddMenuItem()
            }

            is ToggleState.Unselected -> {
                showAddMenuItem()
                hideRemoveMenuItem()
            }
        }
    }

    private lateinit var cachedFoodItem: FoodItem

    override suspend fun showFoodItem(foodItem: FoodItem) {
        // The serving's unit, read before any text is shown, so the item shows at once.
        val unitLabel = foodItemAmountUnitLabelProvider.provide().unitLabel
        // Assigned only after provide() returns, so a click during that suspension still acts on
        // the previously shown item, or throws if none was shown yet.
        cachedFoodItem = foodItem

        val nutrients = foodItem.nutrients

        carbsText.text = String.format(
            carbsFormat,
            nutrients.calories
        )

        sugarText.text = String.format(
            gramsFormat,
            nutrients.protein
        )

        fatText.text = String.format(
            gramsFormat,
            nutrients.carbohydrates
        )

        proteinText.text = String.format(
            gramsFormat,
            nutrients.fats
        )

        nameText.text = foodItem.name

        // Unlike the compact view, this passes the unit label as a second format argument after
        // the serving amount.
        caloriesText.text = String.format(
            locale,
            caloriesFormat,
            foodItem.serving.amount,
            unitLabel
        )

        // The chart is drawn last, after all text fields are set.
        foodItem.macros.let { macros ->
            macrosCaloriesChart.render(macros)
        }
    }
}
