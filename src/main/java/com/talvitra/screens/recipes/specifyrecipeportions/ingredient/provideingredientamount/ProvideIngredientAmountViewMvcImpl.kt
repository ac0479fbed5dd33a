/*
 * Shows one ingredient of a recipe, lets the user type an amount for it, and forwards each user
 * action to the registered listeners. A caller first passes a recipe id and food item to
 * saveFoodItem, which caches them and fills the macro texts and pie chart; the click, menu and
 * editor handlers all read that cache. While the user types, a text watcher recalculates the
 * calories for the typed amount in a coroutine and writes the total onto the submit button.
 * Submitting parses the amount, then reports the linked amount and a default data message, or
 * marks the input as invalid. setFavoriteState and setIgnoreState switch which toolbar menu item
 * of each pair is visible.
 */
package com.talvitra.screens.recipes.specifyrecipeportions.ingredient.provideingredientamount

import app.recipe.Recipe
import amount.AmountData
import app.calories.FoodItemAmountCaloriesCalculator
import app.chart.macros.MacrosChartRenderer
import app.food.FoodItem
import app.food.FoodItemAmount
import app.food.ToggleState
import app.ui.listener.ListenerSupport
import nutrition.FoodItemMacrosCalories as FoodItemDetails
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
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

/**
 * The chart renderer is attached to the pie chart once in init and redrawn by saveFoodItem; the
 * calculator is used only for the live calorie total on the submit button.
 */
