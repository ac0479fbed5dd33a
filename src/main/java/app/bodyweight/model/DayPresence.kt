package app.bodyweight.model

import app.presence.Presence

/**
 * A weekday of the selected week on which a body weight was recorded; the same type as [Presence].
 */
typealias DayPresence = Presence
