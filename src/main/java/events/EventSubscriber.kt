package events

/**
 * Subscribes to the activity's events on its [EventChannel].
 */
class EventSubscriber(private val eventChannel: EventChannel)
