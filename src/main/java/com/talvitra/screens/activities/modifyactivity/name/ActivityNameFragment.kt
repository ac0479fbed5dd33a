package com.talvitra.screens.activities.modifyactivity.name

import activity.fetch.ActivityPresenter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.navArgs
import app.activity.serialization.parseIdDto as toActivityId
import app.modifyactivity.ModifyActivityFragmentArgs
import app.modifyactivity.ModifyFragmentBase
import app.nav.Navigator
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Renames the activity being modified. The name goes to the presenter the calories-per-minute
 * page shares, which stores both when the user completes there; done leads back to that page.
 */
class ActivityNameFragment : ModifyFragmentBase(), NameViewMvc.Listener {

    private lateinit var viewMvc: NameViewMvc
    private lateinit var screensNavigator: Navigator
    private lateinit var updateActivityPresenter: ActivityPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screensNavigator = dependencies.recordsProvider
        updateActivityPresenter = fragmentComponent.updateActivityPresenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        NameViewImpl(viewMvcFactory.layoutInflater, container).also { viewMvc = it }.view

    override fun onStart() {
        super.onStart()
        viewMvc.addListener(this)
        // The arguments belong to the fragment two levels up; the name is shown once, as it stands.
        val activityArgs: ModifyActivityFragmentArgs by requireParentFragment().requireParentFragment().navArgs()
        val activityId = activityArgs.activityId.toActivityId()
        uiScope.launch { viewMvc.bindActivity(updateActivityPresenter(activityId).first()) }
    }

    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
    }

    override fun onNameConfirmed(name: String) {
        updateActivityPresenter.onNameChange(name)
        screensNavigator.navigateDefault()
    }
}
