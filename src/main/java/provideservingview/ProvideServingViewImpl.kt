/*
 * Renders the serving step and turns its widgets into listener calls. Construction inflates the
 * layout, looks up its widgets and wires the toolbar's navigation, the two buttons and the serving
 * field's text watcher to the notify methods at the end, which pass the field's current number to
 * every added listener. A caller pushes data back in through the three bind methods. bindServing
 * writes the field, which fires the watcher again, so data flowing in both directions meets there.
 */
package provideservingview

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.chart.macros.MacrosChartRenderer
import app.food.FoodItem
import app.nutrition2.MissingServingError
import app.nutrition2.NutritionError
import app.nutrition2.ServingOutOfRangeError
import app.ui.listener.ListenerSupport
import arrow.core.Either
import arrow.core.NonEmptyList
import com.google.android.material.textfield.TextInputLayout
import com.talvitra.R
import com.talvitra.kchart.piechart.PieChart
import nutrition.FoodItemMacrosCalories

/**
 * The serving step's screen: the item's nutrition with its macros chart, the serving field and
 * the confirm and cancel buttons. Every change of the field is reported as the number it holds,
 * or null while it holds none.
 */
class ProvideServingViewImpl(
    private val macrosCaloriesChart: MacrosChartRenderer,
    inflater: LayoutInflater,
    parent: ViewGroup?,
) : ListenerSupport<ProvideServingView.Listener>(), ProvideServingView {

    /**
     * Property initializers run in declaration order, so this layout is inflated before the
     * lookups and string reads below.
     */
    override val view: View = inflater.inflate(R.layout.view_provide_serving, parent, false)

    private val servingLayout: TextInputLayout = findViewById(R.id.provide_serving_layout)
    private val servingEditText: EditText = findViewById(R.id.provide_serving_edit_text)
    private val nameText: TextView = findViewById(R.id.provide_serving_name)
    private val caloriesText: TextView = findViewById(R.id.provide_serving_calories)
    private val proteinText: TextView = findViewById(R.id.provide_serving_protein)
    private val carbsText: TextView = findViewById(R.id.provide_serving_carbs)
    private val fatText: TextView = findViewById(R.id.provide_serving_fat)

    /**
     * Read once at construction; bindFoodItem applies both formats with the default locale.
     */
    private val caloriesFormat = getString(R.string.provide_serving_calories_format)
    private val macroFormat = getString(R.string.provide_serving_macro_format)

    init {
        findViewById<Toolbar>(R.id.provide_serving_toolbar).setNavigationOnClickListener { notifyBackClicked() }
        findViewById<Button>(R.id.provide_serving_cancel).setOnClickListener { notifyCancelClicked() }
        findViewById<Button>(R.id.provide_serving_confirm).setOnClickListener { notifyConfirmServingClicked() }
        macrosCaloriesChart.attach(findViewById<PieChart>(R.id.provide_serving_chart))
        // Fires on user typing and on setText from bindServing alike; onTextChanged sees the text
        // already changed, so readServing gets the new value.
        servingEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                notifyServingChanged()
            }
            override fun afterTextChanged(text: Editable?) {}
        })
    }

    /** The typed serving; null when the field holds no number. */
    private fun readServing(): Float? = servingEditText.text?.toString()?.toFloatOrNull()

    override suspend fun bindFoodItem(foodItem: FoodItemMacrosCalories) {
        nameText.text = foodItem.name
        caloriesText.text = String.format(caloriesFormat, foodItem.calories)
        proteinText.text = String.format(macroFormat, foodItem.protein)
        carbsText.text = String.format(macroFormat, foodItem.carbs)
        fatText.text = String.format(macroFormat, foodItem.fats)
        // The chart was attached in init, so it can render here.
        macrosCaloriesChart.render(foodItem.macrosCalories)
    }

    /**
     * Leaves the field alone when it already holds this number, so a serving coming back from the
     * field's own change does not move the cursor.
     */
    override fun bindServing(serving: FoodItem.Serving) {
        // Compares numbers, not text: with "12." typed and a serving of 12f, "12." reads as 12f,
        // so the field is left untouched while the user keeps typing; an empty field reads null
        // and is always overwritten.
        if (readServing() != serving.servingSize) {
            // This fires the watcher, so listeners hear onServingChanged with the formatted
            // number; the check above keeps that echo from rewriting the field.
            servingEditText.setText(formatServing(serving.servingSize))
        }
    }

    override fun bindErrorsOrServing(errorsOrServing: Either<NonEmptyList<NutritionError>, FoodItem.Serving>) {
        // A Left holding both errors shows their two messages on separate lines under the field.
        when (errorsOrServing) {
            is Either.Left -> servingLayout.error = errorsOrServing.value.joinToString("\n") { messageOf(it) }
            is Either.Right -> {
                servingLayout.error = null
                // Also turns error display off, which the next non-null error set by the Left
                // branch turns back on.
                servingLayout.isErrorEnabled = false
            }
        }
    }

    /**
     * Any other NutritionError falls to the else branch and shows the general nutrition message.
     */
    private fun messageOf(error: NutritionError): String = when (error) {
        MissingServingError -> getString(R.string.provide_serving_error_missing)
        ServingOutOfRangeError -> getString(R.string.provide_serving_error_range)
        else -> getString(R.string.provide_serving_error_nutrition)
    }

    /** "100" for 100f, "12.5" for 12.5f. */
    private fun formatServing(serving: Float): String =
        if (serving % 1f == 0f) serving.toLong().toString() else serving.toString()

    private fun notifyServingChanged() {
        val serving = readServing()
        listeners.forEach { it.onServingChanged(serving) }
    }

    /**
     * The field is read at the moment of the click, so a blank field reports null and the
     * listeners decide what that means.
     */
    private fun notifyConfirmServingClicked() {
        val serving = readServing()
        listeners.forEach { it.onConfirmServingClicked(serving) }
    }

    private fun notifyBackClicked() {
        listeners.forEach { it.onBackClicked() }
    }

    private fun notifyCancelClicked() {
        listeners.forEach { it.onCancelClicked() }
    }
}
