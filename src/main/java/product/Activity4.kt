package product

import app.activity.Activity

/**
 * An activity as a list row shows it: its name, and under it a line such as the calories it burns
 * per minute.
 */
interface Activity4 : Activity {
    val subtitle: String
}
