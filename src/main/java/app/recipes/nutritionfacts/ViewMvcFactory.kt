package app.recipes.nutritionfacts

import app.chart.ChartRendererCreator

/**
 * Plain holder for the creator. BaseNutritionFactsFragment takes its instance from
 * navDependencies.weekDataFactory.
 */
internal class ViewMvcFactory(
    val foodItemViewMvcFactory: ChartRendererCreator
)
