/*
 * Shows one food item's nutrition and an amount field, turns the typed amount into a calorie
 * estimate on the save button, and reports user actions to registered listeners. bindFoodItem must
 * run first: it stores the item in cachedFoodItem, and every click handler and the text watcher
 * read that field. Each edit to the amount starts a coroutine that estimates calories for the
 * typed amount, replacing any earlier one. Saving parses the amount; a parse failure marks the
 * input field with an error instead of notifying listeners. The favorite and ignore menu items are
 * shown in pairs, one visible at a time.
 */
package com.talvitra.screens.mellaren.providefooditemamount

import amount.AmountData
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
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
import app.food.ToggleState
import details.FoodItemDetails
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.ui.listener.ListenerSupport

class ProvideFoodItemAmountViewMvcImpl(
	inflater: LayoutInflater,
	parent: ViewGroup?,
	private val coroutineScope: CoroutineScope,
	private val macrosCaloriesChart: MacrosChartRenderer,
	private val foodItemAmountCaloriesCalculator: FoodItemAmountCaloriesCalculator
) : ListenerSupport<FoodItemsViewMvc.CreateRecipeViewListener>(),
	FoodItemsViewMvc {

	private val rootView: View = inflater.inflate(R.layout.layout_provide_food_item_amount, parent, false)
	private val caloriesTextView: TextView get() = findViewById(R.id.calories)
	private val carbsTextView: TextView get() = findViewById(R.id.carbs)
	private val fatTextView: TextView get() = findViewById(R.id.fat)
	private val proteinTextView: TextView get() = findViewById(R.id.protein)
	private val nameTextView: TextView get() = findViewById(R.id.name)
	/**
	 * Only these two views and the four menu items are looked up once; the other views use
	 * getters, so findViewById runs again on every access.
	 */
	private val amountInputLayout: TextInputLayout = findViewById(R.id.amount)
	private val amountEditText: TextInputEditText = findViewById(R.id.amount_edit_text)
	private val caloriesChart: PieChart get() = findViewById(R.id.calories_chart)
	private val infoButton: View get() = findViewById(R.id.menu)
	private val saveButton: Button get() = findViewById(R.id.save)
	private val removeButton: View get() = findViewById(R.id.remove)
	private val cancelButton: Button get() = findViewById(R.id.cancel)

	/**
	 * Reading this before bindFoodItem throws UninitializedPropertyAccessException, so every
	 * listener set in init assumes the item is already bound.
	 */
	private lateinit var cachedFoodItem: FoodItemDetails
	/**
	 * Holds the latest calorie estimate so the next keystroke can cancel it.
	 */
	private var caloriesJob: Job? = null

	private val toolbar: Toolbar get() = findViewById(R.id.toolbar)
	/**
	 * Property initializers run top to bottom, so the toolbar menu is read once, during
	 * construction.
	 */
	private val addFavoriteMenuItem: MenuItem = toolbar.menu.findItem(R.id.menu_favorite_food_item)
	private val removeFavoriteMenuItem: MenuItem = toolbar.menu.findItem(R.id.menu_remove_favorite_food_item)
	private val ignoreMenuItem: MenuItem = toolbar.menu.findItem(R.id.menu_ignore_food_item)
	private val unignoreMenuItem: MenuItem = toolbar.menu.findItem(R.id.menu_unignore_food_item)

	private val savedMessage: String = getString(R.string.msg_saved)

	private val amountFormat: String = getString(R.string.amount_format)

	private val caloriesFormat: String = getString(R.string.amount_calories_format)
	private val amountErrorMessage: String = getString(R.string.error_invalid_amount_format)

	private val emptyAmountText: String = getString(R.string.enter_valid_amount)
	private val invalidInputMessage = "INVALID INPUT"

	init {

		// Wires every control to a listener notification; none of these handlers fire until the
		// user acts, by which time bindFoodItem is expected to have run.
		toolbar.setNavigationOnClickListener { onCloseRequested() }

		macrosCaloriesChart.attach(caloriesChart)

		infoButton.setOnClickListener { notifyFoodItemInfoRequested(foodItem = cachedFoodItem) }

		removeButton.setOnClickListener { notifyRemoveFoodItem(foodItem = cachedFoodItem) }

		saveButton.setOnClickListener { saveFoodItem(foodItem = cachedFoodItem) }

		cancelButton.setOnClickListener { notifyCancelled() }

		addAmountTextWatcher(amountEditText)

		amountEditText.setOnEditorActionListener { _, actionId, _ ->
			when (actionId) {

				// Returning true consumes the Done action after trying to save; any other action
				// returns false so the keyboard keeps its default behaviour.
				EditorInfo.IME_ACTION_DONE -> {
					saveFoodItem(foodItem = cachedFoodItem)
					val saved = true
					saved
				}

				else -> {
					false
				}
			}
		}

		// The notify methods return true, which marks the menu click as handled.
		addFavoriteMenuItem.setOnMenuItemClickListener {
			notifyAddToFavorites(foodItem = cachedFoodItem)
		}

		removeFavoriteMenuItem.setOnMenuItemClickListener {
			notifyRemoveFromFavorites(foodItem = cachedFoodItem)
		}

		ignoreMenuItem.setOnMenuItemClickListener {
			notifyIgnoreFoodItem(foodItem = cachedFoodItem)
		}

		unignoreMenuItem.setOnMenuItemClickListener {
			notifyUnignoreFoodItem(foodItem = cachedFoodItem)
		}
	}

	override val view: View get() = rootView

	private fun isAmountValid(editText: EditText): Boolean {
		// Text that is null or not a float ends in false; otherwise zero and above pass, so "0" is
		// valid and "-1" is not.
		return editText.text?.toString()?.toFloatOrNull()?.let { it >= .0f } ?: return false
	}

	/**
	 * Estimates calories for the converted amount and shows them as the save button's label.
	 */
	private suspend fun bindFoodItemAmountConverted(foodItem: FoodItemAmount) {
		val caloriesCount = caloriesCountAmountConverted(foodItem)
		saveButton.text = String.format(caloriesFormat, caloriesCount)
	}

	private fun createFoodItemAmount(foodItem: FoodItem): FoodItemAmount {
		// Calls readAmountInput, so this throws IllegalArgumentException when the field does not
		// parse.
		return app.food.FoodItemIdAmountEntry.ItemAmount(
			foodItem = foodItem,
			amount = readAmountInput()
		)
	}

	private fun disableAddFavoriteItem() {
		addFavoriteMenuItem.isVisible = false
		addFavoriteMenuItem.isEnabled = false
	}

	private fun disableRemoveFavoriteItem() {
		removeFavoriteMenuItem.isVisible = false
		removeFavoriteMenuItem.isEnabled = false
	}

	private fun disableIgnoreItem() {
		ignoreMenuItem.isVisible = false
		ignoreMenuItem.isEnabled = false
	}

	private fun disableUnignoreItem() {
		unignoreMenuItem.isVisible = false
		unignoreMenuItem.isEnabled = false
	}

	override fun showIgnoreState(ignoreState: FoodItem.IgnoreState) {

		// Each branch shows one item of the pair and hides the other. Ignored shows the unignore
		// item, and Visible shows the ignore item.
		when (ignoreState) {
			is FoodItem.IgnoreState.Ignored -> {
				showUnignoreItem()
				disableIgnoreItem()
			}
			is FoodItem.IgnoreState.Visible -> {
				showIgnoreItem()
				disableUnignoreItem()
			}
		}
	}

	override suspend fun bindFoodItem(foodItem: FoodItemDetails) {
		cachedFoodItem = foodItem
		caloriesTextView.text = String.format(caloriesFormat, foodItem.calories)
		carbsTextView.text = String.format(amountFormat, foodItem.carbs)
		fatTextView.text = String.format(amountFormat, foodItem.fats)
		proteinTextView.text = String.format(amountFormat, foodItem.protein)
		nameTextView.text = foodItem.name
		macrosCaloriesChart.render(foodItem.macrosCalories)

	}

	override fun showFavoriteState(favoriteState: ToggleState) {

		// Selected shows the remove-favorite item and hides add-favorite; Unselected does the
		// opposite.
		when (favoriteState) {
			is ToggleState.Selected -> {
				showRemoveFavoriteItem()
				disableAddFavoriteItem()
			}
			is ToggleState.Unselected -> {
				showAddFavoriteItem()
				disableRemoveFavoriteItem()
			}
		}

	}

	private fun addAmountTextWatcher(editText: EditText) {
		val textWatcher = object : TextWatcher {
			override fun beforeTextChanged(chars: CharSequence, start: Int, count: Int, after: Int) {}

			override fun onTextChanged(chars: CharSequence, start: Int, before: Int, count: Int) {
				// An unreadable amount falls back to the default button text
				caloriesJob?.cancel()
				caloriesJob = coroutineScope.launch {
					runCatching { refreshAmountCalories() }.onFailure {
						// A cancelled, superseded job is ignored so it does not overwrite the
						// newer estimate; any other failure, including an unparseable amount or an
						// unbound item, restores the prompt text.
						if (it !is CancellationException) resetAddButtonText()
					}
				}

			}

			override fun afterTextChanged(s: Editable) {}
		}
		editText.addTextChangedListener(textWatcher)
	}

	private fun saveFoodItem(foodItem: FoodItemDetails) {

		runCatching {

			// The amount is parsed before any listener is told, so invalid input stops the save
			// here.
			val foodItemAmount = createFoodItemAmount(foodItem)
			// Clears an error left by an earlier failed save once the amount parses.
			clearAmountError(amountInputLayout)

			listeners.forEach { listener ->
				listener.onFoodItemAmountSaved(foodItemAmount = foodItemAmount)
			}

			// Listeners get the saved amount first, then the confirmation message.
			val savedMessageData: AmountData = AmountData
				.Builder()
				.message(savedMessage)
				.build()

			listeners.forEach { listener ->
				listener.onSavedMessage(data = savedMessageData)
			}
		}.onFailure { throwable ->
			when (throwable) {
				is IllegalArgumentException -> validateAmountInput()
				else -> throw throwable
			}
		}
	}

	private fun validateAmountInput() {
		when (isAmountValid(amountEditText)) {
			// Checks the text again with isAmountValid, which accepts the same values as
			// readPositiveAmount, to show or clear the field error.
			false -> setAmountError(amountInputLayout, amountErrorMessage)
			true -> clearAmountError(amountInputLayout)
		}
	}

	private fun readAmountInput(): FoodItem.Amount {
		return FoodItem.Amount.Dto(
			amount = readPositiveAmount(amountEditText)
		)
	}

	private suspend fun refreshAmountCalories() {
		// Reads the current text and bound item each time, so the estimate always uses the latest
		// input.
		val foodItemAmount = createFoodItemAmount(foodItem = cachedFoodItem)
		bindFoodItemAmountConverted(foodItemAmount)
	}

	private suspend fun caloriesCountAmountConverted(foodItem: FoodItemAmount): Float {
		return foodItemAmountCaloriesCalculator
			.estimateCalories(foodItem)
			.calories
	}

	private fun clearAmountError(amount: TextInputLayout) {
		// Turning error display off and clearing the message removes both the text and the error
		// styling.
		amount.isErrorEnabled = false
		setAmountError(amount, null)
	}

	private fun showAddFavoriteItem() {
		addFavoriteMenuItem.isVisible = true
		addFavoriteMenuItem.isEnabled = true
	}

	private fun showRemoveFavoriteItem() {
		removeFavoriteMenuItem.isVisible = true
		removeFavoriteMenuItem.isEnabled = true
	}

	private fun showIgnoreItem() {
		ignoreMenuItem.isVisible = true
		ignoreMenuItem.isEnabled = true
	}

	private fun showUnignoreItem() {
		unignoreMenuItem.isVisible = true
		unignoreMenuItem.isEnabled = true
	}

	private fun resetAddButtonText() {
		// Shown when the typed amount cannot be estimated, in place of a calorie count.
		saveButton.text = emptyAmountText
	}

	override fun setAmountUnitLabel(amountUnitLabel: FoodItem.Amount.AmountUnitLabel) {
		// The unit label becomes the amount field's hint.
		amountInputLayout.hint = amountUnitLabel.unitLabel
	}

	private fun setAmountError(amount: TextInputLayout, error: String?) {
		amount.error = error
	}

	private fun notifyFoodItemInfoRequested(foodItem: FoodItemDetails) {
		listeners.forEach { listener ->
			listener.onFoodItemInfoRequested(foodItem = foodItem)
		}
	}

	private fun notifyRemoveFoodItem(foodItem: FoodItemDetails) {
		listeners.forEach { listener ->
			listener.onRemoveFoodItem(foodItem = foodItem)
		}
	}

	private fun notifyRemoveFromFavorites(foodItem: FoodItemDetails): Boolean {
		listeners.forEach { listener ->
			listener.onRemoveFromFavorites(foodItem = foodItem)
		}
		return true
	}

	private fun notifyAddToFavorites(foodItem: FoodItemDetails): Boolean {
		listeners.forEach { listener ->
			listener.onAddToFavorites(foodItem = foodItem)
		}
		return true
	}

	private fun notifyIgnoreFoodItem(foodItem: FoodItemDetails): Boolean {
		listeners.forEach { listener ->
			listener.onIgnoreFoodItem(foodItem = foodItem)
		}
		return true
	}

	private fun notifyUnignoreFoodItem(foodItem: FoodItemDetails): Boolean {
		listeners.forEach { listener ->
			listener.onUnignoreFoodItem(foodItem = foodItem)
		}
		return true
	}

	private fun notifyCancelled() {
		listeners.forEach { listener ->
			listener.onCancelled()
		}
	}

	private fun onCloseRequested() {
		listeners.forEach { listener ->
			listener.onCloseRequested()
		}
	}

	private fun readPositiveAmount(textView: TextView): Float {
		// Accepts zero and positive floats: "2.5" gives 2.5f and "0" gives 0f, while "", "abc" and
		// "-1" throw.
		return textView.text.toString()
			.toFloatOrNull()
			?.takeIf { it >= .0f }
			?: throw createInvalidInputException()
	}

	private fun createInvalidInputException(): Throwable {
		// saveFoodItem matches this exception type to show the input error.
		return IllegalArgumentException(invalidInputMessage)
	}
}
