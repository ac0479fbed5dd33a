package aggregateddata.usecases

import android.net.Uri
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.aggregate.SyncDataDto
import arrow.core.None
import arrow.core.Option
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Asks the user for a backup file with the system document picker and reads it.
 *
 * The picker is registered at construction, so this object must be created before its caller is
 * STARTED. None when the picker is dismissed or the picked file is not a backup.
 */
class RequestAggregatedDataUseCase(
    activityResultCaller: ActivityResultCaller,
    private val readAggregatedDataUseCase: ReadAggregatedDataUseCase
) {

    private var continuation: CancellableContinuation<Uri?>? = null

    private val documentLauncher: ActivityResultLauncher<Array<String>> =
        activityResultCaller.registerForActivityResult(
            ActivityResultContracts.OpenDocument(),
        ) { uri -> onDocumentPicked(uri) }

    suspend operator fun invoke(): Option<SyncDataDto> {
        val uri = suspendCancellableCoroutine<Uri?> { waiting ->
            continuation = waiting
            waiting.invokeOnCancellation { continuation = null }
            documentLauncher.launch(BACKUP_MIME_TYPES)
        } ?: return None
        return readAggregatedDataUseCase(uri)
    }

    private fun onDocumentPicked(uri: Uri?) {
        continuation?.takeIf { it.isActive }?.resume(uri)
        continuation = null
    }

    private companion object {
        // Backups are JSON; some file managers report them as plain text or as unknown binary.
        val BACKUP_MIME_TYPES = arrayOf("application/json", "text/plain", "application/octet-stream")
    }
}
