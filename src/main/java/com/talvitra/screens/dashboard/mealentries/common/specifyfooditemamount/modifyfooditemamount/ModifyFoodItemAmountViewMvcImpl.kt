/*
 * Inflates and drives the screen where the amount of a food item in a meal entry is edited.
 * bindMellaRen caches the entry, fills the name and macro texts, writes the amount label into the
 * edit field, renders the macros chart and shows raw calories. Each text change cancels the
 * previous calorie job and launches a new one, which parses the field and shows either an
 * estimated total or the reset text. The calories button and the keyboard Done action parse the
 * field, update the field error, and send the rebuilt entry and then a data message to listeners.
 */
package com.talvitra.screens.dashboard.mealentries.common.specifyfooditemamount.modifyfooditemamount

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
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
import app.food.FoodItem
import app.food.FoodItemAmount
import app.food.FoodItem3.KeyedAmount as FoodItemAmountDto
import app.food.FoodItemWithId
import app.food.FoodItem.Amount
import app.food.FoodItem.Amount.Dto as AmountDto
import app.food.FoodItem.Amount.AmountUnitLabel
import amount.AmountData
import app.meal.entry.MellaRenWithFood
import app.meal.entry.MellaRenWithFood.MellaRenWithFoodDetails
import app.meal.entry.MellaRenWithFood.Dto as MellaRenWithFoodDto
import app.ui.listener.ListenerSupport
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.talvitra.R
import com.talvitra.kchart.piechart.PieChart
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ModifyFoodItemAmountViewMvcImpl(
    inflater: LayoutInflater,
    parent: ViewGroup?,
    private val coroutineScope: CoroutineScope,
    private val macrosCaloriesChart: MacrosChartRenderer,
    private val foodItemAmountCaloriesCalculator: FoodItemAmountCaloriesCalculator,
) : ListenerSupport<ModifyFoodItemAmountMvc.Listener>(), ModifyFoodItemAmountMvc {

    /**
     * attachToRoot is false, so parent only supplies layout params and the caller adds the view to
     * the hierarchy.
     */
    override val view: View = inflater.inflate(
        R.layout.fragment_modify_food_item_amount,
        parent, false
    )

    /**
     * Set only by bindMellaRen, yet click handlers, the keyboard done action and the amount
     * watcher all read it, so any of them firing earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var cachedMellaRen: MellaRenWithFood
    /**
     * Only the latest calorie job is kept; it is cancelled before each relaunch in the text
     * watcher.
     */
    private var caloriesJob: Job? = null
    /**
     * These two views are looked up once at construction, while every other view is looked up
     * again on each call through the helpers at the end of the class.
     */
    private val amountLayout: TextInputLayout = findViewById(R.id.amount_layout)
    private val amountEditText: TextInputEditText = findViewById(R.id.amount_edittext)
    private val macroFormat = getString(R.string.macro_format)
    private val calorieFormat = getString(R.string.calorie_count)
    private val invalidInputMessage = getString(R.string.invalid_input_message)
    /**
     * Reads the same resource as calorieFormat. calorieFormat fills the per-item calories text,
     * and this one fills the total on the calories button.
     */
    private val caloriesButtonFormat = getString(R.string.calorie_count)
    private val dataLabel = getString(R.string.meal_entry)
    private val caloriesResetText = getString(R.string.not_set)


    init {
        toolbar().setNavigationOnClickListener(::onToolbarNavigationClick)
        foodItemContainer().setOnClickListener(::onFoodItemContainerClick)
        caloriesButton().setOnClickListener(::onCaloriesButtonClick)
        doneButton().setOnClickListener(::onCancelButtonClick)
        // The chart is attached at construction, before any render call from bindMellaRen.
        macrosCaloriesChart.attach(macrosChart())
        // Registered before any bind, so the setText in bindMellaRen already triggers a
        // recalculation.
        addAmountWatcher(amountEditText)
        amountEditText.setOnEditorActionListener(::onEditorAction)
    }

    private fun onToolbarNavigationClick(view: View?) {
        notifyBackClicked()
    }

    private fun onFoodItemContainerClick(view: View?) {
        // The cast throws ClassCastException unless the cached entry's foodItemAmount is a
        // FoodItem.
        notifyFoodItemClicked(cachedMellaRen.foodItemAmount as FoodItem)
    }

    private fun onCaloriesButtonClick(view: View?) {
        updateMellaRen(cachedMellaRen)
    }

    private fun onCancelButtonClick(view: View?) {
        notifyCancelClicked()
    }

    /**
     * Returns true, consuming the action, only for IME_ACTION_DONE; any other action returns false
     * and is left to the default editor handling.
     */
    private fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        when (actionId) {
            EditorInfo.IME_ACTION_DONE -> {
                updateMellaRen(cachedMellaRen);return true
            }
            else -> return false
        }
    }

    private fun notifyBackClicked() {
        listeners.forEach { it.onBackClicked() }
    }

    private fun notifyCancelClicked() {
        listeners.forEach { it.onCancelClicked() }
    }

    private fun notifyFoodItemClicked(foodItem: FoodItem) {
        listeners.forEach { it.onFoodItemClicked(foodItem) }
    }

    /**
     * The amount is parsed before any listener runs, so for text "-2" readAmount throws, no
     * listener is called, and the catch marks the field invalid. For valid text, the typed amount
     * is paired with the cached food item and wrapped with the original entry in a
     * MellaRenWithFoodDto.
     */
    private fun updateMellaRen(mellaRen: MellaRenWithFood) {
        try {
            val foodItemAmount = buildFoodItemAmount(mellaRen.foodItemAmount)
            clearAmountError(amountLayout)
            val mellaRenDto = MellaRenWithFoodDto(mellaRen, foodItemAmount)
            listeners.forEach { it.onMellaRenUpdated(mellaRenDto) }
            // onDataChanged goes out only after every listener got onMellaRenUpdated.
            val data = AmountData.Builder().message(dataLabel).build()
            listeners.forEach { it.onDataChanged(data) }
        } catch (e: IllegalArgumentException) {
            showValidationError()
        }
    }

    private fun showValidationError() {
        // Listener calls sit inside the try in updateMellaRen, so an IllegalArgumentException from
        // a listener also lands here; re-checking the text keeps a valid field from being marked
        // invalid in that case.
        when {
            !isAmountValid(amountEditText) -> setLayoutError(amountLayout, invalidInputMessage)
            else -> clearAmountError(amountLayout)
        }
    }

    private fun clearAmountError(layout: TextInputLayout) {
        // Disabling the error as well as nulling the message removes both the text and the error
        // state from the layout.
        layout.isErrorEnabled = false
        setLayoutError(layout, null)
    }

    private fun setLayoutError(layout: TextInputLayout, message: String?) {
        layout.error = message
    }

    private fun addAmountWatcher(editText: EditText) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // An invalid amount resets the calories button instead of showing a total
                caloriesJob?.cancel()
                // runCatching also captures the CancellationException of a job cancelled by the
                // next keystroke, and the type check keeps that case from resetting the button;
                // any other failure, such as the parse error, shows caloriesResetText.
                caloriesJob = coroutineScope.launch { runCatching { recalculateTotalCalories() }.onFailure { if (it !is CancellationException) resetCaloriesButton() } }
            }
            override fun afterTextChanged(s: Editable?) {}
        })
    }

    private suspend fun recalculateTotalCalories() {
        // Reads the field text at the moment the job runs, not the text passed to onTextChanged.
        val foodItem = buildFoodItemAmount(cachedMellaRen.foodItemAmount)
        bindFoodItemAmountConverted(foodItem)
    }

    private suspend fun bindFoodItemAmountConverted(foodItem: FoodItemAmount) {
        val calories = caloriesCountAmountConverted(foodItem)
        // Edits show the suspend estimate, while bindMellaRen shows calculateRawCalories with the
        // same format.
        caloriesButton().text = String.format(caloriesButtonFormat, calories)
    }

    /**
     * Suspending estimate used for live edits; only its calories field is shown.
     */
    private suspend fun caloriesCountAmountConverted(foodItem: FoodItemAmount) =
        foodItemAmountCaloriesCalculator.estimateCalories(foodItem).calories

    /**
     * Non-suspending raw calculation, used only by showCalories from bindMellaRen.
     */
    private fun rawCaloriesOf(foodItem: FoodItemAmount) =
        foodItemAmountCaloriesCalculator.calculateRawCalories(foodItem).calories

    private fun showCalories(foodItem: FoodItemAmount) {
        val result = rawCaloriesOf(foodItem)
        caloriesButton().text = String.format(caloriesButtonFormat, result)
    }

    private fun resetCaloriesButton() {
        caloriesButton().text = caloriesResetText
    }

    /**
     * Example: field text "150" gives an Amount built from 150.0f; invalid text throws before the
     * Dto is built.
     */
    private fun buildAmount(): Amount = AmountDto(readAmount(amountEditText))

    private fun buildFoodItemAmount(foodItem: FoodItemWithId): FoodItemAmount =
        FoodItemAmountDto(foodItem, buildAmount())

    // Throws IllegalArgumentException when the text is not a non-negative number
    private fun readAmount(view: TextView): Float {
        // Example: "" and "abc" give null from toFloatOrNull and throw, "-1" fails takeIf and
        // throws, and "0" is accepted.
        return view.text.toString().toFloatOrNull()?.takeIf { it >= 0.0f }
            ?: throw IllegalArgumentException("INVALID INPUT")
    }

    private fun isAmountValid(editText: EditText): Boolean {
        // Same acceptance rule as readAmount, but it returns false instead of throwing, including
        // when the text is null.
        val amount = editText.text?.toString()?.toFloatOrNull()
        return amount != null && amount >= 0.0f
    }

    /**
     * Each helper calls findViewById again on every use instead of caching the view.
     */
    private fun caloriesText() = findViewById<TextView>(R.id.calories)
    private fun carbsText() = findViewById<TextView>(R.id.carbs)
    private fun doneButton() = findViewById<Button>(R.id.button_done)
    private fun fatText() = findViewById<TextView>(R.id.fat)
    private fun foodItemContainer() = findViewById<View>(R.id.special_item_container)
    private fun caloriesButton() = findViewById<Button>(R.id.totalAmount)
    private fun toolbar() = findViewById<Toolbar>(R.id.toolbar2)
    private fun macrosChart() = findViewById<PieChart>(R.id.macrosPieChart)
    private fun nameText() = findViewById<TextView>(R.id.name)
    private fun proteinText() = findViewById<TextView>(R.id.protein)

    override suspend fun bindMellaRen(mellaRenIdFoodItemId: MellaRenWithFoodDetails) {
        // Must precede the setText below, because the text watcher it triggers reads
        // cachedMellaRen.
        cachedMellaRen = mellaRenIdFoodItemId
        val foodItem = mellaRenIdFoodItemId.foodItemAmount
        with(foodItem) {
            // calorieFormat and macroFormat are filled from the bound food item's own values, not
            // from the amount typed into the field.
            caloriesText().text = String.format(calorieFormat, calories)
            proteinText().text = String.format(macroFormat, protein)
            carbsText().text = String.format(macroFormat, carbs)
            fatText().text = String.format(macroFormat, fats)
            nameText().text = name
        }
        // Fires the text watcher, which launches a calorie job. The button first gets raw calories
        // from showCalories below, and that job may later replace them with the estimate or the
        // reset text, depending on when it finishes.
        amountEditText.setText(mellaRenIdFoodItemId.amountLabel)
        macrosCaloriesChart.render(mellaRenIdFoodItemId.macrosAndCalories)
        showCalories(foodItem)
    }

    override fun setAmountUnitLabel(amountUnitLabel: AmountUnitLabel) {
        // The unit label is shown as the field hint, not as part of the amount text.
        amountLayout.hint = amountUnitLabel.unitLabel
    }
}
