/*
 * Shows one servable food item and turns the amount the user types into a MealFoodItem for
 * listeners. bindFoodItem must run before any button click, done action or text change, because
 * all of them read the lateinit cachedFoodItem. Typing puts a calories preview on the amount
 * button. Submitting, by that button or the keyboard's done action, parses the amount and notifies
 * onMellaRenCreated and then onFoodLogEntryCreated. An invalid amount instead shows an error on
 * the input layout. The macros chart renderer is attached once at construction and rendered on
 * each bind.
 */
package food.detail2

import amount.AmountData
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
import app.food.FoodItem
import app.food.FoodItemAmount
import app.food.MealFoodItem
import app.ui.listener.ListenerSupport
import com.talvitra.R
import app.food.ServableFoodItem as FoodItem3
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.talvitra.kchart.piechart.PieChart
import food.detail2.FoodDetailPresenter.FoodDetailListener

class FoodDetailView(
    inflater: LayoutInflater,
    parent: ViewGroup?,
    private val macrosCaloriesChart: MacrosChartRenderer,
    private val foodItemAmountCaloriesCalculator: FoodItemAmountCaloriesCalculator
) : ListenerSupport<FoodDetailListener>(),
    FoodDetailPresenter {
    /**
     * Inflated with attachToRoot false, so the caller adds view to a parent itself.
     */
    override val view: View = inflater.inflate(R.layout.details_food_item, parent, false)

    private val amountInput: TextInputEditText =
        findViewById(R.id.foodDetailAmountInput) as TextInputEditText
    private val amountInputLayout: TextInputLayout =
        findViewById(R.id.foodDetailAmountInputLayout) as TextInputLayout
    private val sourceLabel = getString(R.string.manually_created_foodentry_source)
    private val gramsFormat = getString(R.string.format_grams)
    private val caloriesFormat = getString(R.string.format_calories)

    private val invalidAmountMessage = getString(R.string.invalid_amount_message)

    private val defaultAmountText =
        getString(R.string.default_amount_button)
    /**
     * Used only as the message of the exception thrown and caught inside this class. The text the
     * user sees on the input is invalidAmountMessage.
     */
    private val invalidInputMessage = "INVALID INPUT"

    /**
     * Set by bindFoodItem. Until then, any read throws UninitializedPropertyAccessException.
     */
    private lateinit var cachedFoodItem: FoodItem3


    init {
        //Toolbar
        toolbar().setNavigationOnClickListener { notifyNavigateUp() }

        macrosCaloriesChart.attach(macrosChart())

        //Buttons
        selectButton().setOnClickListener { notifyFoodItemSelected(cachedFoodItem) }
        // The amount button both submits and shows the live calories preview written by
        // displayCalories.
        amountButton().setOnClickListener { submitFoodItem(cachedFoodItem) }
        editButton().setOnClickListener { notifyEditFoodItem(cachedFoodItem) }
        cancelButton().setOnClickListener { notifyCancel() }


        //Initialize calorie count in amount button
        watchAmountInput(amountInput)

        amountInput.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                // Returning true consumes the done action. Any other action returns false and is
                // left to the default handling.
                EditorInfo.IME_ACTION_DONE -> {
                    submitFoodItem(cachedFoodItem); true
                }
                else -> false
            }
        }
    }

    private fun notifyNavigateUp() {
        listeners.forEach { it.onNavigateBack() }
    }

    private fun caloriesFor(foodItem: FoodItemAmount): Float =
        foodItemAmountCaloriesCalculator.calculateRawCalories(foodItem).calories

    /**
     * Throws IllegalArgumentException through parseAmount when the field is empty, not a number or
     * negative.
     */
    private fun readAmount(): FoodItem.Amount {
        return FoodItem.Amount.Dto(parseAmount(amountInput))
    }

    private fun amountButton(): Button = findViewById(R.id.foodDetailAmountButton) as Button

    private fun editButton(): Button = findViewById(R.id.foodDetailEditButton) as Button

    private fun notifyEditFoodItem(foodItem: FoodItem3) {
        listeners.forEach { it.onEditFoodItem(foodItem) }
    }

    private fun cancelButton(): Button =
        findViewById(R.id.foodDetailCancelButton) as Button

    private fun selectButton(): View = findViewById(R.id.foodDetailSelectButton)

    /**
     * Pairs the given item with the typed amount, so it throws under the same conditions as
     * readAmount.
     */
    private fun buildScaledFoodItem(foodItem: FoodItem): FoodItemAmount {
        val modifiedAmount = readAmount()
        return FoodItemAmount.Dto(foodItem, modifiedAmount)
    }

    private fun caloriesText(): TextView = findViewById(R.id.foodDetailMacrosTitle) as TextView

    private fun notifyFoodItemSelected(foodItem: FoodItem3) {
        listeners.forEach { it.onFoodItemSelected(foodItem) }
    }

    private fun fatText(): TextView = findViewById(R.id.foodDetailMacrosFat) as TextView

    private fun proteinText(): TextView = findViewById(R.id.foodDetailMacrosProtein) as TextView

    private fun macrosChart(): PieChart = findViewById(R.id.mealMacrosCaloriesChart) as PieChart

    private fun nameText(): TextView = findViewById(R.id.foodDetailName) as TextView

    override suspend fun bindFoodItem(foodItem: FoodItem3) {
        // Cached first, so the buttons act on this item even if a later line throws.
        cachedFoodItem = foodItem
        caloriesText().text = caloriesFormat.format(foodItem.calories)
        carbsText().text = gramsFormat.format(foodItem.carbs)
        fatText().text = gramsFormat.format(foodItem.fat)
        proteinText().text = gramsFormat.format(foodItem.protein)
        nameText().text = foodItem.name
        macrosCaloriesChart.render(foodItem.macros)
    }

    private fun carbsText(): TextView = findViewById(R.id.foodDetailMacrosCarbs) as TextView

    private fun buildMealEvent(foodItem: FoodItem): MealFoodItem =
        MealFoodItem.create(buildScaledFoodItem(foodItem))

    // Accepts only a non-negative number; anything else (including NaN) throws.
    private fun parseAmount(view: TextView): Float {
        val amount = view.text.toString().toFloatOrNull()

        // For example, "2.5" passes, while an empty field gives null and "-1" gives -1f, and both
        // throw.
        if (null == amount || !(amount >= 0)) {
            throw invalidAmountException()
        }

        return amount
    }

    private fun invalidAmountException(): Throwable =
        IllegalArgumentException(invalidInputMessage)

    private fun toolbar(): Toolbar = findViewById(R.id.foodDetailToolbar) as Toolbar

    private fun isAmountValid(input: EditText) =
        input.text?.toString()?.toFloatOrNull()?.let { it >= 0f } ?: false

    private fun notifyCancel() {
        listeners.forEach { it.onCancel() }
    }

    private fun submitFoodItem(foodItem: FoodItem) {
        try {
            val mealEvent = buildMealEvent(foodItem)
            // Clears any error left by an earlier failed submit once the amount has parsed.
            clearAmountError(amountInputLayout)
            listeners.forEach {
                it.onMellaRenCreated(mealEvent)
            }
            // Sent only after every onMellaRenCreated call has returned.
            val amountData = AmountData.Builder().message(sourceLabel).build()
            listeners.forEach {
                it.onFoodLogEntryCreated(amountData)
            }
        } catch (e: IllegalArgumentException) {
            validateAmount()
        }
    }

    private fun clearAmountError(layout: TextInputLayout) {
        // Turns error display off, then also drops the stored message.
        layout.isErrorEnabled = false
        setAmountError(layout, null)
    }

    private fun resetAmountLabel() {
        amountButton().text = defaultAmountText
    }

    private fun setAmountError(layout: TextInputLayout, message: String?) {
        layout.error = message
    }

    private fun watchAmountInput(input: EditText) =
        input.addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {/* unimplemented */
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {/* unimplemented */
                }

                // Runs on every edit. For example, clearing the field makes parseAmount throw, and
                // the button falls back to defaultAmountText. Before bindFoodItem, the
                // uninitialized cachedFoodItem also lands in this catch.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    try {
                        updateCaloriesPreview()
                    } catch (e: RuntimeException) {
                        resetAmountLabel()
                    }
                }
            }
        )

    private fun updateCaloriesPreview() {
        // For example, typing "150" scales the cached item to 150. The calculator's raw calories
        // for that amount are then formatted onto the amount button.
        displayCalories(buildScaledFoodItem(cachedFoodItem))
    }

    /**
     * Reached only from submitFoodItem's catch. It re-checks the field to decide whether to show
     * or clear the error.
     */
    private fun validateAmount() {
        if (!isAmountValid(amountInput)) {
            setAmountError(amountInputLayout, invalidAmountMessage)
        } else {
            clearAmountError(amountInputLayout)
        }
    }

    private fun displayCalories(foodItem: FoodItemAmount) {
        // Uses the same calories format as the calories title, applied to the scaled amount's
        // calories instead of the item's own.
        amountButton().text = caloriesFormat.format(caloriesFor(foodItem))
    }
}
