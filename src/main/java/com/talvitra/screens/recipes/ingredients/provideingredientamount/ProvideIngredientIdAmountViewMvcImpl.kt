/*
 * Provides the screen for entering an ingredient amount: it inflates the layout, shows a food
 * item's calories, macros and pie chart, and forwards button, menu and keyboard actions to the
 * registered listeners. bindFoodItem must run before any click handler fires, because every
 * handler reads the lateinit cachedRecipeId and cachedFoodItem it sets. Each edit of the amount
 * cancels the previous calorie job and launches a new one, which parses the text and writes the
 * estimated calories onto the confirm button. Saving parses the same text, so an invalid amount
 * raises IllegalArgumentException, and the save path turns that into an error on the input field.
 */
package com.talvitra.screens.recipes.ingredients.provideingredientamount

import amount.AmountData
import app.calories.FoodItemAmountCaloriesCalculator
import app.chart.macros.MacrosChartRenderer
import app.food.FoodItem
import app.ui.listener.ListenerSupport as BaseObservableViewMvc
import app.food.servings.macros
import app.food.FoodItem.Amount
import app.food.FoodItem.Amount.Dto as AmountDto
import app.food.FoodItem.Amount.AmountUnitLabel
import app.food.FoodItemIdAmountEntry
import app.food.ToggleState
import app.recipe.Recipe.RecipeId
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
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.talvitra.R
import com.talvitra.kchart.piechart.PieChart
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class ProvideIngredientIdAmountViewMvcImpl(
  inflater: LayoutInflater,
  parent: ViewGroup?,
  private val coroutineScope: CoroutineScope,
  private val macrosCaloriesChart: MacrosChartRenderer,
  private val foodItemAmountCaloriesCalculator: FoodItemAmountCaloriesCalculator,
) : BaseObservableViewMvc<FoodItemsViewMvc.CreateRecipeViewListener>(),
  FoodItemsViewMvc {

  /**
   * Set only in bindFoodItem; if a click arrives before binding, reading these throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var cachedFoodItem: FoodItem
  private lateinit var cachedRecipeId: RecipeId
  /**
   * Holds the latest calorie calculation so the next keystroke can cancel it, leaving at most one
   * estimate running.
   */
  private var caloriesJob: Job? = null

  private val rootView = inflater.inflate(R.layout.layout_create_ingredient, parent, false)
  private val amountInputLayout = findViewById<TextInputLayout>(R.id.input_amount)
  private val amountEditText = findViewById<TextInputEditText>(R.id.edittext_amount)
  /**
   * The toolbar getter runs findViewById on the already inflated rootView, so the menu items can
   * be looked up here during construction.
   */
  private val saveMenuItem = toolbar.menu.findItem(R.id.menu_item_save)
  private val addFavoriteMenuItem = toolbar.menu.findItem(R.id.menu_item_add_item)
  private val removeFavoriteMenuItem = toolbar.menu.findItem(R.id.menu_item_remove_item)

  private val sourceLabel = getString(R.string.food_source_manual)
  private val amountFormat = getString(R.string.provide_ingredient_amount_holder_macros_format)
  private val caloriesFormat = getString(R.string.provide_ingredient_amount_holher_calories_format)
  private val invalidInputMessage = getString(R.string.invalid_input)
  private val defaultButtonText = getString(R.string.confirm)

  /**
   * Unlike the vals above, these getters repeat the findViewById lookup on every access.
   */
  private val toolbar
    get() = findViewById<Toolbar>(R.id.toolbar)
  private val nameTextView
    get() = findViewById<TextView>(R.id.text_ingredient_name)
  private val caloriesTextView
    get() = findViewById<TextView>(R.id.text_calories)
  private val fatTextView
    get() = findViewById<TextView>(R.id.text_fats)
  private val proteinTextView
    get() = findViewById<TextView>(R.id.text_proteins)
  private val carbsTextView
    get() = findViewById<TextView>(R.id.text_carbs)
  private val macrosPieChart
    get() = findViewById<PieChart>(R.id.pie_chart_macros)
  private val doneButton
    get() = findViewById<View>(R.id.button_done)
  private val backButton
    get() = findViewById<Button>(R.id.button_back)
  private val confirmButton
    get() = findViewById<Button>(R.id.button_confirm)
  private val editButton
    get() = findViewById<View>(R.id.view_edit)

  init {
    toolbar.setNavigationOnClickListener {
      notifyNavigationClicked()
    }

    // The chart is attached once here, so each later render in bindFoodItem draws into the same
    // pie chart.
    macrosCaloriesChart.attach(macrosPieChart)

    doneButton.setOnClickListener {
      cancelIngredientEdit(cachedRecipeId, cachedFoodItem)
    }

    editButton.setOnClickListener {
      showFoodItemDetails(cachedRecipeId, cachedFoodItem)
    }

    confirmButton.setOnClickListener {
      saveIngredient(cachedRecipeId, cachedFoodItem)
    }

    backButton.setOnClickListener {
      notifyBackClicked()
    }

    setTotalCaloriesTextWatcher(amountEditText)

    // Returning true consumes the keyboard's Done action after saving; other actions return false
    // and keep their default handling.
    amountEditText.setOnEditorActionListener { v, actionId, event ->
      when (actionId) {
        EditorInfo.IME_ACTION_DONE -> {
          saveIngredient(cachedRecipeId, cachedFoodItem)
          true
        }

        else -> false
      }
    }

    // Menu listeners return the Boolean from their handler, and those handlers always return true,
    // so the click counts as consumed.
    saveMenuItem.setOnMenuItemClickListener {
      updateIngredientAmount(cachedRecipeId, cachedFoodItem)
    }

    addFavoriteMenuItem.setOnMenuItemClickListener {
      addToFavorites(cachedFoodItem)
    }

    removeFavoriteMenuItem.setOnMenuItemClickListener {
      removeFromFavorites(cachedFoodItem)
    }
  }

  override val view: View
    get() = rootView

  override fun hideSaveMenuItem() {
    // setVisible returns the MenuItem, which lets setEnabled be chained so a hidden item also
    // can't be triggered.
    saveMenuItem.setVisible(false).setEnabled(false)
  }

  override suspend fun bindFoodItem(recipeId: RecipeId, foodItem: FoodItem) {
    cachedRecipeId = recipeId
    cachedFoodItem = foodItem

    // String.format uses the default locale, so the decimal separator follows the device setting.
    caloriesTextView.text = String.format(caloriesFormat, foodItem.calories)
    proteinTextView.text = String.format(amountFormat, foodItem.protein)
    fatTextView.text = String.format(amountFormat, foodItem.fats)
    carbsTextView.text = String.format(amountFormat, foodItem.carbs)

    nameTextView.text = foodItem.name

    macrosCaloriesChart.render(foodItem.macros)
  }

  override fun showSaveMenuItem() {
    saveMenuItem.setVisible(true).setEnabled(true)
  }

  override fun bindFavoriteState(favoriteState: ToggleState) {
    // Selected shows only the remove item and Unselected shows only the add item, so exactly one
    // favorite action is visible.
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

  override fun setAmountUnitLabel(amountUnitLabel: AmountUnitLabel) {
    amountInputLayout.hint = amountUnitLabel.unitLabel
  }

  /**
   * Both this and notifyBackClicked call onNavigateBack, so the toolbar arrow and the back button
   * behave the same for listeners.
   */
  private fun notifyNavigationClicked() {
    listeners.forEach {
      it.onNavigateBack()
    }
  }

  private fun notifyBackClicked() {
    listeners.forEach {
      it.onNavigateBack()
    }
  }

  /**
   * Turns the error state off and also clears the message, so no stale text remains if errors are
   * enabled again.
   */
  private fun clearInputError(inputLayout: TextInputLayout) {
    inputLayout.isErrorEnabled = false
    setInputError(inputLayout, null)
  }

  private fun resetButtonText() {
    confirmButton.text = defaultButtonText
  }

  private fun setInputError(inputLayout: TextInputLayout, message: String?) {
    inputLayout.error = message
  }

  // Recalculates the calories on every edit; when the amount can't be used the button shows its default text again.
  private fun setTotalCaloriesTextWatcher(editText: EditText) {
    editText.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Cancelling first means a slow estimate for an older text can't finish after a newer one
        // and overwrite the button.
        caloriesJob?.cancel()
        caloriesJob = coroutineScope.launch {
          // runCatching catches every Throwable, not only IllegalArgumentException, so any failure
          // in the calories estimate other than cancellation also resets the button text.
          runCatching {
            updateAmountFromCache()
          }.onFailure {
            // A job cancelled by a newer keystroke is skipped here, so it doesn't reset the text
            // that the newer job is writing.
            if (it !is CancellationException) resetButtonText()
          }
        }
      }

      override fun afterTextChanged(s: Editable?) {
      }
    })
  }

  private fun saveIngredient(
    recipeId: RecipeId,
    foodItem: FoodItem
  ) {
    // createFoodItemWithAmount throws when the amount fails parsing; in that case no listener is
    // notified and only the input error is shown.
    try {
      val foodItemWithAmount = createFoodItemWithAmount(foodItem)

      listeners.forEach {
        it.onSaveIngredient(recipeId, foodItemWithAmount)
      }

      // The amount data goes out only after every listener has received onSaveIngredient.
      val amountData = AmountData.Builder()
        .message(sourceLabel)
        .build()
      listeners.forEach {
        it.onAmountData(amountData)
      }
    } catch (e: IllegalArgumentException) {
      showInputError()
    }
  }

  private fun showFoodItemDetails(recipeId: RecipeId, foodItem: FoodItem) {
    listeners.forEach {
      it.onShowFoodItemDetails(recipeId, foodItem)
    }
  }

  private fun updateIngredientAmount(
    recipeId: RecipeId,
    foodItem: FoodItem
  ): Boolean {
    listeners.forEach {
      it.onUpdateIngredientAmount(recipeId, foodItem)
    }
    return true
  }

  private fun removeFromFavorites(foodItem: FoodItem): Boolean {
    listeners.forEach {
      it.onRemoveFromFavorites(foodItem)
    }
    return true
  }

  private fun addToFavorites(foodItem: FoodItem): Boolean {
    listeners.forEach {
      it.onAddToFavorites(foodItem)
    }
    return true
  }

  private fun cancelIngredientEdit(recipeId: RecipeId, foodItem: FoodItem) {
    listeners.forEach {
      it.onCancelIngredientEdit(recipeId, foodItem)
    }
  }

  private suspend fun updateAmountFromCache() {
    bindIngredientAmountConverted(createFoodItemWithAmount(cachedFoodItem))
  }

  private suspend fun caloriesCountAmountConverted(foodItem: FoodItemIdAmountEntry): Float {
    val filledCalories = foodItemAmountCaloriesCalculator.estimateCalories(foodItem)
    return filledCalories.calories
  }

  private fun hideRemoveFavoriteItem() {
    removeFavoriteMenuItem.setVisible(false).setEnabled(false)
  }

  private fun showRemoveFavoriteItem() {
    removeFavoriteMenuItem.setVisible(true).setEnabled(true)
  }

  /**
   * The input is checked again because the caught exception may not come from parsing: for "abc"
   * or "-1" the error message is shown, but if the text is valid the error is cleared.
   */
  private fun showInputError() {
    val isInputValid = isInputValid(amountEditText)
    if (!isInputValid) {
      setInputError(amountInputLayout, invalidInputMessage)
      return
    }

    clearInputError(amountInputLayout)
  }

  private fun showAddFavoriteItem() {
    addFavoriteMenuItem.setVisible(true).setEnabled(true)
  }

  /**
   * Only non-negative numbers pass: "2.5" gives 2.5 and "0" gives 0, while "", "abc" and "-3" all
   * end in the throw.
   */
  private fun parseAmount(amountInputLayout: TextView): Float {
    return amountInputLayout.text.toString().toFloatOrNull()
      ?.takeIf {
        it >= 0
      }
      ?: throw IllegalArgumentException("INVALID INPUT")
  }

  /**
   * Applies the same rule as parseAmount but returns false instead of throwing, and a null text
   * also counts as invalid.
   */
  private fun isInputValid(editText: EditText): Boolean {
    return editText.text
      ?.toString()
      ?.toFloatOrNull()
      ?.takeIf {
        it >= 0
      } != null
  }

  private suspend fun bindIngredientAmountConverted(ingredientIdAmountEntry: FoodItemIdAmountEntry) {
    val formatedCalories = caloriesCountAmountConverted(ingredientIdAmountEntry)
    // The estimate suspends, so the job may have been cancelled meanwhile; this check stops a
    // stale result from reaching the button.
    currentCoroutineContext().ensureActive()

    confirmButton.text = String.format(caloriesFormat, formatedCalories)
  }

  private fun hideAddFavoriteItem() {
    addFavoriteMenuItem.setVisible(false).setEnabled(false)
  }

  /**
   * Combines the cached item with the amount parsed from the current text; the parse exception
   * reaches both callers, the save path and the text watcher.
   */
  private fun createFoodItemWithAmount(foodItem: FoodItem): FoodItemIdAmountEntry {
    return FoodItemIdAmountEntry.ItemAmount(foodItem, createAmount())
  }

  private fun createAmount(): Amount {
    return AmountDto(parseAmount(amountEditText))
  }
}
