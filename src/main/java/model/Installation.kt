package model

import kotlinx.datetime.Instant

/**
 * The app's installation on this device: the moment it was first set up.
 */
data class Installation(val installedAt: Instant) {
    object Parser {
        /**
         * Builds the installation from its stored moment. A moment after the present (a clock set
         * back since) is read as now, so the app never counts itself as installed in the future.
         */
        fun parse(installedAt: Instant): Installation =
            Installation(minOf(installedAt, time.TimeUtils.clock()))
    }
}
