/*
 * Rebuilds the modify screen's arguments from a navigation Bundle. fromBundle throws
 * IllegalArgumentException unless bodyWeightId is present and non-null.
 */
package app.bodyweight.modify

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Modify screen arguments.
 *
 * @property bodyWeightId ID of the body weight entry to modify.
 */
data class ModifyBodyWeightFragmentArgs(val bodyWeightId: String) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ModifyBodyWeightFragmentArgs {
            // Set before any read so that values in the bundle are unpacked with this class's
            // loader.
            bundle.classLoader = ModifyBodyWeightFragmentArgs::class.java.classLoader
            if (!bundle.containsKey("bodyWeightId")) {
                throw IllegalArgumentException("Required argument \"bodyWeightId\" is missing and does not have an android:defaultValue")
            }
            // A key that is present but maps to null fails here, separately from the missing-key
            // check above.
            val bodyWeightId = bundle.getString("bodyWeightId")
                ?: throw IllegalArgumentException("Argument \"bodyWeightId\" is marked as non-null but was passed a null value.")
            return ModifyBodyWeightFragmentArgs(bodyWeightId)
        }
    }
}
