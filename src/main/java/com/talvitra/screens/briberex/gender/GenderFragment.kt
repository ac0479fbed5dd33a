/*
 * Makes gender an answer step of the set-up, with Female then Male in the order the genders string
 * array must list its radio buttons. A pick is stored through updateGender.
 */
package com.talvitra.screens.briberex.gender

import android.view.ViewGroup
import app.userdata.UserData2
import com.talvitra.screens.briberex.ChoiceFragment
import user.gender.Gender

/** The gender, which the basal metabolic rate depends on. */
class GenderFragment : ChoiceFragment<Gender>() {

    override val choices = listOf(Gender.Female, Gender.Male)

    override fun createViewMvc(container: ViewGroup?) = GenderView(viewMvcFactory.layoutInflater, container)

    override fun choiceOf(userData: UserData2) = userData.gender

    override suspend fun save(choice: Gender) = saveUserDataUseCase.updateGender(choice)
}
