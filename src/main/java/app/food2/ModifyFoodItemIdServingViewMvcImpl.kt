/*
 * Drives a screen for editing the serving amount of one food item. logFood caches the item and
 * fills in the title, macro texts, pie chart, amount field and calorie result, and every button,
 * menu item and keyboard action afterwards works on that cached item. While the user types, a text
 * watcher recomputes the calorie result from the parsed amount, and blanks it when the text does
 * not parse. Saving parses the amount, builds an updated item with the new serving and reports it
 * to all listeners, or else marks the field with an error. The other controls only forward the
 * cached item to listener callbacks, and setFavoriteState swaps which favorite menu item is shown.
 */
package app.food2

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.talvitra.R
import amount.AmountData
import app.chart.macros.MacrosChartRenderer
import app.calories.FoodItemAmountCaloriesCalculator
import app.food.FoodItem
import app.food.FoodItemAmount
import app.food.FoodItemAmountFormatter
import app.food.MealFoodItem
import app.food.ToggleState
import app.mellaren.MellaRenFoodItem as FoodItem2
import app.ui.listener.ListenerSupport
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.talvitra.kchart.piechart.PieChart

/**
 * The ounces flag chooses between the two calculator methods in calculateCalories, and the chart
 * renderer is attached to the layout's pie chart during init.
 */
