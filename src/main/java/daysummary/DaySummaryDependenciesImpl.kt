/*
 * Turns a MacrosCalories value into a three-bar chart. attach stores the chart in the shared chart
 * field and sets up its axes once; render reads that field, so a render before attach throws
 * UninitializedPropertyAccessException. render builds and assigns the bar data on
 * Dispatchers.Default and switches to Dispatchers.Main only to start the animation.
 */
package daysummary

import android.content.Context
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import chartdata.BarData
import chartdata.BarDataSet
import chartdata.BarEntry
import com.talvitra.R
import com.talvitra.kchart.axis.XAxis
import com.talvitra.kchart.horizontalbarchart.HorizontalBarChart
import formatter.ValueFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mellaren.derived.MacrosCalories

/**
 * Bars for protein, carbohydrates and fats, top to bottom, each as long as the calories that
 * macronutrient gives; a day without entries shows three empty bars. attach must run before
 * render.
 */
class DaySummaryDependenciesImpl(private val context: Context) : DaySummaryDependencies {

    private lateinit var chart: HorizontalBarChart

    /**
     * Lazy, so context.getString runs on first use. Position i names the bar whose x value render
     * sets to i.
     */
    private val labels: List<String> by lazy {
        listOf(R.string.protein_label_dashboard, R.string.carbs_label_dashboard, R.string.fats_label_dashboard)
            .map(context::getString)
    }

    @ColorInt
    private val labelColor = getColor(R.color.on_surface_dim)

    override fun attach(chart: HorizontalBarChart) {
        this.chart = chart
        chart.setFitBars(true)
        chart.axisLeft.setEnabled(false)
        with(chart.xAxis) {
            setGranularity(1f)
            setTextColor(labelColor)
            setPosition(XAxis.XAxisPosition.BOTTOM)
            // The x value is truncated to a list index, so 1.0f reads "carbs". Any value outside
            // 0..2 gets an empty label.
            setValueFormatter(ValueFormatter { value ->
                labels.getOrElse(value.toInt()) { "" }
            })
        }
    }

    override suspend fun render(values: MacrosCalories) {
        withContext(Dispatchers.Default) {
            // The list position becomes the bar's x value: protein 0, carbs 1, fats 2. This order
            // must match labels.
            val entries = listOf(values.proteinCalories, values.carbsCalories, values.fatsCalories)
                .mapIndexed { index, calories -> BarEntry(index.toFloat(), calories) }
            chart.data = BarData(
                BarDataSet(entries).apply {
                    color = getColor(R.color.kcal)
                    isDrawValues = true
                    valueTextColor = labelColor
                },
            ).apply { setBarWidth(0.6f) }
        }
        withContext(Dispatchers.Main) {
            chart.animateChart(ANIMATION_MILLIS)
        }
    }

    @ColorInt
    private fun getColor(@ColorRes colorResId: Int): Int = ContextCompat.getColor(context, colorResId)

    private companion object {
        // Length of the animation in milliseconds.
        const val ANIMATION_MILLIS = 500
    }
}
