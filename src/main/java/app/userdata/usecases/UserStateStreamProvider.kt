/*
 * Derives a UserState stream from UserDataStreamProvider. Each UserData2 has its target weight
 * passed first through the constraint selector and then through the rounder. The result, together
 * with formatted height and target strings, goes to UserState.create.
 */
package app.userdata.usecases

import app.progression.ConstraintSelector
import app.progression.WeightProgression
import app.progression.WeightProgressionFormatter
import app.progression.WeightProgressionRounder
import app.userdata.UserData2
import app.userdata.UserState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import nutrition.height.HeightFormatter

class UserStateStreamProvider internal constructor(
    private val userDataStreamProvider: UserDataStreamProvider,
    private val evaluator: ConstraintSelector,
    private val adjuster: WeightProgressionRounder,
    private val heightFormatter: HeightFormatter,
    private val formatter: WeightProgressionFormatter,
) {

    /**
     * The rounder runs after the constraint, so the value that gets formatted is the rounded one.
     * distinctUntilChanged drops a state equal to the previous one, and conflate lets a slow
     * collector skip to the newest state.
     */
    val userStateStream: Flow<UserState> =
        userDataStreamProvider.userDataStream
            .map { it.applyEvaluator().applyAdjuster().toUserState() }
            .distinctUntilChanged()
            .conflate()

    /**
     * Rebuilds the data with every field copied except the target weight, which the selector
     * replaces.
     */
    private fun UserData2.applyEvaluator() = UserData2.create(
        weight = weight,
        height = height,
        age = age,
        gender = gender,
        activityLevel = activityLevel,
        goal = goal,
        targetWeight = weightProgression.evaluateTargetWeight()
    )

    private fun UserData2.applyAdjuster() = UserData2.create(
        weight = weight,
        height = height,
        age = age,
        gender = gender,
        activityLevel = activityLevel,
        goal = goal,
        targetWeight = weightProgression.adjustTargetWeight()
    )

    private fun WeightProgression.evaluateTargetWeight(): WeightProgression {
        return evaluator.applyConstraint(this)
    }

    private fun WeightProgression.adjustTargetWeight(): WeightProgression {
        return adjuster.round(this)
    }

    private fun UserData2.toUserState(): UserState {
        val height = heightFormatter.formatCentimeters(height)
        val target = formatter.formatWeight(weightProgression)
        return UserState.create(this, height, target)
    }
}
