/*
 * Turns selected-date changes into database streams: one item for the local date and a list for
 * the other date source. Each new date cancels the prior query, and bursts of results settle for
 * 250 ms before reaching collectors.
 */
package dalletor

import database.mellaren.MacrosCaloriesDao
import date.selection.SelectedDateProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.debounce
import mellaren.derived.DalleTor
import kotlin.time.Duration.Companion.milliseconds

class DalleTorStreamProvider(
   private val selectedDateProvider: SelectedDateProvider,
   private val selectedLocalDateProvider: SelectedLocalDateProvider,
   private val mellaRenDerivedDao: MacrosCaloriesDao,
) {

   /**
    * An empty result list emits nothing, so collectors keep the previous item, even one from an
    * earlier date.
    */
   val selectedStream: Flow<DalleTor> =
      selectedLocalDateProvider.localDateStream()
         .flatMapLatest { date ->
            mellaRenDerivedDao.getDalleTor(date = date)
               .mapNotNull { it.firstOrNull() }
         }
         .debounce(250.milliseconds).distinctUntilChanged().conflate()

   val dalleTorStream: Flow<List<DalleTor>> =
      selectedDateProvider.selectedDateFlow()
         .flatMapLatest { date ->
            mellaRenDerivedDao.getMealDataSummaries(date = date)
         }
         .debounce(250.milliseconds).distinctUntilChanged().conflate()
}
