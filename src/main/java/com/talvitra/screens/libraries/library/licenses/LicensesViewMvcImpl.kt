/*
 * Builds the licence screen: bindLibrary titles the toolbar and creates one LicenseViewHolder per
 * licence, registering this object as each holder's listener. Licence clicks arrive through
 * onLicenseClick and are relayed to every screen listener, and the back arrow is relayed the same
 * way.
 */
package com.talvitra.screens.libraries.library.licenses

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import app.ui.listener.ListenerSupport
import base.ViewMvcFactory
import com.talvitra.R
import common.result.ResultSuccess
import library.Library
import license.LicenseView
import license.LicenseViewHolder

/**
 * A library's licences, each a [LicenseViewHolder] built with [viewMvcFactory]'s inflater, under a
 * toolbar titled with the library's name; a licence's chip reports that licence.
 */
class LicensesViewMvcImpl(
    inflater: LayoutInflater,
    parent: ViewGroup?,
    private val viewMvcFactory: ViewMvcFactory,
) : ListenerSupport<LicensesViewMvc.Listener>(), LicensesViewMvc, LicenseView.LicenseListener {

    override val view: View = inflater.inflate(R.layout.fragment_licenses, parent, false)

    private val toolbar: Toolbar = findViewById(R.id.licenses_toolbar)
    private val licensesList: ViewGroup = findViewById(R.id.licenses_list)

    init {
        toolbar.setNavigationOnClickListener { listeners.forEach { it.onBackClicked() } }
    }

    override fun bindLibrary(library: Library) {
        // A name that is not a ResultSuccess leaves the title null.
        toolbar.title = (library.name as? ResultSuccess)?.value
        // Cleared first, so binding again replaces the rows instead of appending to them.
        licensesList.removeAllViews()
        for (license in library.licenses) {
            val licenseView = LicenseViewHolder(viewMvcFactory.layoutInflater, licensesList)
            licenseView.showLicense(license)
            licenseView.addListener(this)
            licensesList.addView(licenseView.view)
        }
    }

    override fun onLicenseClick(license: Library.LibraryLicense) {
        listeners.forEach { it.onLicenseClicked(license) }
    }
}
