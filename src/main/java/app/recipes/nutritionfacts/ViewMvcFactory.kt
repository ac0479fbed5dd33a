package app.recipes.nutritionfacts

import app.chart.ChartRendererCreator

/**
 * Plain holder for the creator. BaseNutritionFactsFragment takes its instance from
 * navDependencies.weekDataFactory.
 */
class ViewMvcFactory(
    val foodItemViewMvcFactory: ChartRendererCreator
)
