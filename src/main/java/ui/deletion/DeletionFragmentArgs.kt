/*
 * Reads the required activityId navigation argument out of a Bundle and wraps it in a NavArgs
 * value for the deletion screen.
 */
package ui.deletion

import android.os.Bundle
import androidx.navigation.NavArgs

data class DeletionFragmentArgs(
    val activityId: String,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): DeletionFragmentArgs {
            // Points the bundle at this class's class loader before any value is read.
            bundle.classLoader = DeletionFragmentArgs::class.java.classLoader
            // A missing key and a key mapped to null are rejected separately, each with
            // IllegalArgumentException; an empty string passes.
            if (!bundle.containsKey("activityId")) {
                throw IllegalArgumentException("Required argument \"activityId\" is missing and does not have an android:defaultValue")
            }
            val activityId = bundle.getString("activityId")
                ?: throw IllegalArgumentException("Argument \"activityId\" is marked as non-null but was passed a null value.")
            return DeletionFragmentArgs(activityId)
        }
    }
}
