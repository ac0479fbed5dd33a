/*
 * Extension that returns AppComponent.getInstance() from any AppRoot, ignoring the receiver.
 */
package app.extensions2

fun AppRoot.app() = AppComponent.getInstance()
