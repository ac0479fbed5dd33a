/*
 * Holds registered listeners for a component; subclasses iterate listeners to send events.
 */
package app.ui.listener

import java.util.Collections

abstract class ListenerSupport<ListenerType> : BaseComponent(), Listenable<ListenerType> {

	/**
	 * A HashSet ignores duplicate registrations and gives no fixed notification order.
	 */
	private val registeredListeners: HashSet<ListenerType> by lazyOf(HashSet())

	override fun addListener(listener: ListenerType) {
		registeredListeners.add(listener)
	}

	override fun removeListener(listener: ListenerType) {
		registeredListeners.remove(listener)
	}

	/**
	 * Read-only view of the live set, so subclasses cannot change registrations through it.
	 */
	protected val listeners: Set<ListenerType> get() {
		return Collections.unmodifiableSet(registeredListeners)
	}
}
