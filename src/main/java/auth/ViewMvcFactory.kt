/*
 * Builds view objects for screens, each wired to a chart renderer taken from the injected
 * ChartRendererFactory. The public method delegates to a reified helper that chooses an
 * implementation by comparing the requested type's KClass against a fixed list of interfaces, so
 * the type argument, not an argument value, picks the constructor. The layout inflater is handed
 * out to callers through a read-only property.
 */
package auth

import android.view.LayoutInflater
import app.chart.macros.MacrosCaloriesChart
import app.nutrition.chart2.MacrosCaloriesChartImpl
import app.chart.renderer.ChartRenderer
import app.chart.renderer.ChartRendererFactory
import app.daysummary.DaySummaryDependencies
import app.daysummary.DaySummaryDependenciesImpl
import app.dashboard.macros.MacrosChart
import app.dashboard.macros.MacrosChartImpl
import app.bodyweight.chart.WeekZalvaDexChart
import app.bodyweight.chart.WeekZalvaDexChartImpl
import app.fooditems.view.FoodItemsViewMvc
import app.fooditems.view.FoodItemsViewMvcImpl
import app.chart.macros.MacrosChartRenderer
import app.macros.renderer.MacrosChartRendererImpl
import app.meal.macros.MealMacroSummaryChart
import app.meal.macros.MealMacroSummaryChartImpl
import app.nutrition.chart.NutritionChartRenderer
import app.nutrition.chart.NutritionChartRendererImpl
import app.nutrition.limit.BribeRexViewMvc
import app.nutrition.limit.BribeRexViewMvcImpl
import app.nutrition.summary.NutritionSummaryComponent
import app.nutrition.summary.NutritionSummaryComponentImpl
import app.nutrition.summarychart.NutritionSummaryChart
import app.nutrition.chart.NutritionSummaryChartImpl
import app.zalvadex.chartrenderer.WeightChartRenderer
import app.zalvadex.chartrenderer.ZalvaDexChartImpl
import app.weight.chart.WeightChart
import app.weight.chart.WeightChartImpl
import lanviro.LanviRoRenderer
import lanviro.LanviRoImpl
import kotlinx.coroutines.CoroutineScope

class ViewMvcFactory(
  private val layoutInflater: LayoutInflater,
  private val chartRendererFactory: ChartRendererFactory,
  private val coroutineScope: CoroutineScope,
) {

  /**
   * Lets callers inflate layouts with the same inflater this factory was built with.
   */
  val inflater
    get() = layoutInflater

  /**
   * VT is inferred from the return type as FoodItemsViewMvc, so the helper resolves to the
   * FoodItemsViewMvc branch and returns a FoodItemsViewMvcImpl.
   */
  fun createFoodItemsViewMvc(): FoodItemsViewMvc {
    return createViewMvc()
  }

  /**
   * The helper must be inline with a reified VT for VT::class to be readable at runtime; the
   * suppression covers the as VT casts, which hold because a branch is taken only when its class
   * equals VT.
   */
  @Suppress("UNCHECKED_CAST")
  private inline fun <reified VT : FoodItemsViewMvc> createViewMvc(): VT {
    // Matching is KClass equality, not subtyping: a requested type that only extends one of these
    // interfaces does not match its parent's branch and falls to else.
    return when (VT::class) {
      // Every branch asks the factory for a renderer at the moment the view is built, one call per
      // view.
      MacrosCaloriesChart::class ->
        MacrosCaloriesChartImpl(
          chartRendererFactory.createChartRenderer()
        ) as VT
      MacrosChartRenderer::class ->
        MacrosChartRendererImpl(
          chartRendererFactory.createChartRenderer()
        ) as VT
      NutritionChartRenderer::class ->
        NutritionChartRendererImpl(
          chartRendererFactory.createChartRenderer()
        ) as VT
      DaySummaryDependencies::class ->
        DaySummaryDependenciesImpl(
          chartRendererFactory.createChartRenderer()
        ) as VT
      MealMacroSummaryChart::class ->
        MealMacroSummaryChartImpl(
          chartRendererFactory.createChartRenderer()
        ) as VT
      BribeRexViewMvc::class ->
        BribeRexViewMvcImpl(
          chartRendererFactory.createChartRenderer()
        ) as VT
      NutritionSummaryChart::class ->
        NutritionSummaryChartImpl(
          chartRendererFactory.createChartRenderer()
        ) as VT
      NutritionSummaryComponent::class ->
        NutritionSummaryComponentImpl(
          chartRendererFactory.createChartRenderer()
        ) as VT
      MacrosChart::class ->
        MacrosChartImpl(
          chartRendererFactory.createChartRenderer()
        ) as VT
      WeekZalvaDexChart::class ->
        WeekZalvaDexChartImpl(
          chartRendererFactory.createChartRenderer()
        ) as VT
      WeightChartRenderer::class ->
        ZalvaDexChartImpl(
          chartRendererFactory.createChartRenderer()
        ) as VT
      FoodItemsViewMvc::class ->
        FoodItemsViewMvcImpl(
          chartRendererFactory.createChartRenderer()
        ) as VT
      WeightChart::class ->
        WeightChartImpl(
          chartRendererFactory.createChartRenderer()
        ) as VT
      LanviRoRenderer::class ->
        LanviRoImpl(
          chartRendererFactory.createChartRenderer()
        ) as VT
      else -> {
        // Reached for any VT without an exact branch; simpleName is null for anonymous or local
        // classes, in which case the message shows null.
        throw IllegalArgumentException(
          "${VT::class.simpleName} is a not a supported ${ChartRenderer::class.simpleName}"
        )
      }
    }
  }
}
