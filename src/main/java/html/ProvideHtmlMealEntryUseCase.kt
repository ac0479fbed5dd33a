package html

import android.net.Uri
import app.html.MellaRenHtmlBuilder
import app.html.ShareHtmlDataUseCase
import arrow.core.Option
import arrow.core.flatten

/**
 * Builds the HTML report of every meal entry and shares it.
 */
class ProvideHtmlMealEntryUseCase(
    private val createHtmlMellaRenUseCase: MellaRenHtmlBuilder,
    private val shareHtmlDataUseCase: ShareHtmlDataUseCase,
) {
    /**
     * None when the report can't be built, skipping sharing, or when sharing yields None.
     */
    suspend operator fun invoke(): Option<Uri> =
        createHtmlMellaRenUseCase.createHtml()
            .map { html -> shareHtmlDataUseCase(html) }
            .flatten()
}
