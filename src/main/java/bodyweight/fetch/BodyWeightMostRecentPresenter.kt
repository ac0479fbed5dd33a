/*
 * Produces a stream with the latest body-weight evaluation for the selected date. It combines the
 * selected date, the weight goal and the unit system, and rebuilds the result whenever any of them
 * changes. For each combination it subscribes to the repository's entries for that date and turns
 * each entry into an evaluation through the shared entry mapper. Flagged entries are wrapped as
 * BodyWeightDto before they are evaluated. Their evaluations are then wrapped as BodyWeightDetail,
 * and the last evaluation is handed to toLocalizedText.
 */
package bodyweight.fetch

import app.bodyweight.db.BodyWeightRepository
import app.bodyweight.dto.BodyWeightDetail
import app.bodyweight.dto.BodyWeightDto
import app.bodyweight.dto2.BodyWeightIdDerivedDto
import app.bodyweight.mapper.BodyWeightEntryMapper
import app.bodyweight.mapper.evaluate as toEvaluation
import app.bodyweight2.BodyWeightChangeInfo
import app.bodyweight2.BodyWeightEvaluationWithId
import app.bodyweight2.UnitLabelResolver
import app.bodyweight2.WeightFormatter
import common.result.LocalizedText
import app.text.toLocalizedText
import unitsystem.UnitSystem as UnitSystem2
import unitsystem.UnitSystemStatePresenter
import com.talvitra.bodyweight.BodyWeight.BodyWeightGoal
import date.selection.SelectedDateProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.datetime.LocalDate

class BodyWeightMostRecentPresenter(
    private val bodyWeightDao: BodyWeightRepository,
    private val selectedDateProvider: SelectedDateProvider,
    private val bodyWeightGoalProvider: BodyWeightGoalProvider,
    private val unitSystemStatePresenter: UnitSystemStatePresenter,
    private val weightUnitLabelProvider: UnitLabelResolver,
    private val bodyWeightFormatter: WeightFormatter,
) : () -> Flow<LocalizedText<BodyWeightEvaluationWithId>> {
    /**
     * Built once from the formatter and the label resolver, then shared by every toDisplayItem
     * call.
     */
    private val entryMapper = BodyWeightEntryMapper.create(
        bodyWeightFormatter,
        weightUnitLabelProvider,
    )

    /**
     * Entries with isFitbitReferenced set are wrapped in BodyWeightDto, and all other entries pass
     * through unchanged. Later, withWeightDisplay detects that wrapper with an is-check.
     */
    private val BodyWeightIdDerivedDto.bodyWeight: BodyWeightChangeInfo
        get() = when {
            isFitbitReferenced -> BodyWeightDto.wrap(this)
            else -> this
        }

    /**
     * The is-check on BodyWeightDto carries the wrapping done in bodyWeight through to the
     * evaluation, which becomes a BodyWeightDetail.
     */
    private infix fun BodyWeightEvaluationWithId.withWeightDisplay(
        bodyWeight: BodyWeightChangeInfo,
    ): BodyWeightEvaluationWithId = when (bodyWeight) {
        is BodyWeightDto -> BodyWeightDetail.wrap(this)
        else -> this
    }

    private fun List<BodyWeightIdDerivedDto>.bodyWeights(): List<BodyWeightChangeInfo> = map {
        it.bodyWeight
    }

    /**
     * zip pairs by index and stops at the shorter list. Both lists come from the same entries by
     * map, so each evaluation meets the source it was built from.
     */
    private infix fun List<BodyWeightEvaluationWithId>.withBodyWeights(
        bodyWeights: List<BodyWeightChangeInfo>,
    ): List<BodyWeightEvaluationWithId> = zip(bodyWeights) { evaluation, bodyWeight ->
        evaluation withWeightDisplay bodyWeight
    }

    private fun BodyWeightChangeInfo.toDisplayItem(
        bodyWeightGoal: BodyWeightGoal,
        unitSystem: UnitSystem2,
    ): BodyWeightEvaluationWithId = toEvaluation(
        entryMapper,
        this,
        bodyWeightGoal,
        unitSystem,
    )

    private fun List<BodyWeightChangeInfo>.toDisplayItems(
        bodyWeightGoal: BodyWeightGoal,
        unitSystem: UnitSystem2,
    ): List<BodyWeightEvaluationWithId> = map {
        it.toDisplayItem(bodyWeightGoal, unitSystem)
    }

    /**
     * These getters call their providers on every access, so each invoke builds fresh upstream
     * flows.
     */
    private val goalFlow: Flow<BodyWeightGoal>
        get() = bodyWeightGoalProvider()

    private val dateFlow: Flow<LocalDate>
        get() = selectedDateProvider.selectedDateFlow()

    private val unitSystemFlow: Flow<UnitSystem2>
        get() = unitSystemStatePresenter.unitSystemFlow()

    /**
     * combine emits nothing until all three flows have emitted once. flatMapLatest cancels the
     * previous repository subscription, so after the date changes from one day to another, results
     * for the old day stop arriving.
     */
    override fun invoke(): Flow<LocalizedText<BodyWeightEvaluationWithId>> = combine(
        dateFlow,
        goalFlow,
        unitSystemFlow,
    ) { date, goal, unitSystem ->
        Triple(date, goal, unitSystem)
    }.flatMapLatest { (date, goal, unitSystem) ->
        bodyWeightDao.observeEntriesBefore(date)
            .map {
                // An empty entry list becomes an empty evaluation list, so lastOrNull passes null
                // to toLocalizedText.
                it.bodyWeights()
            }.map { bodyWeights ->
                (bodyWeights.toDisplayItems(
                    goal,
                    unitSystem,
                ) withBodyWeights bodyWeights)
                    .lastOrNull()
                    .toLocalizedText()
            }
    }.conflate()
        .distinctUntilChanged()
}
