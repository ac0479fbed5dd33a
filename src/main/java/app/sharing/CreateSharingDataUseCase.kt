package app.sharing

import android.content.Context
import android.content.res.Resources
import android.net.Uri
import androidx.annotation.StringRes
import androidx.core.content.FileProvider
import app.aggregate.AggregatedDataSerializer
import app.model.TrackedEntry
import app.sharing.model.SharingData
import app.time.DateTimes
import app.time.format.TimestampFormatter
import arrow.core.None
import arrow.core.Option
import arrow.core.flatten
import arrow.core.raise.Raise
import arrow.core.raise.option
import arrow.fx.coroutines.ResourceScope
import arrow.fx.coroutines.closeable
import arrow.fx.coroutines.resourceScope
import com.talvitra.R
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Writes data to be shared as a JSON file in the exports folder of the app's cache (the folder
 * res/xml/file_paths_export.xml offers) and gives the file's FileProvider Uri.
 */
class CreateSharingDataUseCase(
    val context: Context,
    private val aggregatedDataSerializer: AggregatedDataSerializer,
) {

    val resources: Resources
        get() = context.resources

    /**
     * Reads the raw string ids the callers name file kinds with.
     */
    val stringProvider: Resources
        get() = context.resources

    fun getString(@StringRes resId: Int): String = context.getString(resId)

    /**
     * Writes [data] to "<prefix>_<kind>_<timestamp>.json". None when it can't be encoded, written
     * or offered through the FileProvider.
     */
    suspend operator fun invoke(data: TrackedEntry): Option<Uri> = Option.catch {
        option {
            val raise = this
            withContext(Dispatchers.IO) {
                resourceScope {
                    val prefix = getString(R.string.export_file_prefix).lowercase(Locale.ROOT)
                    val kind = when (data) {
                        is TrackedEntry.ActivityRecord -> getString(R.string.activityRecord)
                        is TrackedEntry.BodyWeight2 -> getString(R.string.bodyWeight)
                        is TrackedEntry.FoodItem -> getString(R.string.foodItem)
                        is TrackedEntry.MellaRen -> getString(R.string.mellaRen)
                        is TrackedEntry.Recipe -> getString(R.string.recipe)
                    }
                    val file = createFile(
                        context,
                        "${prefix}_${kind}_${TimestampFormatter.format(DateTimes.now())}.json",
                    )
                    getFileUri(raise, writeSharingData(this, raise, file, data))
                }
            }
        }
    }.flatten()

    /**
     * A new file [name] in the exports folder, which is made when missing.
     */
    fun createFile(context: Context, name: String): File =
        File(File(context.cacheDir, EXPORT_DIRECTORY).apply { mkdirs() }, name)

    /**
     * Writes [data]'s records as JSON to [file]; the writer is a resource of [scope], closed when the
     * scope ends. Raises None when the records can't be encoded.
     */
    suspend fun writeSharingData(scope: ResourceScope, raise: Raise<None>, file: File, data: SharingData): File =
        write(scope, file, data) ?: raise.raise(None)

    /**
     * As above, raising Unit when the records can't be encoded.
     */
    @JvmName("writeSharingDataOrUnit")
    suspend fun writeSharingData(scope: ResourceScope, raise: Raise<Unit>, file: File, data: SharingData): File =
        write(scope, file, data) ?: raise.raise(Unit)

    /**
     * The FileProvider Uri of [file]; raises None when the file lies outside the offered folder.
     */
    fun getFileUri(raise: Raise<None>, file: File): Uri = uriFor(file) ?: raise.raise(None)

    @JvmName("getFileUriOrUnit")
    fun getFileUri(raise: Raise<Unit>, file: File): Uri = uriFor(file) ?: raise.raise(Unit)

    private suspend fun write(scope: ResourceScope, file: File, data: SharingData): File? {
        val json = aggregatedDataSerializer.serialize(data.aggregatedData).getOrNull() ?: return null
        val writer = scope.closeable { file.bufferedWriter(Charsets.UTF_8) }
        writer.write(json.value)
        writer.flush()
        return file
    }

    private fun uriFor(file: File): Uri? =
        try {
            FileProvider.getUriForFile(context, context.packageName + FILE_PROVIDER_SUFFIX, file)
        } catch (e: IllegalArgumentException) {
            null
        }

    private companion object {
        const val EXPORT_DIRECTORY = "exports"
        const val FILE_PROVIDER_SUFFIX = ".fileprovider"
    }
}
