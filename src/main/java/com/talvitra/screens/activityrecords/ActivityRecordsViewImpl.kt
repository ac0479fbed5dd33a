/*
 * Builds the activity records screen from its layout: a toolbar with filter, search, share and
 * favorites items, an add button, a progress indicator and a list backed by
 * ActivityRecordsAdapter. It implements the adapter listener, so row clicks come to it first, and
 * it repeats every click and menu event to each of its own listeners. Bound data goes the other
 * way: records go to the adapter, and availability shows or hides the share item.
 */
package com.talvitra.screens.activityrecords

import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import availability.AvailabilityStatus as Availability
import base.ViewMvcFactory
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.talvitra.R
import com.talvitra.screens.activityrecords.ActivityRecordsAdapter.ActivityRecordsAdapterListener
import app.ui.listener.ListenerSupport
import app.summary.ActivityRecordSummary

class ActivityRecordsViewImpl(
    inflater: LayoutInflater,
    parent: ViewGroup?,
    viewMvcFactory: ViewMvcFactory
) : ListenerSupport<ActivityRecordsView.ActivityRecordsViewListener>(), ActivityRecordsView, ActivityRecordsAdapterListener {

    override val view: View

    private val toolbar: Toolbar

    private val progressIndicator: LinearProgressIndicator

    private val recyclerView: RecyclerView

    private val adapter: ActivityRecordsAdapter

    private val addButton: View

    private val filterMenuItem: MenuItem

    private val searchMenuItem: MenuItem

    private val shareMenuItem: MenuItem

    init {
        // Inflated against the parent for its layout params but not attached, as attachToRoot is
        // false; the root is attached by the code that takes view.
        view = inflater.inflate(R.layout.layout_activity_records, parent, false)

        toolbar = findViewById(R.id.toolbar)
        progressIndicator = findViewById(R.id.progress_indicator)
        recyclerView = findViewById(R.id.recycler_activity_records)
        // The adapter reports row clicks to this view, which passes them on to its listeners.
        adapter = ActivityRecordsAdapter(this, viewMvcFactory)
        addButton = findViewById(R.id.add_button)
        filterMenuItem = toolbar.menu.findItem(R.id.action_filter)
        searchMenuItem = toolbar.menu.findItem(R.id.action_search)
        shareMenuItem = toolbar.menu.findItem(R.id.action_share)


        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The add button sends the same onFilterClicked event as the filter menu item.
        addButton.setOnClickListener {
            handleAddButtonClick(it)
        }
        filterMenuItem.setOnMenuItemClickListener {
            handleFilterMenuClick(it)
        }
        searchMenuItem.setOnMenuItemClickListener {
            handleSearchMenuClick(it)
        }
        shareMenuItem.setOnMenuItemClickListener {
            handleShareMenuClick(it)
        }
        // The favorites item is not kept in a field; its handler notifies listeners inline and
        // returns true like the others.
        toolbar.menu.findItem(R.id.action_favorites).setOnMenuItemClickListener {
            listeners.forEach { it.onFavoritesClicked() }
            true
        }
    }

    private fun handleAddButtonClick(view: View) {
        notifyFilterClicked()
    }

    private fun handleFilterMenuClick(item: MenuItem): Boolean {
        return notifyFilterClicked()
    }

    private fun handleSearchMenuClick(item: MenuItem): Boolean {
        return notifySearchClicked()
    }

    private fun handleShareMenuClick(item: MenuItem): Boolean {
        return notifyShareClicked()
    }

    /**
     * Hides and also disables the item, so it cannot be triggered while hidden.
     */
    private fun hideShareMenuItem() {
        shareMenuItem.setVisible(false).setEnabled(false)
    }

    /**
     * Each notify method calls every registered listener in turn and returns true, which tells the
     * menu the click was handled.
     */
    private fun notifyFilterClicked(): Boolean {
        for (listener in listeners) {
            listener.onFilterClicked()
        }
        return true
    }

    private fun notifyShareClicked(): Boolean {
        for (listener in listeners) {
            listener.onShareActivityRecordsClicked()
        }
        return true
    }

    private fun notifySearchClicked(): Boolean {
        for (listener in listeners) {
            listener.onSearchClicked()
        }
        return true
    }

    private fun showShareMenuItem() {
        shareMenuItem.setVisible(true).setEnabled(true)
    }

    override fun onActivityRecordClicked(
        activityRecord: ActivityRecordSummary,
    ) {
        for (listener in listeners) {
            listener.onActivityRecordClicked(activityRecord)
        }
    }

    override fun onActivityRecordLongClicked(
        activityRecord: ActivityRecordSummary,
    ) {
        for (listener in listeners) {
            listener.onActivityRecordLongClicked(activityRecord)
        }
    }

    /**
     * Hands the list to the adapter, which redraws all rows.
     */
    override fun bindActivityRecords(activityRecords: List<ActivityRecordSummary>) {
        adapter.setActivityRecords(activityRecords)
    }

    override fun showProgress() {
        progressIndicator.show()
    }

    override fun bindAvailability(availability: Availability) {
        // Sharing is only offered while records are available
        when (availability) {
            is Availability.Available -> showShareMenuItem()
            is Availability.Unavailable -> hideShareMenuItem()
        }
    }

    override fun hideProgress() {
        progressIndicator.hide()
        // Setting GONE after hide removes the indicator from the layout, so it takes no space.
        progressIndicator.visibility = View.GONE
    }
}
