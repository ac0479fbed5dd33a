/*
 * Makes height a step of the set-up in feet. The value shown is the height of the display model
 * that the navigator's mapper builds from the profile each time it is bound. Each press goes as a
 * UnitChange.Height to the save use case itself, not to its inner one.
 */
package com.talvitra.screens.briberex.height.feet

import android.view.ViewGroup
import app.display.UserDisplay
import app.userdata.UserState
import com.talvitra.R
import com.talvitra.screens.briberex.StepFragment
import app.height.UnitChange

/** The height in feet, for the imperial unit system; stored in centimetres. */
class HeightFeetFragment : StepFragment() {

    override fun createViewMvc(container: ViewGroup?) = HeightFeetView(viewMvcFactory.layoutInflater, container)

    override fun valueOf(userState: UserState): String =
        getString(R.string.briberex_height_feet_value, (navigator.goalUserDataDisplayMapper().toDisplayModel(userState.userData) as UserDisplay.Data).height.value)

    override suspend fun save(step: Float, userState: UserState) = saveUserDataUseCase(UnitChange.Height(step))
}