internal class ProvideIngredientAmountViewMvcImpl(
    inflater: LayoutInflater,
    parent: ViewGroup?,
    private val coroutineScope: CoroutineScope,
    private val macrosCaloriesChart: MacrosChartRenderer,
    private val foodItemAmountCaloriesCalculator: FoodItemAmountCaloriesCalculator,
) : ProvideIngredientAmountMvc,
    ListenerSupport<ProvideIngredientAmountMvc.ProvideIngredientAmountListener>() {

    /**
     * Kept first because property initializers run in declaration order, and the lookups below run
     * during construction.
     */
    override val view: View = inflater.inflate(R.layout.view_provide_recipe_ingredient_amount, parent, false)

    // Cached entities.
    private lateinit var cachedRecipeId: Recipe.RecipeId
    /**
     * Set only by saveFoodItem; every handler wired in init reads it, so saveFoodItem must have
     * run before the user can click, submit or use a menu item.
     */
    private lateinit var cachedFoodItem: FoodItemDetails
    /**
     * Holds the latest recalculation coroutine so that the next text change can cancel it before
     * launching another.
     */
    private var recalculateJob: Job? = null

    /**
     * Getter properties like this one call findViewById again on every access, while properties
     * with an initializer run their lookup once, during construction.
     */
    private val toolbar: Toolbar get() = findViewById(R.id.toolbar)
    /**
     * These four menu items are fetched once from the toolbar menu and form two show/hide pairs
     * driven by setFavoriteState and setIgnoreState.
     */
    private val favoriteItem = toolbar.menu.findItem(R.id.menu_favorite)
    private val unfavoriteItem = toolbar.menu.findItem(R.id.menu_unfavorite)
    private val ignoreItem = toolbar.menu.findItem(R.id.menu_ignore)
    private val unignoreItem = toolbar.menu.findItem(R.id.menu_unignore)

    private val cancelButton: Button get() = findViewById(R.id.button_cancel)
    private val submitButton: Button get() = findViewById(R.id.button_submit)
    private val confirmView: View get() = findViewById(R.id.button_confirm)
    private val addView: View get() = findViewById(R.id.button_add)
    private val nameTextView: TextView get() = findViewById(R.id.text_name)
    private val amountInputLayout: TextInputLayout = findViewById(R.id.recipe_portion_amount_input_layout)
    private val amountEditText: TextInputEditText = findViewById(R.id.edit_recipe_portion_amount)
    /**
     * Message placed in the AmountData sent to onDataLoaded after a successful submit.
     */
    private val defaultAmountText = getString(R.string.portions_amount_default)
    private val fatTextView: TextView get() = findViewById(R.id.text_fat)
    private val caloriesTextView: TextView get() = findViewById(R.id.text_calories)
    private val proteinTextView: TextView get() = findViewById(R.id.text_protein)
    private val carbsTextView: TextView get() = findViewById(R.id.text_carbs)
    private val pieChart: PieChart get() = findViewById(R.id.macro_pie_chart)
    private val invalidAmountMessage = getString(R.string.error_invalid_amount)
    private val caloriesFormat = getString(R.string.text_g_format)
    private val amountFormat = getString(R.string.text_amount_format)
    /**
     * Label that replaces a stale calorie total on the submit button.
     */
    private val resetSubmitText = getString(R.string.action_done)

    /**
     * Wires each control to a listener notification; no handler fires during construction, so the
     * lateinit cache can still be empty here.
     */
    init {
        toolbar.setNavigationOnClickListener { notifyBackClicked() }
        macrosCaloriesChart.attach(pieChart)

        // Confirm reports onFoodItemSaved, the add view reports onFoodItemDeleted, and cancel
        // reports onRecipeSelected with only the recipe id.
        confirmView.setOnClickListener { notifyFoodItemUpdated(cachedRecipeId, cachedFoodItem) }
        addView.setOnClickListener { notifyFoodItemRemoved(cachedRecipeId, cachedFoodItem) }
        submitButton.setOnClickListener { submitAmount(cachedRecipeId, cachedFoodItem) }
        cancelButton.setOnClickListener { notifyIngredientDeleted(cachedRecipeId) }

        addTotalCaloriesTextWatcher(amountEditText)

        // Only the keyboard's Done action submits and returns true to consume the event; any other
        // action returns false, so the default handling still runs.
        amountEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submitAmount(cachedRecipeId, cachedFoodItem)
                true
            } else {
                false
            }
        }

        // Each menu handler returns true, which tells the toolbar that the click was handled.
        favoriteItem.setOnMenuItemClickListener { notifyFavoriteRequested(cachedFoodItem) }
        unfavoriteItem.setOnMenuItemClickListener { notifyUnfavoriteRequested(cachedFoodItem) }
        unignoreItem.setOnMenuItemClickListener { notifyUnignoreRequested(cachedFoodItem) }
        ignoreItem.setOnMenuItemClickListener { notifyIgnoreRequested(cachedFoodItem) }
    }

    /**
     * Applies the same rule as parseAmount without throwing: "3" gives true, while "-1", "" or
     * "abc" give false, and NaN gives false because every comparison with NaN is false.
     */
    private fun EditText.isValidAmount(): Boolean =
        text
            ?.toString()
            ?.toFloatOrNull()
            ?.let { value -> value >= 0.0f }
            ?: false

    private fun hideUnfavoriteItem() {
        unfavoriteItem.setVisible(false).setEnabled(false)
    }

    private fun notifyFoodItemUpdated(recipeId: Recipe.RecipeId, foodItem: FoodItemDetails) {
        listeners.forEach { listener -> listener.onFoodItemSaved(recipeId, foodItem) }
    }

    private fun hideFavoriteItem() {
        favoriteItem.setVisible(false).setEnabled(false)
    }

    private fun hideUnignoreItem() {
        unignoreItem.setVisible(false).setEnabled(false)
    }

    private fun hideIgnoreItem() {
        ignoreItem.setVisible(false).setEnabled(false)
    }

    /**
     * Builds the amount first, so that an IllegalArgumentException from parseAmount skips both
     * notifications; only a parsed, non-negative amount reaches the listeners.
     */
    private fun submitAmount(recipeId: Recipe.RecipeId, foodItem: FoodItemDetails) {
        try {
            val foodItemAmount = foodItem.toFoodItemAmount()
            // Clears an error left by an earlier failed submit before the listeners are told.
            clearAmountError(amountInputLayout)
            listeners.forEach { listener -> listener.onFoodItemLinked(recipeId, foodItemAmount) }
            val amountData = AmountData.Builder()
                .message(defaultAmountText)
                .build()
            // Sent after onFoodItemLinked, so listeners see the linked amount before the default
            // message.
            listeners.forEach { listener -> listener.onDataLoaded(amountData) }
        } catch (exception: IllegalArgumentException) {
            // Any IllegalArgumentException from building the amount lands here, and showInputError
            // checks the text again to decide whether to show or clear the error.
            showInputError()
        }
    }

    private fun notifyFoodItemRemoved(recipeId: Recipe.RecipeId, foodItem: FoodItemDetails) {
        listeners.forEach { listener -> listener.onFoodItemDeleted(recipeId, foodItem) }
    }

    private fun notifyIngredientDeleted(recipeId: Recipe.RecipeId) {
        listeners.forEach { listener -> listener.onRecipeSelected(recipeId) }
    }

    private fun notifyUnfavoriteRequested(foodItem: FoodItemDetails): Boolean {
        listeners.forEach { listener -> listener.onUnfavoriteClicked(foodItem) }
        return true
    }

    private fun notifyFavoriteRequested(foodItem: FoodItemDetails): Boolean {
        listeners.forEach { listener -> listener.onFavoriteClicked(foodItem) }
        return true
    }

    private fun notifyIgnoreRequested(foodItem: FoodItemDetails): Boolean {
        listeners.forEach { listener -> listener.onIgnoreClicked(foodItem) }
        return true
    }

    private fun notifyUnignoreRequested(foodItem: FoodItemDetails): Boolean {
        listeners.forEach { listener -> listener.onUnignoreClicked(foodItem) }
        return true
    }

    /**
     * Turning errorEnabled off as well as nulling the message hides the layout's error area, not
     * only its text.
     */
    private fun clearAmountError(inputLayout: TextInputLayout) {
        inputLayout.isErrorEnabled = false
        setAmountError(inputLayout, null)
    }

    private fun resetSubmitButtonText() {
        submitButton.text = resetSubmitText
    }

    private fun setAmountError(inputLayout: TextInputLayout, message: String?) {
        inputLayout.error = message
    }

    /**
     * Only onTextChanged does any work; the before and after hooks are empty.
     */
    private fun addTotalCaloriesTextWatcher(editText: EditText) {
        editText.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                    // Each keystroke launches a new coroutine, and the earlier one is cancelled.
                    // Any failure other than cancellation, such as an invalid amount or text arriving
                    // before saveFoodItem has set cachedFoodItem, restores the plain submit label.
                    recalculateJob?.cancel()
                    recalculateJob = coroutineScope.launch { runCatching { recalculateAmount() }.onFailure { if (it !is CancellationException) resetSubmitButtonText() } }
                }

                override fun afterTextChanged(editable: Editable?) {}
            },
        )
    }

    private fun showUnfavoriteItem() {
        unfavoriteItem.setVisible(true).setEnabled(true)
    }

    private fun showFavoriteItem() {
        favoriteItem.setVisible(true).setEnabled(true)
    }

    private fun showUnignoreItem() {
        unignoreItem.setVisible(true).setEnabled(true)
    }

    private fun showIgnoreItem() {
        ignoreItem.setVisible(true).setEnabled(true)
    }

    /**
     * Ignored shows the unignore item and hides the ignore item, and Visible does the opposite, so
     * after either branch one item of the pair is shown and its partner hidden.
     */
    override fun setIgnoreState(ignoreState: FoodItem.IgnoreState) {
        when (ignoreState) {
            is FoodItem.IgnoreState.Ignored -> {
                showUnignoreItem()
                hideIgnoreItem()
            }

            is FoodItem.IgnoreState.Visible -> {
                showIgnoreItem()
                hideUnignoreItem()
            }
        }
    }

    /**
     * Chains parsing, conversion and the calorie estimate; the first failure aborts it before the
     * button text changes.
     */
    private suspend fun recalculateAmount() = bindIngredientAmountConverted(cachedFoodItem.toFoodItemAmount())
    /**
     * Stores the ids first, so that handlers triggered after this call see them; calories are
     * formatted with amountFormat and the three macros with caloriesFormat.
     */
    override suspend fun saveFoodItem(recipeId: Recipe.RecipeId, foodItem: FoodItemDetails) {
        cachedRecipeId = recipeId
        cachedFoodItem = foodItem
        caloriesTextView.text = amountFormat.format(foodItem.calories)
        proteinTextView.text = caloriesFormat.format(foodItem.protein)
        fatTextView.text = caloriesFormat.format(foodItem.fats)
        carbsTextView.text = caloriesFormat.format(foodItem.carbs)
        nameTextView.text = foodItem.name
        macrosCaloriesChart.render(foodItem.macrosCalories)
    }

    /**
     * Selected offers the unfavorite item and Unselected offers the favorite item; each branch
     * shows one item and hides its partner.
     */
    override fun setFavoriteState(favoriteState: ToggleState) {
        when (favoriteState) {
            is ToggleState.Selected -> {
                showUnfavoriteItem()
                hideFavoriteItem()
            }

            is ToggleState.Unselected -> {
                showFavoriteItem()
                hideUnfavoriteItem()
            }
        }
    }

    /**
     * The unit label becomes the input hint, so the user sees which unit the typed number is in.
     */
    override fun setAmountUnitLabel(amountUnitLabel: FoodItem.Amount.AmountUnitLabel) {
        amountInputLayout.hint = amountUnitLabel.unitLabel
    }

    /**
     * The navigation icon reports onStart to every listener.
     */
    private fun notifyBackClicked() =
        listeners.forEach(ProvideIngredientAmountMvc.ProvideIngredientAmountListener::onStart)

    /**
     * Wraps the parsed number in an Amount Dto; it throws IllegalArgumentException when the text
     * is not a non-negative number.
     */
    private fun createAmountConverter(): FoodItem.Amount {
        val inputAmount = amountEditText.parseAmount()
        return FoodItem.Amount.Dto(inputAmount)
    }

    /**
     * Combines this food item with the typed amount; for example, the text "150" gives an
     * ItemAmount holding the item and a Dto of 150.0.
     */
    private fun FoodItem.toFoodItemAmount(): FoodItemAmount {
        val amountConverter = createAmountConverter()
        return app.food.FoodItemIdAmountEntry.ItemAmount(this, amountConverter)
    }

    /**
     * Writes the estimated total onto the submit button; for example, an estimate of 180.0
     * calories is formatted through amountFormat and replaces the button label.
     */
    private suspend fun bindIngredientAmountConverted(foodItemAmount: FoodItemAmount) {
        val totalCalories = caloriesCountAmountConverted(foodItemAmount)
        submitButton.text = amountFormat.format(totalCalories)
    }

    /**
     * Suspends on the calculator and returns only the calories part of its estimate.
     */
    private suspend fun caloriesCountAmountConverted(foodItemAmount: FoodItemAmount): Float =
        foodItemAmountCaloriesCalculator.estimateCalories(foodItemAmount).calories

    /**
     * Parses with toFloatOrNull, so "2.5" gives 2.5, while "", "abc" and "-1" throw.
     */
    private fun TextView.parseAmount(): Float {
        val parsedValue = text.toString().toFloatOrNull()
        // The negated comparison also rejects NaN, since NaN >= 0 is false; positive infinity
        // passes.
        if (parsedValue == null || !(parsedValue >= 0.0f)) {
            throw IllegalArgumentException("INVALID INPUT")
        }
        return parsedValue
    }

    /**
     * Called after a failed submit; it re-reads the text, and if the text is valid, the error is
     * cleared instead of shown.
     */
    private fun showInputError() {
        if (amountEditText.isValidAmount().not()) {
            setAmountError(amountInputLayout, invalidAmountMessage)
        } else {
            clearAmountError(amountInputLayout)
        }
    }
}
