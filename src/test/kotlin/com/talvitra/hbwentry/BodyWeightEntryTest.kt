/*
 * Drives the body-weight tab in a Robolectric MainActivity. The bottom navigation selects the tab,
 * its toolbar menu items open the create or modify form, and the form's step buttons change the
 * shown weight before Save writes it. After each save the test reads every stored weight from the
 * repository, to show that create adds one row and modify changes that row instead of adding
 * another. The delete test first stores a weight through the create use case, then confirms the
 * dialog and waits for the row, the navigation and the tab's overlay to follow. onMainActivity
 * clears FileProvider's cache before each activity.
 */
package com.talvitra.hbwentry

import com.talvitra.await
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.talvitra.MainActivity
import com.talvitra.R
import com.talvitra.bodyweight.BodyWeight
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Job 51 from the body-weight tab: its "Weight form" item opens the form for the selected day,
 * which starts from the default 70 kg, steps and creates the day's weight; then "Add weight" finds
 * that weight and opens the form to modify it, and Save updates the same row. Job 52: the modify
 * form's Delete opens the tab's deletion dialog, which deletes the day's weight.
 */
@RunWith(RobolectricTestRunner::class)
class BodyWeightEntryTest {

    @Test
    fun theFormCreatesTheDaysWeightAndThenModifiesIt() = onMainActivity { activity ->
        val nav = navController(activity)
        val repository = activity.activityComponent.bodyWeightRepository()
        // Setting the selected item switches to the tab; its toolbar exists only once the tab's
        // fragment is shown.
        activity.findViewById<BottomNavigationView>(R.id.main_bottom_navigation).selectedItemId = R.id.bodyWeightFragment
        await { activity.findViewById<Toolbar>(R.id.toolbar_dashboard_fragment) != null }

        // Create: nothing is stored yet, so the form starts from the default weight.
        dashboardMenu(activity, R.id.menu_item_filter)
        await { nav.currentDestination?.id == R.id.createBodyWeightFragment && shown(activity) == "70.0 kg" }
        // The steps add 1 kg and then 0.1 kg, so 70.0 becomes 71.0 and then 71.1.
        click(activity, R.id.body_weight_entry_plus_one)
        await { shown(activity) == "71.0 kg" }
        click(activity, R.id.body_weight_entry_plus_point_one)
        await { shown(activity) == "71.1 kg" }
        click(activity, R.id.body_weight_entry_save)
        await { nav.currentDestination?.id == R.id.bodyWeightFragment }
        val created = runBlocking { repository.getAllBodyWeights() }
        assertEquals(1, created.size)
        assertEquals(71.1f, created.single().weight.value, 0.001f)
        // The weight is stored on the selected day.
        assertEquals(activity.activityComponent.selectedDateProvider().getSelectedDate(), created.single().localDate)

        // Modify: the day has a weight now, so the tab opens the form with its id.
        await { activity.findViewById<View>(R.id.dashboard_screen_overlay_view)?.visibility == View.GONE }
        // The overlay is gone while the day has a weight and shows again after deletion, so
        // waiting for it first lets this item open the modify form.
        dashboardMenu(activity, R.id.menu_item_add_bodyweight)
        await { nav.currentDestination?.id == R.id.modifyBodyWeightFragment && shown(activity) == "71.1 kg" }
        // Minus ten takes 71.1 down to 61.1.
        click(activity, R.id.body_weight_entry_minus_ten)
        await { shown(activity) == "61.1 kg" }
        click(activity, R.id.body_weight_entry_save)
        await { nav.currentDestination?.id == R.id.bodyWeightFragment }
        val modified = runBlocking { repository.getAllBodyWeights() }
        // There is still one row, because the modify form updates the day's weight instead of
        // adding one.
        assertEquals(1, modified.size)
        assertEquals(61.1f, modified.single().weight.value, 0.001f)
    }

    @Test
    fun theModifyFormDeletesTheDaysWeightAfterTheDialogAsks() = onMainActivity { activity ->
        val nav = navController(activity)
        val component = activity.activityComponent
        runBlocking {
            // An anonymous BodyWeight for the selected day at 82 kg; getOrThrow fails the test if
            // the write fails.
            component.createBodyWeightLocalUseCase()(object : BodyWeight {
                override val localDate = component.selectedDateProvider().getSelectedDate()
                override val weight = BodyWeight.Weight.of(82f)
            }).getOrThrow()
        }
        activity.findViewById<BottomNavigationView>(R.id.main_bottom_navigation).selectedItemId = R.id.bodyWeightFragment
        await { activity.findViewById<View>(R.id.dashboard_screen_overlay_view)?.visibility == View.GONE }

        dashboardMenu(activity, R.id.menu_item_add_bodyweight)
        await { nav.currentDestination?.id == R.id.modifyBodyWeightFragment && shown(activity) == "82.0 kg" }
        click(activity, R.id.body_weight_entry_delete)
        await { nav.currentDestination?.id == R.id.deleteBodyWeightFragment }
        // The deletion step is a dialog fragment, the last one in the host's child manager; its
        // AlertDialog's positive button confirms.
        val dialog = (navHost(activity).childFragmentManager.fragments.last() as DialogFragment).dialog as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // The repository is polled until the row is gone, because the deletion finishes
        // asynchronously.
        await { runBlocking { component.bodyWeightRepository().getAllBodyWeights() }.isEmpty() }
        await { nav.currentDestination?.id == R.id.bodyWeightFragment }
        // With no weight left for the day, the overlay shows again.
        await { activity.findViewById<View>(R.id.dashboard_screen_overlay_view).visibility == View.VISIBLE }
    }

    /**
     * Joins the weight and the unit as the form shows them; it gives null until the form's views
     * exist, so await can poll it.
     */
    private fun shown(activity: MainActivity): String? {
        val weight = activity.findViewById<TextView>(R.id.body_weight_entry_weight) ?: return null
        return "${weight.text} ${activity.findViewById<TextView>(R.id.body_weight_entry_unit).text}"
    }

    private fun click(activity: MainActivity, id: Int) {
        activity.findViewById<View>(id).performClick()
    }

    /**
     * Runs a toolbar menu item as if it were tapped, with no extra flags.
     */
    private fun dashboardMenu(activity: MainActivity, id: Int) {
        activity.findViewById<Toolbar>(R.id.toolbar_dashboard_fragment).menu.performIdentifierAction(id, 0)
    }

    /**
     * Empties FileProvider's private static sCache by reflection before building the activity, so
     * entries cached for an earlier test's context are not reused; use closes the activity after
     * the block.
     */
    private fun onMainActivity(block: (MainActivity) -> Unit) {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        Robolectric.buildActivity(MainActivity::class.java).setup().use { block(it.get()) }
    }

    private fun navHost(activity: MainActivity): NavHostFragment =
        activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment

    private fun navController(activity: MainActivity): NavController = navHost(activity).navController

}
