/*
 * Drives DashboardViewMvc directly and records each listener call as a word in requests, so
 * assertions can check which actions fired and in what order. One test covers the overlay shown
 * for a day without a weight. The other covers the toolbar menu, whose share item depends on
 * whether any weight is stored.
 */
package com.talvitra.bodyweight

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.talvitra.R
import com.talvitra.screens.bodyweight.BodyWeightViewMvc
import com.talvitra.screens.bodyweight.DashboardViewMvc
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import weight.WeightAvailability

@RunWith(RobolectricTestRunner::class)
class BodyWeightDashboardViewTest {

    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Talvitra)
    private val requests = mutableListOf<String>()
    /**
     * The listener is attached at construction, so every click in both tests is recorded.
     */
    private val viewMvc = DashboardViewMvc(LayoutInflater.from(context), null).apply {
        addListener(object : BodyWeightViewMvc.ViewListener {
            override fun onNavigateUp() { requests += "form" }
            override fun onCreateBodyWeight() { requests += "create" }
            override fun onShareBodyWeights() { requests += "share" }
        })
    }
    private val overlay = viewMvc.view.findViewById<View>(R.id.dashboard_screen_overlay_view)
    private val menu = viewMvc.view.findViewById<Toolbar>(R.id.toolbar_dashboard_fragment).menu

    @Test
    fun aDayWithoutWeightShowsTheOverlayWhichOpensTheEntry() {
        viewMvc.setOverlayAvailabilityState(WeightAvailability.Unavailable)
        assertEquals(View.VISIBLE, overlay.visibility)
        // Tapping the overlay reports onCreateBodyWeight.
        overlay.performClick()

        // Available hides the overlay again.
        viewMvc.setOverlayAvailabilityState(WeightAvailability.Available)
        assertEquals(View.GONE, overlay.visibility)
        // The single click produced exactly one request.
        assertEquals(listOf("create"), requests)
    }

    @Test
    fun sharingIsOfferedOnlyWhileAnyWeightIsStored() {
        val share = menu.findItem(R.id.menu_item_share)
        viewMvc.setMenuAvailabilityState(WeightAvailability.Unavailable)
        // Unavailable must both hide and disable the share item. The check fails if either is
        // still true.
        assertFalse(share.isVisible || share.isEnabled)

        viewMvc.setMenuAvailabilityState(WeightAvailability.Available)
        assertTrue(share.isVisible && share.isEnabled)
        // Each menu action must map to its listener call, as the recorded order shows: share to
        // onShareBodyWeights, add to onCreateBodyWeight and filter to onNavigateUp.
        menu.performIdentifierAction(R.id.menu_item_share, 0)
        menu.performIdentifierAction(R.id.menu_item_add_bodyweight, 0)
        menu.performIdentifierAction(R.id.menu_item_filter, 0)
        assertEquals(listOf("share", "create", "form"), requests)
    }
}
