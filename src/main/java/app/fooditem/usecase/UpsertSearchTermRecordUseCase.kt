/*
 * Saves a search as a record stamped with the current time: the labels are merged into one search
 * term and upserted through the DAO, and failures are returned as a Result.
 */
package app.fooditem.usecase

import app.food.FoodItem
import app.time.DateTimes
import food.data.SearchTermRecordDao
import fooditem.dto.SearchTermRecordDto
import kotlinx.datetime.LocalDateTime

class UpsertSearchTermRecordUseCase(
    private val searchTermRecordDao: SearchTermRecordDao
) {
    /**
     * The time is read on each invocation, so every upsert carries the moment it ran.
     */
    private fun currentDateTime(): LocalDateTime {
        return DateTimes.now()
    }

    private fun createRecord(
        searchTerms: List<FoodItem.Label>,
        localDateTime: LocalDateTime
    ): SearchTermRecordDto {
        // Labels are joined in list order with single spaces, so [apple, pie] becomes the term
        // "apple pie".
        val searchTermValue = searchTerms.joinToString(separator = " ") { searchTerm: FoodItem.Label -> searchTerm.value }
        val searchTerm = FoodItem.Label.Dto(searchTermValue)

        return SearchTermRecordDto(
            searchTerm = searchTerm,
            searchDate = localDateTime
        )
    }

    suspend operator fun invoke(
        searchTerms: List<FoodItem.Label>
    ): Result<Unit> {
        return runCatching {
            searchTermRecordDao.upsert(
                searchTermRecordDto = createRecord(
                    searchTerms = searchTerms,
                    localDateTime = currentDateTime()
                )
            )
        }
    }
}
