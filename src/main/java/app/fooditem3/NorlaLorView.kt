/*
 * Shows one food item's calories and macros, takes an amount typed by the user, and passes each
 * user action to the registered FoodItemContract listeners. saveFoodItem must run before the
 * buttons are used, because it caches the item that the info, calories, delete and Done handlers
 * and the text watcher all read. Typed text goes through parseAmount into FoodItem.Amount.Dto and
 * then FoodItemAmount.Dto. From there it goes either to the calculator, whose calories become the
 * calories button's label on each edit, or, on save, into a MealFoodItem handed to listeners. An
 * invalid amount raises IllegalArgumentException, which becomes a field error or a reset button
 * label.
 */
package app.fooditem3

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
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.talvitra.R
import com.talvitra.kchart.piechart.PieChart
import app.food.FoodItem
import app.food.FoodItemAmount
import app.food.MealFoodItem
import app.ui.listener.ListenerSupport
import app.chart.macros.MacrosChartRenderer
import app.food.ServableFoodItem as FoodItem3

class NorlaLorView(
  inflater: LayoutInflater,
  parent: ViewGroup,
  private val macrosCaloriesChart: MacrosChartRenderer,
  private val foodItemAmountCaloriesCalculator: FoodItemAmountCaloriesCalculator,
) : ListenerSupport<FoodItemContract.Listener>(), FoodItemContract {
  override val view: View = inflater.inflate(R.layout.fragment_food_item_amount3, parent, false)

  private val amountInputLayout = findViewById<TextInputLayout>(R.id.addMellaRenFormAmountInputLayout)
  private val amountInput = findViewById<TextInputEditText>(R.id.addMellaRenFormAmountInput)
  private val entryName = getString(R.string.meal_entry)
  private val macroFormat = getString(R.string.gram_format)
  private val caloriesFormat = getString(R.string.kcal_format)
  private val amountErrorMessage = getString(R.string.required_positive_field)
  private val resetLabel = getString(R.string.calculate)
  /**
   * This is set only by saveFoodItem. Reading it earlier throws, because it is lateinit.
   */
  private lateinit var cachedFoodItem: FoodItem3
  private val invalidInputMessage = "INVALID INPUT"

  init {
    getToolbar().setNavigationOnClickListener {
      notifyBackRequested()
    }
    // The chart is attached once here, and saveFoodItem later renders each item's macros into it.
    macrosCaloriesChart.attach(getAmountPieChart())
    getInfoButton().setOnClickListener {
      notifyInfoRequested(foodItem = cachedFoodItem)
    }
    getCaloriesButton().setOnClickListener {
      saveAmount(foodItem = cachedFoodItem)
    }
    getDeleteButton().setOnClickListener {
      notifyDeleteRequested(foodItem = cachedFoodItem)
    }
    getCancelButton().setOnClickListener {
      notifyCancelRequested()
    }
    addAmountWatcher(amountInput)

    // Pressing Done on the keyboard takes the same save path as the calories button and consumes
    // the event. Other actions return false so that default handling still runs.
    amountInput.setOnEditorActionListener { _, actionId, _ ->
      return@setOnEditorActionListener when (actionId) {
        EditorInfo.IME_ACTION_DONE -> {
          saveAmount(foodItem = cachedFoodItem)
          true
        }
        else -> false
      }
    }
  }

  private fun notifyBackRequested() {
    for (listener in listeners) {
      listener.onBackRequested()
    }
  }

  override suspend fun saveFoodItem(foodItem: FoodItem3) {
    // The item is cached first, so handlers fired after this call act on the item whose values are
    // being displayed.
    cachedFoodItem = foodItem
    getCaloriesText().setText(caloriesFormat.format(foodItem.calories))
    getFatText().setText(macroFormat.format(foodItem.fat))
    getCarbsText().setText(macroFormat.format(foodItem.carbs))
    getProteinText().setText(macroFormat.format(foodItem.protein))
    getFoodNameText().setText(foodItem.name)
    macrosCaloriesChart.render(foodItem.macros)
  }

  private fun saveAmount(foodItem: FoodItem) {
    try {
      // The entry is built first so that an invalid amount throws before any listener hears
      // anything.
      val newEntry = toFoodItemEntry(foodItem = foodItem)
      // A successful parse clears an error left by an earlier failed attempt.
      clearAmountError(amountInputLayout)
      for (listener in listeners) {
        listener.onFoodItemAdded(foodItem = newEntry)
      }
      // Listeners receive onFoodItemAdded in full before any of them receives onDataSaved.
      val amountData = AmountData.Builder()
        .message(entryName)
        .build()
      for (listener in listeners) {
        listener.onDataSaved(data = amountData)
      }
    } catch (e: IllegalArgumentException) {
      // Only IllegalArgumentException is caught here, which is what parseAmount raises for bad
      // input. validateAmount then puts the required-field error on the input.
      validateAmount()
    }
  }

  private fun notifyDeleteRequested(foodItem: FoodItem3) {
    for (listener in listeners) {
      listener.onFoodItemDeleteRequested(foodItem = foodItem)
    }
  }

  private fun notifyCancelRequested() {
    for (listener in listeners) {
      listener.onCancelRequested()
    }
  }

  private fun isAmountValid(input: EditText): Boolean {
    // For example, "2.5" passes, "0" passes, "-1" fails the check, and "" or "abc" parse to null.
    // Any null step ends as false through == true.
    return input.text?.toString()?.toFloatOrNull()?.let { it >= 0f } == true
  }

  private fun validateAmount(): Unit = if (!isAmountValid(amountInput)) {
    setAmountError(amountInputLayout, amountErrorMessage)
  } else {
    clearAmountError(amountInputLayout)
  }

  private fun clearAmountError(layout: TextInputLayout) {
    layout.isErrorEnabled = false
    setAmountError(layout, null)
  }

  private fun setAmountError(layout: TextInputLayout, message: String?) {
    layout.error = message
  }

  private fun addAmountWatcher(input: EditText) {
    input.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable?) = Unit
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
      // This recomputes on every keystroke. The catch covers bad input and also the case where no
      // item is cached yet, since reading an unset lateinit throws a RuntimeException subtype. In
      // either case the button falls back to the calculate label.
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        try {
          val amount = buildFoodItemAmount(cachedFoodItem)
          showCalories(amount)
        } catch (e: RuntimeException) {
          resetButtonLabel()
        }
      }
    })
  }

  private fun showCalories(foodItem: FoodItemAmount) {
    val calories = calculateCalories(foodItem)
    // The calories button doubles as a live readout: it shows the computed calories through the
    // kcal format in place of its calculate label.
    getCaloriesButton().setText(caloriesFormat.format(calories))
  }

  private fun calculateCalories(foodItem: FoodItemAmount): Float =
    foodItemAmountCaloriesCalculator.calculateCalories(foodItemAmount = foodItem).calories

  private fun resetButtonLabel() {
    getCaloriesButton().setText(resetLabel)
  }

  /**
   * These views are looked up on each call rather than held in fields.
   */
  private fun getAmountPieChart(): PieChart = findViewById(R.id.foodItemAmountPieChartMacros)
  private fun getCaloriesText(): TextView = findViewById(R.id.foodItemCaloriesText)
  private fun getFatText(): TextView = findViewById(R.id.foodItemFatText)
  private fun getCarbsText(): TextView = findViewById(R.id.foodItemCarbsText)
  private fun getProteinText(): TextView = findViewById(R.id.foodItemProteinText)
  private fun getFoodNameText(): TextView = findViewById(R.id.foodItemFoodNameText)
  private fun getInfoButton(): View = findViewById(R.id.foodItemInfoButton)
  private fun getCaloriesButton(): Button = findViewById(R.id.foodItemCaloriesButton)
  private fun getDeleteButton(): Button = findViewById(R.id.foodItemDeleteButton)
  private fun getCancelButton(): Button = findViewById(R.id.addAmount_cancel)
  private fun getToolbar(): Toolbar = findViewById(R.id.theToolbar)

  private fun notifyInfoRequested(foodItem: FoodItem3) {
    for (listener in listeners) {
      listener.onFoodItemInfoRequested(foodItem = foodItem)
    }
  }

  private fun toFoodItemEntry(foodItem: FoodItem): MealFoodItem {
    // This shares buildFoodItemAmount with the live preview, so the saved entry uses the same
    // parsing and validation as the button label.
    val foodItemAmount = buildFoodItemAmount(foodItem)
    return MealFoodItem.create(foodItemAmount)
  }

  private fun buildFoodItemAmount(foodItem: FoodItem): FoodItemAmount {
    val amount = readAmountInput()
    val foodItemAmount = FoodItemAmount.Dto(
      foodItem,
      amount,
    )
    return foodItemAmount
  }

  private fun readAmountInput(): FoodItem.Amount {
    val amountValue = parseAmount(amountInput)
    return FoodItem.Amount.Dto(amountValue)
  }

  // Negative or non-numeric input is rejected.
  private fun parseAmount(view: TextView): Float {
    val text = view.text.toString()
    // For example, "0" gives 0f, while "-0.5" fails takeIf and "1,5" fails to parse, so both end
    // in the exception.
    val parsed = text.toFloatOrNull()?.takeIf { it >= 0f }
    return parsed ?: throw createInvalidInputException()
  }

  /**
   * The return type is Throwable, but the instance is an IllegalArgumentException, which is the
   * type saveAmount catches.
   */
  private fun createInvalidInputException(): Throwable {
    return IllegalArgumentException(invalidInputMessage)
  }
}
