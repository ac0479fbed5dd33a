/*
 * Shows one food item's nutrition and lets the user edit its serving amount, reporting every
 * action to the registered FoodItemListener instances. bindFoodItem caches the item, fills the
 * text views and the macros chart, and sets the amount field. A text watcher recomputes calories
 * into the save button's text as the amount changes. Clicks, the toolbar menu and the keyboard
 * Done action all act on the cached item. Saving parses the amount, builds an updated item and
 * notifies listeners, or shows a field error when parsing fails.
 */
package app.food.contract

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
import app.calories.FoodItemAmountCaloriesCalculator
import app.chart.macros.MacrosChartRenderer
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.talvitra.R
import com.talvitra.kchart.piechart.PieChart
import app.food.contract.FoodItemContract.FoodItemListener
import app.food.FoodItem as Food
import app.food.FoodItemAmount
import app.food.FoodItemAmountFormatter
import app.food.MealFoodItem
import app.food.ToggleState
import app.mellaren.MellaRenFoodItem as FoodItem
import app.ui.listener.ListenerSupport
import amount.AmountData

class ModifyFoodItemServingViewMvc(
    inflater: LayoutInflater,
    parent: ViewGroup?,
    private val macrosCaloriesChart: MacrosChartRenderer,
    private val foodItemAmountFormatter: FoodItemAmountFormatter,
    private val foodItemAmountCaloriesCalculator: FoodItemAmountCaloriesCalculator
) : FoodItemContract, ListenerSupport<FoodItemListener>() {
    /**
     * Inflated without attaching to parent, which may be null. Kotlin runs property initializers
     * and init blocks in declaration order, so this must stay above every lookup below.
     */
    override val view: View = inflater.inflate(
        R.layout.layout_modify_food_item_serving, parent, false
    )

    /**
     * Set only by bindFoodItem; any click, menu or Done handler that fires before the first bind
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var cachedFoodItem: FoodItem

    private val amountInput = findViewById<TextInputEditText>(R.id.tietServing)
    private val amountLayout = findViewById<TextInputLayout>(R.id.tilServing)
    /**
     * Both menu items are looked up once here and kept, so bindFavoriteState toggles these same
     * instances.
     */
    private val addMenuItem = findToolbar().menu.findItem(R.id.optionAction)
    private val removeMenuItem = findToolbar().menu.findItem(R.id.optionRemove)

    private val servingUnitLabel = getString(R.string.serving)
    private val caloriesFormat = getString(R.string.format_calories)
    private val totalFormat = getString(R.string.format_total_calories)
    private val amountErrorMessage = getString(R.string.error_enter_serving)
    private val amountResetText = getString(R.string.text_serving_reset)
    /**
     * Used only as the exception message from createAmountError; both handlers that catch it
     * discard it, so it is never displayed.
     */
    private val invalidInputMessage = "INVALID INPUT"

    init {
        // The chart is attached once here; bindFoodItem later only calls render on it.
        macrosCaloriesChart.attach(findPieChart())

        findToolbar().setNavigationOnClickListener {
            notifyBackPressed()
        }

        findNavigationView().setOnClickListener {
            notifyFoodItemUpdated(cachedFoodItem)
        }

        findSaveButton().setOnClickListener {
            saveFoodItem(cachedFoodItem)
        }

        findCancelButton().setOnClickListener {
            notifyFoodItemDeleted(cachedFoodItem)
        }

        findAddButton().setOnClickListener {
            notifyFoodItemSelected(cachedFoodItem)
        }

        watchAmountInput(amountInput)

        // Only the Done action is consumed (true); other actions return false.
        amountInput.setOnEditorActionListener { _, action, _ ->
            if (action == EditorInfo.IME_ACTION_DONE) {
                saveFoodItem(cachedFoodItem)
                true
            } else {
                false
            }
        }

        // The lambda's result is the notify method's true, which marks the menu click as handled.
        addMenuItem.setOnMenuItemClickListener {
            notifyAddedToLog(cachedFoodItem)
        }

        removeMenuItem.setOnMenuItemClickListener {
            notifyRemovedFromLog(cachedFoodItem)
        }
    }

    /**
     * Exactly one of the two menu items is visible and enabled after either branch.
     */
    override fun bindFavoriteState(favoriteState: ToggleState) {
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

    override suspend fun bindFoodItem(foodItem: FoodItem) {
        // Must stay before setText below: setText fires the text watcher, whose updateCalories
        // reads cachedFoodItem.
        cachedFoodItem = foodItem
        findCaloriesView().text = String.format(totalFormat, foodItem.calories)
        findCarbsView().text = String.format(caloriesFormat, foodItem.carbs)
        findFatView().text = String.format(caloriesFormat, foodItem.fat)
        findProteinView().text = String.format(caloriesFormat, foodItem.protein)
        findTitleView().text = foodItem.name
        amountInput.setText(foodItemAmountFormatter.format(foodItem.serving))
        macrosCaloriesChart.render(foodItem.macros)

        // Runs after setText, so the save button ends up showing calories for the item as passed
        // in, replacing whatever the watcher computed from the field text.
        bindFoodItemAfterSave(foodItem)
    }

    private fun notifyBackPressed() {
        listeners.forEach(FoodItemListener::onBackPressed)
    }

    private fun notifyAddedToLog(foodItem: FoodItem): Boolean {
        listeners.forEach { it.onFoodItemLongPressed(foodItem) }
        return true
    }

    private fun notifyRemovedFromLog(foodItem: FoodItem): Boolean {
        listeners.forEach { it.onFoodItemDeleted(foodItem) }
        return true
    }

    private fun notifyFoodItemUpdated(foodItem: FoodItem) {
        listeners.forEach { it.onFoodItemAdded(foodItem) }
    }

    private fun notifyFoodItemSelected(foodItem: FoodItem) {
        listeners.forEach { it.onFoodItemSelected(foodItem) }
    }

    private fun notifyFoodItemDeleted(foodItem: FoodItem) {
        listeners.forEach { it.onFoodItemEdited(foodItem) }
    }

    private fun hideAddMenuItem() {
        addMenuItem
            .setVisible(false)
            .setEnabled(false)
    }

    private fun showAddMenuItem() {
        addMenuItem
            .setVisible(true)
            .setEnabled(true)
    }

    private fun hideRemoveMenuItem() {
        removeMenuItem
            .setVisible(false)
            .setEnabled(false)
    }

    private fun showRemoveMenuItem() {
        removeMenuItem
            .setVisible(true)
            .setEnabled(true)
    }

    private fun updateCalories() {
        // Throws IllegalArgumentException when the field text is not a non-negative number; the
        // text watcher catches it.
        bindCalories(buildFoodItemAmount(cachedFoodItem))
    }

    private fun bindCalories(foodItemAmount: FoodItemAmount) {
        val calories = calculateCalories(foodItemAmount)

        findSaveButton().text = String.format(totalFormat, calories)
    }

    private fun calculateCalories(foodItemAmount: FoodItemAmount): Float {
        // Only the numeric value of the calculator's result is kept; it fills totalFormat in
        // bindCalories.
        return foodItemAmountCaloriesCalculator.calculateCalories(foodItemAmount).value
    }

    private fun bindFoodItemAfterSave(foodItem: FoodItem) {
        bindCalories(FoodItemAmount.Dto(foodItem))
    }

    // An unparsable or negative amount makes the calculation throw; the save button then shows the reset text.
    private fun watchAmountInput(editText: EditText) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                try {
                    updateCalories()
                } catch (e: RuntimeException) {
                    resetAmountText()
                }
            }
        })
    }

    /**
     * Nothing reaches listeners unless building the updated item succeeds; on success the field
     * error is cleared, then onFoodItemUpdated and onDataLoaded are called in that order.
     */
    private fun saveFoodItem(foodItem: FoodItem) {
        try {
            val updatedFoodItem = buildUpdatedFoodItem(foodItem)
            clearAmountError(amountLayout)
            listeners.forEach { it.onFoodItemUpdated(updatedFoodItem) }
            val amountData = AmountData.Builder()
                .message(servingUnitLabel)
                .build()
            listeners.forEach { it.onDataLoaded(amountData) }
        } catch (e: IllegalArgumentException) {
            // If the amount text is valid but the IllegalArgumentException came from building the
            // MealFoodItem, this clears the error instead of showing one.
            showAmountValidation()
        }
    }

    private fun buildUpdatedFoodItem(foodItem: FoodItem): FoodItem {
        val foodItemServing = buildFoodItemFromAmount(foodItem)

        // The result keeps the original item's fields and takes only the serving from the
        // MealFoodItem built from the typed amount.
        return FoodItem.Dto(foodItem, foodItemServing.serving)
    }

    private fun buildFoodItemFromAmount(foodItem: Food): MealFoodItem {
        val foodItemAmount = buildFoodItemAmount(foodItem)

        return MealFoodItem.create(foodItemAmount)
    }

    private fun showAmountValidation() {
        if (!isAmountValid(amountInput)) {
            showAmountError(amountLayout, amountErrorMessage)
        } else {
            clearAmountError(amountLayout)
        }
    }

    /**
     * Missing or unparsable text falls back to -1f, which fails the check. For example "1.5" gives
     * true, "" gives false, and "0" gives true.
     */
    private fun isAmountValid(editText: EditText) =
        0 <= (editText.text?.toString()?.toFloatOrNull() ?: -1f)

    private fun showAmountError(
        textInputLayout: TextInputLayout,
        message: String?
    ) {
        textInputLayout.error = message
    }

    private fun clearAmountError(textInputLayout: TextInputLayout) {
        // Disabling the error as well as setting it to null removes the error text the
        // TextInputLayout was showing.
        textInputLayout.isErrorEnabled = false
        showAmountError(textInputLayout, null)
    }

    private fun resetAmountText() {
        findSaveButton().text = amountResetText
    }

    /**
     * Pairs the given item with the amount currently typed, not with the item's stored serving.
     */
    private fun buildFoodItemAmount(foodItem: Food): FoodItemAmount {
        return FoodItemAmount.Dto(
            foodItem = foodItem,
            amount = buildCurrentAmount()
        )
    }

    private fun buildCurrentAmount(): Food.Amount {
        return Food.Amount.Dto(parseAmount(amountInput))
    }

    private fun parseAmount(view: TextView): Float {
        // Examples: "2.5" returns 2.5f, "0" returns 0f, while "-1", "" and "abc" all throw.
        return view.text.toString().toFloatOrNull()
            ?.takeIf { it >= 0f }
            ?: throw createAmountError()
    }

    private fun createAmountError(): Throwable {
        return IllegalArgumentException(invalidInputMessage)
    }

    /**
     * Each helper below looks its view up again on every call instead of caching it.
     */
    private fun findCaloriesView() = findViewById<TextView>(R.id.tvCalories)
    private fun findPieChart() = findViewById<PieChart>(R.id.pcChart)
    private fun findTitleView() = findViewById<TextView>(R.id.tvTitle)
    private fun findCarbsView() = findViewById<TextView>(R.id.tvCarbs)
    private fun findProteinView() = findViewById<TextView>(R.id.tvProtein)
    private fun findFatView() = findViewById<TextView>(R.id.tvFat)
    private fun findSaveButton() = findViewById<Button>(R.id.btnSave)
    private fun findCancelButton() = findViewById<Button>(R.id.btnCancel)
    private fun findToolbar() = findViewById<Toolbar>(R.id.toolbar)
    private fun findNavigationView() = findViewById<View>(R.id.navView)
    private fun findAddButton() = findViewById<Button>(R.id.btnAdd)
}
