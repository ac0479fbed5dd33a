/*
 * Inflates a meal macro row and attaches the summary chart to its horizontal bar chart once, at
 * construction. On each update it shows the whole row for a non-empty map and hides it for an
 * empty one. It then redraws the chart.
 */
package meal.macros

import app.ui.listener.BaseComponent as BaseViewHolder
import com.talvitra.R
import mealmacros.MealMacroSummaryChart
import mellaren.derived.MacrosCalories

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.talvitra.kchart.horizontalbarchart.HorizontalBarChart
import com.talvitra.mealtype.MealType

class MealMacroSummaryViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        private val mealMacroSummaryChart: MealMacroSummaryChart,
) : BaseViewHolder(), MealMacroSummaryView {
    private val rootView:View = inflater.inflate(R.layout.meal_macro_row_view,parent,false)
    private val macroChart:HorizontalBarChart = findViewById(R.id.macro_summary_meal_chart_view)

    /**
     * Runs after rootView and macroChart are set, since both are declared above this block.
     */
    init {
        mealMacroSummaryChart.attach(macroChart)
    }

    override val view: View
        get() = rootView

    private fun setViewVisible(view:View) {
        view.visibility = View.VISIBLE
    }

    private fun setViewHidden(view: View) {
        view.visibility = View.GONE
    }

    private fun showContent() {
        setViewVisible(view)
    }

    private fun hideContent() {
        setViewHidden(view)
    }

    override suspend fun setMacroCalories(macrosCaloriesMealType: Map<MealType, MacrosCalories>) {
        if(macrosCaloriesMealType.isNotEmpty()) {
            showContent()
        } else {
            hideContent()
        }
        // Rendering happens even for an empty map, after the row has been set to GONE.
        mealMacroSummaryChart.render(macrosCaloriesMealType)
    }

}
