package app.html

import activity.values.StringValue
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import app.time.DateTimes
import app.time.format.TimestampFormatter
import arrow.core.Option
import com.talvitra.R
import java.io.File
import java.util.Locale
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Shares an HTML report: writes it to a file in the app's cache, then offers the file through the
 * share chooser (read access granted with a FileProvider Uri) and waits until the chooser returns.
 */
class ShareHtmlDataUseCase(
    activityResultCaller: ActivityResultCaller,
    private val context: Context,
) {

    /**
     * Reassigned by each share just before launching; only the latest one is resumed.
     */
    private var continuation: CancellableContinuation<Unit>? = null

    /**
     * Registration happens at construction, so this object must be created before the caller is
     * STARTED.
     */
    private val launcher = activityResultCaller.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result: ActivityResult ->
        // Any result code resumes: dismissing the chooser also ends the share.
        continuation?.takeIf { it.isActive }?.resume(Unit)
    }

    /**
     * The shared file's Uri once the chooser has returned; None when the file can't be written or
     * offered.
     */
    suspend operator fun invoke(html: StringValue): Option<Uri> =
        Option.catch {
            val uri = withContext(Dispatchers.IO) { writeFile(html) }
            val intent = createShareIntent(uri)
            suspendCancellableCoroutine<Unit> { continuation ->
                // Stored before launching, so the result callback always has it to resume.
                this@ShareHtmlDataUseCase.continuation = continuation
                launcher.launch(intent)
            }
            uri
        }

    /**
     * The file is named "<prefix>_<kind>_<timestamp>.html", in the exports folder of the cache that
     * res/xml/file_paths_export.xml offers.
     */
    private fun writeFile(html: StringValue): Uri {
        val prefix = context.getString(R.string.export_file_prefix).lowercase(Locale.ROOT)
        val kind = when (html) {
            is StringValue.ActivityDaySummary -> context.getString(R.string.activity)
            is StringValue.BodyWeight -> context.getString(R.string.body_weight_export_name)
            is StringValue.MellaRen -> context.getString(R.string.meal_entries_export_name)
        }
        val directory = File(context.cacheDir, EXPORT_DIRECTORY).apply { mkdirs() }
        val file = File(directory, "${prefix}_${kind}_${TimestampFormatter.format(DateTimes.now())}.html")
        file.writeText(html.value, Charsets.UTF_8)
        return FileProvider.getUriForFile(context, context.packageName + FILE_PROVIDER_SUFFIX, file)
    }

    private fun createShareIntent(uri: Uri): Intent {
        val title = context.getString(R.string.html_sharing_chooser_title)
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            putExtra(Intent.EXTRA_STREAM, uri)
            putExtra(Intent.EXTRA_TITLE, title)
            type = HTML_MIME_TYPE
        }
        return Intent.createChooser(shareIntent, title)
    }

    private companion object {
        const val HTML_MIME_TYPE = "text/html"
        const val EXPORT_DIRECTORY = "exports"
        const val FILE_PROVIDER_SUFFIX = ".fileprovider"
    }
}
