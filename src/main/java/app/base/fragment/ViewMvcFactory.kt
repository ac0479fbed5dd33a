package app.base.fragment

import android.view.LayoutInflater
import kotlinx.coroutines.CoroutineScope

/**
 * Carries the inflater for building views together with a coroutine scope.
 */
class ViewMvcFactory(
    val layoutInflater: LayoutInflater,
    private val coroutineScope: CoroutineScope
)
