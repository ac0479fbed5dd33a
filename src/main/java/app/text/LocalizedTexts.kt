package app.text

import common.result.Failure
import common.result.LocalizedText
import common.result.ResultSuccess

/**
 * A present value as a success; null (nothing found, for example no reading before the selected
 * date) as a failure whose cause says so.
 */
fun <T : Any> T?.toLocalizedText(): LocalizedText<T> =
    if (this != null) ResultSuccess(this) else Failure(NoSuchElementException("NO VALUE FOUND"))
