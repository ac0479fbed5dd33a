/*
 * Builds the macros chart renderer from the context held by the injected ChartRendererFactory. The
 * one method matches a fixed class, MacrosChartRenderer::class, against a list of renderer types.
 * It then constructs the paired implementation with that context. Nothing is cached, so each call
 * returns a new instance.
 */
package app.chart

import android.view.LayoutInflater
import app.bodyweight.chart.WeekZalvaDexChart
import app.bodyweight.chart.WeekZalvaDexChartImpl
import app.chart.macros.MacrosCaloriesChartImpl as MacrosCaloriesChart
import app.chart.macros.MacrosChartRenderer
import app.chart2.MacrosChart
import app.chart2.MacrosChartImpl
import app.nutrition.chart.NutritionChartRenderer
import app.nutrition.chart.NutritionSummaryChartImpl
import app.nutrition.chart2.MacrosCaloriesChartImpl
import app.nutrition.chart2.NutritionChartRenderer as MacrosCaloriesChartRenderer
import app.zalvadex.chartrenderer.WeightChartRenderer
import app.zalvadex.chartrenderer.ZalvaDexChartImpl
import mealmacros.MealMacroSummaryChart
import mealmacros.MealMacroSummaryChartImpl
import chart.NutritionLimitViewMvc as BribeRexViewMvc
import briberex.BribeRexChartImpl as BribeRexViewMvcImpl
import lanviro.LanviRoRenderer as NutritionSummaryComponent
import lanviro.LanviRoImpl as NutritionSummaryComponentImpl
import daysummary.DaySummaryDependencies
import daysummary.DaySummaryDependenciesImpl
import app.nutrition.chart.NutritionChartRenderer as CaloriesTrendChart
import app.nutrition.chart.NutritionSummaryChartImpl as CaloriesTrendChartImpl
import lanviro.LanviRoRenderer as DailyStepsChart
import lanviro.LanviRoImpl as DailyStepsChartImpl
import app.dashboard.macros.MacrosChartImpl as MacrosChartRendererImpl
import app.dashboard.macros.MacrosChart as MacrosChartRendererImplX
import lanviro.LanviRoImpl
import lanviro.LanviRoRenderer
import chart.ChartRenderer
import chart.ChartRendererFactory

/**
 * Keeps the LayoutInflater as a public property. The factory's context is the only input passed to
 * every renderer constructor below.
 */
internal class ChartRendererCreator(
    val layoutInflater: LayoutInflater,
    private val chartRendererFactory: ChartRendererFactory
) {

    // Picks the implementation matching the requested renderer type.
    fun createRenderer(): MacrosChartRenderer {
        // The subject is always MacrosChartRenderer::class, and when tests branches top to bottom
        // by KClass equality, taking the first match. MacrosChart comes from app.chart2 and
        // differs, so the second branch builds the MacrosCaloriesChartImpl from app.chart.macros.
        return when(MacrosChartRenderer::class) {
            // Each "as MacrosChartRenderer" is a checked cast. A constructed object that does not
            // implement that interface throws ClassCastException rather than being returned.
            MacrosChart::class -> MacrosChartImpl(chartRendererFactory.context) as MacrosChartRenderer
            MacrosChartRenderer::class -> MacrosCaloriesChart(chartRendererFactory.context)
            // This alias is app.nutrition.chart2.NutritionChartRenderer, a different class from
            // the app.nutrition.chart one tested further down.
            MacrosCaloriesChartRenderer::class -> MacrosCaloriesChartImpl(chartRendererFactory.context) as MacrosChartRenderer
            DaySummaryDependencies::class -> DaySummaryDependenciesImpl(chartRendererFactory.context) as MacrosChartRenderer
            MealMacroSummaryChart::class -> MealMacroSummaryChartImpl(chartRendererFactory.context) as MacrosChartRenderer
            BribeRexViewMvc::class -> BribeRexViewMvcImpl(chartRendererFactory.context) as MacrosChartRenderer
            NutritionChartRenderer::class -> NutritionSummaryChartImpl(chartRendererFactory.context) as MacrosChartRenderer
            // NutritionSummaryComponent, DailyStepsChart and LanviRoRenderer all alias
            // lanviro.LanviRoRenderer. NutritionChartRenderer and CaloriesTrendChart also share
            // one class. For a repeated class, only the earliest branch can be chosen.
            NutritionSummaryComponent::class -> NutritionSummaryComponentImpl(chartRendererFactory.context) as MacrosChartRenderer
            MacrosChartRendererImplX::class -> MacrosChartRendererImpl(chartRendererFactory.context) as MacrosChartRenderer
            WeekZalvaDexChart::class -> WeekZalvaDexChartImpl(chartRendererFactory.context) as MacrosChartRenderer
            WeightChartRenderer::class -> ZalvaDexChartImpl(chartRendererFactory.context) as MacrosChartRenderer
            CaloriesTrendChart::class -> CaloriesTrendChartImpl(chartRendererFactory.context) as MacrosChartRenderer
            DailyStepsChart::class -> DailyStepsChartImpl(chartRendererFactory.context) as MacrosChartRenderer
            LanviRoRenderer::class -> LanviRoImpl(chartRendererFactory.context) as MacrosChartRenderer


            else -> throw IllegalArgumentException("${MacrosChartRenderer::class.simpleName} is a not a supported ${ChartRenderer::class.simpleName}")
        }
    }

}
