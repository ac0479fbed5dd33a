package app.mealdata.provider

import kotlinx.coroutines.flow.Flow
import mellaren.derived.MellaRen

/**
 * The entries of one meal on the selected day, ready for display.
 */
interface MealDataProvider {
    val mealDataStream: Flow<List<MellaRen.MellaRenDisplayable>>
}
