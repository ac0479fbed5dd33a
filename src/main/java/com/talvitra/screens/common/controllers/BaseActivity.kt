package com.talvitra.screens.common.controllers

import androidx.appcompat.app.AppCompatActivity
import app.di.ActivityComponent
import com.talvitra.TalvitraApplication

/**
 * The activity every screen runs in. The fragments cast their activity to it under five package
 * names; the other four are aliases of this class.
 */
abstract class BaseActivity : AppCompatActivity() {

    /** Built on first access, from the application's container. */
    @get:JvmName("activityComponentValue")
    internal val activityComponent: ActivityComponent by lazy {
        ActivityComponent(this, (application as TalvitraApplication).appContainer)
    }

    /** The same component, for the fragments that ask for it as a function. */
    internal fun getActivityComponent(): ActivityComponent = activityComponent
}
