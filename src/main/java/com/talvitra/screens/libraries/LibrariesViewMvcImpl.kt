package com.talvitra.screens.libraries

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.ui.listener.ListenerSupport
import base.ViewMvcFactory
import com.talvitra.R
import common.result.ResultSuccess
import library.Library

/**
 * The open-source libraries the app is built with, one row each (its name and who publishes it),
 * under a toolbar with the back arrow. The rows come from [viewMvcFactory]'s inflater.
 */
class LibrariesViewMvcImpl(
    inflater: LayoutInflater,
    parent: ViewGroup?,
    private val viewMvcFactory: ViewMvcFactory,
) : ListenerSupport<LibrariesViewMvc.Listener>(), LibrariesViewMvc {

    override val view: View = inflater.inflate(R.layout.fragment_libraries, parent, false)

    private val librariesList: ViewGroup = findViewById(R.id.libraries_list)

    init {
        findViewById<Toolbar>(R.id.libraries_toolbar).setNavigationOnClickListener { listeners.forEach { it.onBackClicked() } }
    }

    /** A field that is not known stays empty. */
    override fun bindLibraries(libraries: List<Library>) {
        librariesList.removeAllViews()
        for (library in libraries) {
            val row = viewMvcFactory.layoutInflater.inflate(R.layout.item_library, librariesList, false)
            row.findViewById<TextView>(R.id.library_name_text).text = (library.name as? ResultSuccess)?.value
            row.findViewById<TextView>(R.id.library_organization_text).text = (library.organization as? ResultSuccess)?.value
            row.setOnClickListener { listeners.forEach { it.onLibraryClicked(library) } }
            librariesList.addView(row)
        }
    }
}
