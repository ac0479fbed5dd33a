/*
 * Declares the library list's contract: libraries in, row taps and back clicks out.
 */
package com.talvitra.screens.libraries

import app.ui.listener.Listenable
import library.Library

interface LibrariesViewMvc : Listenable<LibrariesViewMvc.Listener> {

    fun bindLibraries(libraries: List<Library>)

    interface Listener {

        fun onLibraryClicked(library: Library)

        fun onBackClicked()
    }
}
