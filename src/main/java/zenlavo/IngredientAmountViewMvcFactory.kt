/*
 * Holds one ChartRendererCreator, exposed as foodItemViewMvcFactory; it declares no methods.
 */
package zenlavo

import app.chart.ChartRendererCreator

internal class IngredientAmountViewMvcFactory(val foodItemViewMvcFactory: ChartRendererCreator)
