package app.activity.fetch

import android.content.Context
import app.activities.Activities
import com.talvitra.R
import okio.buffer
import okio.source

/**
 * Reads the activity catalogue that ships with the app (res/raw/activities_settings.pb, an
 * encoded [Activities] message).
 */
class FetchActivityUseCase(
    private val context: Context,
) {
    /**
     * A missing or unreadable catalogue comes back as Result.failure; nothing is thrown.
     */
    suspend operator fun invoke(): Result<Activities> = runCatching {
        context.resources.openRawResource(R.raw.activities_settings).source().buffer().use { source ->
            Activities.ADAPTER.decode(source)
        }
    }
}
