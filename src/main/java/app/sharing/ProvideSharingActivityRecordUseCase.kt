/*
 * Fetches the activity record, writes its aggregated data to a timestamped JSON file on the IO
 * dispatcher, gets a Uri for that file and opens a share sheet for it, returning the Uri. Data
 * passes from the fetch use case through the launcher's createSharingDataUseCase, which creates
 * the file, writes it and resolves its Uri, and then into a share intent. The launcher's
 * continuation and launcher fields hold state shared with whatever delivers the share result. A
 * missing record, a thrown exception or a failed step gives None.
 */
package app.sharing

import android.net.Uri
import app.time.DateTimes as Clock
import app.model.TrackedEntry
import sharingdata.FetchSharingDataActivityUseCase as FetchSharingDataUseCase
import app.time.format.TimestampFormatter
import arrow.core.Option
import arrow.core.flatten
import arrow.core.raise.option
import arrow.fx.coroutines.resourceScope
import com.talvitra.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.Locale

class ProvideSharingActivityRecordUseCase(
    private val fetchSharingDataUseCase: FetchSharingDataUseCase,
    private val shareSharingDataUseCase: SharingIntentLauncher
) {

    /**
     * The map runs only when the fetch yields a record; the inner Option is flattened, so a
     * failure at any later step also gives None.
     */
    suspend operator fun invoke(): Option<Uri> =
        fetchSharingDataUseCase().map { data: TrackedEntry.ActivityRecord ->
            val df = TrackedEntry.ActivityRecord.wrap(data.aggregatedData)
            option {
                val createSharingDataUseCase = shareSharingDataUseCase.createSharingDataUseCase
                // Option.catch turns an exception thrown while building the file into None, and
                // flatten merges that with the inner option's own None, so bind stops the outer
                // block either way.
                val sharingUri = Option.catch {
                    option {
                        withContext(Dispatchers.IO) {

                            resourceScope {
                                val context = createSharingDataUseCase.context
                                val type = createSharingDataUseCase.getString(R.string.activity_record)
                                    .lowercase(Locale.ROOT)
                                val resources = createSharingDataUseCase.resources
                                val subType = when (TrackedEntry.ActivityRecord::class) {
                                    TrackedEntry.ActivityRecord::class -> resources.getString(R.string.activityRecord)
                                    TrackedEntry.BodyWeight2::class -> resources.getString(R.string.bodyWeight)
                                    TrackedEntry.FoodItem::class -> resources.getString(R.string.foodItem)
                                    TrackedEntry.MellaRen::class -> resources.getString(R.string.mellaRen)
                                    TrackedEntry.Recipe::class -> resources.getString(R.string.recipe)
                                    else -> throw IllegalArgumentException("${TrackedEntry.ActivityRecord::class.simpleName} is not supported")
                                }
                                // The timestamp keeps file names from repeated shares distinct.
                                val timeStamp = TimestampFormatter.format(Clock.now())
                                val file = createSharingDataUseCase.createFile(
                                    context,
                                    "${type}_${subType}_${timeStamp}.json"
                                )
                                // writeSharingData gets the resource scope and the option scope,
                                // so it can register cleanup and end the option with None.
                                val sharingDataConnection =
                                    createSharingDataUseCase.writeSharingData(this, this@option, file, df)
                                createSharingDataUseCase.getFileUri(this@option, sharingDataConnection)
                            }
                        }
                    }
                }.flatten().bind()

                val shareIntent = shareSharingDataUseCase.createShareIntent(sharingUri)

                // Suspends until the share sheet reports back through the stored continuation.
                suspendCancellableCoroutine { continuation ->
                    shareSharingDataUseCase.continuation = continuation
                    // The continuation is stored before launching, so a result that arrives at
                    // once can still resume it.
                    shareSharingDataUseCase.launcher.launch(shareIntent)
                }

                // The Uri is returned only after the share sheet resumes the coroutine, and the
                // value passed to resume is not used.
                sharingUri
            }
        }.flatten()
}