class ModifyFoodItemIdServingViewMvcImpl(
    inflater: LayoutInflater,
    parent: ViewGroup?,
    private val macrosCaloriesChart: MacrosChartRenderer,
    private val foodItemAmountFormatter: FoodItemAmountFormatter,
    private val foodItemAmountCaloriesCalculator: FoodItemAmountCaloriesCalculator,
    /** Set on the form the ounces action opens: the amount is typed in ounces. */
    private val ounces: Boolean
) : ListenerSupport<FoodListView.FoodListListener>(), FoodListView {

    /**
     * Inflated without attaching to parent, so the caller decides where the view is placed.
     */
    override val view = inflater.inflate(R.layout.layout_modify_food_item, parent, false)

    /**
     * These custom getters call findViewById on every read, while amountInput and amountLayout are
     * looked up once at construction.
     */
    private val toolbar get() = findViewById<Toolbar>(R.id.toolbar)

    private val amountInput = findViewById<TextInputEditText>(R.id.amount_input)
    private val amountLayout = findViewById<TextInputLayout>(R.id.input_layout)

    private val confirmButton get() = findViewById<Button>(R.id.confirm_button)
    private val actionButton get() = findViewById<View>(R.id.action_button)
    private val caloriesView get() = findViewById<TextView>(R.id.calories_textview)
    private val fatView get() = findViewById<TextView>(R.id.fat_textview)

    private val proteinView get() = findViewById<TextView>(R.id.protein_textview)
    private val pieChart get() = findViewById<PieChart>(R.id.pie_chart)
    private val titleView get() = findViewById<TextView>(R.id.title_textview)

    private val carbsView get() = findViewById<TextView>(R.id.carbs_textview)
    private val resultButton get() = findViewById<Button>(R.id.result_button)
    private val resetButton get() = findViewById<Button>(R.id.reset_button)
    /**
     * Both menu items are fetched once from the toolbar's menu, so the listeners set in init and
     * the visibility changes in setFavoriteState act on these same objects.
     */
    private val removeFavoriteMenuItem = toolbar.menu.findItem(R.id.remove_favorite)
    private val addFavoriteMenuItem = toolbar.menu.findItem(R.id.add_favorite)

    private val servingCaption = getString(R.string.serving)
    private val macrosFormat = getString(R.string.macros_header_format)
    private val caloriesFormat = getString(R.string.calories_short_format)
    private val invalidAmountError = getString(R.string.invalid_amount)
    private val resetText = getString(R.string.empty_value)

    /**
     * Message of the exception thrown by parseAmount; the user sees invalidAmountError instead,
     * set through validateAmount.
     */
    private val invalidInputMessage = "INVALID INPUT"

    /**
     * Only logFood assigns this, and every click, menu and editor handler reads it, so using those
     * before the first logFood throws UninitializedPropertyAccessException.
     */
    private lateinit var cachedFoodItem: FoodItem2

    /**
     * Unselected shows add and hides remove, and Selected does the reverse, so after a call
     * exactly one favorite item is visible and enabled.
     */
    override fun setFavoriteState(favoriteState: ToggleState) {
        when (favoriteState) {
            is ToggleState.Unselected -> {
                showAddFavoriteItem()
                hideRemoveFavoriteItem()
            }
            is ToggleState.Selected -> {
                showRemoveFavoriteItem()
                hideAddFavoriteItem()
            }
        }
    }

    /**
     * Returning true marks the menu click as consumed; an add request reaches listeners as
     * onFoodClicked.
     */
    private fun notifyAddFavoriteRequested(foodItem: FoodItem2): Boolean {
        listeners.onEach { listener -> listener.onFoodClicked(foodItem) }
        return true
    }

    /**
     * A remove request reaches listeners as onFoodChecked, and true consumes the click.
     */
    private fun notifyRemoveFavoriteRequested(foodItem: FoodItem2): Boolean {
        listeners.forEach { listener -> listener.onFoodChecked(foodItem) }
        return true
    }

    private fun hideAddFavoriteItem() {
        addFavoriteMenuItem.isVisible = false
        addFavoriteMenuItem.isEnabled = false
    }

    private fun hideRemoveFavoriteItem() {
        removeFavoriteMenuItem.isVisible = false
        removeFavoriteMenuItem.isEnabled = false
    }

    private fun showAddFavoriteItem() {
        addFavoriteMenuItem.isVisible = true
        addFavoriteMenuItem.isEnabled = true
    }

    private fun showRemoveFavoriteItem() {
        removeFavoriteMenuItem.isVisible = true
        removeFavoriteMenuItem.isEnabled = true
    }

    /**
     * Turns off the error state and also clears the message, so no stale text stays on the layout.
     */
    private fun clearAmountError(amountLayout: TextInputLayout) {
        amountLayout.isErrorEnabled = false
        setAmountError(amountLayout, null)
    }

    /**
     * Same rule as parseAmount but reports false instead of throwing: "2.5" and "0" pass, while
     * "", "-1" and "abc" fail.
     */
    private fun isValidAmount(amount: EditText): Boolean {
        val amountInput = amount.text?.toString()
            ?: return false
        return amountInput.toFloatOrNull()?.let { value -> value >= 0f } == true
    }

    /**
     * Propagates the IllegalArgumentException from parseAmount on bad input; the text watcher
     * catches it.
     */
    private fun recalculateFromCachedItem() {
        displayCalories(
            foodItemAmount = buildFoodItemAmount(cachedFoodItem)
        )
    }

    private fun setAmountError(
        amountLayout: TextInputLayout,
        errorMessage: String?
    ) {
        amountLayout.error = errorMessage
    }

    /**
     * Called after a failed save; if the input passes the check, the error is cleared rather than
     * set.
     */
    private fun validateAmount() {
        if (!isValidAmount(amountInput)) {
            setAmountError(
                amountLayout,
                invalidAmountError
            )
            return
        }
        clearAmountError(amountLayout)
    }

    private fun notifyEditRequested(foodItem: FoodItem2) =
        listeners.forEach { listener ->
            listener.onFoodDetails(
                foodItem = foodItem
            )
        }

    private fun notifyDeleteRequested(foodItem: FoodItem2) =
        listeners.forEach { listener ->
            listener.onFoodRemoved(
                foodItem = foodItem
            )
        }

    private fun notifyShareRequested(foodItem: FoodItem2) =
        listeners.forEach { listener ->
            listener.onFoodShared(
                foodItem = foodItem
            )
        }

    private fun notifyNavigateUp() =
        listeners.forEach { listener ->
            listener.onRefresh()
        }

    private fun displayCalories(foodItemAmount: FoodItemAmount) {
        val calories = foodItemAmount.calculateCalories()
        resultButton.text = caloriesFormat.format(calories)
    }

    /**
     * Builds the amount from the item alone, without reading the input field.
     */
    private fun showFoodItemCalories(foodItem: FoodItem2) {
        displayCalories(
            foodItemAmount = FoodItemAmount.Dto(
                foodItem = foodItem
            )
        )
    }

    private fun FoodItemAmount.calculateCalories(): Float {
        // Ounces convert to grams as the stored serving does; grams are used as typed.
        if (ounces) return foodItemAmountCaloriesCalculator.calculateCalories(this).value
        return foodItemAmountCaloriesCalculator.calculateRawCalories(
            foodItemAmount = this
        ).value
    }

    /**
     * Throws IllegalArgumentException when the field is not a non-negative number.
     */
    private fun buildAmountFromInput(): FoodItem.Amount {
        return FoodItem.Amount.Dto(
            amount = parseAmount(
                amountInput
            )
        )
    }

    private fun buildFoodItemAmount(foodItem: FoodItem): FoodItemAmount {
        return FoodItemAmount.Dto(
            foodItem = foodItem,
            amount = buildAmountFromInput()
        )
    }

    /**
     * The serving comes from the MealFoodItem built for the typed amount, and the rest is taken
     * from the given item; a bad amount throws before anything is built.
     */
    private fun computeUpdatedFoodItem(foodItem: FoodItem2): FoodItem2 {
        val mealFoodItem = buildNutritionInfo(foodItem)
        return FoodItem2.Dto(
            foodItem = foodItem,
            serving = mealFoodItem.serving
        )
    }

    private fun buildNutritionInfo(foodItem: FoodItem): MealFoodItem {
        return MealFoodItem.create(
            foodItemAmount = buildFoodItemAmount(foodItem)
        )
    }

    /**
     * For example, "150" gives 150f, while "-5" parses but takeIf turns it into null, so the
     * exception is thrown.
     */
    private fun parseAmount(textView: TextView): Float {
        return textView.text.toString().toFloatOrNull()?.takeIf { amount ->
            amount >= 0f
        } ?: throw createInvalidInputException()
    }

    private fun createInvalidInputException(): Throwable {
        return IllegalArgumentException(invalidInputMessage)
    }

    /**
     * The updated item is computed first, so a parse failure leaves the error untouched and
     * notifies no listener. On success, listeners get onFoodSelectedForLog with the updated item,
     * then onStateChanged with an AmountData carrying the serving caption.
     */
    private fun saveFoodItem(foodItem: FoodItem2) {
        try {
            val foodItemAmount = computeUpdatedFoodItem(
                foodItem
            )
            clearAmountError(amountLayout)
            listeners.forEach { listener ->
                listener.onFoodSelectedForLog(
                    foodItemAmount
                )
            }
            val amountData = AmountData.Builder()
                .message(servingCaption)
                .build()
            listeners.forEach { listener ->
                listener.onStateChanged(
                    amountData
                )
            }
        } catch (e: IllegalArgumentException) {
            // The amount input could not be parsed; show the error on the field
            validateAmount()
        }
    }

    /**
     * Shown in place of a calorie value whenever the typed amount cannot be used.
     */
    private fun resetResultText() {
        resultButton.text = resetText
    }

    /**
     * Only onTextChanged acts; the other two callbacks do nothing.
     */
    private fun addAmountTextWatcher(amountInput: EditText) {
        amountInput.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) = Unit

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Runs on every keystroke. Catching RuntimeException covers the
                // IllegalArgumentException from parseAmount and also the uninitialized
                // cachedFoodItem when text changes before logFood.
                try {
                    recalculateFromCachedItem()
                } catch (e: RuntimeException) {
                    resetResultText()
                }
            }

            override fun afterTextChanged(s: Editable?) = Unit

        })
    }

    override suspend fun logFood(foodItem: FoodItem2) {
        // Must be assigned before setText below, because setText fires the text watcher, which
        // reads cachedFoodItem.
        cachedFoodItem = foodItem
        caloriesView.text = caloriesFormat.format(foodItem.calories)
        carbsView.text = macrosFormat.format(foodItem.carbs)
        fatView.text = macrosFormat.format(foodItem.fat)
        proteinView.text = macrosFormat.format(foodItem.protein)
        titleView.text = foodItem.name
        // Writes the item's current serving through the formatter, which triggers one
        // recalculation through the watcher.
        amountInput.setText(
            foodItemAmountFormatter.format(
                foodItemAmount = foodItem.serving
            )
        )
        macrosCaloriesChart.render(
            values = foodItem.macros
        )
        // Runs last, so its result replaces the text the watcher set during setText.
        showFoodItemCalories(
            foodItem = foodItem
        )
    }

    init {
        // Attached once here so that logFood can render into the chart later.
        macrosCaloriesChart.attach(
            chart = pieChart
        )
        // Navigation up reaches listeners as onRefresh.
        toolbar.setNavigationOnClickListener {
            notifyNavigateUp()
        }
        actionButton.setOnClickListener {
            notifyEditRequested(foodItem = cachedFoodItem)
        }
        resultButton.setOnClickListener {
            saveFoodItem(
                foodItem = cachedFoodItem
            )
        }
        // Forwards the item to onFoodRemoved; the field and result text are not reset here.
        resetButton.setOnClickListener {
            notifyDeleteRequested(foodItem = cachedFoodItem)
        }
        // The confirm button forwards the item to onFoodShared rather than saving; saving uses the
        // result button or the keyboard's Done action.
        confirmButton.setOnClickListener {
            notifyShareRequested(foodItem = cachedFoodItem)
        }
        addAmountTextWatcher(
            amountInput = amountInput
        )
        // Only the Done action saves and returns true to consume the event; any other action
        // returns false, leaving it to default handling.
        amountInput.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                saveFoodItem(
                    foodItem = cachedFoodItem
                )
                true
            } else {
                false
            }
        }
        removeFavoriteMenuItem.setOnMenuItemClickListener {
            notifyRemoveFavoriteRequested(cachedFoodItem)
        }
        addFavoriteMenuItem.setOnMenuItemClickListener {
            notifyAddFavoriteRequested(cachedFoodItem)
        }
    }
}
