package aggregateddata.usecases

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import app.aggregate.SyncDataDto
import arrow.core.None
import arrow.core.Option

/**
 * The backup handed to the app: a file opened with it (ACTION_VIEW) or shared to it
 * (ACTION_SEND with EXTRA_STREAM) in the intent that started the activity.
 *
 * The file is taken once: after reading, the intent no longer names it, so a later import asks
 * the user for a file instead. None when the intent names no file or the file is not a backup.
 */
class ProvideAggregatedDataUseCase(
    private val activity: Activity,
    private val readAggregatedDataUseCase: ReadAggregatedDataUseCase
) {

    suspend operator fun invoke(): Option<SyncDataDto> {
        val intent = activity.intent ?: return None
        val uri = intent.providedUri() ?: return None
        intent.setDataAndType(null, null)
        intent.removeExtra(Intent.EXTRA_STREAM)
        return readAggregatedDataUseCase(uri)
    }

    private fun Intent.providedUri(): Uri? = when (action) {
        Intent.ACTION_VIEW -> data
        Intent.ACTION_SEND -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)
        } else {
            @Suppress("DEPRECATION")
            getParcelableExtra(Intent.EXTRA_STREAM)
        }

        else -> null
    }
}
