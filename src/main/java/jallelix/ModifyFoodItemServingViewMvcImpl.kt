/*
 * Shows one food item so its serving amount can be edited, and turns user input into listener
 * calls. bindFoodItem must run before any button, menu item or Done key is used, because every
 * handler reads the lateinit cachedFoodItem. Each edit of the amount text is parsed again and the
 * calories for that amount are written onto the footerButtonThree button. Saving rebuilds the item
 * with the parsed serving, passes it to listeners through onSaveRequested, and then sends an
 * AmountData through onFoodItemSaved. A negative or unparsable amount stops the save and shows an
 * error on the input layout instead.
 */
package jallelix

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
import app.chart.macros.MacrosChartRenderer
import app.food.FoodItem
import app.food.FoodItemAmount
import app.food.FoodItemAmountFormatter
import app.food.MealFoodItem
import app.food.ToggleState
import app.mellaren.MellaRenFoodItem
import app.ui.listener.ListenerSupport as BaseObservableViewMvc
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.talvitra.R
import com.talvitra.kchart.piechart.PieChart

class ModifyFoodItemServingViewMvcImpl(
    inflater: LayoutInflater,
    parent: ViewGroup?,
    private val macrosCaloriesChart: MacrosChartRenderer,
    private val foodItemAmountFormatter: FoodItemAmountFormatter,
    private val foodItemAmountCaloriesCalculator: FoodItemAmountCaloriesCalculator
) : BaseObservableViewMvc<ModifyFoodItemServingView.Listener>(), ModifyFoodItemServingView {
    /**
     * Inflated with attachToRoot set to false, so the returned view is the layout root and has not
     * yet been added to parent.
     */
    override val view: View =
        inflater.inflate(R.layout.modify_serving_fragment, parent, false)

    /**
     * Holds the last item passed to bindFoodItem. Every click, menu and text handler reads it, so
     * reading it before the first bind throws UninitializedPropertyAccessException.
     */
    private lateinit var cachedFoodItem : MellaRenFoodItem

    /**
     * These getters look the view up again on every call, unlike the amount fields below, which
     * are resolved once.
     */
    private fun getFoodNameView() = findViewById<TextView>(R.id.foodName)
    private fun getCaloriesView() = findViewById<TextView>(R.id.calories)
    private fun getCarbsView() = findViewById<TextView>(R.id.carbs)
    private fun getProteinView() = findViewById<TextView>(R.id.protein)
    private fun getFatView() = findViewById<TextView>(R.id.fat)
    private fun getMacrosChart() = findViewById<PieChart>(R.id.macros)
    private fun getToolbar() = findViewById<Toolbar>(R.id.jalleLixToolbar)

    private fun showInputError(inputLayout: TextInputLayout, message: String?) {
        inputLayout.error = message
    }

    private fun clearInputError(inputLayout: TextInputLayout) {
        inputLayout.isErrorEnabled = false
        showInputError(inputLayout, null)
    }

    /**
     * Property initializers run in declaration order, so these run after view is inflated above
     * and before the init block registers listeners on them.
     */
    private val amountInputLayout = findViewById<TextInputLayout>(R.id.servingAmountTextInputLayout)
    private val amountEditText = findViewById<TextInputEditText>(R.id.amountInput)

    private fun getFirstButton() = findViewById<View>(R.id.footerButtonOne)
    private fun getSecondaryButton() = findViewById<Button>(R.id.footerButtonTwo)
    /**
     * getResetButton returns footerButtonThree and getThirdButton returns the resetButton view.
     * The handlers and the calorie output below follow these getters, not the id names.
     */
    private fun getResetButton() = findViewById<Button>(R.id.footerButtonThree)
    private fun getThirdButton() = findViewById<Button>(R.id.resetButton)
    /**
     * The toolbar menu must already hold both items when this object is built, because init
     * attaches click listeners to them.
     */
    private val addFavoriteMenuItem = getToolbar().menu.findItem(R.id.action_favorite)
    private val removeFavoriteMenuItem = getToolbar().menu.findItem(R.id.action_unfavorite)

    /**
     * Loaded once at construction. caloriesFormat and gramsFormat are patterns that String.format
     * fills with one number each.
     */
    private val servingUnitLabel = getString(R.string.gram_abbreviation)
    private val gramsFormat = getString(R.string.grams)
    private val caloriesFormat = getString(R.string.calories)
    private val invalidAmountMessage =  getString(R.string.invalid_serving_amount)
    private val clearLabel = getString(R.string.clear)

    /**
     * Every handler is wired once here. Each item handler reads cachedFoodItem at click time, not
     * at registration, so it always uses the most recently bound item.
     */
    init {
        this.macrosCaloriesChart.attach(getMacrosChart())

        getToolbar().setNavigationOnClickListener {
            notifyBackClicked()
        }

        getFirstButton().setOnClickListener {
            notifyButtonOneClicked(cachedFoodItem)
        }

        // footerButtonThree saves the item, and the same button also shows the calories for the
        // typed amount.
        this.getResetButton().setOnClickListener {
            saveFoodItem(cachedFoodItem)
        }

        this.getSecondaryButton().setOnClickListener {
            notifyButtonTwoClicked(cachedFoodItem)
        }

        this.getThirdButton().setOnClickListener {
            notifyButtonThreeClicked(cachedFoodItem)
        }

        this.watchAmountText(amountEditText)

        // Returning true consumes the Done action, and any other IME action is left to default
        // handling.
        this.amountEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                saveFoodItem(cachedFoodItem)
                true
            } else {
                false
            }
        }

        this.addFavoriteMenuItem.apply {
            setOnMenuItemClickListener {
                notifyAddFavoriteRequested(cachedFoodItem)
            }
        }
        this.removeFavoriteMenuItem.apply {
            setOnMenuItemClickListener {
                notifyRemoveFavoriteRequested(cachedFoodItem)
            }
        }
    }

    /**
     * Selected shows and enables only the remove item, and Unselected shows and enables only the
     * add item, so just one favourite action is offered at a time.
     */
    override fun bindFavoriteState(favoriteState: ToggleState) {
        when(favoriteState) {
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

    /**
     * The item is cached first so that the text watcher, which fires on setText below, can already
     * read it.
     */
    override suspend fun bindFoodItem(foodItem: MellaRenFoodItem) {
        this.cachedFoodItem = foodItem
        this.getCaloriesView()
            .text = String.format(this.caloriesFormat, foodItem.calories)

        this.getFatView()
            .text = String.format(this.gramsFormat, foodItem.fat)

        this.getProteinView()
            .text = String.format(this.gramsFormat, foodItem.protein)

        this.getCarbsView()
            .text = String.format(this.gramsFormat, foodItem.carbs)

        this.getFoodNameView()
            .text = foodItem.name

        // setText fires onTextChanged, which recomputes the calories from the formatted serving
        // text.
        this.amountEditText
            .setText(
                foodItemAmountFormatter.format(foodItem.serving)
            )

        this.macrosCaloriesChart
            .render(foodItem.macros)

        // Runs after setText, so the calorie label ends up showing the value computed from
        // FoodItemAmount.Dto(foodItem), replacing what the text watcher just wrote.
        showFoodItem(foodItem)
    }

    private fun notifyBackClicked() {
        for (listener in listeners) {
            listener.onBackClicked()
        }
    }

    private fun notifyButtonOneClicked(foodItem: MellaRenFoodItem) {
        for (listener in listeners) {
            listener.onButtonOneClicked(foodItem)
        }
    }

    private fun notifyButtonTwoClicked(foodItem: MellaRenFoodItem) {
        for (listener in listeners) {
            listener.onButtonTwoClicked(foodItem)
        }
    }

    private fun notifyButtonThreeClicked(foodItem: MellaRenFoodItem) {
        for (listener in listeners) {
            listener.onButtonThreeClicked(foodItem)
        }
    }

    /**
     * Returning true marks the menu click as handled. The remove variant below does the same.
     */
    private fun notifyAddFavoriteRequested(foodItem: MellaRenFoodItem): Boolean {
        for (listener in listeners) {
            listener.onAddFavoriteRequested(foodItem)
        }
        return true
    }

    private fun notifyRemoveFavoriteRequested(foodItem: MellaRenFoodItem): Boolean {
        for (listener in listeners) {
            listener.onRemoveFavoriteRequested(foodItem)
        }

        return true
    }


    /**
     * Runs when the typed amount cannot be turned into calories, so the button shows the clear
     * label instead of an old calorie count.
     */
    private fun resetButtonText() {
        this.getResetButton()
            .setText(clearLabel)
    }

    private fun watchAmountText(editText: EditText) {
        editText.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) =
                Unit

            // Recomputes the calories on every edit; unparsable input falls back to the clear label.
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // UninitializedPropertyAccessException is also a RuntimeException, so an edit made
                // before the first bind also falls back to the clear label.
                try {
                    updateCalories()
                } catch (e: RuntimeException) {
                    resetButtonText()
                }
            }


            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    private val invalidInputMessage = "INVALID INPUT"

    /**
     * Accepts any text that parses to a Float of zero or more. For example, "12.5" gives 12.5f,
     * while "", "abc" and "-3" throw IllegalArgumentException. NaN fails the >= 0 test, so "NaN"
     * is rejected too.
     */
    private fun parseAmount(textView: TextView): Float {
        return textView.text.toString().toFloatOrNull()
            ?.takeIf { it >= 0 }
            ?: throw createInvalidInputException()
    }

    private fun createInvalidInputException(): Throwable {
        return IllegalArgumentException(invalidInputMessage)
    }

    /**
     * Any exception from parseAmount passes through unchanged to updateCalories or saveFoodItem.
     */
    private fun createServingAmount(): FoodItem.Amount {
        val amount = parseAmount(amountEditText)

        return FoodItem.Amount.Dto(amount)
    }

    private fun createFoodItemAmount(foodItem: FoodItem): FoodItemAmount {
        val servingAmount = createServingAmount()

        return FoodItemAmount.Dto(foodItem, servingAmount)
    }

    private fun hideRemoveFavoriteItem() {
        removeFavoriteMenuItem.setVisible(false).isEnabled = false
    }

    private fun hideAddFavoriteItem() {
        addFavoriteMenuItem.setVisible(false).isEnabled = false
    }

    private fun showRemoveFavoriteItem() {
        removeFavoriteMenuItem.setVisible(true).isEnabled = true
    }

    private fun showAddFavoriteItem() {
        addFavoriteMenuItem.setVisible(true).setEnabled(true)
    }

    private fun updateCalories() {
        showCalories(this.createFoodItemAmount(this.cachedFoodItem))
    }

    private fun showCalories(foodItem: FoodItemAmount) {
        getResetButton().text =
            String.format(caloriesFormat, calculateCalories(foodItem))
    }

    /**
     * Returns the value field of the calculator's result, which showCalories then inserts into
     * caloriesFormat.
     */
    private fun calculateCalories(foodItem: FoodItemAmount): Float {
        return (this
            .foodItemAmountCaloriesCalculator
            .calculateCalories(foodItem)
            .value)
    }

    /**
     * Builds the amount from the item alone, without reading the amount text, so parseAmount plays
     * no part here.
     */
    private fun showFoodItem(foodItem: MellaRenFoodItem) {
        showCalories(FoodItemAmount.Dto(foodItem))
    }

    /**
     * Parses the amount, builds a MealFoodItem from it and copies only its serving into a new
     * MellaRenFoodItem.Dto based on the original item. A bad amount throws
     * IllegalArgumentException before anything is built.
     */
    private fun updateFoodItemWithAmount(foodItem: MellaRenFoodItem) : MellaRenFoodItem {
        val foodItemWithCalories = this.createFoodItemWithCalories(foodItem)

        return MellaRenFoodItem.Dto(
            foodItem,
            foodItemWithCalories.serving
        )
    }

    /**
     * Uses the same acceptance rule as parseAmount but returns false instead of throwing, and
     * showAmountError relies on the two rules agreeing.
     */
    private fun isValidAmount(editText: EditText): Boolean {
        return editText
            .text
            ?.toString()
            ?.toFloatOrNull()
            ?.takeIf { it >= 0 } != null
    }

    private fun createFoodItemWithCalories(foodItem: FoodItem) : MealFoodItem {
        val foodItemWithCaloriesDto = this.createFoodItemAmount(foodItem)

        return MealFoodItem.create(foodItemWithCaloriesDto)
    }

    /**
     * Checks the field again instead of trusting the caught exception. If the text is valid, an
     * IllegalArgumentException from elsewhere in the save clears the error instead of setting it.
     */
    private fun showAmountError() {
        if (!isValidAmount(this.amountEditText)) {
            showInputError(this.amountInputLayout, this.invalidAmountMessage)
        } else {
            clearInputError(this.amountInputLayout)
        }
    }

    /**
     * Listeners first get the updated item through onSaveRequested and then an AmountData whose
     * message is the gram abbreviation. An IllegalArgumentException from parsing, or from any
     * listener, skips the remaining calls and goes to showAmountError.
     */
    private fun saveFoodItem(foodItem: MellaRenFoodItem) {
        try {
            val mellaRenWithServing = this.updateFoodItemWithAmount(foodItem)

            for (listener in listeners) {
                listener.onSaveRequested(mellaRenWithServing)
            }

            val savedData = AmountData
                .Builder()
                .message(this.servingUnitLabel)
                .build()
            listeners.forEach {
                it.onFoodItemSaved(savedData)
            }
        } catch (e : IllegalArgumentException) {
            showAmountError()
        }
    }
}
