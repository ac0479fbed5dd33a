/*
 * Deletes the stored search term record built from a SearchInput, and returns any thrown failure
 * as a failed Result.
 */
package fooditem.usecase.delete

import app.search.state.SearchInput
import food.data.SearchTermRecordDao
import fooditem.dto.SearchTermRecordDto

class DeleteSearchTermRecordUseCase(private val searchTermRecordDao: SearchTermRecordDao) {
  suspend operator fun invoke(searchTermRecord: SearchInput): Result<Unit> = runCatching {
    searchTermRecordDao.delete(SearchTermRecordDto(searchTermRecord))
  }
}
