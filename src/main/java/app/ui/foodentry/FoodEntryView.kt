/*
 * Shows one food item's calories, macros and pie chart, reads an amount the user types, and
 * reports user actions to registered FoodEntryListener instances. showFoodItem stores the item in
 * cachedFoodItem, which every button handler and the text watcher read, so it must run before the
 * user interacts. Each text change rebuilds a FoodItemAmount from the typed text and shows its
 * calories on the add button. Saving parses the same text into a ServingProvider and notifies
 * listeners; if the text is not a non-negative number, the input field is marked with an error
 * instead.
 */
package app.ui.foodentry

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
import amount.AmountData
import app.calories.FoodItemAmountCaloriesCalculator
import app.food.ServableFoodItem as FoodItemDetails
import app.chart.macros.MacrosChartRenderer
import app.food.FoodItem
import app.food.FoodItemAmount
import app.food.MealFoodItem
import app.food.ServableFoodItem
import app.food.ServingProvider
import app.ui.listener.ListenerSupport
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.talvitra.R
import com.talvitra.kchart.piechart.PieChart

class FoodEntryView(
    inflater: LayoutInflater,
    parent: ViewGroup?,
    private val macrosCaloriesChart: MacrosChartRenderer,
    private val foodItemAmountCaloriesCalculator: FoodItemAmountCaloriesCalculator
) : ListenerSupport<FoodEntryPresenter.FoodEntryListener>(), FoodEntryPresenter {

    override val view: View = inflater.inflate(R.layout.view_food_entry, parent, false)

    /**
     * Set only by showFoodItem. If it is read before then, the text watcher catches the resulting
     * exception and resets the add button text.
     */
    private lateinit var cachedFoodItem: FoodItemDetails

    /**
     * Property initializers and init blocks run in declaration order, so amountInput and
     * amountLayout must stay above init, which attaches the watcher and editor listener to
     * amountInput.
     */
    private val amountInput: TextInputEditText = findViewById(R.id.vfep_takeAmount_input) as TextInputEditText

    private val amountLayout: TextInputLayout = findViewById(R.id.vfep_takeAmount_inputLayout) as TextInputLayout

    private val foodItemLabel: String = getString(R.string.food_food)
    private val gramsFormat: String = getString(R.string.format_grams)
    private val caloriesFormat: String = getString(R.string.format_calories_mini)
    private val amountErrorMessage: String = getString(R.string.amount_invalid)

    private val resetButtonText: String = getString(R.string.action_addMeal)

    /**
     * Carried only by the exception that parseAmount throws. Both catch blocks ignore it and show
     * amountErrorMessage or resetButtonText instead.
     */
    private val invalidInputMessage = "INVALID INPUT"

    init {
        toolbar.setNavigationOnClickListener { notifyBackRequested() }
        macrosCaloriesChart.attach(pieChart)

        openButton.setOnClickListener { notifyServingRequested(cachedFoodItem) }
        addButton.setOnClickListener { saveFoodItem(cachedFoodItem) }

        secondButton.setOnClickListener { notifyAmountRequested(cachedFoodItem) }
        thirdButton.setOnClickListener { notifyCreateRequested() }

        addAmountWatcher(amountInput)

        // IME_ACTION_DONE saves just like the add button and returns true to consume the action.
        // Any other action returns false, so the keyboard's default handling still runs.
        amountInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                saveFoodItem(cachedFoodItem)
                return@setOnEditorActionListener true
            }
            false
        }
    }

    /**
     * Stores the item for later handlers, then fills the texts and the chart. The add button's
     * calorie text is not recomputed here; it changes on the next edit of the amount.
     */
    override suspend fun showFoodItem(foodItem: FoodItemDetails) {
        cachedFoodItem = foodItem

        caloriesView.text = caloriesFormat.format(foodItem.calories)
        carbsView.text = gramsFormat.format(foodItem.carbs)
        proteinView.text = gramsFormat.format(foodItem.protein)
        fatView.text = gramsFormat.format(foodItem.fat)
        nameView.text = foodItem.name
        macrosCaloriesChart.render(foodItem.macros)
    }

    private fun notifyBackRequested() {
        listeners.forEach { it.onBackRequested() }
    }

    private fun notifyServingRequested(foodItem: FoodItemDetails) {
        listeners.forEach { it.onSpecifyServingRequested(foodItem) }
    }

    private fun notifyAmountRequested(foodItem: FoodItemDetails) {
        listeners.forEach { it.onSpecifyAmountRequested(foodItem) }
    }

    private fun notifyCreateRequested() {
        listeners.forEach { it.onCreateFoodItemRequested() }
    }

    /**
     * The views below are looked up again on every access rather than stored. The add button's
     * text doubles as the display for the calories of the typed amount.
     */
    private val addButton: Button
        get() = findViewById(R.id.vfep_autofill_button) as Button
    private val secondButton: Button
        get() = findViewById(R.id.vfep_autofill_button2) as Button
    private val thirdButton: Button
        get() = findViewById(R.id.vfep_autofill_button3) as Button
    private val openButton: View
        get() = findViewById(R.id.vfep_openButton)
    private val caloriesView: TextView
        get() = findViewById(R.id.vfep_calories_text) as TextView
    private val proteinView: TextView
        get() = findViewById(R.id.vfep_protein_text) as TextView
    private val fatView: TextView
        get() = findViewById(R.id.vfep_fat_text) as TextView
    private val pieChart: PieChart
        get() = findViewById(R.id.vfep_pieChart_calories) as PieChart
    private val nameView: TextView
        get() = findViewById(R.id.vfep_nameText) as TextView
    private val carbsView: TextView
        get() = findViewById(R.id.vfep_carbs_text) as TextView
    private val toolbar: Toolbar
        get() = findViewById(R.id.vfep_toolbar) as Toolbar

    private fun displayCalories(foodItemAmount: FoodItemAmount) {
        val calories = calculateCalories(foodItemAmount)

        addButton.text = caloriesFormat.format(calories)
    }

    /**
     * Takes the raw calorie value for the item and the typed amount; displayCalories formats it
     * with caloriesFormat onto the add button.
     */
    private fun calculateCalories(foodItemAmount: FoodItemAmount): Float {
        return foodItemAmountCaloriesCalculator.calculateRawCalories(foodItemAmount).value
    }

    private fun buildAmount(): FoodItem.Amount {
        val amount = amountInput.parseAmount()

        return FoodItem.Amount.Dto(amount)
    }

    private fun buildFoodItemAmount(foodItem: FoodItem): FoodItemAmount {
        val amount = buildAmount()

        return FoodItemAmount.Dto(foodItem, amount)
    }

    private fun buildFoodItemNutrients(foodItem: FoodItem): MealFoodItem {
        val foodItemAmount = buildFoodItemAmount(foodItem)

        return MealFoodItem.create(foodItemAmount)
    }

    /**
     * Final step of the chain buildAmount, buildFoodItemAmount, buildFoodItemNutrients: the typed
     * amount becomes a MealFoodItem whose serving is paired with the item. A parse failure
     * anywhere aborts the chain before listeners hear anything.
     */
    private fun buildFoodItemSaveResult(foodItem: ServableFoodItem): ServingProvider {
        val mealFoodItem = buildFoodItemNutrients(foodItem)

        return ServingProvider.ForFoodItem(foodItem, mealFoodItem.serving)
    }

    // Throws IllegalArgumentException when the text is not a non-negative number.
    private fun TextView.parseAmount(): Float {
        return text.toString().toFloatOrNull()
            ?.takeIf { it >= 0 }
            ?: throw IllegalArgumentException(invalidInputMessage)
    }

    /**
     * Uses the same rule as parseAmount but returns false instead of throwing, and a null text
     * also counts as invalid. For example, "0" is valid, while "-0.5" and "abc" are not.
     */
    private fun EditText.isAmountValid(
    ): Boolean {
        return this.text
            ?.run { toString().toFloatOrNull() }
            ?.takeIf { it >= 0 }
            ?.let { true }
            ?: false
    }

    /**
     * On success the field error is cleared, then listeners receive the ServingProvider first and
     * an AmountData carrying the food label second. An IllegalArgumentException from building the
     * result skips both notifications and re-validates the text, which shows or clears the field
     * error.
     */
    private fun saveFoodItem(foodItem: ServableFoodItem) {
        try {
            val result = buildFoodItemSaveResult(foodItem)
            clearAmountError(amountLayout)

            listeners.forEach { it.onFoodItemAmountEntered(result) }

            val amount = AmountData.Builder()
                .message(foodItemLabel)
                .build()

            listeners.forEach { it.onFoodItemSaved(amount) }
        } catch (e: IllegalArgumentException) {
            validateAmountInput()
        }
    }

    private fun clearAmountError(
        amountLayout: TextInputLayout
    ) {
        // Turns off the error slot as well as clearing its text.
        amountLayout.isErrorEnabled = false
        amountLayout.setAmountError(null)
    }

    private fun TextInputLayout.setAmountError(
        message: String?
    ) {
        error = message
    }

    private fun addAmountWatcher(
        editText: EditText
    ) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
            // Only this callback acts. Each change recomputes the calories, and a RuntimeException
            // from parsing, building or calculating falls back to the reset text. For example, ""
            // or "-" gives null from toFloatOrNull, so parseAmount throws.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                try {
                    refreshCalories()
                } catch (e: RuntimeException) {
                    resetAddButtonText()
                }
            }
        })
    }

    private fun resetAddButtonText() {
        addButton.text = resetButtonText
    }

    private fun validateAmountInput() {
        if (!amountInput.isAmountValid()) {
            amountLayout.setAmountError(amountErrorMessage)
        } else {
            clearAmountError(amountLayout)
        }
    }

    /**
     * Combines cachedFoodItem with the current text. Its only caller is the text watcher, which
     * handles the exceptions it raises.
     */
    private fun refreshCalories() {
        val foodItemAmount: FoodItemAmount = buildFoodItemAmount(cachedFoodItem)

        displayCalories(
            foodItemAmount = foodItemAmount
        )
    }
}
