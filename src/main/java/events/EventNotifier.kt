package events

import android.content.Context

/**
 * Notifies the user of the events that [eventPublisher] sends.
 */
class EventNotifier(private val context: Context, private val eventPublisher: EventPublisher)
