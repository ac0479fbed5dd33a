/*
 * Contract for a view that displays one library license and reports license clicks to listeners.
 */
package license

import app.ui.listener.Listenable
import library.Library.LibraryLicense

interface LicenseView: Listenable<LicenseView.LicenseListener> {
    interface LicenseListener {
        fun onLicenseClick(license: LibraryLicense)
    }

    fun showLicense(license: LibraryLicense)
}
