/*
 * Inflates the food detail layout, fills its text views and macro pie chart from a food item, and
 * turns taps on buttons and toolbar menu items into calls on every registered listener.
 * updateFoodItem stores the item in cachedFoodItem, which the item-related click handlers read, so
 * it has to run before those controls are tapped. A servings count is kept between 0 and 100 and
 * changed in steps of 0.1 and 1. That count is shown on screen and used by addToMeal to work out
 * the amount sent to listeners. The ignore and favorite state callbacks switch which toolbar menu
 * items are shown.
 */
package ui.fooddetail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.chart.macros.MacrosChartRenderer
import app.food.FoodItemAmount
import app.food.FoodItem.IgnoreState
import app.food.FoodItem.Servings
import app.food.ToggleState
import app.ui.listener.ListenerSupport
import model.FoodItem4 as FoodItem
import com.talvitra.R
import com.talvitra.kchart.piechart.PieChart
import amount.AmountData
import servings.ServingsCalculator
import java.util.Locale

/**
 * Screen showing a food item's nutrients and macro chart. It lets the user pick a number of servings
 * (between 0 and 100) and forwards the toolbar and button actions to its listeners.
 */
class FoodDetailScreen(
    inflater: LayoutInflater,
    parent: ViewGroup?,
    private val macrosCaloriesChart: MacrosChartRenderer,
) : ListenerSupport<FoodDetailContract.FoodDetailActionListener>(), FoodDetailContract {
    /**
     * Inflated with attachToRoot false, so the parent only supplies layout params and whoever
     * takes view must add it to a hierarchy.
     */
    private val rootView = inflater.inflate(R.layout.food_detail_screen, parent, false)
    private val servingsText = findViewById(R.id.analyzer_selected_servings) as TextView
    /**
     * toolbar is a getter that finds the Toolbar again on each access, but the four menu items are
     * looked up once here; findItem returns null for an item the menu lacks, and the init block
     * would then fail when it sets that item's listener.
     */
    private val duplicateMenuItem = toolbar.menu.findItem(R.id.menu_item_duplicate)
    private val copyMenuItem = toolbar.menu.findItem(R.id.menu_item_copy)
    private val deleteMenuItem = toolbar.menu.findItem(R.id.menu_item_ignore)
    private val moveMenuItem = toolbar.menu.findItem(R.id.menu_item_unignore)
    /**
     * Format strings are read once at construction. Calories and the three macro values are later
     * formatted with the default locale, while the servings count and the serving amount use
     * locale (Locale.US).
     */
    private val caloriesFormat: String = getString(R.string.calories)
    private val macroFormat: String = getString(R.string.macro_g)
    private val macroGramsFormat: String = getString(R.string.macro_grams)
    private val macroPercentFormat: String = getString(R.string.macro_percent_h)
    private val locale: Locale = Locale.US
    private val servingLabel: String = getString(R.string.food_item_serving)

    /**
     * Starts at one serving; after the initializer, only setServings assigns it, and it keeps the
     * value within 0 to 100.
     */
    private var servings: Servings = Servings.Quantity(1F)
    /**
     * Assigned only by updateFoodItem; any handler that reads it throws
     * UninitializedPropertyAccessException if tapped before the first update.
     */
    private lateinit var cachedFoodItem: FoodItem

    init {
        // The chart is attached to the renderer once here; updateFoodItem afterwards only calls
        // render.
        macrosCaloriesChart.attach(macrosChart)
        toolbar.setNavigationOnClickListener { notifyBackClicked() }
        // Each button reaches the callback inside the method it calls, not one matching the
        // button's name: back calls onSave, save calls onEdit, addFavorite calls onLog, favorite
        // runs addToMeal and close calls onClose.
        backButton.setOnClickListener { notifyFoodItemSelected(cachedFoodItem) }
        saveButton.setOnClickListener { notifyShareRequested(cachedFoodItem) }
        addFavoriteButton.setOnClickListener { notifyFoodItemOpened(cachedFoodItem) }
        favoriteButton.setOnClickListener { addToMeal(cachedFoodItem) }
        closeButton.setOnClickListener { notifyEditRequested() }
        decreaseTenthButton.setOnClickListener { decreaseServingsByTenth() }
        decreaseOneButton.setOnClickListener { decreaseServingsByOne() }
        increaseTenthButton.setOnClickListener { increaseServingsByTenth() }
        increaseOneButton.setOnClickListener { increaseServingsByOne() }
        // Menu mapping: duplicate calls onAddFavorite, copy calls onRemoveFavorite, delete calls
        // onIgnore and move calls onUnignore.
        duplicateMenuItem.setOnMenuItemClickListener { notifyDuplicateRequested(cachedFoodItem) }
        copyMenuItem.setOnMenuItemClickListener { notifyCopyRequested(cachedFoodItem) }
        deleteMenuItem.setOnMenuItemClickListener { notifyDeleteRequested(cachedFoodItem) }
        moveMenuItem.setOnMenuItemClickListener { notifyMoveRequested(cachedFoodItem) }
        // Passes the starting value through setServings so servingsText shows it before any button
        // is pressed.
        setServings(servings)
    }

    /**
     * Hiding also disables the item; setVisible returns the MenuItem, which lets setEnabled be
     * chained.
     */
    private fun hideCopyMenuItem() {
        copyMenuItem.setVisible(false).setEnabled(false)
    }

    private fun hideDuplicateMenuItem() {
        duplicateMenuItem.setVisible(false).setEnabled(false)
    }

    private fun hideDeleteMenuItem() {
        deleteMenuItem.setVisible(false).setEnabled(false)
    }

    private fun hideMoveMenuItem() {
        moveMenuItem.setVisible(false).setEnabled(false)
    }

    /**
     * Sends three notifications in order: onSelect with the item, onAmountChanged with the item
     * and its computed amount, then onLogData with an AmountData whose message is the serving
     * label. Each loop reaches all listeners before the next loop starts.
     */
    private fun addToMeal(foodItem: FoodItem) {
        notifyFoodItemCached(foodItem)

        // Uses the servings value last set by the plus and minus buttons; for example, after one
        // +0.1 tap from the start, the count passed is about 1.1.
        val newAmount = ServingsCalculator.calculate(foodItem.serving, servings)
        val foodItemAmount = FoodItemAmount.Dto(foodItem, newAmount)
        listeners.forEach { listener -> listener.onAmountChanged(foodItemAmount) }

        val log = AmountData.Builder()
            .message(servingLabel)
            .build()
        listeners.forEach { listener -> listener.onLogData(log) }
    }

    /**
     * Steps subtract from the current value and leave clamping to setServings: from 0.5,
     * decreaseServingsByOne gives -0.5, which is stored as 0, and from 0 either decrease leaves 0.
     */
    private fun decreaseServingsByTenth() = setServings(Servings.Quantity(servings.value - 0.1F))
    private fun decreaseServingsByOne() = setServings(Servings.Quantity(servings.value - 1F))

    /**
     * .let { true } turns the Unit from forEach into true, the value the menu click listener
     * returns to mark the click as consumed.
     */
    private fun notifyCopyRequested(foodItem: FoodItem) =
        listeners.forEach { listener -> listener.onRemoveFavorite(foodItem) }.let { true }

    private fun notifyDuplicateRequested(foodItem: FoodItem) =
        listeners.forEach { listener -> listener.onAddFavorite(foodItem) }.let { true }

    private fun notifyDeleteRequested(foodItem: FoodItem) =
        listeners.forEach { listener -> listener.onIgnore(foodItem) }.let { true }

    private fun notifyMoveRequested(foodItem: FoodItem) =
        listeners.forEach { listener -> listener.onUnignore(foodItem) }.let { true }

    /**
     * From 99.5, increaseServingsByOne gives 100.5, which is stored as 100; from 100, both
     * increases leave 100.
     */
    private fun increaseServingsByTenth() = setServings(Servings.Quantity(servings.value + 0.1F))
    private fun increaseServingsByOne() = setServings(Servings.Quantity(servings.value + 1F))

    /**
     * Clamps to [0, 100], stores the result as a Quantity and formats it with macroPercentFormat
     * under Locale.US. Only value.value is read, so any Servings subtype passed in is stored as a
     * Quantity.
     */
    private fun setServings(value: Servings) {
        val correctValue = value.value.coerceIn(0f, 100f)
        servings = Servings.Quantity(correctValue)
        servingsText.text = String.format(locale, macroPercentFormat, correctValue)
    }

    private fun showCopyMenuItem() {
        copyMenuItem.setVisible(true).setEnabled(true)
    }

    private fun showDuplicateMenuItem() {
        duplicateMenuItem.setVisible(true).setEnabled(true)
    }

    private fun showDeleteMenuItem() {
        deleteMenuItem.setVisible(true).setEnabled(true)
    }

    private fun showMoveMenuItem() {
        moveMenuItem.setVisible(true).setEnabled(true)
    }

    /**
     * Each notify method calls a single callback on every listener and returns Unit.
     */
    private fun notifyBackClicked() = listeners.forEach { listener -> listener.onNavigateBack() }
    private fun notifyShareRequested(foodItem: FoodItem) =
        listeners.forEach { listener -> listener.onEdit(foodItem) }

    private fun notifyEditRequested() = listeners.forEach { listener -> listener.onClose() }
    private fun notifyFoodItemCached(foodItem: FoodItem) =
        listeners.forEach { listener -> listener.onSelect(foodItem) }

    private fun notifyFoodItemSelected(foodItem: FoodItem) =
        listeners.forEach { listener -> listener.onSave(foodItem) }

    private fun notifyFoodItemOpened(foodItem: FoodItem) =
        listeners.forEach { listener -> listener.onLog(foodItem) }

    /**
     * These are getters, so each access runs findViewById again instead of keeping a stored
     * reference.
     */
    private val decreaseTenthButton get() = findViewById<View>(R.id.analyzer_fat_minus_button)
    private val decreaseOneButton get() = findViewById<View>(R.id.analyzer_carbs_minus_button)
    private val addFavoriteButton get() = findViewById<View>(R.id.analyzer_food_favorite)
    private val toolbar get() = findViewById(R.id.analyzer_toolbar) as Toolbar
    private val favoriteButton get() = findViewById<View>(R.id.analyzer_food_fav)
    private val increaseTenthButton get() = findViewById<View>(R.id.analyzer_fat_plus_button)
    private val increaseOneButton get() = findViewById<View>(R.id.analyzer_carbs_plus_button)
    private val saveButton get() = findViewById<View>(R.id.analyzer_save_button)
    private val closeButton get() = findViewById<View>(R.id.analyzer_close_button)
    private val backButton get() = findViewById<View>(R.id.analyzer_back_button)
    private val caloriesView get() = findViewById(R.id.calories_view) as TextView
    private val fatView get() = findViewById(R.id.fat_view) as TextView
    private val carbsView get() = findViewById(R.id.carbs_view) as TextView
    private val macrosChart get() = findViewById(R.id.analyzer_calorie_chart) as PieChart
    private val proteinView get() = findViewById(R.id.protein_view) as TextView
    private val proteinTextView get() = findViewById(R.id.analyzer_food_protein_grams) as TextView
    private val servingsView get() = findViewById(R.id.analyzer_serving_text) as TextView

    override val view: View get() = rootView

    /**
     * After either state, exactly one of the delete and move items is visible and enabled: Ignored
     * shows move (onUnignore), and Visible shows delete (onIgnore).
     */
    override fun onIgnoreStateChanged(ignoreState: IgnoreState) {
        when (ignoreState) {
            is IgnoreState.Ignored -> {
                showMoveMenuItem()
                hideDeleteMenuItem()
            }
            is IgnoreState.Visible -> {
                showDeleteMenuItem()
                hideMoveMenuItem()
            }
        }
    }

    /**
     * Selected shows copy (onRemoveFavorite) and hides duplicate; Unselected shows duplicate
     * (onAddFavorite) and hides copy.
     */
    override fun onFavoriteStateChanged(favoriteState: ToggleState) {
        when (favoriteState) {
            is ToggleState.Selected -> {
                showCopyMenuItem()
                hideDuplicateMenuItem()
            }
            is ToggleState.Unselected -> {
                showDuplicateMenuItem()
                hideCopyMenuItem()
            }
        }
    }

    /**
     * Caches the item before touching any view, so handlers tapped after this call receive the
     * newest item.
     */
    override suspend fun updateFoodItem(foodItem: FoodItem) {
        cachedFoodItem = foodItem
        val nutrients = foodItem.nutrients

        caloriesView.text = String.format(
            caloriesFormat,
            nutrients.calories,
        )

        // Macros
        proteinTextView.text = String.format(
            macroFormat,
            nutrients.protein,
        )

        carbsView.text = String.format(
            macroFormat,
            nutrients.carbohydrates,
        )

        fatView.text = String.format(
            macroFormat,
            nutrients.fats,
        )

        // The view found as proteinView receives the item's name, while the protein grams go to
        // proteinTextView above.
        proteinView.text = foodItem.name
        // Formatted under Locale.US, so any decimal separator it prints follows US rules whatever
        // the device locale is.
        servingsView.text = String.format(
            locale,
            macroGramsFormat,
            foodItem.serving.amount,
        )

        // The chart takes its data from foodItem.macros, separately from the nutrients used for
        // the text views.
        macrosCaloriesChart.render(foodItem.macros)
    }

    private companion object
}
