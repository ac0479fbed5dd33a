package app.userdata.usecases

import kotlinx.datetime.LocalDate
import app.bodyweight.db.BodyWeightRepository
import app.userdata.UserDataDefaults
import app.settings.UserDataSetting
import app.weight.Weight
import arrow.core.toOption
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import com.talvitra.UserData
import com.talvitra.bodyweight.BodyWeight
import com.talvitra.bodyweight.defaultWeight as historyQueryParameter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map

/**
 * Both function types are implemented, so callers invoke it directly: with no argument for the
 * latest weight overall, or with a LocalDate for that history query.
 */
class WeightMostRecentPresenter(
    private val bodyWeightDao: BodyWeightRepository,
    private val userDataSetting: UserDataSetting
) : () -> Flow<Weight>, (LocalDate) -> Flow<Weight> {
    // Prefers the most recent body weight entry and falls back to the user data weight.
    override fun invoke() =
        combine(
            weightMostRecent(),
            userDataWeight()
        ) { result, weight ->
            when (result) {
                is Some -> result.value
                is None -> weight
            }
        }.conflate()
            .distinctUntilChanged()

    /**
     * Only the first entry returned is used; an empty result emits nothing rather than null.
     */
    override fun invoke(localDate: LocalDate): Flow<Weight> =
        bodyWeightDao.observeHistoryByWeight(localDate, historyQueryParameter()).map { entries ->
            entries.map { it.toWeight() }
                .firstOrNull()
        }.filterNotNull()

    private fun userDataWeight() =
        userDataSetting.userDataFlow().map {
            it.weight.toWeightOrDefault()
        }

    /**
     * An empty history still emits, passing null through toOption(); combine needs a value from each flow
     * before producing anything.
     */
    private fun weightMostRecent(): Flow<Option<Weight>> =
        bodyWeightDao.observeAllHistory().map { entries ->
            entries.map { it.toWeight() }
                .firstOrNull()
                .toOption()
        }

    // A weight equal to UserData's default value is replaced by the default weight.
    private fun Float.toWeightOrDefault() =
        if (this == UserData().weight) UserDataDefaults.create().weight
        else Weight.of(this)

    private fun BodyWeight.Weight.toWeight() = Weight.of(value)
}
