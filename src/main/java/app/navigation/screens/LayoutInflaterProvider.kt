/*
 * Holds a layout inflater together with a coroutine scope.
 */
package app.navigation.screens

import android.view.LayoutInflater
import kotlinx.coroutines.CoroutineScope

class LayoutInflaterProvider(
    val layoutInflater: LayoutInflater,
    private val coroutineScope: CoroutineScope,
)
