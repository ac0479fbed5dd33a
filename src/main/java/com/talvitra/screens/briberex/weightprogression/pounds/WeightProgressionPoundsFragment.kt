package com.talvitra.screens.briberex.weightprogression.pounds

import android.view.ViewGroup
import app.display.UserDisplay
import app.progression.ProgressionValue
import app.userdata.UserState
import com.talvitra.R
import com.talvitra.screens.briberex.StepFragment

/**
 * The weight to lose or gain each week, in pounds, for the imperial unit system; stored in
 * kilograms and kept within its limits.
 */
class WeightProgressionPoundsFragment : StepFragment() {

    override fun createViewMvc(container: ViewGroup?) = WeightProgressionPoundsView(viewMvcFactory.layoutInflater, container)

    private fun poundsOf(userState: UserState): Float =
        (navigator.goalUserDataDisplayMapper().toDisplayModel(userState.userData) as UserDisplay.Data).targetWeight.value

    override fun valueOf(userState: UserState): String =
        getString(R.string.briberex_weight_progression_pounds_value, poundsOf(userState))

    override suspend fun save(step: Float, userState: UserState) =
        saveUserDataUseCase(ProgressionValue.create(poundsOf(userState) + step))
}
