/*
 * Feeds a list of activities into a RecyclerView and relays row clicks to one outer listener.
 * updateActivities swaps the whole list, onCreateViewHolder builds a row view and subscribes the
 * adapter to it, and onBindViewHolder binds the activity at each position. Item, remove and
 * favorite clicks from a row come back to the adapter's overrides and are forwarded unchanged to
 * listener.
 */
package activitylist

import app.menu.ActionMenuHost
import app.menu.ActionMenuHost.ActionMenuListener
import app.menu.ActionMenuHolder as ActionMenuHostImpl
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import base.ViewMvcFactory
import product.Activity4 as Activity
import app.ui.listener.ViewProvider

class ActivitiesAdapter(
    private val listener: ActivityListener,
    private val viewMvcFactory: ViewMvcFactory,
) : RecyclerView.Adapter<ActivitiesAdapter.ActivityViewHolder>(), ActionMenuListener {

    interface ActivityListener : ActionMenuListener

    private var activities: List<Activity> = emptyList()

    /**
     * Replaces the list wholesale and redraws every row, since no item-by-item change is computed.
     */
    fun updateActivities(activities: List<Activity>) {
        this.activities = activities
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ActivityViewHolder, position: Int) {
        val activity = activities[position]
        holder.viewMvc.bind(activity)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActivityViewHolder {
        // Picks the view implementation matching the requested view type
        val viewMvc: ActionMenuHost = when (ActionMenuHost::class) {
            ActionMenuHost::class -> ActionMenuHostImpl(viewMvcFactory.layoutInflater, parent)
            else -> throw IllegalArgumentException(
                "${ActionMenuHost::class.simpleName} is not a supported ${ViewProvider::class.simpleName}"
            )
        }

        // Without this subscription the adapter's click overrides would never be called for this
        // row.
        viewMvc.addListener(this)

        return ActivityViewHolder(viewMvc)
    }

    override fun onItemClick(activity: Activity) {
        listener.onItemClick(activity)
    }

    override fun onRemoveClick(activity: Activity) {
        listener.onRemoveClick(activity)
    }

    override fun getItemCount(): Int {
        return activities.size
    }

    override fun onFavoriteClick(activity: Activity) {
        listener.onFavoriteClick(activity)
    }

    /**
     * Keeps viewMvc so onBindViewHolder can bind data to it; its root view becomes the holder's
     * itemView.
     */
    class ActivityViewHolder(val viewMvc: ActionMenuHost) : RecyclerView.ViewHolder(viewMvc.view)
}
