package app.library

import android.content.Context
import app.library.dto.decodeLibrary
import com.talvitra.R
import library.Library

/**
 * Reads the open-source libraries the app ships with from res/raw/libraries_settings.jsonl, one
 * library as JSON per line.
 */
class LibraryListProvider(
    private val context: Context,
) {
    /**
     * The libraries in file order; blank lines are skipped. A line that doesn't decode throws.
     */
    fun libraries(): List<Library> =
        context.resources.openRawResource(R.raw.libraries_settings).bufferedReader().useLines { lines ->
            lines.filter { it.isNotBlank() }.map { it.decodeLibrary() }.toList()
        }
}
