/*
 * Fetches body-weight sharing data, writes it to a JSON file on the IO dispatcher, turns that file
 * into a Uri, launches a share intent and suspends until the share flow resumes it. An empty
 * fetch, a raised None or a thrown exception all collapse to None, so callers get either the
 * shared file's Uri or nothing.
 */
package app.sharing

import android.net.Uri
import app.sharing.fetch.FetchSharingDataBodyWeightUseCase
import app.sharing.model.SharingData
import app.time.DateTimes as AppClock
import app.time.format.TimestampFormatter
import arrow.core.Option
import arrow.core.flatten
import arrow.core.raise.option
import arrow.fx.coroutines.resourceScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class ProvideSharingBodyWeightUseCase(
    private val fetchSharingDataUseCase: FetchSharingDataBodyWeightUseCase,
    private val shareSharingDataUseCase: SharingIntentLauncher
) {

    /**
     * The map yields Option<Option<Uri>>; the final flatten merges a missing fetch result and a
     * failed share into one None.
     */
    suspend operator fun invoke(): Option<Uri> {
        return fetchSharingDataUseCase()
            .map { sharingData ->
                option {
                    val createSharingDataUseCase = shareSharingDataUseCase.createSharingDataUseCase
                    // Option.catch turns any exception thrown while writing into None, and flatten
                    // merges that with a None raised inside; bind then stops the outer block, so
                    // no intent is launched.
                    val sharingUri = Option.catch {
                        option {
                            // The outer raise is captured so writeSharingData and getFileUri can
                            // short-circuit this block from inside resourceScope.
                            val raise = this
                            withContext(Dispatchers.IO) {
                                // resourceScope releases whatever the write step acquires once the
                                // Uri is obtained or the block fails.
                                resourceScope {
                                    val context = createSharingDataUseCase.context
                                    val prefix = createSharingDataUseCase.getString(2132017258).lowercase()
                                    val stringProvider = createSharingDataUseCase.stringProvider
                                    val dataType = SharingData.BodyWeight::class
                                    val typeName = when (dataType) {
                                        SharingData.Activity::class -> stringProvider.getString(2132017843)
                                        SharingData.BodyWeight::class -> stringProvider.getString(2132017844)
                                        SharingData.Measurements::class -> stringProvider.getString(2132017845)
                                        SharingData.Nutrition::class -> stringProvider.getString(2132017846)
                                        SharingData.Workouts::class -> stringProvider.getString(2132017847)
                                        else -> throw IllegalArgumentException(
                                            "${SharingData.BodyWeight::class.simpleName} is not supported"
                                        )
                                    }
                                    // The name joins prefix, typeName and a timestamp with
                                    // underscores; for example, prefix "p" and type "t" give
                                    // "p_t_<timestamp>.json".
                                    val file = createSharingDataUseCase.createFile(
                                        context,
                                        prefix + "_" + typeName + "_" + TimestampFormatter.format(AppClock.now()) + ".json"
                                    )
                                    val sharingFile = createSharingDataUseCase.writeSharingData(
                                        this,
                                        raise,
                                        file,
                                        sharingData
                                    )
                                    createSharingDataUseCase.getFileUri(raise, sharingFile)
                                }
                            }
                        }
                    }.flatten().bind()
                    val shareIntent = shareSharingDataUseCase.createShareIntent(sharingUri)
                    // Suspends until the share activity resumes the registered continuation.
                    suspendCancellableCoroutine<Unit> { continuation ->
                        shareSharingDataUseCase.continuation = continuation
                        // The continuation is stored before launching, so a result callback
                        // arriving after launch can find it and resume it.
                        shareSharingDataUseCase.launcher.launch(shareIntent)
                    }
                    // Reached only after the registered continuation has been resumed.
                    sharingUri
                }
            }
            .flatten()
    }
}
