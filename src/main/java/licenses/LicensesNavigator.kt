/*
 * Handles navigation from the licenses screen. It can go back through the nav controller from the
 * provider, or open a license URL in a Custom Tab on the given activity.
 */
package licenses

import android.app.Activity
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import library.Library.LibraryLicense
import app.navigation.screens.NavControllerProvider
import common.result.Failure as FailedResult
import common.result.ResultSuccess as SuccessfulResult
import common.result.onSucceed

class LicensesNavigator(
    private val activity: Activity,
    private val navControllerProvider: NavControllerProvider,
) {
    /**
     * Opens a [uri] using Custom Tabs.
     */
    private fun openUri(uri: Uri) {
        CustomTabsIntent.Builder()
            .build()
            .apply {
                launchUrl(activity, uri)
            }
    }

    fun navigateBack() {
        navControllerProvider.navController.popBackStack()
    }

    fun openLicense(license: LibraryLicense) {
        // A failed url result is passed on unchanged. A successful one is rewrapped with its
        // string parsed into a Uri, and that result is handed to onSucceed with openUri.
        when (val licenseUri = license.url) {
            is FailedResult ->
                licenseUri
            is SuccessfulResult ->
                SuccessfulResult(
                    Uri.parse(licenseUri.value),
                )
        }.onSucceed(::openUri)
    }
}
