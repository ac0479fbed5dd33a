/*
 * The set-up's body-weight step in pounds. valueOf reads the weight from the goal display model
 * and formats it into the pounds string, and save stores the picked step as a pounds WeightValue.
 */
package com.talvitra.screens.briberex.weight.pounds

import android.view.ViewGroup
import app.display.UserDisplay
import app.userdata.UserState
import com.talvitra.R
import com.talvitra.screens.briberex.StepFragment
import app.weight.WeightValue

/** The body weight in pounds, for the imperial unit system; stored in kilograms. */
class WeightPoundsFragment : StepFragment() {

    override fun createViewMvc(container: ViewGroup?) = WeightPoundsView(viewMvcFactory.layoutInflater, container)

    override fun valueOf(userState: UserState): String =
        getString(R.string.briberex_weight_pounds_value, (navigator.goalUserDataDisplayMapper().toDisplayModel(userState.userData) as UserDisplay.Data).weight.value)

    /**
     * The step is stored as the new weight itself, not added to the current weight as the
     * weekly-change step does.
     */
    override suspend fun save(step: Float, userState: UserState) = saveUserDataUseCase(WeightValue.PoundsValue.create(step))
}
