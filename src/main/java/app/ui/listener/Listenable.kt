/*
 * Lets callers register and unregister listeners on a view-providing component.
 */
package app.ui.listener

interface Listenable<ListenerType> : ViewProvider {
	fun addListener(listener: ListenerType)
	fun removeListener(listener: ListenerType)
}
