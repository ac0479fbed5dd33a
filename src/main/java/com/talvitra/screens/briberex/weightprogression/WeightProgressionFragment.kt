/*
 * The set-up's weekly weight-change step in kilograms. valueOf shows the state's ready-made
 * progression text, and save adds the step to the stored progression before
 * WeightProgression.create builds the new value.
 */
package com.talvitra.screens.briberex.weightprogression

import android.view.ViewGroup
import app.userdata.UserState
import com.talvitra.screens.briberex.StepFragment
import app.progression.WeightProgression

/** The weight to lose or gain each week, in kilograms, kept within its limits. */
class WeightProgressionFragment : StepFragment() {

    override fun createViewMvc(container: ViewGroup?) = WeightProgressionView(viewMvcFactory.layoutInflater, container)

    override fun valueOf(userState: UserState): String = userState.weightProgressionText

    /**
     * Example: a stored progression of 0.5 and a step of -0.1 give create(0.4), which then goes to
     * updateWeightProgression.
     */
    override suspend fun save(step: Float, userState: UserState) =
        saveUserDataUseCase.saveUserDataUseCase.updateWeightProgression(
            WeightProgression.create(userState.userData.weightProgression.value + step)
        )
}
