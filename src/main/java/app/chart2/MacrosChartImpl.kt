/*
 * Turns protein, carbs and fats calorie values into ratio-chart data for an attached RatioChart,
 * and attach must run before render. When no value is positive, render shows a placeholder even
 * split with the secondary palette; otherwise it shows the real values with the primary palette.
 * Both paths end in updateChart, which swaps the data under a mutex on the Default dispatcher and
 * then animates on Main.
 */
package app.chart2

import android.content.Context
import androidx.core.content.ContextCompat
import chartdata.PieData
import com.talvitra.kchart.ratiochart.RatioChart
import com.talvitra.kchart.ratiochart.RatioChartData
import com.talvitra.kchart.ratiochart.RatioChartDataBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import mellaren.derived.MacrosCalories

class MacrosChartImpl(private val context: Context) : MacrosChart {

    /**
     * Set only by attach; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var nutritionChart: RatioChart

    private fun getColor(colorRes: Int) = ContextCompat.getColor(context, colorRes)

    private fun getFirstColor() = getColor(2131099727)
    private fun getSecondColor() = getColor(2131099728)
    private fun getThirdColor() = getColor(2131099808)
    private fun getFourthColor() = getColor(2131099809)
    private fun getSixthColor() = getColor(2131100523)

    /**
     * Colours are resolved through the context on every call, and the list order lines up with the
     * protein, carbs, fats slice order built by toPieData.
     */
    private fun getPrimaryColors() = listOf(
        getThirdColor(), getFirstColor(), getColor(2131099729)
    )

    private fun getSecondaryColors() = listOf(
        getSixthColor(), getSecondColor(), getFourthColor()
    )

    // Even split shown while none of the macros has a value
    private fun createPieStyle() = PieData(
        0f,
        floatArrayOf((255u / 3u).toFloat(), (255u / 3u).toFloat(), (255u / 3u).toFloat())
    )

    // Serialises data updates coming from concurrent calls
    private val mutex by lazyOf(Mutex())

    private val delayMillis get() = 500

    /**
     * If all three are zero, negative or NaN, the check fails, so that input gets the placeholder.
     */
    private fun hasPositiveValue(values: MacrosCalories) =
        values.proteinCalories > 0f || values.carbsCalories > 0f || values.fatsCalories > 0f

    private fun RatioChartDataBuilder.applyPrimaryColors(): RatioChartDataBuilder = apply {
        setColors(getPrimaryColors())
    }

    private fun RatioChartDataBuilder.applyOuterColors(): RatioChartDataBuilder = apply {
        setColors(getSecondaryColors())
    }

    private fun RatioChartDataBuilder.toChartData() = RatioChartData(this)

    private fun createPrimaryDataSet(pieStyle: PieData) = RatioChartDataBuilder(
        listOf(pieStyle)
    ).applyPrimaryColors()

    private fun createSecondaryDataSet(pieStyle: PieData) = RatioChartDataBuilder(
        listOf(pieStyle)
    ).applyOuterColors()

    private fun MacrosCalories.toPieData() = PieData(
        0f,
        floatArrayOf(proteinCalories, carbsCalories, fatsCalories)
    )

    override fun attach(chart: RatioChart) {
        nutritionChart = chart
    }

    override suspend fun render(values: MacrosCalories) {
        if (!hasPositiveValue(values)) {
            // Each placeholder slice is 255u / 3u = 85, because unsigned integer division drops
            // the remainder, giving three equal 85f slices.
            val chartData = createSecondaryDataSet(createPieStyle()).toChartData()
            nutritionChart.updateChart(chartData)
            return
        }

        val chartData = values.toPieData()
            .run(::createPrimaryDataSet)
            .toChartData()

        nutritionChart.updateChart(chartData)
    }

    private suspend fun RatioChart.updateChart(
        chartData: RatioChartData
    ) {
        withContext(Dispatchers.Default) {
            mutex.withLock {
                // Only this assignment is held under the lock; the animation below runs after the
                // lock is released.
                data = chartData
            }
        }

        withContext(Dispatchers.Main) {
            // delayMillis is a getter that yields 500 on every read.
            animateChart(delayMillis)
        }
    }
}
