/*
 * Builds the body-weight HTML, then passes it to the share step to get a Uri; the result is empty
 * if either step yields nothing.
 */
package app.html

import android.net.Uri

import arrow.core.Option
import arrow.core.flatten

class ShareBodyWeightHtmlUseCase(
    private val createHtmlBodyWeightUseCase: BodyWeightHtmlBuilder,
    private val shareHtmlDataUseCase: ShareHtmlDataUseCase
) {
    suspend fun createShareUri(): Option<Uri> {

        // If loadHtml is empty, the share step is never called; flatten turns the nested Option
        // into one.
        return createHtmlBodyWeightUseCase.loadHtml()
            .map { shareHtmlDataUseCase(it) }
            .flatten()
    }
}
