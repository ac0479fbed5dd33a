/*
 * Inflates the calories chart layout and shows, for calories, protein, carbs and fats, how much is
 * left against each limit, alongside three pie charts driven by a NutritionLimitViewMvc. The
 * constructor looks up every view, reads format strings and colors once, attaches the charts and
 * subscribes to the embedded compensation view. bindLimitMacrosAmountCalories renders the charts
 * first, then computes clamped remainders and writes styled text for each nutrient. Action clicks
 * and compensation changes are passed on to every registered BribeRexMvc listener, and
 * availability changes show or hide the whole root view.
 */
package com.talvitra.screens.dashboard.briberex

import chart.ChartSet
import chart.NutritionLimitViewMvc
import com.talvitra.R
import app.nutrition.aggregated.AggregatedBribeRex as LimitMacrosAmountCalories
import compensation.CompensationViewMvc
import compensation.CompensationViewMvcImpl
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import app.macros.Availability
import app.summary.CompensatedCalories
import app.summary.CompensationState
import com.talvitra.kchart.piechart.PieChart
import app.ui.listener.ListenerSupport
import kotlin.math.abs

/**
 * Acts as the view for BribeRexMvc and also listens to its own CompensationViewMvc, so it sits
 * between that child view and the outer listeners.
 */
class BribeRexViewMvcImpl(
    inflater: LayoutInflater,
    parent: ViewGroup?,
    bribeRexChart: NutritionLimitViewMvc
) : ListenerSupport<BribeRexMvc.Listener>(),
    BribeRexMvc,
    CompensationViewMvc.Listener {

    private val bribeRexChart: NutritionLimitViewMvc
    private val rootView: View

    private val caloriesText: TextView
    private val proteinText: TextView
    private val carbsText: TextView
    private val fatsText: TextView
    private val compensationContainer: View
    private val compensationMvc: CompensationViewMvc
    private val actionButton: View

    /**
     * Read once at construction. leftoverFormat and limitFormat each take one integer, and
     * macrosFormat takes leftover then total.
     */
    private val limitFormat: String
    private val leftoverFormat: String
    private val macrosFormat: String

    /**
     * Color ints resolved once, so formatting on each bind does no resource lookups.
     */
    private val caloriesColor: Int
    private val macrosColor: Int

    override val view: View
        get() = rootView

    init {
        this.bribeRexChart = bribeRexChart
        this.rootView = inflater.inflate(
            R.layout.calories_chart_layout,
            parent,
            false
        )

        this.caloriesText = findViewById(R.id.nutrition_limit_container_calories_amount)
        this.proteinText = findViewById(R.id.nutrition_limit_container_protein_amount)
        this.carbsText = findViewById(R.id.nutrition_limit_container_carbs_amount)
        this.fatsText = findViewById(R.id.nutrition_limit_container_fats_amount)
        this.compensationContainer =
            findViewById(R.id.nutrition_limit_container_compensation_container)
        // The compensation view is built on the container found above, so it renders inside this
        // layout.
        this.compensationMvc = CompensationViewMvcImpl(compensationContainer)
        this.actionButton = findViewById(R.id.nutrition_limit_container_action_button)

        this.limitFormat = getString(R.string.calories_limit_amount)
        this.leftoverFormat = getString(R.string.left_title)
        this.macrosFormat = getString(R.string.macros_limit_amount)

        this.caloriesColor = resolveColor(R.color.brand)
        this.macrosColor = resolveColor(R.color.gray_49)

        // Only calories, protein and carbs get a pie chart; fats appear as text alone.
        bribeRexChart.attach(
            ChartSet(
                getCaloriesChart(),
                getProteinChart(),
                getCarbsChart()
            )
        )
        // Without this subscription, compensation changes would never reach
        // onCompensationStateChanged and so never reach the outer listeners.
        compensationMvc.addListener(this)

        actionButton.setOnClickListener { notifyActionClicked() }
    }

    /**
     * Any state other than Available hides the root with GONE, so it also takes no layout space.
     */
    override fun onAvailabilityStateChanged(availabilityState: Availability) {
        when (availabilityState) {
            is Availability.Available -> showContent()
            else -> hideContent()
        }
    }

    /**
     * Relays the child view's state unchanged to each registered listener.
     */
    override fun onCompensationStateChanged(compensationState: CompensationState) {
        listeners.forEach { it.onCompensationStateChanged(compensationState) }
    }

    override fun renderCompensationState(compensationState: CompensatedCalories) {
        compensationMvc.render(compensationState)
    }

    /**
     * Suspending; the chart is rendered before the text, both from the same aggregated value.
     */
    override suspend fun bindLimitMacrosAmountCalories(limitMacrosAmountCalories: LimitMacrosAmountCalories) {
        bribeRexChart.render(limitMacrosAmountCalories)
        bindValues(limitMacrosAmountCalories)
    }

    private fun getProteinChart(): PieChart = findViewById(R.id.circle_chart_protein)

    private fun getCarbsChart(): PieChart = findViewById(R.id.circle_chart_carbs)

    private fun getCaloriesChart(): PieChart = findViewById(R.id.circle_chart_calories)

    /**
     * Goes through ContextCompat so the color int comes from the current context's resources.
     */
    private fun resolveColor(@ColorRes colorId: Int): Int =
        ContextCompat.getColor(context, colorId)

    private fun notifyActionClicked() {
        listeners.forEach { it.onActionClicked() }
    }

    private fun showContent() {
        view.visibility = View.VISIBLE
    }

    private fun hideContent() {
        view.visibility = View.GONE
    }

    /**
     * Floats are cut to Int with toInt, which truncates toward zero, so 499.7 left is shown as
     * 499.
     */
    private fun bindValues(limitMacrosAmountCalories: LimitMacrosAmountCalories) {
        val remainder = computeRemainder(limitMacrosAmountCalories)
        val macrosAmounts = limitMacrosAmountCalories.macrosAmounts()

        caloriesText.text = buildCaloriesText(
            leftoverCalories = remainder.leftoverCalories.toInt(),
            limitCalories = macrosAmounts.caloriesTotal.toInt()
        )
        proteinText.text = buildMacrosText(
            leftoverAmount = remainder.leftoverProtein.toInt(),
            totalAmount = macrosAmounts.proteinAmount.toInt()
        )
        carbsText.text = buildMacrosText(
            leftoverAmount = remainder.leftoverCarbs.toInt(),
            totalAmount = macrosAmounts.carbsAmount.toInt()
        )
        fatsText.text = buildMacrosText(
            leftoverAmount = remainder.leftoverFats.toInt(),
            totalAmount = macrosAmounts.fatsAmount.toInt()
        )
    }

    // Leftover of each nutrient, kept within 0 and the absolute limit.
    private fun computeRemainder(limitMacrosAmountCalories: LimitMacrosAmountCalories): MacrosCaloriesRemainder {
        val macrosAmounts = limitMacrosAmountCalories.macrosAmounts()
        val macros = limitMacrosAmountCalories.macros()

        val maxCalories = abs(macrosAmounts.caloriesTotal)
        val maxProtein = abs(macrosAmounts.proteinAmount)
        val maxCarbs = abs(macrosAmounts.carbsAmount)
        val maxFats = abs(macrosAmounts.fatsAmount)

        val caloriesToLeftOver = macros.calories()
        val proteinToLeftOver = macros.protein()
        val carbsToLeftOver = macros.carbs()
        val fatsToLeftOver = macros.fats()

        // The remainder is the absolute limit minus the amount from macros(), clamped into
        // 0..limit. For example, a limit of 2000 with 1500 gives 500; with 2500 it gives -500,
        // shown as 0; with -100 it gives 2100, capped at 2000.
        val leftoverCalories = (maxCalories - caloriesToLeftOver).coerceIn(0f, maxCalories)
        val leftoverProtein = (maxProtein - proteinToLeftOver).coerceIn(0f, maxProtein)
        val leftoverCarbs = (maxCarbs - carbsToLeftOver).coerceIn(0f, maxCarbs)
        val leftoverFats = (maxFats - fatsToLeftOver).coerceIn(0f, maxFats)

        return MacrosCaloriesRemainder(
            leftoverCalories = leftoverCalories,
            leftoverProtein = leftoverProtein,
            leftoverCarbs = leftoverCarbs,
            leftoverFats = leftoverFats
        )
    }

    /**
     * The leftover part is drawn at twice the size and the limit part in the brand color. Both
     * ranges end at an index taken as exclusive, so the two parts meet without overlapping.
     */
    private fun buildCaloriesText(leftoverCalories: Int, limitCalories: Int): Spannable {
        val leftCaloriesString = String.format(leftoverFormat, leftoverCalories)
        val caloriesLimitString = String.format(limitFormat, limitCalories)
        val resultString = leftCaloriesString + caloriesLimitString

        return SpannableString(resultString).apply {
            applySpans(
                text = this,
                proportion = 2.0f,
                proportionRange = IntRange(0, leftCaloriesString.length),
                color = caloriesColor,
                colorRange = IntRange(leftCaloriesString.length, length)
            )
        }
    }

    /**
     * Size and color both cover as many leading characters as the leftover number has digits, so
     * they fall on that number only if macrosFormat begins with it. For example, 45 left styles
     * the first two characters. The clamping keeps leftoverAmount at zero or more, so no minus
     * sign is counted.
     */
    private fun buildMacrosText(leftoverAmount: Int, totalAmount: Int): Spannable {
        val resultString = String.format(macrosFormat, leftoverAmount, totalAmount)

        return SpannableString(resultString).apply {
            applySpans(
                text = this,
                proportion = 1.3f,
                proportionRange = IntRange(0, leftoverAmount.toString().length),
                color = macrosColor,
                colorRange = IntRange(0, leftoverAmount.toString().length)
            )
        }
    }

    /**
     * Each range's last value is passed to setSpan as the exclusive end, so IntRange(0, n) styles
     * characters 0 to n-1.
     */
    private fun applySpans(
        text: SpannableString,
        proportion: Float,
        proportionRange: IntRange,
        @ColorInt color: Int,
        colorRange: IntRange
    ) {
        val relativeSizeSpan = RelativeSizeSpan(proportion)
        text.setSpan(
            relativeSizeSpan,
            proportionRange.first,
            proportionRange.last,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val colorSpan = ForegroundColorSpan(color)
        text.setSpan(colorSpan, colorRange.first, colorRange.last, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    private companion object

    /**
     * Holds the clamped leftovers as floats; they become integers only when turned into text.
     */
    private data class MacrosCaloriesRemainder(
        val leftoverCalories: Float,
        val leftoverProtein: Float,
        val leftoverCarbs: Float,
        val leftoverFats: Float
    )
}
