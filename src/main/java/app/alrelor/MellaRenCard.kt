/*
 * Inflates a meal entry card, fills its texts from a displayable entry and tracks whether the
 * entry is selected in one Either. Binding sets it to Right with the added icon. After that, taps,
 * markSelected and markDeselected move it between Right (added icon, onSelected) and Left (removed
 * icon, onDeselected), and every registered listener hears each change. bindMellaRen must run
 * before any tap or mark call, since those read the lateinit state.
 */
package app.alrelor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import app.food.FoodItemAmount
import app.meal.entry.MellaRenWithAmount
import app.ui.listener.ListenerSupport
import arrow.core.Either
import arrow.core.left
import arrow.core.right
import calendar.format.LocalDateFormatter
import com.talvitra.R
import mellaren.derived.MellaRen
import nutrition.calculateNutrients

internal class MellaRenCard(
    inflater: LayoutInflater,
    parent: ViewGroup?
) : ListenerSupport<MellaRenView.Listener>(), MellaRenView {

    /**
     * With attachToRoot false, the parent only supplies layout params; the inflated card is not
     * added to it here.
     */
    override val view: View = inflater.inflate(R.layout.meal_entry_card, parent, false)

    private val statusIcon: ImageView = findViewById(R.id.status_icon)
    private val nameText: TextView = findViewById(R.id.name)
    private val caloriesText: TextView = findViewById(R.id.calories)
    private val proteinText: TextView = findViewById(R.id.protein)
    private val carbsText: TextView = findViewById(R.id.carbs)
    private val fatsText: TextView = findViewById(R.id.fats)
    private val timeText: TextView = findViewById(R.id.time)
    private val quantityText: TextView = findViewById(R.id.quantity)
    /**
     * Both formats are read once at construction and reused by String.format on every bind.
     */
    private val caloriesFormat: String =
        getString(R.string.meal_calories_format)
    private val macroFormat: String = getString(R.string.meal_macro_format)

    // Left while the entry is selected, Right while it is deselected
    private lateinit var mellaRenFoodItemId: Either<out MellaRenWithAmount, out MellaRenWithAmount>

    init {
        // Taps on the card root flip the selection through onRootClick.
        view.setOnClickListener(this::onRootClick)
    }

    /**
     * This must not run before bindMellaRen, because reading the lateinit state first throws.
     */
    private fun onRootClick(clickedView: View) {
        this.updateFoodItemId(mellaRenFoodItemId)
    }

    private fun showAddedIcon() = statusIcon.setImageDrawable(loadDrawable(R.drawable.ic_food_added_24px))
    private fun showRemovedIcon() = statusIcon.setImageDrawable(loadDrawable(R.drawable.ic_food_removed_24px))
    private fun loadDrawable(@DrawableRes id: Int) = ContextCompat.getDrawable(context, id)


    /**
     * The argument is the state before the flip. The field is swapped first, then the branch runs
     * on the old value: a Left entry becomes Right, calls onSelected and shows the added icon,
     * while a Right entry does the reverse.
     */
    private fun updateFoodItemId(
        mellaRenFoodItemIdEither: Either<out MellaRenWithAmount, out MellaRenWithAmount>
    ) {
        mellaRenFoodItemId = mellaRenFoodItemId.swap()
        when (mellaRenFoodItemIdEither) {
            is Either.Left -> {
                val item = mellaRenFoodItemIdEither.value
                listeners.forEach { it.onSelected(item) }
                showAddedIcon()
            }

            is Either.Right -> {
                val item = mellaRenFoodItemIdEither.value
                listeners.forEach { it.onDeselected(item) }
                showRemovedIcon()
            }
        }
    }

    override fun bindMellaRen(mellaRen: MellaRen.MellaRenDisplayable) {
        mellaRenFoodItemId = mellaRen.right()
        // The cast requires stockable to be a FoodItemAmount; any other type throws
        // ClassCastException before any text is set.
        val macros = (mellaRen.stockable as FoodItemAmount).calculateNutrients()
        nameText.text = mellaRen.stockable.name
        caloriesText.text = String.format(caloriesFormat, macros.calories)
        proteinText.text = String.format(macroFormat, macros.protein)
        carbsText.text = String.format(macroFormat, macros.carbohydrates)
        fatsText.text = String.format(macroFormat, macros.fats)
        timeText.text = LocalDateFormatter.format(mellaRen.localDate)
        // For example, an amountLabel of 150 and a unitLabel of g show as "150 g".
        quantityText.text = "${mellaRen.amountLabel} ${mellaRen.amountUnitLabel.unitLabel}"
        // Rebinding always resets the card to Right with the added icon, whatever state it held
        // for the previous entry.
        showAddedIcon()
    }

    override fun markSelected() {
        // Only a Left entry changes here; on a Right entry no callback fires and the icon stays,
        // so repeated calls notify once.
        when (val current = mellaRenFoodItemId) {
            is Either.Left -> {
                val item = current.value
                mellaRenFoodItemId = item.right()
                listeners.forEach { it.onSelected(item) }
                showAddedIcon()
            }

            is Either.Right -> {}
        }
    }

    override fun markDeselected() {
        // This mirrors markSelected: only a Right entry moves to Left, calling onDeselected and
        // showing the removed icon.
        when (val current = mellaRenFoodItemId) {
            is Either.Right -> {
                val item = current.value
                mellaRenFoodItemId = item.left()
                listeners.forEach { it.onDeselected(item) }
                showRemovedIcon()
            }

            is Either.Left -> {}
        }
    }
}
