/*
 * Checks the chart renderers and the weight view against real chart widgets. WeekZalvaDexChartImpl
 * turns WeightDisplay lists into bars, and ZalvaDexChartImpl turns BodyWeightEntity lists into a
 * line. Each renderer is attached to its chart before render is called. Rendering an empty list
 * hides the chart and clears its data. ZalvaDexViewImpl is checked for its no-data text, chart
 * visibility and availability.
 */
package com.talvitra.bodyweight

import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import app.bodyweight.chart.WeekZalvaDexChartImpl
import app.bodyweight.entity.BodyWeightEntity
import app.bodyweight.model.WeightDisplay
import app.zalvadex.chartrenderer.WeightChartRenderer
import app.zalvadex.chartrenderer.ZalvaDexChartImpl
import com.talvitra.R
import com.talvitra.kchart.barchart.BarChart
import com.talvitra.kchart.linechart.LineChart
import com.talvitra.kchart.linechart.LineDataSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import kotlinx.datetime.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import weight.WeightAvailability
import weight.ZalvaDexViewImpl

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class WeightChartRenderersTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Any work sent to Dispatchers.Main runs at once on the test thread, so results can be read as
     * soon as render returns.
     */
    @Before
    fun mainDispatcher() = Dispatchers.setMain(UnconfinedTestDispatcher())

    /**
     * Restores Main so other test classes do not inherit the test dispatcher.
     */
    @After
    fun resetDispatcher() = Dispatchers.resetMain()

    private fun display(kg: Float, label: String, day: String) =
        WeightDisplay.WeightDisplayDto(BodyWeight.Weight.of(kg), label, day)

    @Test
    fun weekBarsStandInWeekdayOrderWithTheirWeightAndDayLabels() = runBlocking {
        val chart = BarChart(context)
        val renderer = WeekZalvaDexChartImpl(context).apply { attach(chart) }

        // Bars are placed by list index. The empty Tuesday still gets a bar at height 0 with an
        // empty value text.
        renderer.render(listOf(display(80f, "80.0", "Mon"), display(0f, "", "Tue"), display(81.5f, "81.5", "Wed")))

        val bars = chart.data.dataSet
        assertEquals(View.VISIBLE, chart.visibility)
        assertEquals(listOf(0f to 80f, 1f to 0f, 2f to 81.5f), bars.entries.map { it.x to it.y })
        assertEquals(listOf("80.0", "", "81.5"), bars.entries.map(bars::formatValue))
        // x = 3 is past the last bar, so its label is empty.
        assertEquals(listOf("Mon", "Tue", "Wed", ""), (0..3).map { chart.xAxis.getFormattedLabel(it.toFloat()) })
        assertEquals(ContextCompat.getColor(context, R.color.high_bar_color), bars.color)
    }

    @Test
    fun anEmptyWeekHidesTheChartAndDropsTheOldBars() = runBlocking {
        val chart = BarChart(context)
        val renderer = WeekZalvaDexChartImpl(context).apply { attach(chart) }
        renderer.render(listOf(display(80f, "80.0", "Mon")))

        // The second render with an empty list removes the bars drawn by the first.
        renderer.render(emptyList())

        assertEquals(View.GONE, chart.visibility)
        assertNull(chart.data)
    }

    @Test
    fun periodLineJoinsTheWeightsInListOrderWithoutValueTexts() = runBlocking {
        val chart = LineChart(context)
        val renderer: WeightChartRenderer = ZalvaDexChartImpl(context)
        renderer.attach(chart)

        // x comes from list position, not from the date, so 1–3 March become x 0, 1 and 2.
        renderer.render(listOf(82f, 79.5f, 81f).mapIndexed { day, kg ->
            BodyWeightEntity(LocalDate(2026, 3, day + 1), BodyWeightEntity.WeightValue(kg))
        })

        val line = chart.data.dataSets.single()
        assertEquals(listOf(0f to 82f, 1f to 79.5f, 2f to 81f), line.entries.map { it.x to it.y })
        // The line draws no value texts and is drawn in horizontal Bezier mode.
        assertFalse(chart.data.isDrawValues)
        assertEquals(LineDataSet.Mode.HORIZONTAL_BEZIER, line.mode)

        renderer.render(emptyList())
        assertEquals(View.GONE, chart.visibility)
        assertNull(chart.data)
    }

    @Test
    fun weekViewShowsTheNoDataTextForAnEmptyWeekAndHidesWhenNothingWasEverRecorded() = runBlocking {
        // The view is inflated with no parent and uses the weekday bar renderer.
        val view = ZalvaDexViewImpl(LayoutInflater.from(context), null, WeekZalvaDexChartImpl(context))
        val noData = view.view.findViewById<View>(R.id.weight_no_data_text)

        // An empty week shows the no-data text.
        view.bindWeekdayWeights(emptyList())
        assertEquals(View.VISIBLE, noData.visibility)

        // Any reading hides the no-data text and shows the chart.
        view.bindWeekdayWeights(listOf(display(80f, "80.0", "Mon")))
        assertEquals(View.GONE, noData.visibility)
        assertEquals(View.VISIBLE, view.view.findViewById<View>(R.id.body_weight_chart_view).visibility)

        // Unavailable hides the whole view, whatever data it holds.
        view.setAvailability(WeightAvailability.Unavailable)
        assertEquals(View.GONE, view.view.visibility)
    }
}
