/*
 * Runs an edit form with name, grams, protein, fat, carbs and sugar fields. Any edit in any field
 * rebuilds a lenient preview item and sends it through onFoodItemChanged. In that preview, bad
 * numbers become 0, a blank name becomes empty and sugar falls back to 100. The Done key on carbs
 * or sugar sends onSubmit. getFoodItem is the strict path: it throws IllegalArgumentException on a
 * blank name or on a missing or negative number, while validateInputs only marks the fields.
 * updateServingSize switches the hints and shows or hides the sugar field, and that visibility
 * decides whether a bad sugar value is an error.
 */
package norlalor

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo.IME_ACTION_DONE
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.talvitra.R
import app.food.FoodItem
import app.food.FoodItem.ServingSize
import app.food.MealFoodItem
import norlalor.NorlaLorView.NorlaLorListener
import details.FoodItemDetails as FoodItemModel
import details.MealFoodItemDetails as MealFoodItemModel
import java.util.Locale
import app.ui.listener.ListenerSupport
import servings.macrosOf
import servings.nutrientsOf
import servings.withServing
import servingsize.ServingSizeState

class NorlaLorViewImpl(
    private val rootView: View
) : ListenerSupport<NorlaLorListener>(), NorlaLorView {
    private var foodItem: FoodItemModel? = null

    /**
     * Views and strings below are resolved once while the object is being built.
     */
    private val nameInput: EditText = findViewById(R.id.name)
    private val gramsInput: EditText = findViewById(R.id.grams)
    private val proteinInput: EditText = findViewById(R.id.protein)
    private val fatInput: EditText = findViewById(R.id.fat)
    private val carbsInput: EditText = findViewById(R.id.carbs)
    private val sugarInput: EditText = findViewById(R.id.sugar)
    private val nameLayout: TextInputLayout = findViewById(R.id.name_layout)
    private val gramsLayout: TextInputLayout = findViewById(R.id.grams_layout)
    private val proteinLayout: TextInputLayout = findViewById(R.id.protein_layout)
    private val fatLayout: TextInputLayout = findViewById(R.id.fat_layout)
    private val carbsLayout: TextInputLayout = findViewById(R.id.carbs_layout)
    private val sugarLayout: TextInputLayout = findViewById(R.id.sugar_layout)

    private val nameError: String = getString(R.string.lbl_food_name_error)
    private val gramsError: String = getString(R.string.lbl_grams_confirm)
    private val proteinError: String = getString(R.string.lbl_protein_confirm)
    private val fatError: String = getString(R.string.lbl_fat_confirm)
    private val carbsError: String = getString(R.string.lbl_carbs_confirm)
    private val sugarError: String = getString(R.string.lbl_sugar_confirm)

    /**
     * Message carried by every IllegalArgumentException built by newInputError.
     */
    private val invalidInputMessage: String = "INVALID INPUT"

    /**
     * Watchers are added only after all fields are assigned, because each watcher reads all six
     * inputs through buildPreviewItem.
     */
    init {
        addValidationWatcher(nameInput)
        addValidationWatcher(gramsInput)
        addValidationWatcher(proteinInput)
        addValidationWatcher(fatInput)
        addValidationWatcher(carbsInput)
        addValidationWatcher(sugarInput)

        // Only the Done action submits; any other action returns false, so the editor handles it
        // as usual.
        carbsInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == IME_ACTION_DONE) {
                notifyListeners()
                true
            } else false
        }
        sugarInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == IME_ACTION_DONE) {
                notifyListeners()
                true
            } else false
        }
    }

    override val view: View get() = rootView

    /**
     * Parses fields in order, and the first invalid field aborts; with name "Oats" and grams "-1"
     * it throws before protein is read.
     */
    override fun getFoodItem(): FoodItemModel {
        val name = parseTextOrThrow(nameInput)
        val grams = parseFloatOrThrow(gramsInput)
        val protein = parseFloatOrThrow(proteinInput)
        val fat = parseFloatOrThrow(fatInput)
        val carbs = parseFloatOrThrow(carbsInput)
        val source = FoodItem.create(name, grams, protein, fats = fat, carbs = carbs)

        // Sugar is required only while its layout is visible; otherwise a bad or empty sugar value
        // yields the 100 default.
        val servingSize = readNutrientsValidated()
        val item: FoodItem = withServing(source, servingSize)

        // A MealFoodItem keeps its nutrients in a Meal model; any other FoodItem becomes Plain
        // with macros only.
        return when (item) {
            is MealFoodItem -> MealFoodItemModel.Meal(
                item,
                item.macrosOf(),
                item.nutrientsOf()
            )

            else -> FoodItemModel.Plain(
                item,
                item.macrosOf()
            )
        }
    }

    /**
     * Any state other than Serving gets the default hints and a hidden sugar field.
     */
    override fun updateServingSize(servingSizeState: ServingSizeState) {
        // Dispatch to state handlers
        when (servingSizeState) {
            is ServingSizeState.Serving -> showExpandedHints()
            else -> showDefaultHints()
        }
    }

    /**
     * Formats with Locale.US, so any decimal separator is a dot, which toFloatOrNull parses. Sugar
     * is left untouched. Each setText fires the watchers, so listeners receive onFoodItemChanged
     * while binding.
     */
    override fun bindFoodItem(foodItem: FoodItemModel) {
        this.foodItem = foodItem
        this.nameInput.setText(foodItem.name)
        this.gramsInput.setText(String.format(getLocale(), getGramsFormat(), foodItem.calories))
        this.proteinInput.setText(String.format(getLocale(), getNutrientFormat(), foodItem.protein))
        this.fatInput.setText(String.format(getLocale(), getNutrientFormat(), foodItem.fats))
        this.carbsInput.setText(String.format(getLocale(), getNutrientFormat(), foodItem.carbs))
    }

    /**
     * Only sets or clears field errors; nothing is thrown or returned. Sugar is checked whatever
     * its visibility.
     */
    override fun validateInputs() {
        if (!hasText(nameInput)) {
            setError(nameLayout, nameError)
        } else {
            clearError(nameLayout)
        }

        if (!isValidNumber(gramsInput)) {
            setError(gramsLayout, gramsError)
        } else {
            clearError(gramsLayout)
        }

        if (!isValidNumber(proteinInput)) {
            setError(proteinLayout, proteinError)
        } else {
            clearError(proteinLayout)
        }

        if (!isValidNumber(fatInput)) {
            setError(fatLayout, fatError)
        } else {
            clearError(fatLayout)
        }

        if (!isValidNumber(carbsInput)) {
            setError(carbsLayout, carbsError)
        } else {
            clearError(carbsLayout)
        }

        if (!isValidNumber(sugarInput)) {
            setError(sugarLayout, sugarError)
        } else {
            clearError(sugarLayout)
        }
    }

    private fun setError(layout: TextInputLayout, message: String?) =
        layout.setError(message)

    /**
     * Lenient counterpart of getFoodItem: each failing field gets its default instead of throwing,
     * so grams "abc" gives 0f.
     */
    private fun buildPreviewItem(): FoodItem {
        val name = parseTextOrDefault(nameInput)
        val grams = parseFloatOrDefault(gramsInput)
        val protein = parseFloatOrDefault(proteinInput)
        val fat = parseFloatOrDefault(fatInput)
        val carbs = parseFloatOrDefault(carbsInput)
        val source = FoodItem.create(name, grams, protein, fats = fat, carbs = carbs)

        val servingSize = readNutrients()
        return withServing(source, servingSize)
    }

    private fun addValidationWatcher(editText: EditText) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) = Unit

            // Runs on every change in any watched field and always sends a fully rebuilt model,
            // not just the changed value.
            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
                val item: FoodItem = buildPreviewItem()

                val currentFoodItem: FoodItemModel = when (item) {
                    is MealFoodItem -> MealFoodItemModel.Meal(
                        item,
                        item.macrosOf(),
                        item.nutrientsOf()
                    )

                    else -> FoodItemModel.Plain(
                        item,
                        item.macrosOf()
                    )
                }
                notifyFoodItemChanges(currentFoodItem)
            }

            override fun afterTextChanged(s: Editable) = Unit
        })
    }

    private fun clearError(layout: TextInputLayout) {
        // Disabling the error also removes the error area; the message is then cleared too.
        layout.isErrorEnabled = false
        setError(layout, null)
    }

    private fun parseFloatOrThrow(textView: TextView): Float {
        val value = textView.text.toString().toFloatOrNull()
        // The negated >= check rejects NaN as well as negatives such as "-2", since NaN never
        // compares as >= 0f.
        return if (value == null || !(value >= 0f)) throw newInputError() else value
    }

    /**
     * Only IllegalArgumentException is caught, which is the type newInputError builds.
     */
    private fun parseFloatOrDefault(textView: TextView, defaultInputNumber: Float = 0f): Float = try {
        parseFloatOrThrow(textView)
    } catch (e: IllegalArgumentException) {
        defaultInputNumber
    }

    private fun parseTextOrThrow(textView: TextView): String {
        // Trimmed, so "  Oats " becomes "Oats" and whitespace-only input counts as blank.
        val value = textView.text.toString().trim()
        return if (value.isBlank()) throw newInputError() else value
    }

    private fun parseTextOrDefault(textView: TextView, defaultInputText: String = ""): String = try {
        parseTextOrThrow(textView)
    } catch (e: IllegalArgumentException) {
        defaultInputText
    }

    private fun newInputError(): Throwable = IllegalArgumentException(invalidInputMessage)

    /**
     * Rethrows the parse error only while the sugar field is visible; a hidden field falls back to
     * the 100 default.
     */
    private fun readNutrientsValidated(): ServingSize = try {
        val sugar: Float = parseFloatOrThrow(sugarInput)
        ServingSize.Dto(sugar)
    } catch (exception: IllegalArgumentException) {
        if (isSugarVisible()) throw exception else getDefaultValue()
    }

    /**
     * Never throws on bad sugar input; it gives the 100 default, as the preview path needs.
     */
    private fun readNutrients(): ServingSize = try {
        val sugar: Float = parseFloatOrThrow(sugarInput)
        ServingSize.Dto(sugar)
    } catch (exception: IllegalArgumentException) {
        getDefaultValue()
    }

    /**
     * Same rule as parseFloatOrThrow without throwing: null, unparsable, negative or NaN text
     * gives false.
     */
    private fun isValidNumber(editText: EditText): Boolean = editText.text
        ?.toString()
        ?.toFloatOrNull()
        ?.let { it >= 0F }
        ?: false

    private fun hasText(editText: EditText): Boolean = editText.text
        ?.let { !it.isBlank() }
        ?: false

    /**
     * Visibility is set only by updateServingSize, so this reflects the last serving state shown.
     */
    private fun isSugarVisible(): Boolean = sugarLayout.visibility == View.VISIBLE

    private fun notifyFoodItemChanges(foodItem: FoodItemModel) {
        listeners.forEach {
            it.onFoodItemChanged(foodItem)
        }
    }

    /**
     * Sends onSubmit without validating or parsing first.
     */
    private fun notifyListeners() {
        listeners.forEach { it.onSubmit() }
    }

    private fun showExpandedHints() {
        gramsLayout.hint = getGramsHintServing()
        proteinLayout.hint = getProteinHintServing()
        fatLayout.hint = getFatHintServing()
        carbsLayout.hint = getCarbsHintServing()
        sugarLayout.visibility = View.VISIBLE
    }

    private fun showDefaultHints() {
        gramsLayout.hint = getGramsHintDefault()
        proteinLayout.hint = getProteinHintDefault()
        fatLayout.hint = getFatHintDefault()
        carbsLayout.hint = getCarbsHintDefault()
        sugarLayout.visibility = View.GONE
    }

    private fun getLocale(): Locale = Locale.US

    private fun getGramsFormat(): String = getString(R.string.lbl_grams)

    private fun getNutrientFormat(): String = getString(R.string.lbl_grams)

    private fun getGramsHintServing(): String = getString(R.string.lbl_grams_hint_serving)

    private fun getGramsHintDefault(): String = getString(R.string.lbl_grams_hint_default)

    private fun getProteinHintServing(): String = getString(R.string.food_item_edit_fragment_protein_hint_serving)

    private fun getProteinHintDefault(): String = getString(R.string.food_item_edit_fragment_protein_hint_default)

    private fun getFatHintServing(): String = getString(R.string.lbl_fat_hint_serving)

    private fun getFatHintDefault(): String = getString(R.string.lbl_fat_hint_default)

    private fun getCarbsHintServing(): String = getString(R.string.lbl_carbs_hint_serving)

    private fun getCarbsHintDefault(): String = getString(R.string.lbl_carbs_hint_default)

    /**
     * Fallback serving when sugar is missing or invalid: ServingSize.Dto(100f).
     */
    private fun getDefaultValue(): ServingSize = ServingSize.Dto(getDefaultGrams().toFloat())

    private fun getDefaultGrams(): Int = 100
}
