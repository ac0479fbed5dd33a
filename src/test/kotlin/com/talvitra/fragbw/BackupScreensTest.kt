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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The backup screens (jobs 76, 77), from the settings hub: the export writes the stored data to a
 * file for the share chooser; the restore reads a file the user picks, or one opened with the app,
 * and once confirmed stores what it holds.
 */
@RunWith(RobolectricTestRunner::class)
class BackupScreensTest {

    @Test
    fun aBackupExportedFromTheHubIsRestoredThroughItsRestoreRow() = onMainActivity { activity ->
        val backup = exportBackupOfOneWeight(activity)

        openFromHub(activity, R.id.settings_hub_restore)
        await { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.action)
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(backup)))
        importShownBackup(activity)

        await { bodyWeightCount(activity) == 1 }
        await { navController(activity).currentDestination?.id == R.id.settingsHubFragment }
    }

    @Test
    fun aBackupOpenedWithTheAppIsRestored() = onMainActivity { exporting ->
        val backup = exportBackupOfOneWeight(exporting)
        val opened = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(backup), "application/json")

        Robolectric.buildActivity(MainActivity::class.java, opened).setup().use { controller ->
            val activity = controller.get()
            await { navController(activity).currentDestination?.id == R.id.aggregatedDataFragment }
            importShownBackup(activity)

            await { bodyWeightCount(activity) == 1 }
        }
    }

    /** Stores one weight, backs it up from the hub, then deletes it; the backup file. */
    private fun exportBackupOfOneWeight(activity: MainActivity): File {
        val component = activity.activityComponent
        runBlocking {
            component.createBodyWeightLocalUseCase()(object : BodyWeight {
                override val localDate = component.selectedDateProvider().getSelectedDate()
                override val weight = BodyWeight.Weight.of(77.7f)
            })
        }
        openFromHub(activity, R.id.settings_hub_backup)
        // The stored data is bound once read: the body-weight box counts the one weight.
        await { activity.findViewById<CheckBox>(R.id.body_weights)?.secondaryDescription?.contains("1") == true }
        activity.findViewById<View>(R.id.export_button).performClick()
        await { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val chooser = shadowOf(activity).nextStartedActivityForResult.intent
        val uri = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        val backup = File(File(activity.cacheDir, "exports"), uri.lastPathSegment!!)
        assertTrue(backup.readText().contains("77.7"))
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null)
        await { navController(activity).currentDestination?.id == R.id.settingsHubFragment }

        component.appDatabase().openHelper.writableDatabase.execSQL("DELETE FROM body_weight")
        assertEquals(0, bodyWeightCount(activity))
        return backup
    }

    /** Waits for the restore screen to show the backup it read, then confirms the import. */
    private fun importShownBackup(activity: MainActivity) {
        await { activity.findViewById<View>(R.id.view_refresh) != null }
        await { activity.findViewById<View>(R.id.progress_indicator).visibility != View.VISIBLE }
        activity.findViewById<View>(R.id.view_refresh).performClick()
    }

    private fun bodyWeightCount(activity: MainActivity): Int =
        activity.activityComponent.appDatabase().query("SELECT count(*) FROM body_weight", emptyArray())
            .use { it.moveToFirst(); it.getInt(0) }
}
