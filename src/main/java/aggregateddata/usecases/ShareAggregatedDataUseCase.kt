package aggregateddata.usecases

import android.net.Uri
import app.aggregate.SyncDataDto
import app.sharing.SharingIntentLauncher
import app.sharing.model.SharingData
import app.time.DateTimes
import app.time.format.TimestampFormatter
import arrow.core.Option
import arrow.core.flatten
import arrow.core.raise.option
import arrow.fx.coroutines.resourceScope
import com.talvitra.R
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Writes the chosen backup categories to "<prefix>_<backup>_<timestamp>.json" in the exports
 * folder and offers the file through the share chooser (job 76).
 */
class ShareAggregatedDataUseCase(
    private val sharingIntentLauncher: SharingIntentLauncher,
) {

    /**
     * The shared file's Uri once the chooser returns; None when the file can't be written or
     * offered, in which case no chooser opens.
     */
    suspend fun shareAggregatedData(aggregatedData: SyncDataDto): Option<Uri> = option {
        val fileUri = Option.catch { writeBackup(SharingData.SyncData(aggregatedData)) }.flatten().bind()
        val shareIntent = sharingIntentLauncher.createShareIntent(fileUri)
        suspendCancellableCoroutine<Unit> { continuation ->
            // Set before launching, so the chooser's result finds it.
            sharingIntentLauncher.continuation = continuation
            sharingIntentLauncher.launcher.launch(shareIntent)
        }
        fileUri
    }

    private suspend fun writeBackup(data: SharingData): Option<Uri> = option {
        val raise = this
        val createSharingDataUseCase = sharingIntentLauncher.createSharingDataUseCase
        withContext(Dispatchers.IO) {
            resourceScope {
                val prefix = createSharingDataUseCase.getString(R.string.export_file_prefix).lowercase(Locale.ROOT)
                val kind = createSharingDataUseCase.getString(R.string.aggregated_data_export_file_kind)
                val file = createSharingDataUseCase.createFile(
                    createSharingDataUseCase.context,
                    "${prefix}_${kind}_${TimestampFormatter.format(DateTimes.now())}.json",
                )
                createSharingDataUseCase.getFileUri(raise, createSharingDataUseCase.writeSharingData(this, raise, file, data))
            }
        }
    }
}
