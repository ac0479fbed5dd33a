/*
 * Writes text to a file in the cache directory, opens a bare activity with an ACTION_VIEW intent
 * on that file's Uri, and builds `ProvideAggregatedDataUseCase` from the activity and a reader
 * over the content resolver. A serialized backup comes back on the first call and not on a second.
 * Text that does not parse as a backup gives None.
 */
package com.talvitra.agg

import aggregateddata.usecases.ProvideAggregatedDataUseCase
import aggregateddata.usecases.ReadAggregatedDataUseCase
import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.aggregate.AggregatedDataSerializer
import app.aggregate.SyncDataDto
import app.userdata.UserDataDefaults
import arrow.core.None
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Where a backup import (job 77) takes its data from: a file handed to the app is read once.
 */
@RunWith(RobolectricTestRunner::class)
class BackupImportSourceTest {

    private val context = RuntimeEnvironment.getApplication()
    private val serializer = AggregatedDataSerializer()

    private fun providerFor(json: String): ProvideAggregatedDataUseCase {
        // The same file name is used each time, so each call overwrites the previous contents.
        val file = File(context.cacheDir, "backup.json").apply { writeText(json) }
        val intent = Intent(Intent.ACTION_VIEW, Uri.fromFile(file))
        // `get()` returns the activity without driving it through its lifecycle; the use case
        // works from the intent carried by the activity.
        val activity = Robolectric.buildActivity(Activity::class.java, intent).get()
        return ProvideAggregatedDataUseCase(activity, ReadAggregatedDataUseCase(context.contentResolver, serializer))
    }

    @Test
    fun backupOpenedWithTheAppIsReadOnce() = runBlocking {
        val backup = SyncDataDto.SyncDataDtoImpl(userData = listOf(UserDataDefaults.create()))
        // `serialize` gives a result whose success holds the JSON text in `value`, and that text
        // becomes the file's contents.
        val provide = providerFor(serializer.serialize(backup).getOrNull()!!.value)

        // Only the profile list is compared, since it is the one category the backup fills.
        assertEquals(backup.userData, provide().getOrNull()!!.userData)
        // Calling the same provider a second time gives None, so the opened file is delivered only
        // once.
        assertEquals(None, provide())
    }

    @Test
    fun fileThatIsNotABackupGivesNothing() = runBlocking {
        // Malformed JSON gives None instead of throwing out of the call.
        assertEquals(None, providerFor("{ not a backup")())
    }
}
