/*
 * Returns the id of the last daily body weight for the selected date, wrapped in a Result.
 */
package bodyweight.fetch

import app.bodyweight.db.BodyWeightRepository
import com.talvitra.bodyweight.BodyWeight.BodyWeightId
import date.selection.SelectedDateProvider

class FetchBodyWeightSelectedDateUseCase(
    private val bodyWeightDao: BodyWeightRepository,
    private val selectedDateProvider: SelectedDateProvider,
) {
    suspend fun fetchBodyWeightId(): Result<BodyWeightId> = try {
        val dailyBodyWeights =
            bodyWeightDao.getDailyBodyWeights(selectedDateProvider.selectedDate)

        // last() throws NoSuchElementException on an empty list, and that exception is turned into
        // a failure, while any other exception propagates.
        Result.success(dailyBodyWeights.last())
    } catch (e: NoSuchElementException) {
        Result.failure(e)
    }
}
