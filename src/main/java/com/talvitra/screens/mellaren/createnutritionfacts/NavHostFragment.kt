/*
 * Hosts the create-food-item navigation graph and gives its screens a FragmentComponent built
 * lazily from the hosting activity's component.
 */
package com.talvitra.screens.mellaren.createnutritionfacts

import android.os.Bundle
import controllers.BaseActivity
import app.di.FragmentComponent
import com.talvitra.R

class NavHostFragment: androidx.navigation.fragment.NavHostFragment() {

    /**
     * The component is built on first access, so the fragment must be attached to a BaseActivity
     * by then or the cast throws.
     */
    internal val navigator: FragmentComponent by lazy {
        createNavigator(this)
    }

    private fun createNavigator(fragment: NavHostFragment): FragmentComponent {
        val activityComponent = (fragment.activity as BaseActivity).activityComponent
        return FragmentComponent(fragment, activityComponent)
    }

    /** The graph is set on every create; a restored back stack is rebuilt on it. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment's own arguments become the start destination's arguments.
        navController.setGraph(R.xml.nav_create_food_item, arguments)
    }
}
