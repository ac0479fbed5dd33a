/*
 * Produces a live list of evaluated body-weight entries by combining the current weight goal with
 * the unit system and re-observing the latest stored entries whenever either changes. Each stored
 * list is converted entry by entry and evaluated through one shared mapper. The evaluations are
 * then paired back with their sources so that flagged entries get a detail wrapper. Equal
 * consecutive lists are dropped, and slow collectors see only the newest.
 */
package bodyweight.fetch

import app.bodyweight.db.BodyWeightRepository
import app.bodyweight.dto.BodyWeightDetail
import app.bodyweight.dto.BodyWeightDto
import app.bodyweight.dto2.BodyWeightIdDerivedDto
import app.bodyweight.mapper.BodyWeightEntryMapper
import app.bodyweight.mapper.evaluate
import app.bodyweight2.BodyWeightChangeInfo
import app.bodyweight2.BodyWeightEvaluationWithId
import app.bodyweight2.UnitLabelResolver
import app.bodyweight2.WeightFormatter
import unitsystem.UnitSystem as UnitSystem2
import unitsystem.UnitSystemStatePresenter
import com.talvitra.bodyweight.BodyWeight
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.mapLatest

class BodyWeightEvaluatedPresenter(
  private val bodyWeightDao: BodyWeightRepository,
  private val bodyWeightGoalProvider: BodyWeightGoalProvider,
  private val unitSystemStatePresenter: UnitSystemStatePresenter,
  private val weightUnitLabelProvider: UnitLabelResolver,
  private val bodyWeightFormatter: WeightFormatter,
) : () -> Flow<List<BodyWeightEvaluationWithId>> {

  /**
   * Built once per presenter from the formatter and the label resolver, and passed to every
   * evaluate call, so all entries are formatted and labelled the same way.
   */
  private val bodyWeightEntryMapper: BodyWeightEntryMapper =
    BodyWeightEntryMapper.create(bodyWeightFormatter, weightUnitLabelProvider)

  /**
   * combine emits nothing until both the goal flow and the unit flow have produced a value; after
   * that, flatMapLatest cancels the previous database observation whenever either one changes, so
   * an outdated goal or unit never reaches a newer list.
   */
  override operator fun invoke(): Flow<List<BodyWeightEvaluationWithId>> {
    return (
      (
        getBodyWeightGoalFlow()
          .combine(getUnitSystemFlow()) { bodyWeightGoal, unitSystem ->
            bodyWeightGoal to unitSystem
          }
          .flatMapLatest { (bodyWeightGoal, unitSystem) ->
            bodyWeightDao.observeLatestEntries()
              .mapLatest { it.toBodyWeights() }
              .mapLatest { bodyWeights ->
                bodyWeights.evaluateList(
                  bodyWeightGoal,
                  unitSystem
                ).convertWeights(bodyWeights)
              }
          }).distinctUntilChanged()).conflate()
  }

  // Pairs each evaluation with the body weight it was made from.
  private fun List<BodyWeightEvaluationWithId>.convertWeights(
    bodyWeights: List<BodyWeightChangeInfo>,
  ): List<BodyWeightEvaluationWithId> {
    // zip pairs by index and stops at the shorter list; because evaluateList yields one result per
    // weight in the same order, index i of both lists refers to the same entry, so three weights
    // give three pairs.
    return zip(bodyWeights) { evaluationWithId, bodyWeight ->
      convertWeight(evaluationWithId, bodyWeight)
    }
  }

  private fun getBodyWeightGoalFlow(): Flow<BodyWeight.BodyWeightGoal> {
    return bodyWeightGoalProvider()
  }

  private fun getUnitSystemFlow(): Flow<UnitSystem2> {
    return unitSystemStatePresenter.unitSystemFlow()
  }

  private fun List<BodyWeightChangeInfo>.evaluateList(
    goal: BodyWeight.BodyWeightGoal,
    system: UnitSystem2,
  ): List<BodyWeightEvaluationWithId> = map { bodyWeight ->
    evaluateWeight(
      bodyWeight,
      goal,
      system
    )
  }

  private fun evaluateWeight(
    bodyWeight: BodyWeightChangeInfo,
    bodyWeightGoal: BodyWeight.BodyWeightGoal,
    unitSystem: UnitSystem2,
  ): BodyWeightEvaluationWithId = evaluate(
    bodyWeightEntryMapper,
    bodyWeight,
    bodyWeightGoal,
    unitSystem
  )

  private fun List<BodyWeightIdDerivedDto>.toBodyWeights(): List<BodyWeightChangeInfo> =
    map { toBodyWeight(it) }

  /**
   * Entries flagged by isFitbitReferenced are wrapped in BodyWeightDto, and convertWeight later
   * checks each source for that type to decide on the detail wrapper.
   */
  private fun toBodyWeight(bodyWeight: BodyWeightIdDerivedDto): BodyWeightChangeInfo {
    return if (bodyWeight.isFitbitReferenced) BodyWeightDto.wrap(
      bodyWeight
    ) else bodyWeight
  }

  private fun convertWeight(
    evaluationWithId: BodyWeightEvaluationWithId,
    bodyWeight: BodyWeightChangeInfo,
  ): BodyWeightEvaluationWithId = if (bodyWeight is BodyWeightDto) {
    // Only evaluations whose source weight is a BodyWeightDto are wrapped; every other evaluation
    // passes through unchanged.
    BodyWeightDetail.wrap(
      evaluationWithId
    )
  } else evaluationWithId

}
