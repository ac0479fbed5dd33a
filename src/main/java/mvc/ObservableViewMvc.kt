package mvc

import app.ui.listener.Listenable

/**
 * A screen's view that exposes its root view and reports the user's actions to the listeners
 * added to it.
 */
interface ObservableViewMvc<ListenerType> : Listenable<ListenerType>
