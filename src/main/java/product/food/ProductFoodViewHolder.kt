/*
 * Binds a product food item into a row view supplied by the caller, writing its calories, three
 * macros and name. Any click on the row goes to every listener with the item last shown. A click
 * before the first showProductFoodItem reads an unset lateinit field and throws.
 */
package product.food

import app.ui.listener.ListenerSupport
import com.talvitra.R
import affiliate.model.ProductFoodItem

import android.view.View
import android.widget.TextView

class ProductFoodViewHolder(
        private val rootView: View
) : ListenerSupport<ProductFoodView.ProductFoodListener>(), ProductFoodView {

    override val view: View
        get() = rootView

    private lateinit var cachedProductFoodItem: ProductFoodItem

    private val calorieText: TextView = findViewById(R.id.calorie_text)
    private val firstMacroText: TextView = findViewById(R.id.first_macro_text)
    private val secondMacroText: TextView = findViewById(R.id.second_macro_text)
    private val thirdMacroText: TextView = findViewById(R.id.third_macro_text)
    private val nameText: TextView = findViewById(R.id.item_name_text)

    private val caloriesFormat = getString(R.string.calories_format)
    private val macroFormat = getString(R.string.macro_format)

    init {
        view.setOnClickListener(::onRootClick)
    }

    private fun onRootClick(view:View) {
        notifyProductFoodClicked(cachedProductFoodItem)
    }

    private fun notifyProductFoodClicked(productFoodItem: ProductFoodItem) {
        listeners.forEach { listener -> listener.onProductFoodItemClick(productFoodItem) }
    }

    override fun showProductFoodItem(productFoodItem: ProductFoodItem) {
        cachedProductFoodItem = productFoodItem
        // toInt drops the fraction, so a fractional 152.8 kcal is shown as 152, not 153.
        calorieText.text = caloriesFormat.format(productFoodItem.calories.toInt())
        // The three macro slots hold protein, carbohydrates and fat in that order, all through the
        // same macro format.
        firstMacroText.text = macroFormat.format(productFoodItem.protein.toInt())
        secondMacroText.text = macroFormat.format(productFoodItem.carbohydrates.toInt())
        thirdMacroText.text = macroFormat.format(productFoodItem.fat.toInt())
        nameText.text = productFoodItem.name
    }
}
