/*
 * Renders the summary charts and views under Robolectric native graphics and checks their pixels
 * and texts. Each test feeds values through a chart or view wrapper: MacrosChartImpl into a
 * RatioChart, BribeRexViewMvcImpl with BribeRexChartImpl, or WeekSummaryViewMvcImpl with
 * LanviRoImpl. draw then runs pending looper work, lays the chart out at a fixed size and paints
 * it into a bitmap. Pixel colours are compared with resource colours resolved through the same
 * themed context. The main dispatcher is swapped for an unconfined test dispatcher around each
 * test.
 */
package com.talvitra.summaries

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import app.chart2.MacrosChartImpl
import app.macros.MacrosAmounts
import app.nutrition.aggregated.AggregatedBribeRex
import briberex.BribeRexChartImpl
import com.talvitra.R
import com.talvitra.kchart.Chart
import com.talvitra.kchart.barchart.BarChart
import com.talvitra.kchart.piechart.PieChart
import com.talvitra.kchart.ratiochart.RatioChart
import com.talvitra.screens.dashboard.briberex.BribeRexViewMvcImpl
import weekview.WeekSummaryViewMvcImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import lanviro.LanviRoImpl
import mellaren.derived.Macros
import mellaren.derived.MacrosCalories
import mellaren.derived.MacrosCaloriesWeekday
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/**
 * How the summary charts split what they are handed: the macro ratio bar of the day summary
 * (job 57), the weekday bars of the week summary (job 59) and the rings and leftovers of the
 * daily goal card (job 60).
 */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SummaryChartsTest {

    /**
     * An AppCompat theme, so the layouts inflate and theme attributes resolve.
     */
    private val context = ContextThemeWrapper(
        RuntimeEnvironment.getApplication(),
        androidx.appcompat.R.style.Theme_AppCompat_Light,
    )

    /**
     * Work dispatched to Dispatchers.Main runs eagerly on the calling thread; resetMain in the
     * after-method undoes the swap so it does not leak into other test classes.
     */
    @Before
    fun mainDispatcher() = Dispatchers.setMain(UnconfinedTestDispatcher())

    @After
    fun resetDispatcher() = Dispatchers.resetMain()

    private fun color(id: Int) = ContextCompat.getColor(context, id)

    /** Finishes the chart's animation and draws it into a bitmap of the given size. */
    private fun draw(chart: Chart<*>, width: Int, height: Int): Bitmap {
        // Two seconds of main-looper time lets the posted animation frames run, so the bitmap
        // shows the final state rather than a partial one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Exact measure specs force the given size, so the pixel coordinates sampled in the tests
        // are predictable.
        chart.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY),
        )
        chart.layout(0, 0, width, height)
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { chart.draw(Canvas(it)) }
    }

    @Test
    fun ratioBarSplitsTheWidthByEachMacrosShareOfTheCalories() = runBlocking {
        val chart = RatioChart(context)
        MacrosChartImpl(context).apply {
            attach(chart)
            // The values are taken as calories: they total 400, so protein is 25 %, carbs 50 % and
            // fat 25 % of the width.
            render(MacrosCalories.Macros(proteins = 100f, fats = 100f, carbs = 200f))
        }

        // At 400 px the segments are 0-100, 100-300 and 300-400, and each sampled x lies well
        // inside one of them.
        val bitmap = draw(chart, 400, 20)

        // Order protein, carbs, fat: 100 of 400 kcal is the first quarter, 200 the next half.
        assertEquals(color(R.color.macro_protein), bitmap.getPixel(50, 10))
        assertEquals(color(R.color.macro_carbs), bitmap.getPixel(200, 10))
        assertEquals(color(R.color.macro_fat), bitmap.getPixel(350, 10))
    }

    @Test
    fun ratioBarWithNothingEatenShowsThreeEqualPlaceholderParts() = runBlocking {
        val chart = RatioChart(context)
        MacrosChartImpl(context).apply {
            attach(chart)
            // No value is positive, the negative fat included, so the bar falls back to three
            // equal placeholder parts in light colours.
            render(MacrosCalories.Macros(proteins = 0f, fats = -5f, carbs = 0f))
        }

        val bitmap = draw(chart, 300, 20)

        // At 300 px each placeholder part is 100 px wide, and the samples at 50, 150 and 250 hit
        // their centres.
        assertEquals(color(R.color.macro_calories_light), bitmap.getPixel(50, 10))
        assertEquals(color(R.color.macro_carbs_light), bitmap.getPixel(150, 10))
        assertEquals(color(R.color.macro_protein_light), bitmap.getPixel(250, 10))
    }

    /**
     * Builds the eaten Macros that the goal card compares with the goal.
     */
    private fun eaten(calories: Float, protein: Float, carbs: Float, fats: Float) = object : Macros {
        override val totalCalories = calories
        override val amountProtein = protein
        override val amountCarbs = carbs
        override val amountFats = fats
    }

    @Test
    fun goalCardShowsWhatIsLeftOfEachGoalAndNeverLessThanNothing() = runBlocking {
        val viewMvc = BribeRexViewMvcImpl(LayoutInflater.from(context), null, BribeRexChartImpl(context))
        val goal = MacrosAmounts.Dto(caloriesTotal = 2000f, proteinAmount = 100f, carbsAmount = 250f, fatsAmount = 70f)

        // Left = goal minus eaten, never below zero: 2000 - 2300 gives 0 kcal, 100 - 40 gives 60
        // g, 250 - 250.5 gives 0 g, and 70 - 10.5 = 59.5 is shown as 59 g.
        viewMvc.bindLimitMacrosAmountCalories(
            AggregatedBribeRex.Values(goal, eaten(calories = 2300f, protein = 40f, carbs = 250.5f, fats = 10.5f))
        )

        fun text(id: Int) = viewMvc.view.findViewById<TextView>(id).text.toString()
        assertEquals("0 kcal left of 2000 kcal", text(R.id.nutrition_limit_container_calories_amount))
        assertEquals("60 g left of 100 g", text(R.id.nutrition_limit_container_protein_amount))
        assertEquals("0 g left of 250 g", text(R.id.nutrition_limit_container_carbs_amount))
        assertEquals("59 g left of 70 g", text(R.id.nutrition_limit_container_fats_amount))

        // Over the goal the calories ring is full; 40 of 100 g fills the protein ring's first 40 %.
        val calories = draw(viewMvc.view.findViewById<PieChart>(R.id.circle_chart_calories), 100, 100)
        // On the centre row, x 95 lies on the right of the ring and x 5 on the left; the full
        // calories ring colours both, while the 40 % protein ring covers the right sample but not
        // the left.
        assertEquals(color(R.color.kcal), calories.getPixel(95, 50))
        assertEquals(color(R.color.kcal), calories.getPixel(5, 50))
        val protein = draw(viewMvc.view.findViewById<PieChart>(R.id.circle_chart_protein), 100, 100)
        assertEquals(color(R.color.protein), protein.getPixel(95, 50))
        assertEquals(color(R.color.macro_placeholder), protein.getPixel(5, 50))
    }

    /**
     * Splits a day's calories as a quarter protein, a quarter fat and half carbs; the bar heights
     * follow the day's total.
     */
    private fun weekday(label: String, calories: Float) = MacrosCaloriesWeekday.Item(
        MacrosCalories.Macros(proteins = calories / 4f, fats = calories / 4f, carbs = calories / 2f),
        label,
    )

    @Test
    fun weekSummaryDrawsEachWeekdaysCaloriesAsABarOrTheEmptyNoteForAnEmptyWeek() = runBlocking {
        val viewMvc = WeekSummaryViewMvcImpl(LayoutInflater.from(context), null, LanviRoImpl(context))
        val chart = viewMvc.view.findViewById<BarChart>(R.id.week_summary_chart)
        val empty = viewMvc.view.findViewById<View>(R.id.week_summary_empty)

        // Two days of 400 and 200 drawn into a 200 px chart.
        viewMvc.showMacrosCaloriesWeekdays(listOf(weekday("Mon", 400f), weekday("Tue", 200f)))

        assertEquals(View.GONE, empty.visibility)
        val bars = draw(chart, 200, 200)
        // Monday's bar is twice as tall as Tuesday's: near the top only Monday is filled.
        val barColor = color(R.color.colorPrimary)
        // x 29 falls in Monday's bar and x 143 in Tuesday's; at y 140 the shorter Tuesday bar must
        // also be filled.
        assertEquals(barColor, bars.getPixel(29, 40))
        assertTrue(bars.getPixel(143, 40) != barColor)
        assertEquals(barColor, bars.getPixel(143, 140))

        // Days that are all zero count as an empty week, so the empty note is shown and the chart
        // is hidden.
        viewMvc.showMacrosCaloriesWeekdays(listOf(weekday("Mon", 0f), weekday("Tue", 0f)))

        assertEquals(View.VISIBLE, empty.visibility)
        assertEquals(View.GONE, chart.visibility)
    }
}
