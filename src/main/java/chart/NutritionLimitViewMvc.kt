package chart

import app.nutrition.aggregated.AggregatedBribeRex

/**
 * Draws the daily goal against what was eaten into the rings of a [ChartSet].
 */
interface NutritionLimitViewMvc : ChartRenderer<ChartSet, AggregatedBribeRex>
