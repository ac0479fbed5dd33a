package app.sharing

import android.net.Uri
import app.sharing.fetch.FetchSharingDataFoodItemUseCase
import arrow.core.Option
import arrow.core.flatten
import arrow.core.raise.option
import kotlinx.coroutines.suspendCancellableCoroutine

class ProvideSharingFoodItemUseCase(
    private val fetchSharingDataUseCase: FetchSharingDataFoodItemUseCase,
    private val shareSharingDataUseCase: SharingIntentLauncher
) {
    /**
     * Creates a shareable document for the fetched food item, launches the share intent
     * and suspends until the share flow resumes. Returns the document's Uri, or None when
     * there is no data or the document could not be created.
     */
    suspend fun invoke(): Option<Uri> =
        fetchSharingDataUseCase().map { foodItem ->
            option {
                // bind turns a failed document creation into None, so no intent is built or
                // launched.
                val uri = shareSharingDataUseCase.createSharingDataUseCase(foodItem).bind()
                val intent = shareSharingDataUseCase.createShareIntent(uri)
                // Suspends until the stored continuation is resumed; it is stored before launch so
                // it is in place when the share flow returns, otherwise invoke waits until
                // cancelled.
                suspendCancellableCoroutine<Unit> { continuation ->
                    shareSharingDataUseCase.continuation = continuation
                    shareSharingDataUseCase.launcher.launch(intent)
                }
                uri
            }
        }.flatten()

}
