package com.talvitra.screens.recipes.createnutritionfacts

import android.os.Bundle
import app.di.FragmentComponent
import com.talvitra.R
import com.talvitra.screens.common.controllers.BaseActivity

/**
 * Hosts the steps of creating a recipe's new ingredient (R.xml.nav_create_ingredient);
 * its screens build their dependencies from [getFragmentComponent].
 */
class NavHostFragment : androidx.navigation.fragment.NavHostFragment() {

    /**
     * Built on first read, so only read it once the fragment has an activity.
     */
    private val fragmentComponent: FragmentComponent by lazy {
        FragmentComponent(this, (requireActivity() as BaseActivity).activityComponent)
    }

    internal fun getFragmentComponent(): FragmentComponent = fragmentComponent

    /** The graph is set on every create; a restored back stack is rebuilt on it. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        navController.setGraph(R.xml.nav_create_ingredient, arguments)
    }
}
