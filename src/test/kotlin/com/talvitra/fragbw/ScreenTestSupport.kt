package com.talvitra.fragbw

import android.view.View
import androidx.core.content.FileProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.talvitra.MainActivity
import com.talvitra.R
import com.talvitra.await
import org.robolectric.Robolectric

/**
 * Starts the app. FileProvider keeps each authority's roots in a static cache while every
 * Robolectric test has its own cache folder, so the roots of earlier tests are forgotten first.
 */
internal fun onMainActivity(block: (MainActivity) -> Unit) {
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    Robolectric.buildActivity(MainActivity::class.java).setup().use { block(it.get()) }
}

internal fun navHost(activity: MainActivity): NavHostFragment =
    activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment

internal fun navController(activity: MainActivity): NavController = navHost(activity).navController

/** Taps the bottom bar's settings, then the hub's [row]. */
internal fun openFromHub(activity: MainActivity, row: Int) {
    activity.findViewById<View>(R.id.settingsHubFragment).performClick()
    await { activity.findViewById<View>(row) != null }
    activity.findViewById<View>(row).performClick()
}
