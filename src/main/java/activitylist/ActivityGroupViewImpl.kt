/*
 * Inflates one group layout with a title and a vertical list, and fills the list through an
 * ActivitiesAdapter that gets this object as its listener. Row clicks travel from the adapter to
 * this view and then to every registered ActivityGroupListener. bindActivityGroup takes the title
 * from the pair's first value and the rows from its second.
 */
package activitylist

import activitylist.ActivitiesAdapter.ActivityListener
import activitylist.ActivityGroupView.ActivityGroupListener
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvitra.R
import base.ViewMvcFactory
import kotlin.Pair
import product.Activity4 as Activity
import app.ui.listener.ListenerSupport

class ActivityGroupViewImpl(
    inflater: LayoutInflater,
    parent: ViewGroup?,
    viewMvcFactory: ViewMvcFactory,
) : ListenerSupport<ActivityGroupListener>(), ActivityGroupView, ActivityListener {

    /**
     * attachToRoot is false, so view is not added to parent here, and parent may be null.
     */
    override val view: View = inflater.inflate(R.layout.view_activity_group, parent, false)
    private val groupTitle = findViewById(R.id.group_title) as TextView
    private val recyclerView = findViewById(R.id.favorite_activities) as RecyclerView

    private val adapter = ActivitiesAdapter(this, viewMvcFactory)

    init {
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
    }

    override fun onItemClick(activity: Activity) {
        // With no listeners registered, the click goes nowhere.
        listeners.forEach {
            it.onItemClick(activity)
        }
    }

    override fun onRemoveClick(activity: Activity) {
        listeners.forEach {
            it.onRemoveClick(activity)
        }
    }

    override fun bindActivityGroup(activityGroup: Pair<String, List<Activity>>) {
        groupTitle.text = activityGroup.first
        adapter.updateActivities(activityGroup.second)
    }

    override fun onFavoriteClick(activity: Activity) {
        listeners.forEach {
            it.onFavoriteClick(activity)
        }
    }
}
