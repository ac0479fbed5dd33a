/*
 * Shows the bundled library list and navigates on row and back clicks. Libraries are fetched in
 * onViewCreated from libraryListProvider and bound to the view, and the listener is attached only
 * between onStart and onStop. A clicked library is serialised to JSON through LibraryDto and
 * passed under the key library to the licences destination.
 */
package com.talvitra.screens.libraries

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import app.library.LibraryListProvider
import app.library.dto.LibraryDto
import app.library.dto.json
import base.BaseFragment
import com.talvitra.R
import library.Library
import navigation.ScreensNavigator

/**
 * The libraries the app ships with; a tap opens the library's licences (licenses.LicensesFragment,
 * which takes the library as JSON).
 */
class LibrariesFragment : BaseFragment(), LibrariesViewMvc.Listener {

    private lateinit var viewMvc: LibrariesViewMvc
    private lateinit var libraryListProvider: LibraryListProvider
    private lateinit var screensNavigator: ScreensNavigator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        libraryListProvider = compositionRoot.libraryListProvider()
        screensNavigator = compositionRoot.screensNavigator
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LibrariesViewMvcImpl(viewMvcFactory.layoutInflater, container, viewMvcFactory).also { viewMvc = it }.view

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound once per view creation, not on each start, so the list is not refreshed while the
        // view lives.
        viewMvc.bindLibraries(libraryListProvider.libraries())
    }

    override fun onStart() {
        super.onStart()
        viewMvc.addListener(this)
    }

    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
    }

    override fun onLibraryClicked(library: Library) {
        // The argument key library and the LibraryDto JSON form must match what the licences
        // screen reads back.
        findNavController().navigate(
            R.id.licensesFragment,
            bundleOf("library" to json.encodeToString(LibraryDto.serializer(), LibraryDto(library)))
        )
    }

    override fun onBackClicked() {
        // Back goes through ScreensNavigator, while forward navigation uses the NavController
        // directly.
        screensNavigator.navigateBack()
    }
}
