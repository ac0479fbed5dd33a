/*
 * Inflates the activity list layout and wires up its toolbar and RecyclerView. The adapter reports
 * item, favorite and remove clicks back to this object, which forwards each one to every
 * registered listener. Toolbar navigation clicks become onBackClicked, and bindActivities hands
 * new data straight to the adapter.
 */
package com.talvitra.screens.activities.favorites

import activitylist.ActivitiesAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvitra.R
import base.ViewMvcFactory
import product.Activity4 as Activity
import app.ui.listener.ListenerSupport

class ActivityFavoritesViewImpl(
    inflater: LayoutInflater,
    parent: ViewGroup?,
    viewMvcFactory: ViewMvcFactory
) : ListenerSupport<ActivityFavoritesViewMvc.Listener>(), ActivityFavoritesViewMvc,
    ActivitiesAdapter.ActivityListener {

    /**
     * Initializers run in declaration order, so the layout is inflated before the toolbar and list
     * lookups below run.
     */
    private val rootView: View = inflater.inflate(R.layout.layout_activity_list, parent, false)

    private val toolbar: Toolbar = findViewById(R.id.activity_list_toolbar)
    private val recyclerView: RecyclerView = findViewById(R.id.activity_list_recycler_view)
    private val adapter: ActivitiesAdapter = ActivitiesAdapter(
        listener = this,
        viewMvcFactory = viewMvcFactory
    )

    init {
        toolbar.setNavigationOnClickListener(::onNavigationClicked)
        recyclerView.adapter = adapter
        // Lays the rows out in a single vertical column.
        recyclerView.layoutManager = LinearLayoutManager(context)
    }

    private fun onNavigationClicked(view: View?) {
        notifyBackPressed()
    }

    /**
     * A getter, so it always returns the inflated rootView.
     */
    override val view: View get() = rootView

    private fun notifyBackPressed() {
        listeners.forEach { listener -> listener.onBackClicked() }
    }

    override fun bindActivities(activities: List<Activity>) {
        // Does nothing else with the list; how the rows refresh is left to the adapter.
        adapter.updateActivities(activities)
    }

    override fun onItemClick(activity: Activity) {
        for (listener in listeners) {
            listener.onItemClick(activity)
        }
    }

    override fun onRemoveClick(activity: Activity) {
        listeners.forEach { listener ->
            listener.onRemoveClick(activity)
        }
    }

    override fun onFavoriteClick(activity: Activity) {
        listeners.forEach { listener ->
            listener.onFavoriteClick(activity)
        }
    }
}
