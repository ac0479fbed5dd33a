package app.presence

/**
 * Marks a day on which an entry was recorded. Days without one have no Presence at all.
 */
interface Presence
