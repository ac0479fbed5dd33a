/*
 * Exports activity day summaries as CSV text and saves them to a document the user picks.
 * createAndShare gets the summary, launches a document picker with a generated file name and
 * suspends until the stored continuation is resumed with a target Uri. It then writes the text
 * there on the IO dispatcher. Any None or thrown exception yields None; otherwise it returns the
 * written Uri.
 */
package activity.csv

import android.net.Uri
import arrow.core.Option
import arrow.core.flatten
import arrow.core.raise.option
import arrow.core.toOption
import arrow.fx.coroutines.resourceScope
import com.talvitra.R
import app.time.format.toFileNameString
import app.time.DateTimes.now
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.io.bytestring.encodeToByteString
import kotlinx.io.write

internal class CsvSummaryShareUseCase(
    private val createCsvActivityDaySummaryUseCase: ActivityDaySummaryCsvExporter,
    private val shareCsvDataUseCase: ShareCsvDataUseCase,
) {
    suspend fun createAndShare(): Option<Uri> =
        createCsvActivityDaySummaryUseCase.exportActivityDaySummaries().map { summary ->
            Option.catch {
                option {
                    // Suspends until the document picker reports the chosen target.
                    val exportUri = suspendCancellableCoroutine<Option<Uri>> { continuation ->
                        shareCsvDataUseCase.continuation = continuation
                        shareCsvDataUseCase.documentLauncher.launch(
                            "${shareCsvDataUseCase.getString(R.string.summary).lowercase()}" +
                                "_${shareCsvDataUseCase.resourceProvider.getString(R.string.activity)}" +
                                "_${now().toFileNameString()}.csv",
                        )
                    }.bind()
                    withContext(Dispatchers.IO) {
                        resourceScope {
                            // The sink is released when resourceScope exits, even on failure; a
                            // null output stream binds to None.
                            val sink = shareCsvDataUseCase.sinkResource(
                                shareCsvDataUseCase.contentResolver.openOutputStream(exportUri).toOption().bind(),
                            ).bind()
                            sink.write(summary.value.encodeToByteString())
                            exportUri
                        }
                    }
                }
            }.flatten()
        }.flatten()
}
