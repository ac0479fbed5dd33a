package com.talvitra.factsearch

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import app.activity.data.ActivityEntity
import app.activity.data.CalKgMinDto
import com.talvitra.MainActivity
import com.talvitra.R
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The activity search (job 37), opened from the dashboard through the graph's search_activity
 * action, as DurationNavigator fires it. Creating an activity is driven in activityui/ActivityJobsTest.
 */
@RunWith(RobolectricTestRunner::class)
class ActivitySearchAndCreateTest {

    @Test
    fun searchShowsTheStoredActivitiesMatchingTheTypedNameAndRecordsTheTerm() {
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            val component = activity.activityComponent
            runBlocking {
                component.activityDao().insertActivity(ActivityEntity("Swimming", CalKgMinDto(0.1f)))
                component.activityDao().insertActivity(ActivityEntity("Rowing", CalKgMinDto(0.12f)))
            }
            openSearch(activity)

            activity.findViewById<EditText>(R.id.search_input).setText("swim")

            val results = activity.findViewById<ViewGroup>(R.id.activities_recycler)
            awaitTrue { results.visibility == View.VISIBLE && texts(results).contains("Swimming") }
            assertTrue("Rowing" !in texts(results))
            val terms = runBlocking { component.searchTermRepository().getRecords().first() }
            assertEquals(listOf("swim"), terms.map { it.state.value })
        }
    }

    private fun openSearch(activity: MainActivity): androidx.navigation.NavController {
        val host = activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment
        host.navController.navigate(R.id.search_activity)
        awaitTrue { host.navController.currentDestination?.id == R.id.searchActivityFragment }
        return host.navController
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /** The screens update from database flows off the main thread, and the search waits for typing to pause. */
    private fun awaitTrue(condition: () -> Boolean) {
        repeat(200) {
            idle()
            if (condition()) return
            Thread.sleep(20)
        }
        assertTrue(condition())
    }
}
