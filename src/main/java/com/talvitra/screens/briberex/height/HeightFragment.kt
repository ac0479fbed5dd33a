/*
 * Makes height a step of the set-up. It shows the profile's heightText in the height value string
 * and stores each press as a height change built with ofCentimeters from the pressed step.
 */
package com.talvitra.screens.briberex.height

import android.view.ViewGroup
import app.userdata.UserState
import com.talvitra.R
import com.talvitra.screens.briberex.StepFragment
import nutrition.height.Height

/** The height in centimetres, for the metric unit system. */
class HeightFragment : StepFragment() {

    override fun createViewMvc(container: ViewGroup?) = HeightView(viewMvcFactory.layoutInflater, container)

    override fun valueOf(userState: UserState): String =
        getString(R.string.briberex_height_value, userState.heightText)

    /**
     * Sends a change rather than a new height, so +10 adds to the stored height instead of
     * replacing it.
     */
    override suspend fun save(step: Float, userState: UserState) =
        saveUserDataUseCase.saveUserDataUseCase.updateHeight(Height.HeightChange.ofCentimeters(step))
}
