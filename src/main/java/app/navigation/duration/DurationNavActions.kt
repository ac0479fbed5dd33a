/*
 * Builds the NavDirections that DurationNavigator hands to the NavController. One is a fixed
 * action to the search_activity destination with no arguments. The other goes to activity_duration
 * and carries one string under the "activity" key. Callers get both only through the companion
 * factory, since the class that carries the argument is private.
 */
package app.navigation.duration

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.talvitra.R

class DurationNavActions {

    private class ProvideActivityDurationAction constructor(
        private val activity: String
    ) : NavDirections {
        override val actionId: Int = R.id.activity_duration

        /**
         * A new Bundle is built on each read, so one caller cannot change another caller's
         * arguments.
         */
        override val arguments: Bundle
            get() {
                return Bundle().apply {
                    putString("activity", activity)
                }
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ProvideActivityDurationAction) return false

            if (activity != other.activity) return false

            return true
        }

        override fun hashCode(): Int {
            return activity.hashCode()
        }

        override fun toString(): String {
            return "ActionToProvideActivityDuration(activity=$activity)"
        }
    }

    companion object ActionFactory {

        fun getDefaultAction(): NavDirections {
            return ActionOnlyNavDirections(R.id.search_activity)
        }

        fun provideActivityDuration(
            activity: String
        ): NavDirections {
            return ProvideActivityDurationAction(activity)
        }
    }
}
