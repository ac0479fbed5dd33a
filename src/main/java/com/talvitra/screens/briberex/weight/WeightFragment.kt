/*
 * Makes body weight a step of the set-up. It shows the stored weight's value in the weight value
 * string and stores each press as a weight change of the pressed step, for example -10 for the
 * large minus button.
 */
package com.talvitra.screens.briberex.weight

import android.view.ViewGroup
import app.userdata.UserState
import com.talvitra.R
import com.talvitra.screens.briberex.StepFragment
import app.weight.Weight

/** The body weight in kilograms, for the metric unit system. */
class WeightFragment : StepFragment() {

    override fun createViewMvc(container: ViewGroup?) = WeightView(viewMvcFactory.layoutInflater, container)

    override fun valueOf(userState: UserState): String =
        getString(R.string.briberex_weight_value, userState.userData.weight.value)

    override suspend fun save(step: Float, userState: UserState) =
        saveUserDataUseCase.saveUserDataUseCase.updateWeight(Weight.Change.of(step))
}
