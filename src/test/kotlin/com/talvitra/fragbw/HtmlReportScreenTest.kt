/*
 * Checks the HTML report export end to end. It stores one 80.5 kg weight on the selected day,
 * opens the report screen from the settings hub and taps export. It then reads the shared file
 * back from the cache's exports folder to confirm it holds that weight. After an OK result is fed
 * back from the chooser, it expects navigation to return to the hub.
 */
package com.talvitra.fragbw

import com.talvitra.await
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import com.talvitra.R
import com.talvitra.bodyweight.BodyWeight
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The HTML report screen (job 75), opened from the settings hub: the body-weight report is written
 * to a file that goes to the share chooser, and once the chooser returns the screen closes.
 */
@RunWith(RobolectricTestRunner::class)
class HtmlReportScreenTest {

    @Test
    fun theBodyWeightReportIsSharedAsAFileAndTheScreenCloses() = onMainActivity { activity ->
        val component = activity.activityComponent
        // Stored before the screen opens, so the report includes it.
        runBlocking {
            component.createBodyWeightLocalUseCase()(object : BodyWeight {
                override val localDate = component.selectedDateProvider().getSelectedDate()
                override val weight = BodyWeight.Weight.of(80.5f)
            })
        }
        openFromHub(activity, R.id.settings_hub_html)
        await { activity.findViewById<View>(R.id.export_body_weight_button) != null }

        activity.findViewById<View>(R.id.export_body_weight_button).performClick()

        await { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        // The chooser request wraps the send intent, which holds the type and the file URI.
        val send = request.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("text/html", send.type)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // Reading the file this way assumes the URI's last path segment names a file inside the
        // cache's exports folder.
        val report = File(File(activity.cacheDir, "exports"), uri.lastPathSegment!!).readText()
        assertTrue(report.contains("80.5"))

        // Simulates the chooser returning, which should close the screen.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null)

        await { navController(activity).currentDestination?.id == R.id.settingsHubFragment }
    }
}
