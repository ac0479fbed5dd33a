/*
 * Gives the navigation host a FragmentComponent built from its activity's component, created on
 * first access and then reused.
 */
package com.talvitra.screens.activities.modifyactivity

import com.talvitra.screens.common.controllers.BaseActivity
import app.di.FragmentComponent

class NavHostFragment : androidx.navigation.fragment.NavHostFragment() {

    private val activityNavigatorLazy = lazy { this.createActivityNavigator() }

    private fun NavHostFragment.createActivityNavigator(): FragmentComponent {
        // Throws ClassCastException if the host activity is not a BaseActivity, and
        // IllegalStateException if the fragment is not attached.
        val fragmentManager = requireActivity() as BaseActivity
        val activityComponent = fragmentManager.activityComponent
        return FragmentComponent(this, activityComponent)
    }

    internal val activityNavigator: FragmentComponent
        get() = activityNavigatorLazy.value
}
