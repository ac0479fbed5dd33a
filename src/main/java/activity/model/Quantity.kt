package activity.model

import app.activity.Activity2

/**
 * Quantities of activity records that the screens step through.
 */
interface Quantity {

    /**
     * A duration in whole minutes.
     */
    data class Duration(val value: Long) : Activity2.Duration {
        override val minutes: Long get() = value

        /**
         * A signed step of a record's duration in minutes, for example -5 for one press of the
         * minus button.
         */
        data class ActivityRecordChange(val value: Long)
    }
}
