package activity

import app.activity.Activity

/**
 * An activity as it is handed from the search to the duration screen: the activity with its
 * calories per kilogram and minute already written out for display.
 */
interface ActivityIdState : Activity {
    val calMinLabel: String
}
