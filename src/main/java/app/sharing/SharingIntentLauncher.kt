/*
 * Builds share chooser intents for a JSON Uri and bridges the chooser's activity result to a
 * suspended coroutine. The launcher is registered during construction, so the instance must be
 * created before the ActivityResultCaller is started. A caller first stores a continuation in the
 * public field and then launches. The result callback resumes that continuation once. The single
 * continuation slot is the only shared state, and each share overwrites it.
 */
package app.sharing

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import com.talvitra.R
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/*
 Registers a launcher for the share chooser on the given ActivityResultCaller and
 resumes the waiting coroutine once the chooser returns a result.
 */

class SharingIntentLauncher(
    activityResultCaller: ActivityResultCaller,
    val createSharingDataUseCase: CreateSharingDataUseCase,
    private val context: Context
) {

    /**
     * Only one pending share is tracked, so assigning again replaces the previous continuation.
     */
    lateinit var continuation: CancellableContinuation<Unit>

    val launcher = activityResultCaller.registerForActivityResult(
        createContract()
    ) {
        onActivityResult(it)
    }

    private fun onActivityResult(result: ActivityResult) {
        // ignore results without a pending continuation or after it has completed
        if (!::continuation.isInitialized || continuation.isCompleted) {
            return
        }

        // The result code and data are ignored, so any result, including a cancelled chooser,
        // resumes the coroutine with Unit.
        continuation.resume(Unit)
    }

    private fun createContract(): ActivityResultContract<Intent, ActivityResult> {
        return ActivityResultContracts.StartActivityForResult()
    }

    fun Uri.createShareIntent(): Intent {
        val shareIntent: Intent = Intent().apply {
            // Lets the receiving app read the content behind the stream Uri.
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_STREAM, this@createShareIntent)
            putExtra(
                Intent.EXTRA_TITLE,
                R.string.sharing_intent_chooser_title.getString()
            )

            type = "application/json"
        }

        return Intent.createChooser(shareIntent, R.string.sharing_intent_chooser_title.getString())
    }

    /**
     * The extension above compiles to the same JVM signature, createShareIntent(Uri), so this
     * overload needs a distinct JVM name to avoid a clash.
     */
    @JvmName("createShareIntentFor") fun createShareIntent(uri: Uri): Intent = uri.createShareIntent()

    fun @receiver:StringRes Int.getString(): String {
        return context.getString(this)
    }
}
