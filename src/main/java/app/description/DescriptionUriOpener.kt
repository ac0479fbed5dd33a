/*
 * Opens a description's URL in a Custom Tab launched from the given Activity, after turning the
 * string into a Uri with Uri.parse.
 */
package app.description

import android.app.Activity
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import logging.Logger
import app.macros.Description

class DescriptionUriOpener(private val activity: Activity, private val logger: Logger) {

    fun open(description: Description) {
        // Failures while opening the link are logged instead of thrown.
        runCatching {
            openUri(parseUri(description.descriptionUrl))
        }.exceptionOrNull()?.let(logger::log)
    }

    private fun parseUri(string: String) = Uri.parse(string)

    /**
     * A new CustomTabsIntent with default options is built on each call.
     */
    private fun openUri(uri: Uri) = CustomTabsIntent.Builder().build()
        .launchUrl(activity, uri)
}
