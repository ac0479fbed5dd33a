/*
 * Drives the edit screen for a food item amount: it inflates the layout, binds a food item's
 * calories, macros, name and chart, and turns clicks, menu taps and keyboard actions into calls on
 * every registered listener. The item passed to bindFoodItem is kept in cachedFoodItem, and every
 * click handler and calorie recalculation reads it, so bindFoodItem must run before user input
 * reaches the view. Each edit of the amount field starts a coroutine on the supplied scope. That
 * coroutine parses the text, pairs it with the cached item and asks the calculator for calories,
 * which are shown on the empty-amount button. Amount parsing rejects text that is not a number or
 * is negative by throwing IllegalArgumentException, which callers turn into a field error or a
 * fallback label.
 */
package com.talvitra.screens.mellaren.fooditems.providefooditemamount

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
import app.food.FoodItem
import app.food.FoodItemAmount
import app.food.servings.macros
import app.food.FoodItemIdAmountEntry
import app.food.ToggleState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import amount.AmountData
import app.ui.listener.ListenerSupport

/**
 * Listeners come from ListenerSupport; each notify method below passes the same argument to all of
 * them in turn.
 */
class ProvideFoodItemIdAmountViewMvcImpl(
    inflater: LayoutInflater,
    parent: ViewGroup?,
    private val coroutineScope: CoroutineScope,
    private val macrosCaloriesChart: MacrosChartRenderer,
    private val foodItemAmountCaloriesCalculator: FoodItemAmountCaloriesCalculator,
) : ListenerSupport<ProvideFoodItemIdAmountViewMvc.Listener>(),
    ProvideFoodItemIdAmountViewMvc {
    /**
     * The layout is inflated without attaching it to the parent. Kotlin runs the property
     * initializers and the init block after this one in declaration order, so the widget and menu
     * lookups below run after this assignment.
     */
    override val view: View = inflater.inflate(R.layout.edit_food_item, parent, false)
    private val amountInputLayout = findViewById<TextInputLayout>(R.id.txt_food_item_entry_amount_layout)
    private val amountEditText =
        findViewById<TextInputEditText>(R.id.txt_food_item_entry_amount)
    /**
     * Menu items are resolved once, at construction, from the toolbar's menu. The show and hide
     * methods always set visibility and enabled state together.
     */
    private val addFoodItemMenuItem =
        getToolbar()
            .menu
            .findItem(R.id.item_add_food)
    private val copyFoodItemMenuItem =
        getToolbar()
            .menu
            .findItem(R.id.item_copy_food)
    private val deleteFoodItemMenuItem =
        getToolbar()
            .menu
            .findItem(R.id.item_delete_favorite)
    /**
     * Resource strings are read once, at construction. Each format string is later applied to a
     * single value through String.format, which uses the default locale.
     */
    private val savedMessage: String = getString(
        R.string.food_item_amount_saved,
    )
    private val macroFormat: String = getString(
        R.string.food_item_macros,
    )
    private val caloriesFormat: String = getString(
        R.string.food_item_calories,
    )
    private val amountErrorMessage: String =
        getString(
            R.string.food_item_amount_invalid,
        )
    private val emptyAmountLabel: String =
        getString(
            R.string.common_message_set_correct_amount,
        )
    /**
     * This message is carried by the exception from parseAmount; the catch sites check only the
     * exception type, not this text.
     */
    private val invalidInputMessage: String = "INVALID INPUT"
    /**
     * Holds the most recent calorie coroutine so the next edit can cancel it; it stays null until
     * the first text change.
     */
    private var caloriesJob: Job? = null

    /**
     * The handlers read cachedFoodItem only when they fire, so a click before bindFoodItem throws
     * UninitializedPropertyAccessException.
     */
    init {
        getToolbar().setNavigationOnClickListener {
            onBackClicked()
        }
        macrosCaloriesChart.attach(getPieChart())
        getDeleteButton().setOnClickListener {
            notifyFoodItemDeleted(cachedFoodItem)
        }
        getFoodNameTextView().setOnClickListener {
            notifyFoodItemChanged(cachedFoodItem)
        }
        getEmptyAmountButton().setOnClickListener {
            notifyFoodItemCopied(cachedFoodItem)
        }
        getConfirmButton().setOnClickListener {
            onSaveClicked()
        }
        addAmountTextWatcher(amountEditText)
        // The keyboard Done action submits the amount the same way the empty-amount button does.
        // Returning true marks the action as consumed, while false leaves other actions to default
        // handling.
        amountEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                notifyFoodItemCopied(cachedFoodItem)
                true
            } else {
                false
            }
        }
        // Menu click listeners must return a Boolean; the notify helpers always return true, so
        // the toolbar treats the tap as handled.
        addFoodItemMenuItem.setOnMenuItemClickListener {
            notifyFoodItemAdded(cachedFoodItem)
        }
        copyFoodItemMenuItem.setOnMenuItemClickListener {
            notifyFoodItemUpdated(cachedFoodItem)
        }
        deleteFoodItemMenuItem.setOnMenuItemClickListener {
            notifyFoodItemSaved(cachedFoodItem)
        }
    }

    override fun showAddMenuItem() {
        addFoodItemMenuItem.setVisible(true).setEnabled(true)
    }

    /**
     * Selected shows the delete item and hides copy, and Unselected does the reverse, so exactly
     * one of the two is visible after a bind; the add item is controlled separately.
     */
    override fun bindFavoriteState(favoriteState: ToggleState) {
        when (favoriteState) {
            is ToggleState.Selected -> {
                showFavoriteMenuItems()
                hideCopyMenuItem()
            }
            is ToggleState.Unselected -> {
                showCopyMenuItem()
                hideDeleteMenuItem()
            }
        }
    }

    override fun hideAddMenuItem() {
        addFoodItemMenuItem.setVisible(false).setEnabled(false)
    }

    /**
     * The item is stored first so that later clicks and recalculations use it. The total on the
     * empty-amount button is not recomputed here and changes only on the next amount edit.
     */
    override suspend fun bindFoodItem(foodItem: FoodItem) {
        cachedFoodItem = foodItem
        getCaloriesTextView().text = String.format(caloriesFormat, foodItem.calories)
        getCarbsTextView().text = String.format(macroFormat, foodItem.carbs)
        getProteinTextView().text = String.format(macroFormat, foodItem.protein)
        getFatTextView().text = String.format(macroFormat, foodItem.fats)
        getFoodTitleTextView().text = foodItem.name
        macrosCaloriesChart.render(foodItem.macros)
    }

    override fun bindAmountUnitLabel(amountUnitLabel: FoodItem.Amount.AmountUnitLabel) {
        amountInputLayout.setHint(amountUnitLabel.unitLabel)
    }

    private fun notifyFoodItemChanged(foodItem: FoodItem) {
        listeners.forEach {
            it.onFoodItemChanged(foodItem)
        }
    }

    private fun getFoodNameTextView() =
        findViewById<View>(R.id.container_food_entry_name)

    private fun hideDeleteMenuItem() {
        deleteFoodItemMenuItem.setVisible(false).setEnabled(false)
    }

    private fun hideCopyMenuItem() {
        copyFoodItemMenuItem.setVisible(false).setEnabled(false)
    }

    /**
     * The amount is parsed and validated first; only on success does the error clear and the
     * listeners receive the amount and then a saved message, in that order. Input such as "-1" or
     * "abc" throws before any listener is called. An IllegalArgumentException thrown by a listener
     * is also caught here, and showAmountInputError then clears the error because the text itself
     * is valid.
     */
    private fun notifyFoodItemCopied(foodItem: FoodItem) {
        try {
            val amount = createFoodItemAmountConverted(foodItem)
            clearAmountError(amountInputLayout)
            listeners.forEach {
                it.onFoodItemAmountProvided(amount)
            }
            val amountData =
                AmountData
                    .Builder()
                    .message(savedMessage)
                    .build()
            listeners.forEach {
                it.onShowMessage(amountData)
            }
        } catch (e: IllegalArgumentException) {
            showAmountInputError()
        }
    }

    private fun notifyFoodItemDeleted(
        foodItem: FoodItem,
    ) {
        listeners.forEach {
            it.onFoodItemDeleted(foodItem)
        }
    }

    private fun notifyFoodItemAdded(foodItem: FoodItem): Boolean {
        listeners.forEach {
            it.onFoodItemAdded(foodItem)
        }
        return true
    }

    private fun notifyFoodItemSaved(foodItem: FoodItem): Boolean {
        listeners.forEach {
            it.onFoodItemSaved(foodItem)
        }
        return true
    }

    private fun notifyFoodItemUpdated(foodItem: FoodItem): Boolean {
        listeners.forEach {
            it.onFoodItemUpdated(foodItem)
        }
        return true
    }

    /**
     * Turns error display off and then clears the text; a later setError with a non-null message
     * turns it back on.
     */
    private fun clearAmountError(layout: TextInputLayout) {
        layout.setErrorEnabled(false)
        setAmountError(layout, null)
    }

    private fun showEmptyAmountLabel() {
        getEmptyAmountButton().text = emptyAmountLabel
    }

    private fun setAmountError(
        layout: TextInputLayout,
        message: String?,
    ) {
        layout.setError(message)
    }

    private fun addAmountTextWatcher(editText: EditText) {
        editText.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                    /* No-op */
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                    // Recalculate the total calories; an invalid amount shows the fallback label
                    caloriesJob?.cancel()
                    // runCatching also catches the CancellationException raised when a later
                    // keystroke cancels this job, and the check keeps a cancelled run from
                    // overwriting the label. A failed parse, or a cachedFoodItem that is not yet
                    // bound, lands in onFailure and shows emptyAmountLabel instead.
                    caloriesJob = coroutineScope.launch {
                        runCatching {
                            updateTotalCalories()
                        }.onFailure {
                            if (it !is CancellationException) showEmptyAmountLabel()
                        }
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                    /* No-op */
                }
            },
        )
    }

    private fun showFavoriteMenuItems() {
        deleteFoodItemMenuItem.setVisible(true).setEnabled(true)
    }

    private fun showCopyMenuItem() {
        copyFoodItemMenuItem.setVisible(true).setEnabled(true)
    }

    /**
     * Throws IllegalArgumentException for invalid text, which the watcher's onFailure handles.
     */
    private suspend fun updateTotalCalories() {
        bindFoodItemAmountConverted(createFoodItemAmountConverted(cachedFoodItem))
    }

    private fun onBackClicked() {
        for (listener in listeners) {
            listener.onBackClicked()
        }
    }

    private fun onSaveClicked() {
        for (listener in listeners) {
            listener.onSaveClicked()
        }
    }

    private suspend fun bindFoodItemAmountConverted(foodItem: FoodItemIdAmountEntry) {
        val calories = caloriesCountAmountConverted(foodItem)
        getEmptyAmountButton().text = String.format(caloriesFormat, calories)
    }

    /**
     * Suspends inside the calculator; only the calories field of its result is used.
     */
    private suspend fun caloriesCountAmountConverted(foodItem: FoodItemIdAmountEntry): Float {
        val amount =
            foodItemAmountCaloriesCalculator
                .estimateCalories(foodItem)
        return amount.calories
    }

    /**
     * The unit label from bindAmountUnitLabel is only a hint on the field and is not passed into
     * the amount.
     */
    private fun createFoodItemAmount(): FoodItem.Amount {
        val amount = parseAmount(amountEditText)
        return FoodItem.Amount.Dto(amount)
    }

    private fun getCaloriesTextView() =
        findViewById<TextView>(R.id.txt_calories_label)

    private fun getProteinTextView() =
        findViewById<TextView>(R.id.txt_calories_protein)

    private fun getEmptyAmountButton() =
        findViewById<Button>(R.id.btn_empty_amount)

    private fun getConfirmButton() =
        findViewById<Button>(R.id.btn_food_entry_apply)

    /**
     * Pairs the given item with the current field value as a Converted entry. This is the object
     * that both the calorie estimate and onFoodItemAmountProvided receive.
     */
    private fun createFoodItemAmountConverted(foodItem: FoodItem): FoodItemIdAmountEntry {
        val amount = createFoodItemAmount()
        return FoodItemIdAmountEntry.Converted(
            foodItem,
            amount,
        )
    }

    private fun getFatTextView() =
        findViewById<TextView>(R.id.txt_calories_fat)

    private fun getDeleteButton() = findViewById<View>(R.id.img_delete_food_item_entry)

    /**
     * Worked cases: "2.5" gives 2.5F and "0" gives 0F. "-1" parses and then fails takeIf, while ""
     * and "abc" fail toFloatOrNull; those last three throw.
     */
    private fun parseAmount(textView: TextView): Float {
        val amount = textView.text.toString().toFloatOrNull()?.takeIf { it >= 0F }
        if (amount == null) {
            throw createInvalidInputException()
        }
        return amount
    }

    private fun createInvalidInputException(): Throwable = IllegalArgumentException(invalidInputMessage)

    private fun getPieChart() = findViewById<PieChart>(R.id.pie_chart_food_entry)

    private fun getToolbar() = findViewById<Toolbar>(R.id.toolbar_edit_food_item)

    private fun getFoodTitleTextView() =
        findViewById<TextView>(R.id.txt_food_entry_name)

    /**
     * Re-checks the field instead of relying on the exception, so if the exception came from
     * elsewhere while the text is valid, the error is cleared rather than shown.
     */
    private fun showAmountInputError() {
        if (!isAmountValid(amountEditText)) {
            setAmountError(amountInputLayout, amountErrorMessage)
        } else {
            clearAmountError(amountInputLayout)
        }
    }

    private fun getCarbsTextView() =
        findViewById<TextView>(R.id.txt_calories_carbs)

    /**
     * Applies the same rule as parseAmount, a number at or above zero, without throwing; a null
     * Editable counts as invalid.
     */
    private fun isAmountValid(editText: EditText): Boolean {
        val text = editText.text ?: return false
        val amount = text.toString().toFloatOrNull()
        return amount != null && amount >= 0F
    }

    /**
     * Set only by bindFoodItem; because it is lateinit, any read before then throws.
     */
    private lateinit var cachedFoodItem: FoodItem
}
