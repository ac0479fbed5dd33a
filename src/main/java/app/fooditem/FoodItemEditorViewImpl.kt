/*
 * Inflates a food item details screen, fills its labels and macro chart from the item given to
 * saveFoodItem, and turns user input into listener events. The item is held in cachedFoodItem,
 * which every click handler and the amount text watcher read, so saveFoodItem has to run before
 * those fire. Each amount edit re-reads the field, rebuilds a FoodItemAmount and recalculates the
 * calories button label. Submitting builds a ServingProvider event and notifies listeners, or
 * shows an input error when the amount does not parse.
 */
package app.fooditem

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
import app.food.ServableFoodItem
import app.food.ServingProvider
import amount.AmountData
import app.food.ServableFoodItem as DetailedFoodItem
import app.ui.listener.ListenerSupport
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.talvitra.R
import com.talvitra.kchart.piechart.PieChart

class FoodItemEditorViewImpl(
    inflater: LayoutInflater,
    parent: ViewGroup?,
    private val macrosCaloriesChart: MacrosChartRenderer,
    private val foodItemAmountCaloriesCalculator: FoodItemAmountCaloriesCalculator,
) : ListenerSupport<FoodItemEditor.Listener>(), FoodItemEditor {

    /**
     * Inflated once with attachToRoot false, so the host decides where the returned view is added.
     */
    private val rootView = inflater.inflate(R.layout.template_product_details, parent, false)
    override val view: View get() = rootView

    /**
     * Each view property is a getter that calls findViewById on every access rather than storing
     * the view.
     */
    private val caloriesButton: Button
        get() = findViewById(R.id.products_details_activity_calories_btn)
    private val btnConfirm: Button
        get() = findViewById(R.id.products_details_activity_secondary_btn)
    private val cancelView: View
        get() = findViewById(R.id.products_details_activity_close_btn)
    private val btnDelete: Button
        get() = findViewById(R.id.products_details_activity_primary_btn)
    private val amountEditText
        get() = findViewById<TextInputEditText>(R.id.products_details_activity_calories_amount_et)
    private val amountInputLayout
        get() = findViewById<TextInputLayout>(R.id.products_details_activity_calories_amount_til)

    private val chart: PieChart
        get() = findViewById(R.id.cv_chart)
    private val caloriesView: TextView
        get() = findViewById(R.id.tv_calories)
    private val proteinView: TextView
        get() = findViewById(R.id.tv_protein)
    private val fatView: TextView
        get() = findViewById(R.id.tv_fat)
    private val carbsView: TextView
        get() = findViewById(R.id.tv_carbs)
    private val nameView: TextView
        get() = findViewById(R.id.product_activity_title)
    private val toolbar
        get() = findViewById<Toolbar>(R.id.product_details_activity_toolbar)

    /**
     * These strings are resolved once at construction; gramsFormat and caloriesFormat are
     * String.format patterns filled in saveFoodItem and bindCaloriesTotal.
     */
    private val nameLabel = getString(R.string.not_named)
    private val gramsFormat = getString(R.string.grams_format)
    private val caloriesFormat = getString(R.string.food2_calories_format)
    private val amountErrorMessage = getString(R.string.enter_amount)
    private val resetLabel = getString(R.string.reset_to_default)

    private val invalidInputMessage: String = "INVALID INPUT"


    /**
     * Set only by saveFoodItem; reading it earlier throws UninitializedPropertyAccessException,
     * which the text watcher catches as a RuntimeException but the click handlers do not.
     */
    private lateinit var cachedFoodItem: DetailedFoodItem

    init {
        // close
        toolbar.setNavigationOnClickListener {
            notifyBack()
        }
        // The chart renderer is bound to the PieChart here so later render calls in saveFoodItem
        // draw into it.
        macrosCaloriesChart.attach(chart)
        // The close button forwards the cached item as an edit request, not a back event; only the
        // toolbar navigation icon sends onBackPressed.
        cancelView.setOnClickListener {
            notifyEdit(cachedFoodItem)
        }
        caloriesButton.setOnClickListener {
            submitFoodItem(cachedFoodItem)
        }
        btnDelete.setOnClickListener {
            notifyDelete(cachedFoodItem)
        }
        btnConfirm.setOnClickListener {
            notifyConfirm()
        }
        bindAmountWatcher(amountEditText)
        // Returning true for IME_ACTION_DONE consumes the action after submitting; other actions
        // return false so the default handling still runs.
        amountEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submitFoodItem(cachedFoodItem)
                return@setOnEditorActionListener true
            }
            false
        }
    }


    private fun notifyBack() {
        listeners.forEach {
            it.onBackPressed()
        }
    }

    private fun notifyConfirm() {
        listeners.forEach {
            it.onSavePressed()
        }
    }

    private fun notifyEdit(foodItem: DetailedFoodItem) {
        listeners.forEach {
            it.onEditRequested(foodItem)
        }
    }

    private fun notifyDelete(foodItem: DetailedFoodItem) {
        listeners.forEach {
            it.onDeleteRequested(foodItem)
        }
    }

    private fun resetCaloriesButton() {
        caloriesButton.text = resetLabel
    }

    /**
     * Reads the current amount field against the cached item and writes the resulting calories to
     * the button; any parse failure propagates to the caller.
     */
    private fun refreshCalories() {
        val summary = buildFoodItemAmount(cachedFoodItem)
        bindCaloriesTotal(summary)
    }

    private fun bindCaloriesTotal(foodItemAmount: FoodItemAmount) {
        val totalCalories = calculateCalories(foodItemAmount)
        caloriesButton.text = String.format(caloriesFormat, totalCalories)
    }

    private fun calculateCalories(foodItemAmount: FoodItemAmount): Float {
        return foodItemAmountCaloriesCalculator.calculateCalories(foodItemAmount).value
    }

    private fun readAmount(): FoodItem.Amount {
        return FoodItem.Amount.Dto(readAmountValue(amountEditText))
    }

    private fun buildFoodItemAmount(foodItem: FoodItem): FoodItemAmount {
        return FoodItemAmount.Dto(foodItem, readAmount())
    }

    /**
     * Pairs the original item with the amount from the MealFoodItem summary, so an invalid amount
     * throws before any event object exists.
     */
    private fun buildFoodItemEvent(foodItem: ServableFoodItem): ServingProvider {
        val summary = buildFoodItemSummary(foodItem)
        return ServingProvider.Event(foodItem, summary.amount)
    }

    private fun buildFoodItemSummary(foodItem: FoodItem): MealFoodItem {
        return MealFoodItem.create(buildFoodItemAmount(foodItem))
    }

    /**
     * Accepts any text toFloatOrNull parses to zero or more: "12.5" gives 12.5f and "0" gives 0f,
     * while "-3", "" or "abc" all end in the thrown IllegalArgumentException.
     */
    private fun readAmountValue(amount: TextView): Float {
        return amount.text.toString().toFloatOrNull()
            ?.takeIf { it >= 0 }
            ?: throw createInvalidInputException()
    }

    private fun createInvalidInputException(): Throwable {
        return IllegalArgumentException(invalidInputMessage)
    }

    /**
     * Uses the same non-negative number rule as readAmountValue but returns false instead of
     * throwing; a null text counts as invalid.
     */
    private fun isAmountValid(amount: EditText): Boolean {
        val amountString = amount.text?.toString()
        val value = amountString?.toFloatOrNull()
        return value != null && value >= 0
    }

    /**
     * The event is built before anything else, so a bad amount jumps to the catch block before the
     * error is cleared or any listener hears from this call. On success listeners get
     * onFoodItemUpdated first and onDataReady second, the data carrying nameLabel as its message.
     */
    private fun submitFoodItem(foodItem: ServableFoodItem) {
        try {
            val newFoodItem = buildFoodItemEvent(foodItem)
            clearAmountError(amountInputLayout)
            listeners.forEach {
                it.onFoodItemUpdated(newFoodItem)
            }
            val data = AmountData.Builder()
                .message(nameLabel)
                .build()
            listeners.forEach {
                it.onDataReady(data)
            }
        } catch (e: IllegalArgumentException) {
            validateAmount()
        }
    }

    private fun clearAmountError(layout: TextInputLayout) {
        // Turning errorEnabled off and setting a null error together remove the error from the
        // layout.
        with(layout) {
            isErrorEnabled = false
            showError(this, null)
        }
    }

    private fun showError(layout: TextInputLayout, message: String?) {
        layout.error = message
    }

    private fun bindAmountWatcher(amount: EditText) {
        amount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Runs on every text change; a RuntimeException, whether from an unparsable amount
                // or from cachedFoodItem not yet set, replaces the calories figure with the reset
                // label instead of crashing.
                try {
                    refreshCalories()
                } catch (e: RuntimeException) {
                    resetCaloriesButton()
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    private fun validateAmount() {
        if (!isAmountValid(amountEditText)) {
            showError(amountInputLayout, amountErrorMessage)
        } else {
            clearAmountError(amountInputLayout)
        }
    }

    /**
     * Although suspend, the body has no suspension point; it stores the item for the handlers
     * above and fills the calories, protein, fat, carbs, name and chart from it, leaving the
     * amount field and calories button untouched.
     */
    override suspend fun saveFoodItem(foodItem: DetailedFoodItem) {
        cachedFoodItem = foodItem
        caloriesView.text = String.format(caloriesFormat, foodItem.calories)
        proteinView.text = String.format(gramsFormat, foodItem.protein)
        fatView.text = String.format(gramsFormat, foodItem.fat)
        carbsView.text = String.format(gramsFormat, foodItem.carbs)
        nameView.text = foodItem.name
        macrosCaloriesChart.render(foodItem.macros)
    }
}
