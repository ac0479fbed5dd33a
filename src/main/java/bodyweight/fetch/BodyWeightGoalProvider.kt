/*
 * Maps the user data stream to a stream of body weight goals, and the class is itself a function
 * returning that stream. The pipeline is built once, when bodyWeightGoalStream is initialized.
 */
package bodyweight.fetch

import app.settings.UserDataOrDefaultProvider
import com.talvitra.UserData
import com.talvitra.bodyweight.BodyWeight.BodyWeightGoal
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapLatest

class BodyWeightGoalProvider(
    private val userDataProvider: UserDataOrDefaultProvider,
) : () -> Flow<BodyWeightGoal> {

    val bodyWeightGoalStream = _bodyWeightGoalStream

    /**
     * Every read builds a new pipeline; distinctUntilChanged keeps edits to other UserData fields
     * from re-emitting the same goal.
     */
    private val _bodyWeightGoalStream
        get() =
            userDataProvider
                .userDataStream
                .mapLatest { data -> data.toBodyWeightGoal() }
                .distinctUntilChanged()
                .conflate()

    /**
     * With no else branch, this when must cover every Goal value.
     */
    private fun UserData.toBodyWeightGoal() =
        when (goal) {
            UserData.Goal.GAIN -> BodyWeightGoal.Gain
            UserData.Goal.LOSE -> BodyWeightGoal.Lose
        }

    override fun invoke(): Flow<BodyWeightGoal> = bodyWeightGoalStream
}
