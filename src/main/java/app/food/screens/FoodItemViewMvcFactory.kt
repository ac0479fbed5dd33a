/*
 * Holds an inflater, factories for food item modifiers and products, a calories calculator and a
 * coroutine scope for callers to use, and builds macros chart renderers. The renderer choice
 * compares a KClass against a list of chart types. Every branch wraps a fresh ChartRenderer from
 * the private chartRendererFactory, and a type that is not listed ends in
 * IllegalArgumentException.
 */
package app.food.screens

import android.view.LayoutInflater
import app.calories.FoodItemAmountCaloriesCalculator
import app.chart.macros.MacrosChartRenderer
import app.chart.renderer.ChartRenderer
import app.chart.renderer.ChartRendererFactory
import app.dashboard.macros.MacrosChart
import app.dashboard.macros.MacrosChartImpl
import app.food.modifier.FoodItemModifierFactory
import app.meal.chart.MealMacroSummaryChart
import app.meal.chart.MealMacroSummaryChartImpl
import app.nutrition.chart.NutritionChartRenderer
import app.nutrition.chart.NutritionSummaryChartImpl
import app.nutrition.chart2.MacrosCaloriesChartImpl
import app.nutrition.chart2.NutritionMacrosChart
import app.nutrition.limit.BribeRexViewMvc
import app.nutrition.limit.BribeRexViewMvcImpl
import app.nutrition.summary.NutritionSummaryComponent
import app.nutrition.summary.NutritionSummaryComponentImpl
import app.bodyweight.chart.WeekZalvaDexChart
import app.bodyweight.chart.WeekZalvaDexChartImpl
import app.zalvadex.chartrenderer.WeightChartRenderer
import app.zalvadex.chartrenderer.ZalvaDexChartImpl
import app.dashboard.summary.DaySummaryDependencies
import app.dashboard.summary.DaySummaryDependenciesImpl
import app.weight.history.WeightHistoryChart
import app.weight.history.WeightHistoryChartImpl
import app.hydration.HydrationChart
import app.hydration.HydrationChartImpl
import kotlinx.coroutines.CoroutineScope
import products.ViewMvcFactory
import lanviro.LanviRoImpl
import lanviro.LanviRoRenderer
import kotlin.reflect.KClass

/**
 * Every constructor value except chartRendererFactory is public, so callers read these
 * dependencies directly from the factory.
 */
class FoodItemViewMvcFactory(
    val foodItemViewMvcFactory: FoodItemModifierFactory,
    val productsViewMvcFactory: ViewMvcFactory,
    val layoutInflater: LayoutInflater,
    private val chartRendererFactory: ChartRendererFactory,
    val foodItemAmountCaloriesCalculator: FoodItemAmountCaloriesCalculator,
    val coroutineScope: CoroutineScope
) {
    // Picks the chart implementation that matches the requested chart type
    fun getMacrosChartRenderer(): MacrosChartRenderer {
        // The requested type is fixed here to MacrosChartRenderer::class, so the branch that
        // matches it decides what this method returns.
        val chartType: KClass<*> = MacrosChartRenderer::class
        // Branches are tested top to bottom using KClass equality, which matches only the exact
        // class and not a subtype; the first equal entry wins.
        return when (chartType) {
            // This and the other casting branches use as, which throws ClassCastException at run
            // time if the built object is not a MacrosChartRenderer.
            app.chart2.MacrosChart::class -> app.chart2.MacrosChartImpl(chartRendererFactory.create()) as MacrosChartRenderer
            // This entry matches MacrosChartRenderer::class and builds a MacrosCaloriesChart
            // around a newly created ChartRenderer, so each call returns a new chart with its own
            // renderer.
            MacrosChartRenderer::class -> app.chart.macros.MacrosCaloriesChart(chartRendererFactory.create())
            NutritionMacrosChart::class -> MacrosCaloriesChartImpl(chartRendererFactory.create()) as MacrosChartRenderer
            DaySummaryDependencies::class -> DaySummaryDependenciesImpl(chartRendererFactory.create()) as MacrosChartRenderer
            MealMacroSummaryChart::class -> MealMacroSummaryChartImpl(chartRendererFactory.create()) as MacrosChartRenderer
            BribeRexViewMvc::class -> BribeRexViewMvcImpl(chartRendererFactory.create()) as MacrosChartRenderer
            NutritionChartRenderer::class -> NutritionSummaryChartImpl(chartRendererFactory.create()) as MacrosChartRenderer
            NutritionSummaryComponent::class -> NutritionSummaryComponentImpl(chartRendererFactory.create()) as MacrosChartRenderer
            MacrosChart::class -> MacrosChartImpl(chartRendererFactory.create()) as MacrosChartRenderer
            WeekZalvaDexChart::class -> WeekZalvaDexChartImpl(chartRendererFactory.create()) as MacrosChartRenderer
            WeightChartRenderer::class -> ZalvaDexChartImpl(chartRendererFactory.create()) as MacrosChartRenderer
            WeightHistoryChart::class -> WeightHistoryChartImpl(chartRendererFactory.create()) as MacrosChartRenderer
            HydrationChart::class -> HydrationChartImpl(chartRendererFactory.create()) as MacrosChartRenderer
            LanviRoRenderer::class -> LanviRoImpl(chartRendererFactory.create()) as MacrosChartRenderer
            else -> throw IllegalArgumentException("${MacrosChartRenderer::class.simpleName} is a not a supported ${ChartRenderer::class.simpleName}")
        }
    }
}
