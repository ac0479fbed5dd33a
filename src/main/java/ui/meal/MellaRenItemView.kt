/*
 * Inflates one meal entry row and fills its name, calories, macro grams, amount and unit from a
 * bound entry. bindMellaRen stores the entry and computes nutrients from its stockable, which must
 * be a FoodItemAmount. A tap on the whole row reports an amount click, and a tap on the remove
 * button reports a removal. Both reports carry the entry from the most recent bind and go to every
 * registered listener.
 */
package ui.meal

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.food.FoodItemAmount
import app.ui.listener.ListenerSupport
import com.talvitra.R
import mellaren.derived.MellaRen
import mellaren.derived.MellaRen.MellaRenDisplayable
import nutrition.calculateNutrients

class MellaRenItemView(inflater: LayoutInflater, parent: ViewGroup?) : ListenerSupport<MellaRenView.MellaRenListener>(), MellaRenView {
    /**
     * Inflated without attaching to parent; view exposes this root, and the init block sets the
     * row's click listener on it.
     */
    private val rootView = inflater.inflate(R.layout.meal_item, parent, false)
    private val removeButton = findViewById<View>(R.id.meal_entry_remove)
    private val nameText = findViewById(R.id.meal_entry_name) as TextView
    private val kcalText = findViewById(R.id.meal_entry_kcal) as TextView
    private val proteinText = findViewById(R.id.meal_entry_protein) as TextView
    private val carbsText = findViewById(R.id.meal_entry_carbs) as TextView
    private val fatText = findViewById(R.id.meal_entry_fat) as TextView
    private val amountText = findViewById(R.id.meal_entry_quantity) as TextView
    private val unitText = findViewById(R.id.meal_entry_unit) as TextView

    private val kcalFormat = getString(R.string.calories)
    private val macroFormat = getString(R.string.macro_g)
    /**
     * Set by bindMellaRen. A click before the first bind throws
     * UninitializedPropertyAccessException, because both click handlers read this field.
     */
    private lateinit var mellaRenIdFoodItemId: MellaRen

    init {
        view.setOnClickListener { notifyAmountClicked() }
        removeButton.setOnClickListener { notifyRemoved(mellaRenIdFoodItemId) }
    }

    private fun notifyRemoved(mellaRen: MellaRen) {
        listeners.forEach { it.onMellaRenRemoved(mellaRen) }
    }

    private fun notifyAmountClicked() {
        listeners.forEach { it.onMellaRenAmountClicked(mellaRenIdFoodItemId) }
    }

    /**
     * Rebinding replaces the stored entry, so later clicks report the new one, and every text
     * field is overwritten, leaving nothing from the previous entry.
     */
    override fun bindMellaRen(mellaRen: MellaRenDisplayable) {
        this.mellaRenIdFoodItemId = mellaRen
        // The cast throws ClassCastException when stockable is not a FoodItemAmount;
        // calculateNutrients then supplies the totals shown in the four number fields.
        val nutrients = (mellaRen.stockable as FoodItemAmount).calculateNutrients()
        nameText.text = mellaRen.stockable.name
        kcalText.text = String.format(kcalFormat, nutrients.calories)
        proteinText.text = String.format(macroFormat, nutrients.protein)
        carbsText.text = String.format(macroFormat, nutrients.carbohydrates)
        fatText.text = String.format(macroFormat, nutrients.fats)
        amountText.text = mellaRen.amountLabel
        unitText.text = mellaRen.amountUnitLabel.unitLabel
    }

    override val view: View get() = rootView
}
