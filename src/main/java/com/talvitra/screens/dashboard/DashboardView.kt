/*
 * Inflates the dashboard screen and turns its toolbar menu into listener callbacks. A tap on a
 * menu item goes through its click handler to a dispatch method, which calls the matching request
 * method on every registered listener and reports the tap as handled. The menu items are cached
 * while the view is built. updateAvailability then shows or hides the clear item, and
 * updateMellaRenAvailability does the same for the duplicate item.
 */
package com.talvitra.screens.dashboard

import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import app.ui.listener.ListenerSupport
import calendar.state.AvailabilityState
import calendar.state.DayLabel
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.talvitra.R

@Suppress("DeferredResultUnused")
class DashboardView(inflater: LayoutInflater, parent: ViewGroup) :
    ListenerSupport<DashboardContract.DashboardListener>(),
    DashboardContract {

    /**
     * attachToRoot is false, so parent only supplies layout parameters; the inflated tree is
     * handed out through view and attached by whoever owns this object.
     */
    private val rootView = inflater.inflate(
        R.layout.fragment_dashboard,
        parent,
        false
    )

    private val progressIndicator: LinearProgressIndicator =
        findViewById(R.id.fragment_dashboard_progress_line)

    /**
     * Each menu item is resolved once here through the toolbar getter, and this cached reference
     * is what both the click wiring and the show and hide helpers act on.
     */
    private val addMenuItem: MenuItem = toolbar.menu.findItem(R.id.dashboard_menu_add)
    private val duplicateMenuItem: MenuItem = toolbar.menu.findItem(R.id.dashboard_menu_duplicate)
    private val shareMenuItem: MenuItem = toolbar.menu.findItem(R.id.dashboard_menu_share)
    private val exportMenuItem: MenuItem = toolbar.menu.findItem(R.id.dashboard_menu_export)
    private val clearMenuItem: MenuItem = toolbar.menu.findItem(R.id.dashboard_menu_clear)

    init {
        addMenuItem.setOnMenuItemClickListener(::onAddClicked)
        duplicateMenuItem.setOnMenuItemClickListener(::onDuplicateClicked)
        shareMenuItem.setOnMenuItemClickListener(::onShareClicked)
        exportMenuItem.setOnMenuItemClickListener(::onExportClicked)
        clearMenuItem.setOnMenuItemClickListener(::onClearClicked)
    }

    private fun onAddClicked(item: MenuItem): Boolean {
        return dispatchAdd()
    }

    private fun onDuplicateClicked(item: MenuItem): Boolean {
        return dispatchDuplicate()
    }

    private fun onShareClicked(item: MenuItem): Boolean {
        return dispatchShare()
    }

    private fun onExportClicked(item: MenuItem): Boolean {
        return dispatchExport()
    }

    private fun onClearClicked(item: MenuItem): Boolean {
        return dispatchClear()
    }

    /**
     * This getter has no backing field, which is why the menu item initializers above can use it
     * even though it is declared later; each access looks the toolbar up again.
     */
    private val toolbar: Toolbar
        get() = findViewById(R.id.fragment_dashboard_toolbar)

    /**
     * setVisible returns the same MenuItem, so the chain both hides and disables the item;
     * showDuplicateMenuItem reverses both.
     */
    private fun hideDuplicateMenuItem() {
        duplicateMenuItem
            .setVisible(false)
            .setEnabled(false)
    }

    private fun hideClearMenuItem() {
        clearMenuItem
            .setVisible(false)
            .setEnabled(false)
    }

    /**
     * Returns true even when no listener is registered, so the menu treats every tap as consumed.
     */
    private fun dispatchAdd(): Boolean {
        listeners.forEach { listener -> listener.onAddRequested() }
        return true
    }

    private fun dispatchShare(): Boolean {
        listeners.forEach { listener -> listener.onShareRequested() }
        return true
    }

    private fun dispatchDuplicate(): Boolean {
        listeners.forEach { listener -> listener.onDuplicateRequested() }
        return true
    }

    private fun dispatchClear(): Boolean {
        listeners.forEach { listener -> listener.onClearRequested() }
        return true
    }

    private fun dispatchExport(): Boolean {
        listeners.forEach { listener -> listener.onExportRequested() }
        return true
    }

    private fun showDuplicateMenuItem() {
        duplicateMenuItem
            .setVisible(true)
            .setEnabled(true)
    }

    private fun showClearMenuItem() {
        clearMenuItem
            .setVisible(true)
            .setEnabled(true)
    }

    override val view: View
        get() = rootView

    /**
     * Available shows and enables the clear action, while Unavailable hides and disables it.
     */
    override fun updateAvailability(availability: AvailabilityState) {
        when (availability) {
            is AvailabilityState.Available -> {
                showClearMenuItem()
            }
            is AvailabilityState.Unavailable -> {
                hideClearMenuItem()
            }
        }
    }

    /**
     * A labelled day makes the duplicate action available, and NoDayLabel removes it.
     */
    override fun updateMellaRenAvailability(mellaRenAvailability: DayLabel) {
        when (mellaRenAvailability) {
            is DayLabel.NoDayLabel -> {
                hideDuplicateMenuItem()
            }
            is DayLabel.LabelledDay -> {
                showDuplicateMenuItem()
            }
        }
    }

    override fun showProgress() {
        progressIndicator.show()
    }

    override fun hideProgress() {
        progressIndicator.hide()
        // Set right after hide() so the bar stops taking layout space instead of only being
        // hidden.
        progressIndicator.visibility = View.GONE
    }
}
