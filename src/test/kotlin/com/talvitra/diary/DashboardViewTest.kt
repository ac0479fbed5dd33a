/*
 * Inflates DashboardView with the app theme into a detached FrameLayout and drives its toolbar
 * menu directly. One test fires each menu action and checks which listener callback it reaches.
 * The other checks which items updateAvailability and updateMellaRenAvailability show or hide.
 */
package com.talvitra.diary

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import calendar.state.AvailabilityState
import calendar.state.DayLabel
import com.talvitra.R
import com.talvitra.screens.dashboard.DashboardContract
import com.talvitra.screens.dashboard.DashboardView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DashboardViewTest {

    /**
     * Wrapping the application in the app theme lets the dashboard layout and its toolbar resolve
     * their themed attributes when they are inflated.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Talvitra)
    private val dashboard = DashboardView(LayoutInflater.from(context), FrameLayout(context))
    private val menu = dashboard.view.findViewById<Toolbar>(R.id.fragment_dashboard_toolbar).menu

    @Test
    fun toolbarActionsReachTheListener() {
        val requests = mutableListOf<String>()
        dashboard.addListener(object : DashboardContract.DashboardListener {
            override fun onAddRequested() { requests += "add" }
            override fun onShareRequested() { requests += "share" }
            override fun onDuplicateRequested() { requests += "duplicate" }
            override fun onClearRequested() { requests += "clear" }
            override fun onExportRequested() { requests += "export" }
        })

        // The ids are fired in a different order from the listener's methods, so the recorded
        // order shows that each id reaches its own callback.
        listOf(
            R.id.dashboard_menu_add, R.id.dashboard_menu_duplicate, R.id.dashboard_menu_share,
            R.id.dashboard_menu_export, R.id.dashboard_menu_clear,
        ).forEach { id -> menu.performIdentifierAction(id, 0) }

        assertEquals(listOf("add", "duplicate", "share", "export", "clear"), requests)
    }

    @Test
    fun clearAndDuplicateShowOnlyWhenThereAreEntries() {
        // Clear follows updateAvailability and duplicate follows the day label: Available shows
        // clear, and with no labelled day to copy from, duplicate stays hidden.
        dashboard.updateAvailability(AvailabilityState.Available)
        dashboard.updateMellaRenAvailability(DayLabel.NoDayLabel)
        assertTrue(menu.findItem(R.id.dashboard_menu_clear).isVisible)
        assertFalse(menu.findItem(R.id.dashboard_menu_duplicate).isVisible)

        dashboard.updateAvailability(AvailabilityState.Unavailable)
        // The reverse pair flips both items.
        dashboard.updateMellaRenAvailability(DayLabel.LabelledDay.Dto("Mar 10, 2026"))
        assertFalse(menu.findItem(R.id.dashboard_menu_clear).isVisible)
        assertTrue(menu.findItem(R.id.dashboard_menu_duplicate).isVisible)
    }
}
