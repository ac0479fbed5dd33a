/*
 * Makes the goal an answer step of the set-up, with Lose then Gain in the order the goals string
 * array must list its radio buttons. A pick is stored through updateGoal.
 */
package com.talvitra.screens.briberex.goal

import android.view.ViewGroup
import app.goal.Goal
import app.userdata.UserData2
import com.talvitra.screens.briberex.ChoiceFragment

/** Whether the weekly weight change is lost or gained. */
class GoalFragment : ChoiceFragment<Goal>() {

    override val choices = listOf(Goal.Lose, Goal.Gain)

    override fun createViewMvc(container: ViewGroup?) = GoalView(viewMvcFactory.layoutInflater, container)

    override fun choiceOf(userData: UserData2) = userData.goal

    override suspend fun save(choice: Goal) = saveUserDataUseCase.updateGoal(choice)
}
