/*
 * Inflates the body-weight dashboard layout and turns its toolbar, overlay and share-item clicks
 * into BodyWeightViewMvc listener calls. The controller drives it back through the interface
 * setters: availability values toggle the share item and the overlay, and other calls set the date
 * label and progress bar. Click listeners are bound once in the init block, and each notify helper
 * calls every registered listener in turn.
 */
package com.talvitra.screens.bodyweight

import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.talvitra.R
import app.ui.listener.ListenerSupport
import weight.WeightAvailability
import weight.WeightAvailability.Available
import weight.WeightAvailability.Unavailable

class DashboardViewMvc(inflater: LayoutInflater, parent: ViewGroup?)
    : ListenerSupport<BodyWeightViewMvc.ViewListener>(), BodyWeightViewMvc {

    /**
     * Inflated with attachToRoot false; the fragment returns this view from onCreateView and adds
     * it to the container itself.
     */
    private val rootView: View = inflater.inflate(R.layout.fragment_dashboard_bodyweight, parent, false)
    private val toolbar: Toolbar = findViewById(R.id.toolbar_dashboard_fragment)
    private val progressIndicator = findViewById<LinearProgressIndicator>(R.id.mainProgress)
    private val overlayView: View = findViewById(R.id.dashboard_screen_overlay_view)
    private val selectedDateLabelView: TextView = findViewById(R.id.selected_date_label)

    /**
     * Looked up once at construction, so the share item must already be in the toolbar's menu;
     * findItem returns null otherwise and the init block would fail.
     */
    private val shareMenuItem = toolbar.menu.findItem(R.id.menu_item_share)

    init {
        toolbar.setOnMenuItemClickListener(::onToolbarMenuItemClicked)
        overlayView.setOnClickListener(::onOverlayClicked)
        // An item's own click listener runs before the toolbar's, and notifyShareBodyWeights
        // returns true, so share clicks never reach onToolbarMenuItemClicked.
        shareMenuItem.setOnMenuItemClickListener(::onShareMenuItemClicked)
    }

    override val view: View get() = rootView

    /**
     * Visibility and enabled state change together, so a hidden share item cannot be triggered.
     */
    override fun setMenuAvailabilityState(availability: WeightAvailability) {
        when (availability) {
            is Available -> showShareMenuItem()
            is Unavailable -> hideShareMenuItem()
        }
    }

    override fun setSelectedDateLabelText(selectedDateLabel: String) {
        selectedDateLabelView.text = selectedDateLabel
    }

    /**
     * When the selected date has no weight the overlay covers the screen, and tapping it asks for
     * a new body weight.
     */
    override fun setOverlayAvailabilityState(availability: WeightAvailability) {
        when (availability) {
            is Available -> overlayView.visibility = View.GONE
            is Unavailable -> overlayView.visibility = View.VISIBLE
        }
    }

    override fun showProgress() {
        progressIndicator.show()
    }

    override fun hideProgress() {
        // hide() may animate the bar out; setting GONE at once also frees its layout space.
        progressIndicator.hide()
        progressIndicator.visibility = View.GONE
    }

    /**
     * Returns true only for the two handled ids, consuming the click; any other item yields false.
     */
    private fun onToolbarMenuItemClicked(item: MenuItem) = when (item.itemId) {
        R.id.menu_item_filter -> {
            notifyNavigateUp()
            true
        }
        R.id.menu_item_add_bodyweight -> {
            notifyCreateBodyWeight()
            true
        }
        else -> false
    }

    private fun onOverlayClicked(view: View) {
        notifyCreateBodyWeight()
    }

    private fun onShareMenuItemClicked(menuItem: MenuItem) = notifyShareBodyWeights()

    private fun showShareMenuItem() {
        shareMenuItem.isVisible = true
        shareMenuItem.isEnabled = true
    }

    private fun hideShareMenuItem() {
        shareMenuItem.isVisible = false
        shareMenuItem.isEnabled = false
    }

    private fun notifyNavigateUp() {
        // With no registered listener, as while the fragment is stopped, the click is simply
        // dropped.
        for (listener in listeners) {
            listener.onNavigateUp()
        }
    }

    private fun notifyCreateBodyWeight() {
        for (listener in listeners) {
            listener.onCreateBodyWeight()
        }
    }

    private fun notifyShareBodyWeights(): Boolean {
        for (listener in listeners) {
            listener.onShareBodyWeights()
        }
        return true
    }
}
