package concurrent

import kotlinx.coroutines.CoroutineScope

/**
 * The application-wide coroutine scope under its own type, so the view factories can tell it
 * apart from a screen's UI scope: work launched here, such as loading a row or summing chosen
 * meal entries, runs on [scope] and does not end with the view that started it.
 */
class AppScope(scope: CoroutineScope) : CoroutineScope by scope
