/*
 * Creates an HTML activity day summary and passes it to the share step, returning that step's Uri,
 * or None if either step yields nothing.
 */
package app.html

import android.net.Uri
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.flatten

class ProvideHtmlActivityDaySummaryUseCase(
    private val createHtmlActivityDaySummaryUseCase: CreateHtmlActivityDaySummaryUseCase,
    private val shareHtmlDataUseCase: ShareHtmlDataUseCase,
) {
    suspend operator fun invoke(): Option<Uri> =
        when (val createResult = createHtmlActivityDaySummaryUseCase()) {
            is None -> createResult
            is Some -> {
                val shareResult = shareHtmlDataUseCase(createResult.value)
                // The share step returns an Option, so wrapping it in Some lets flatten collapse
                // the nesting and a failed share still ends as None.
                Some(shareResult)
            }
        }.flatten()
}
