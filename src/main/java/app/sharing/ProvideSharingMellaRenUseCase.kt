/*
 * Fetches a tracked entry, wraps its aggregated data, turns it into a shareable Uri, opens the
 * share chooser and suspends until the chooser returns, then yields the Uri. A None from the fetch
 * or from creating the Uri makes the whole call return None. It relies on the
 * SharingIntentLauncher's continuation field being set before its launcher is started.
 */
package app.sharing

import android.net.Uri
import app.model.TrackedEntry
import sharingdata.FetchSharingDataMealEntryUseCase as FetchSharingDataUseCase
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.raise.option
import kotlinx.coroutines.suspendCancellableCoroutine

class ProvideSharingMellaRenUseCase(
    private val fetchSharingDataUseCase: FetchSharingDataUseCase,
    private val shareSharingDataUseCase: SharingIntentLauncher,
) {

    suspend operator fun invoke(): Option<Uri> {
        return when (val result = fetchSharingDataUseCase()) {
            is None -> result
            is Some -> {
                // Assumes the fetched entry is a MellaRen; any other entry type throws
                // ClassCastException here.
                val mealData = result.value as TrackedEntry.MellaRen
                val data = TrackedEntry.MellaRen.wrap(mealData.aggregatedData)

                option {
                    // If creating the Uri yields None, bind leaves the option block with None, so
                    // the chooser is never opened.
                    val uri = shareSharingDataUseCase.createSharingDataUseCase.invoke(data).bind()
                    val sendIntent = with(shareSharingDataUseCase) { uri.createShareIntent() }

                    // open share sheet and wait for the activity result
                    suspendCancellableCoroutine<Unit> { continuation ->
                        shareSharingDataUseCase.continuation = continuation
                        shareSharingDataUseCase.launcher.launch(sendIntent)
                    }

                    uri
                }
            }
        }
    }
}
