package events

/**
 * Publishes the activity's events on its [EventChannel].
 */
class EventPublisher(private val eventChannel: EventChannel)
