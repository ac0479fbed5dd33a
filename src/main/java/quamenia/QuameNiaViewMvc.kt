/*
 * Binds calories, protein and carbs figures from a MealDataDerived into six text views, giving
 * each nutrient a count and a percent. The count pattern and the percent formatter are built once
 * at construction and reused on every setMealData call.
 */
package quamenia

import android.view.View
import android.widget.TextView
import com.talvitra.R
import mellaren.derived.MealDataDerived
import app.ui.listener.BaseComponent as BaseViewMvc
import java.text.NumberFormat

internal class QuameNiaViewMvc(
    private val rootView: View
) : BaseViewMvc(),
    QuameNiaView {

    private val caloriesCountView = findViewById<TextView>(R.id.calories_count)
    private val caloriesPercentView = findViewById<TextView>(R.id.calories_percent)
    private val proteinCountView = findViewById<TextView>(R.id.protein_count)
    private val proteinPercentView = findViewById<TextView>(R.id.protein_percent)
    private val carbsCountView = findViewById<TextView>(R.id.carbs_count)
    private val carbsPercentView = findViewById<TextView>(R.id.carbs_percent)

    /**
     * Format pattern from resources, applied to each count as an Int.
     */
    private val countFormat = getString(R.string.mellaren_format_count)
    private val percentFormat = NumberFormat.getPercentInstance()

    override val view: View get() {
        return rootView
    }

    override fun setMealData(mealDataDerived: MealDataDerived) {
        // toInt() drops any fraction before formatting, so a count of 12.9 shows as 12.
        caloriesCountView.text =
            String.format(countFormat, mealDataDerived.calories.count.toInt())
        proteinCountView.text =
            String.format(countFormat, mealDataDerived.protein.count.toInt())
        carbsCountView.text =
            String.format(countFormat, mealDataDerived.carbs.count.toInt())

        // The percent formatter multiplies by 100 and, having no fraction digits by default,
        // rounds, so 0.256 becomes 26% in an English locale.
        caloriesPercentView.text = percentFormat.format(mealDataDerived.calories.percent)
        proteinPercentView.text = percentFormat.format(mealDataDerived.protein.percent)
        carbsPercentView.text = percentFormat.format(mealDataDerived.carbs.percent)
    }
}
