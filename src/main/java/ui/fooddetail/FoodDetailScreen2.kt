/*
 * Builds a food detail screen from an inflated layout that shows one FoodItem4's nutrients, name,
 * portion and macros chart, and keeps a servings quantity the user steps up or down. Button and
 * toolbar menu clicks become callbacks on the registered FoodDetailListener instances.
 * updateFoodItem must run before any item-bound button or menu item is clicked, because those
 * handlers read the lateinit cachedFoodItem. Ignore and favorite state calls swap which item of
 * each menu pair is visible and enabled. The add action combines the cached serving with the
 * chosen servings through ServingsCalculator, then reports that amount and a message-only
 * AmountData.
 */
package ui.fooddetail

import com.talvitra.R
import amount.AmountData
import servings.ServingsCalculator
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.chart.macros.MacrosChartRenderer
import app.food.FoodItem
import app.food.FoodItemAmount
import app.food.ToggleState
import app.ui.listener.ListenerSupport
import model.FoodItem4
import com.talvitra.kchart.piechart.PieChart
import java.util.Locale

class FoodDetailScreen2(
    inflater: LayoutInflater,
    parent: ViewGroup?,
    private val macrosCaloriesChart: MacrosChartRenderer,
) : ListenerSupport<FoodDetailView.FoodDetailListener>(),
    FoodDetailView {

    /**
     * Inflated with attachToRoot set to false, so whoever reads view must add it to a parent.
     */
    private val rootView: View = inflater.inflate(R.layout.screen_food_detail, parent, false)

    /**
     * Most views are custom getters, so each access repeats the findViewById lookup rather than
     * holding a reference.
     */
    private val toolbar: Toolbar
        get() = findViewById(R.id.toolbar) as Toolbar
    private val addButton: View
        get() = findViewById(R.id.button_add)
    private val logButton: View
        get() = findViewById(R.id.button_log)
    /**
     * Unlike its neighbours, this is resolved once at construction, and it must be initialized
     * before the init block, whose setServings call writes to it.
     */
    private val servingsText: TextView = findViewById(R.id.text_servings) as TextView
    private val increaseSmallButton: View
        get() = findViewById(R.id.button_increase_small)
    private val increaseLargeButton: View
        get() = findViewById(R.id.button_increase_large)
    private val decreaseLargeButton: View
        get() = findViewById(R.id.button_decrease_large)
    private val decreaseSmallButton: View
        get() = findViewById(R.id.button_decrease_small)
    private val shareButton: View
        get() = findViewById(R.id.button_share)
    private val editButton: View
        get() = findViewById(R.id.button_edit)
    private val saveButton: View
        get() = findViewById(R.id.button_save)
    private val caloriesText: TextView
        get() = findViewById(R.id.text_calories_value) as TextView
    private val fatText: TextView
        get() = findViewById(R.id.text_fat_value) as TextView
    private val proteinText: TextView
        get() = findViewById(R.id.text_protein_value) as TextView
    private val chart: PieChart
        get() = findViewById(R.id.chart_food_detail_macros) as PieChart
    private val foodNameText: TextView
        get() = findViewById(R.id.food_detail_food_name_text) as TextView
    private val carbsText: TextView
        get() = findViewById(R.id.text_carbs_value) as TextView
    private val portionText: TextView
        get() = findViewById(R.id.food_detail_portion_text) as TextView

    /**
     * Captured once during construction, so the toolbar's menu must already hold these ids; a
     * missing item fails the non-null assignment.
     */
    private val addFavoriteItem: MenuItem = toolbar.menu.findItem(R.id.menu_add_favorite)
    private val removeFavoriteItem: MenuItem = toolbar.menu.findItem(R.id.menu_remove_favorite)
    private val ignoreItem: MenuItem = toolbar.menu.findItem(R.id.menu_ignore)
    private val unignoreItem: MenuItem = toolbar.menu.findItem(R.id.menu_unignore)


    /**
     * Set only by updateFoodItem; a click that reads it before the first update throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var cachedFoodItem: FoodItem4

    /**
     * Read once at construction; the calories and grams formats are applied later without an
     * explicit locale.
     */
    private val caloriesFormat = getString(R.string.log_food_item_calories_format)
    private val gramsFormat = getString(R.string.log_food_item_grams_format)
    private val carbsFormat = getString(R.string.food_portion_carb_format)
    private val servingsFormat = getString(R.string.food_detail_servings_format)
    /**
     * Fixed to US so the servings and portion numbers use a dot as the decimal separator whatever
     * the device locale.
     */
    private val numberLocale = Locale.US
    private val sourceLabel = getString(R.string.source_detail_select)

    /**
     * Every change goes through setServings, which clamps the value and stores a fresh Quantity.
     */
    private var servings: FoodItem.Servings = FoodItem.Servings.Quantity(1f)

    init {
        // Binds the renderer to the PieChart before any render call from updateFoodItem.
        macrosCaloriesChart.attach(chart)

        toolbar.setNavigationOnClickListener { onNavigateBack() }
        // These lambdas read cachedFoodItem only when clicked, so construction never touches the
        // lateinit value.
        saveButton.setOnClickListener { onSaveFoodItem(cachedFoodItem) }
        editButton.setOnClickListener { onEditClicked(cachedFoodItem) }
        logButton.setOnClickListener { onLogFoodItem(cachedFoodItem) }
        addButton.setOnClickListener { onAddClicked(cachedFoodItem) }
        shareButton.setOnClickListener { onCloseClicked() }
        increaseSmallButton.setOnClickListener { increaseByTenth() }
        increaseLargeButton.setOnClickListener { increaseByOne() }
        decreaseSmallButton.setOnClickListener { decreaseByTenth() }
        decreaseLargeButton.setOnClickListener { decreaseByOne() }

        addFavoriteItem.setOnMenuItemClickListener { onAddFavoriteClicked(cachedFoodItem) }
        removeFavoriteItem.setOnMenuItemClickListener { onRemoveFavoriteClicked(cachedFoodItem) }
        ignoreItem.setOnMenuItemClickListener { onIgnoreClicked(cachedFoodItem) }
        unignoreItem.setOnMenuItemClickListener { onUnignoreClicked(cachedFoodItem) }

        // Pushes the starting value through the clamp and writes the first servings text, so 1 is
        // shown before any click.
        setServings(servings)
    }

    /**
     * Visibility and the enabled flag are always switched together for each menu item.
     */
    private fun hideRemoveFavoriteItem() {
        removeFavoriteItem.isVisible = false
        removeFavoriteItem.isEnabled = false
    }

    private fun hideAddFavoriteItem() {
        addFavoriteItem.isVisible = false
        addFavoriteItem.isEnabled = false
    }

    private fun hideIgnoreItem() {
        ignoreItem.isVisible = false
        ignoreItem.isEnabled = false
    }

    private fun hideUnignoreItem() {
        unignoreItem.isVisible = false
        unignoreItem.isEnabled = false
    }

    private fun onAddClicked(foodItem: FoodItem4) {
        onSelectFoodItem(foodItem)
        // Listeners first receive onFoodItemCached for the item, then this computed amount, then
        // the data object.
        val amount = ServingsCalculator.calculate(foodItem.serving, servings)
        val entry = FoodItemAmount.Dto(foodItem, amount)

        listeners.forEach { it.onFoodItemAmountChanged(entry) }
        // The AmountData carries only the sourceLabel message.
        val data = AmountData.Builder()
            .message(sourceLabel)
            .build()
        listeners.forEach { it.onDataLoaded(data) }
    }

    private fun decreaseByTenth() {
        // No lower bound here; setServings clamps, so 0.05 minus 0.1 gives -0.05 and is stored as
        // 0. Repeated 0.1f steps also accumulate float rounding.
        val sub = servings.value - 0.1f
        val new = FoodItem.Servings.Quantity(sub)
        setServings(new)
    }

    private fun decreaseByOne() {
        val sub = servings.value - 1f
        val new = FoodItem.Servings.Quantity(sub)
        setServings(new)
    }

    /**
     * Menu click handlers return true to mark the click as consumed.
     */
    private fun onRemoveFavoriteClicked(foodItem: FoodItem4): Boolean {
        listeners.forEach { it.onFoodItemMoved(foodItem) }

        return true
    }

    private fun onAddFavoriteClicked(foodItem: FoodItem4): Boolean {
        listeners.forEach { it.onFoodItemCopied(foodItem) }

        return true
    }

    private fun onIgnoreClicked(foodItem: FoodItem4): Boolean {
        listeners.forEach { it.onFoodItemDeleted(foodItem) }

        return true
    }

    private fun onUnignoreClicked(foodItem: FoodItem4): Boolean {
        listeners.forEach { it.onFoodItemDuplicated(foodItem) }

        return true
    }

    private fun increaseByTenth() {
        val add = servings.value + 0.1f
        val new = FoodItem.Servings.Quantity(add)
        setServings(new)
    }

    private fun increaseByOne() {
        // From 99.5, adding one gives 100.5, which setServings clamps to 100.
        val add = servings.value + 1f
        val new = FoodItem.Servings.Quantity(add)
        setServings(new)
    }

    // Keeps the servings between 0 and 100 and shows the new value.
    private fun setServings(servings: FoodItem.Servings) {
        // Whatever Servings subtype arrives, it is stored as a Quantity of the clamped value: -0.5
        // becomes 0 and 100.5 becomes 100.
        val newValue = servings.value.coerceIn(0f, 100f)
        this.servings = FoodItem.Servings.Quantity(newValue)
        servingsText.text = String.format(numberLocale, servingsFormat, newValue)
    }

    private fun showRemoveFavoriteItem() {
        removeFavoriteItem.isVisible = true
        removeFavoriteItem.isEnabled = true
    }

    private fun showAddFavoriteItem() {
        addFavoriteItem.isVisible = true
        addFavoriteItem.isEnabled = true
    }

    private fun showIgnoreItem() {
        ignoreItem.isVisible = true
        ignoreItem.isEnabled = true
    }

    private fun showUnignoreItem() {
        unignoreItem.isVisible = true
        unignoreItem.isEnabled = true
    }

    private fun onNavigateBack() {
        listeners.forEach { it.onBackClicked() }
    }

    private fun onEditClicked(foodItem: FoodItem4) {
        listeners.forEach { it.onFoodItemShared(foodItem) }
    }

    private fun onCloseClicked() {
        listeners.forEach { it.onEditRequested() }
    }

    private fun onSaveFoodItem(foodItem: FoodItem4) {
        listeners.forEach { it.onFoodItemSelected(foodItem) }
    }

    private fun onLogFoodItem(foodItem: FoodItem4) {
        listeners.forEach { it.onFoodItemOpened(foodItem) }
    }

    private fun onSelectFoodItem(foodItem: FoodItem4) {
        listeners.forEach { it.onFoodItemCached(foodItem) }
    }

    /**
     * Returns the root inflated at construction, so every call yields the same view.
     */
    override val view: View get() {
        return rootView
    }

    override fun onIgnoreStateChanged(ignoreState: FoodItem.IgnoreState) {
        // Ignored shows only the unignore item, and Visible shows only the ignore item, so one
        // item of the pair is active after each call.
        when (ignoreState) {
            is FoodItem.IgnoreState.Ignored -> {
                showUnignoreItem()
                hideIgnoreItem()
            }
            is FoodItem.IgnoreState.Visible -> {
                showIgnoreItem()
                hideUnignoreItem()
            }
        }
    }

    override suspend fun updateFoodItem(foodItem: FoodItem4) {
        // Cached first, so the click handlers act on the item now on screen.
        cachedFoodItem = foodItem

        val nutrition = foodItem.nutrients
        // The calories and gram values are formatted with the default locale, unlike the portion
        // text below.
        caloriesText.text = String.format(caloriesFormat, nutrition.calories)
        carbsText.text = String.format(gramsFormat, nutrition.carbohydrates)
        fatText.text = String.format(gramsFormat, nutrition.fats)
        proteinText.text = String.format(gramsFormat, nutrition.protein)

        foodNameText.text = foodItem.name

        // Formats the serving amount with carbsFormat under numberLocale.
        portionText.text = String.format(
            numberLocale,
            carbsFormat,
            foodItem.serving.amount
        )

        // Draws the item's macros on the PieChart that was attached in init.
        macrosCaloriesChart.render(foodItem.macros)
    }

    override fun onFavoriteStateChanged(favoriteState: ToggleState) {
        // Selected shows remove-favorite and hides add-favorite, and Unselected does the reverse.
        when (favoriteState) {
            is ToggleState.Selected -> {
                showRemoveFavoriteItem()
                hideAddFavoriteItem()
            }
            is ToggleState.Unselected -> {
                showAddFavoriteItem()
                hideRemoveFavoriteItem()
            }
        }
    }

    private companion object
}
