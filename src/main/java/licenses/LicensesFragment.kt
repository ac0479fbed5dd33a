/*
 * Shows one library's licences. onViewCreated decodes the library from the navigation arguments
 * and binds it to the view. The view's clicks reach LicensesNavigator only while the fragment is
 * started, since the listener is added in onStart and removed in onStop.
 */
package licenses

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.navArgs
import app.library.dto.decodeLibrary
import base.BaseFragment
import com.talvitra.screens.libraries.library.licenses.LicensesViewMvc
import com.talvitra.screens.libraries.library.licenses.LicensesViewMvcImpl
import library.Library

/**
 * The licences of the library its arguments name (as JSON); a licence's chip opens its text in a
 * Custom Tab.
 */
class LicensesFragment : BaseFragment(), LicensesViewMvc.Listener {

    private val args: LicensesFragmentArgs by navArgs()

    private lateinit var viewMvc: LicensesViewMvc
    private lateinit var licensesNavigator: LicensesNavigator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        licensesNavigator = compositionRoot.licensesNavigator()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LicensesViewMvcImpl(viewMvcFactory.layoutInflater, container, viewMvcFactory).also { viewMvc = it }.view

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Decoded each time the view is created, so a recreated view binds the library afresh from
        // the same arguments.
        viewMvc.bindLibrary(args.library.decodeLibrary())
    }

    /**
     * Registered here and dropped in onStop, so a click can't navigate while the fragment is
     * stopped.
     */
    override fun onStart() {
        super.onStart()
        viewMvc.addListener(this)
    }

    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
    }

    override fun onLicenseClicked(license: Library.LibraryLicense) {
        licensesNavigator.openLicense(license)
    }

    override fun onBackClicked() {
        licensesNavigator.navigateBack()
    }
}
