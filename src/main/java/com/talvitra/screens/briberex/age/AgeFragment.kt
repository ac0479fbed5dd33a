/*
 * Makes age a step of the set-up. It shows the stored age, converted with toInt, in the age value
 * string, and stores each press as an age change of the pressed step.
 */
package com.talvitra.screens.briberex.age

import android.view.ViewGroup
import app.userdata.UserState
import com.talvitra.R
import com.talvitra.screens.briberex.StepFragment
import app.age.AgeValue

/** The set-up's first step: the age, by whole years. */
class AgeFragment : StepFragment() {

    override fun createViewMvc(container: ViewGroup?) = AgeView(viewMvcFactory.layoutInflater, container)

    override fun valueOf(userState: UserState): String =
        getString(R.string.briberex_age_value, userState.userData.age.ageYears.toInt())

    /**
     * Sends a change rather than a new age, so the userState passed in is not read.
     */
    override suspend fun save(step: Float, userState: UserState) =
        saveUserDataUseCase.saveUserDataUseCase.updateAge(AgeValue.AgeChange.create(step))
}
