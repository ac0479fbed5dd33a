package activity.csv

import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources
import android.net.Uri
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import arrow.core.Either
import arrow.core.Option
import arrow.core.left
import arrow.core.right
import arrow.fx.coroutines.Resource
import arrow.fx.coroutines.resource
import java.io.OutputStream
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.io.Sink
import kotlinx.io.asSink
import kotlinx.io.buffered

/**
 * Lets the user pick where a CSV export is saved (the system document picker) and opens the
 * picked document for writing.
 *
 * An export stores its continuation, then launches [documentLauncher] with the proposed file
 * name; the picker's result resumes it with the picked Uri, or with no Uri when the picker is
 * dismissed.
 */
class ShareCsvDataUseCase(
    activityResultCaller: ActivityResultCaller,
    private val context: Context,
) {

    /** The waiting export that reads a dismissed picker as Left(Unit). */
    var uriContinuation: CancellableContinuation<Either<Unit, Uri>>? = null

    /** The waiting export that reads a dismissed picker as None. */
    var continuation: CancellableContinuation<Option<Uri>>? = null

    /**
     * Registered at construction, so this object must be created before its caller is STARTED.
     * Takes the proposed file name.
     */
    val documentLauncher: ActivityResultLauncher<String> =
        activityResultCaller.registerForActivityResult(
            ActivityResultContracts.CreateDocument(CSV_MIME_TYPE),
        ) { uri -> onDocumentPicked(uri) }

    val resourceProvider: Resources
        get() = context.resources

    val contentResolver: ContentResolver
        get() = context.contentResolver

    fun getString(@StringRes id: Int): String = context.getString(id)

    /**
     * A buffered sink over [outputStream]; releasing it flushes the sink and closes the stream.
     */
    fun sinkResource(outputStream: OutputStream): Resource<Sink> =
        resource(
            acquire = { outputStream.asSink().buffered() },
            release = { sink, _ -> sink.close() },
        )

    private fun onDocumentPicked(uri: Uri?) {
        // Each waiting export is resumed once; one already cancelled is left alone.
        uriContinuation?.takeIf { it.isActive }?.resume(uri?.right() ?: Unit.left())
        continuation?.takeIf { it.isActive }?.resume(Option.fromNullable(uri))
        uriContinuation = null
        continuation = null
    }

    private companion object {
        const val CSV_MIME_TYPE = "text/csv"
    }
}
