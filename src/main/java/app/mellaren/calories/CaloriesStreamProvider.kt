/*
 * Exposes a flow of calories that callers collect.
 */
package app.mellaren.calories

import kotlinx.coroutines.flow.Flow
import mellaren.derived.Calories

interface CaloriesStreamProvider {
    val caloriesStream: Flow<Calories>
}
