/*
 * Makes activity level an answer step of the set-up. The five levels run from Lowest to Highest,
 * in the order the activity levels string array must list its radio buttons, and the step adds a
 * link to a description.
 */
package com.talvitra.screens.briberex.activitylevel

import android.view.ViewGroup
import app.userdata.UserData2
import com.talvitra.R
import com.talvitra.screens.briberex.ChoiceFragment
import user.activity.ActivityLevel

/** How active the user is, from the lowest to the highest of five levels. */
class ActivityLevelFragment : ChoiceFragment<ActivityLevel>(), ActivityLevelViewMvc.Listener {

    override val choices = listOf(
        ActivityLevel.Lowest, ActivityLevel.Second, ActivityLevel.Third, ActivityLevel.Fourth, ActivityLevel.Highest,
    )

    override fun createViewMvc(container: ViewGroup?) = ActivityLevelView(viewMvcFactory.layoutInflater, container)

    override fun choiceOf(userData: UserData2) = userData.activityLevel

    override suspend fun save(choice: ActivityLevel) = saveUserDataUseCase.updateActivityLevel(choice)

    /**
     * Called by the view's description link, and opens the description screen with the activity
     * level explanation.
     */
    override fun onDescriptionClicked() {
        screensNavigator.navigateToDescription(getString(R.string.activity_level_description))
    }
}
