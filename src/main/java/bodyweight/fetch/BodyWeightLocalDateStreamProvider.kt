/*
 * Streams formatted body-weight entries for the currently selected date. Each newly selected date
 * switches the database observation to that day's bounds. Every stored list is unit-converted,
 * formatted and paired back with its entities, equal consecutive lists are dropped, and slow
 * collectors get only the newest.
 */
package bodyweight.fetch

import app.bodyweight.db.BodyWeightRepository
import app.bodyweight.entity.WeightEntity
import app.selecteddate.MealDataDependencies
import app.time.DateBounds
import com.talvitra.bodyweight.WeightEntry
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.mapLatest

internal class BodyWeightLocalDateStreamProvider(
  private val selectedDateUnitSystemProvider: MealDataDependencies,
  private val weightUnitConverter: WeightUnitConverter,
  private val bodyWeightFormatter: BodyWeightFormatter,
  private val bodyWeightDao: BodyWeightRepository,
) {

  /**
   * Assembled once at construction, but these operators are cold, so nothing is queried until a
   * collector starts.
   */
  val bodyWeightStream: Flow<List<WeightEntry>> = createBodyWeightStream()

  private fun createBodyWeightStream(): Flow<List<WeightEntry>> {
    return (
        selectedDateUnitSystemProvider()
          .flatMapLatest { selectedDateUnitSystem ->
            val date = selectedDateUnitSystem.date()
            // Turns the date into a start and an end instant that bound the query.
            val (startOfDay, endOfDay) = DateBounds.toInstants(date)

            bodyWeightDao.observeBodyWeightsBetween(startOfDay, endOfDay)
          }
          .mapLatest { weightEntities ->
            // All weights are converted first, then all of them are formatted.
            val convertedWeights = weightEntities.map { entity ->
              weightUnitConverter.convert(WeightEntity.Weight.from(entity.weight))
            }
            val formattedWeights = convertedWeights.map { converted ->
              bodyWeightFormatter(converted)
            }
            // Both lists come from one pass over weightEntities in the same order, so zip pairs
            // each entity with its own formatted text.
            weightEntities.zip(formattedWeights) { entity, formatted ->
              WeightEntry.Formatted(entity, formatted)
            }
          }).distinctUntilChanged().conflate()
  }
}
