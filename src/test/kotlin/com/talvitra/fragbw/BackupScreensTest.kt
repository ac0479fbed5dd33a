package com.talvitra.fragbw

import com.talvitra.await
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import com.talvitra.MainActivity
import com.talvitra.R
import com.talvitra.bodyweight.BodyWeight
import com.talvitra.shapeganicui.CheckBox
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The backup screens: the export writes the stored data to a file for the share chooser; the
 * import reads a file the user picks and, once confirmed, stores what it holds.
 */
@RunWith(RobolectricTestRunner::class)
class BackupScreensTest {

    @Test
    fun aBackupExportedFromOneScreenIsRestoredThroughTheOther() = onMainActivity { activity ->
        val component = activity.activityComponent
        runBlocking {
            component.createBodyWeightLocalUseCase()(object : BodyWeight {
                override val localDate = component.selectedDateProvider().getSelectedDate()
                override val weight = BodyWeight.Weight.of(77.7f)
            })
        }

        navController(activity).navigate(R.id.shareAggregatedDataFragment)
        // The stored data is bound once read: the body-weight box counts the one weight.
        await { activity.findViewById<CheckBox>(R.id.body_weights)?.secondaryDescription?.contains("1") == true }
        activity.findViewById<View>(R.id.export_button).performClick()
        val backup = File(File(activity.cacheDir, "exports"), uriOf(chooserRequest(activity)).lastPathSegment!!)
        assertTrue(backup.readText().contains("77.7"))
        shadowOf(activity).receiveResult(chooserRequest(activity, take = true), Activity.RESULT_OK, null)
        await { navController(activity).currentDestination?.id == R.id.dashboardFragment }

        component.appDatabase().openHelper.writableDatabase.execSQL("DELETE FROM body_weight")
        assertEquals(0, bodyWeightCount(activity))

        navController(activity).navigate(R.id.aggregatedDataFragment)
        await { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.action)
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(backup)))
        await { activity.findViewById<View>(R.id.view_refresh) != null }
        await { activity.findViewById<View>(R.id.progress_indicator).visibility != View.VISIBLE }
        activity.findViewById<View>(R.id.view_refresh).performClick()

        await { bodyWeightCount(activity) == 1 }
        await { navController(activity).currentDestination?.id == R.id.dashboardFragment }
    }

    private fun chooserRequest(activity: MainActivity, take: Boolean = false): Intent {
        await { shadowOf(activity).peekNextStartedActivityForResult() != null }
        return if (take) shadowOf(activity).nextStartedActivityForResult.intent
        else shadowOf(activity).peekNextStartedActivityForResult().intent
    }

    private fun uriOf(chooser: Intent): Uri =
        chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!

    private fun bodyWeightCount(activity: MainActivity): Int =
        activity.activityComponent.appDatabase().query("SELECT count(*) FROM body_weight", emptyArray())
            .use { it.moveToFirst(); it.getInt(0) }
}
