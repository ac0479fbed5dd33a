package modifyfooditem

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.food.FoodItem
import app.food.FoodItem3
import app.food.FoodItemIdAmount
import app.ui.listener.ListenerSupport
import com.google.android.material.textfield.TextInputLayout
import com.talvitra.R
import servingsize.ServingSizeState

/**
 * A stored food item with its amount, such as an ingredient in one portion of a recipe: the amount
 * typed is handed on with the item when the change button is clicked, if it is a number of 0 or
 * more; the remove button, the toolbar's up and its done item are told as they are.
 */
class FoodItemViewMvcImpl(
    inflater: LayoutInflater,
    parent: ViewGroup?,
) : ListenerSupport<FoodItemViewMvc.Listener>(), FoodItemViewMvc {

    override val view: View = inflater.inflate(R.layout.view_modify_ingredient, parent, false)

    private val amountLayout: TextInputLayout = findViewById(R.id.modify_ingredient_amount_layout)
    private val amountInput: EditText = findViewById(R.id.modify_ingredient_amount)
    private val saveButton: Button = findViewById(R.id.modify_ingredient_save)

    /** Set by bindFoodItem; a click on the change button before it does nothing. */
    private var boundFoodItem: FoodItemIdAmount? = null

    init {
        val toolbar = findViewById<Toolbar>(R.id.modify_ingredient_toolbar)
        toolbar.setNavigationOnClickListener { listeners.forEach { it.onStart() } }
        toolbar.setOnMenuItemClickListener { listeners.forEach { it.onStop() }; true }
        findViewById<View>(R.id.modify_ingredient_remove).setOnClickListener { listeners.forEach { it.onRemoveClicked() } }
        saveButton.setOnClickListener { onSaveClicked() }
    }

    override suspend fun bindFoodItem(foodItem: FoodItemIdAmount) {
        boundFoodItem = foodItem
        findViewById<TextView>(R.id.modify_ingredient_name).text = foodItem.name
        findViewById<TextView>(R.id.modify_ingredient_calories).text = getString(R.string.ingredient_source_calories_format, foodItem.calories)
        amountInput.setText(foodItem.amount.amount.toBigDecimal().stripTrailingZeros().toPlainString())
    }

    /** Servings are changed when the serving size can be adjusted, otherwise the plain amount. */
    override fun setServingSizeState(servingSizeState: ServingSizeState) {
        saveButton.text = when (servingSizeState) {
            ServingSizeState.Serving -> getString(R.string.meal_entry_food_item_change_servings)
            ServingSizeState.Amount -> getString(R.string.meal_entry_food_item_change_amount)
        }
    }

    private fun onSaveClicked() {
        val foodItem = boundFoodItem ?: return
        val amount = amountInput.text.toString().toFloatOrNull()?.takeIf { it >= 0f }
        amountLayout.error = if (amount == null) getString(R.string.invalid_input) else null
        if (amount == null) return
        val changed = FoodItem3.KeyedAmount(foodItem, FoodItem.Amount.Dto(amount))
        listeners.forEach { it.onFoodItemChanged(changed) }
    }
}
