package aggregateddata.usecases

import android.content.ContentResolver
import android.net.Uri
import app.aggregate.AggregatedDataSerializer
import app.aggregate.SyncDataDto
import arrow.core.None
import arrow.core.Option
import arrow.core.nonFatalOrThrow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads a backup file (the JSON that the full-data export writes) and decodes it.
 *
 * None when the document can't be opened or read, or when its text is not a backup.
 */
class ReadAggregatedDataUseCase(
    private val contentResolver: ContentResolver,
    private val aggregatedDataSerializer: AggregatedDataSerializer
) {

    suspend operator fun invoke(uri: Uri): Option<SyncDataDto> = withContext(Dispatchers.IO) {
        try {
            val json = contentResolver.openInputStream(uri)
                ?.bufferedReader()
                ?.use { reader -> reader.readText() }
            if (json == null) None else aggregatedDataSerializer.deserialize(json)
        } catch (e: Throwable) {
            // Malformed JSON throws from deserialize; like an unreadable file it reads as no data.
            e.nonFatalOrThrow()
            None
        }
    }
}
