package app.activity.ads

/** The activity screens show the primary ad unit's stream. */
typealias ActivityAdStreamProvider = primary.PrimaryAdStreamProvider
