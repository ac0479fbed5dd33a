package com.talvitra.screens.mellaren.createnutritionfacts

import controllers.BaseActivity
import app.di.FragmentComponent

class NavHostFragment: androidx.navigation.fragment.NavHostFragment() {

    /**
     * Built on first read, so only read it once the fragment has an activity.
     */
    val navigator: FragmentComponent by lazy {
        createNavigator(this)
    }

    private fun createNavigator(fragment: NavHostFragment): FragmentComponent {
        // Throws if the host activity is not a BaseActivity, or if it is read before the fragment
        // is attached.
        val activityComponent = (fragment.activity as BaseActivity).activityComponent
        return FragmentComponent(fragment, activityComponent)
    }
}
