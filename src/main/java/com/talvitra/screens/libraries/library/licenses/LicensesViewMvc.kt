package com.talvitra.screens.libraries.library.licenses

import app.ui.listener.Listenable
import library.Library

interface LicensesViewMvc : Listenable<LicensesViewMvc.Listener> {

    /** The library's name as the title and one row per licence. */
    fun bindLibrary(library: Library)

    interface Listener {

        fun onLicenseClicked(license: Library.LibraryLicense)

        fun onBackClicked()
    }
}
