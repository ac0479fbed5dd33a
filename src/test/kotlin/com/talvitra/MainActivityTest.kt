package com.talvitra

import androidx.navigation.fragment.NavHostFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startsAndShowsItsNavHost() {
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            val host = activity.supportFragmentManager.findFragmentById(R.id.navHostFragment)
            assertTrue(host is NavHostFragment)
            assertTrue(activity.findViewById<android.view.View>(R.id.navHostFragment).isShown)
        }
    }
}
