/*
 * Creates chart and view implementations, choosing the concrete class from the interface type that
 * is requested. Each public method fixes the type parameter through its declared return type. The
 * inline reified createChart compares that type's class against a fixed table and builds the
 * matching implementation from the renderer factory's context. Any unlisted type fails with an
 * exception.
 */
package screens.bodyweight

import android.view.LayoutInflater
import app.bodyweight.chart.WeekZalvaDexChart
import app.bodyweight.chart.WeekZalvaDexChartImpl
import app.bodyweight.model.ProgressionFormatter
import app.chart.macros.MacrosChartRenderer
import app.chart.macros.MacrosCaloriesChartImpl as MacrosChartRendererImpl
import app.chart2.MacrosChart
import app.chart2.MacrosChartImpl
import app.nutrition.chart.NutritionChartRenderer as NutritionSummaryChart
import app.nutrition.chart.NutritionSummaryChartImpl
import app.nutrition.chart2.NutritionChartRenderer as MacrosCaloriesChart
import app.nutrition.chart2.MacrosCaloriesChartImpl
import app.nutrition.chart.NutritionChartRenderer
import app.nutrition.chart.NutritionSummaryChartImpl as NutritionChartRendererImpl
import app.zalvadex.chartrenderer.WeightChartRenderer
import app.zalvadex.chartrenderer.ZalvaDexChartImpl
import chart.ChartRenderer
import chart.ChartRendererFactory
import daysummary.DaySummaryDependencies
import daysummary.DaySummaryDependenciesImpl
import app.zalvadex.chartrenderer.WeightChartRenderer as HistoryChart
import app.zalvadex.chartrenderer.ZalvaDexChartImpl as HistoryChartImpl
import kotlinx.coroutines.CoroutineScope
import mealmacros.MealMacroSummaryChart
import mealmacros.MealMacroSummaryChartImpl
import chart.NutritionLimitViewMvc as BribeRexViewMvc
import briberex.BribeRexChartImpl as BribeRexViewMvcImpl
import lanviro.LanviRoRenderer as NutritionSummaryComponent
import lanviro.LanviRoImpl as NutritionSummaryComponentImpl
import app.nutrition.chart.NutritionChartRenderer as TrendChart
import app.nutrition.chart.NutritionSummaryChartImpl as TrendChartImpl
import lanviro.LanviRoImpl
import lanviro.LanviRoRenderer

/**
 * layoutInflater, progressionFormatter and coroutineScope are public for callers. Only
 * chartRendererFactory, for its context, is used by the methods here.
 */
class ViewMvcFactory(
    val layoutInflater: LayoutInflater,
    private val chartRendererFactory: ChartRendererFactory,
    val progressionFormatter: ProgressionFormatter,
    val coroutineScope: CoroutineScope,
) {

    /**
     * The declared return type fixes T, so this resolves to the WeekZalvaDexChart branch.
     */
    fun createViewMvc(): WeekZalvaDexChart = createChart()

    /**
     * The declared return type fixes T to WeightChartRenderer, which builds a
     * ZalvaDexChartImpl.
     */
    fun createTypedViewMvc(): WeightChartRenderer = createChart()

    // Picks the implementation that belongs to the requested chart type
    private inline fun <reified T : Any> createChart(): T {
        // Only the factory's context is used, and each call builds a new instance.
        val factory = chartRendererFactory
        // Branches are tested in order, and the first exact KClass match wins, so an
        // implementation class or subtype of a listed interface falls through to the
        // IllegalArgumentException. NutritionChartRenderer, TrendChart and NutritionSummaryChart
        // name the same interface, so that request always gets the instance built on the first of
        // those lines. HistoryChart is likewise WeightChartRenderer.
        return when (T::class) {
            MacrosChart::class -> MacrosChartImpl(factory.context) as T
            LanviRoRenderer::class -> LanviRoImpl(factory.context) as T
            MacrosChartRenderer::class -> MacrosChartRendererImpl(factory.context) as T
            DaySummaryDependencies::class -> DaySummaryDependenciesImpl(factory.context) as T
            MealMacroSummaryChart::class -> MealMacroSummaryChartImpl(factory.context) as T
            BribeRexViewMvc::class -> BribeRexViewMvcImpl(factory.context) as T
            // MacrosCaloriesChart comes from the chart2 package, so it is a different interface
            // from the NutritionChartRenderer aliases below.
            MacrosCaloriesChart::class -> MacrosCaloriesChartImpl(factory.context) as T
            NutritionSummaryComponent::class -> NutritionSummaryComponentImpl(factory.context) as T
            NutritionChartRenderer::class -> NutritionChartRendererImpl(factory.context) as T
            WeekZalvaDexChart::class -> WeekZalvaDexChartImpl(factory.context) as T
            WeightChartRenderer::class -> ZalvaDexChartImpl(factory.context) as T
            HistoryChart::class -> HistoryChartImpl(factory.context) as T
            TrendChart::class -> TrendChartImpl(factory.context) as T
            NutritionSummaryChart::class -> NutritionSummaryChartImpl(factory.context) as T
            else -> throw IllegalArgumentException(
                "${T::class.simpleName} is a not a supported ${ChartRenderer::class.simpleName}",
            )
        }
    }
}
