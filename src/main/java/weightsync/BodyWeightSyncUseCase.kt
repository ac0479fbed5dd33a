package weightsync

import app.bodyweight.CacheBodyWeightIdsUseCase
import date.range.toDateList
import date.selection.SelectedDateProvider
import fitbit.api.FitbitHttpApi
import fitbit.conversion2.bodyWeightOrError

/**
 * Takes the weights logged on Fitbit into the local body weights, for the days whose activity is
 * fetched again too (the seven days that end with the selected date): each day's Fitbit weight is
 * stored as that day's body weight linked to its log id, or linked to the weight already stored
 * for the day. Days without a Fitbit weight, or whose request fails, are left out.
 */
class BodyWeightSyncUseCase(
    private val fitbitHttpApi: FitbitHttpApi,
    private val selectedDateProvider: SelectedDateProvider,
    private val cacheBodyWeightIdsUseCase: CacheBodyWeightIdsUseCase,
) {
    suspend operator fun invoke(): Result<Unit> =
        cacheBodyWeightIdsUseCase(
            selectedDateProvider.getSelectedDate().toDateList().mapNotNull { date ->
                fitbitHttpApi.bodyWeightOrError(date).getOrNull()
            }
        )
}
