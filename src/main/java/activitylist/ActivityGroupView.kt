/*
 * Contract for a view that shows one titled group of activities and reports row clicks to
 * ActivityGroupListener listeners.
 */
package activitylist

import activitylist.ActivitiesAdapter.ActivityListener
import kotlin.Pair
import product.Activity4 as Activity
import app.ui.listener.Listenable

interface ActivityGroupView : Listenable<ActivityGroupView.ActivityGroupListener> {

    interface ActivityGroupListener : ActivityListener

    fun bindActivityGroup(activityGroup: Pair<String, List<Activity>>)
}
