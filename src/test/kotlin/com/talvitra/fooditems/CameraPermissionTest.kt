/*
 * Exercises the stored camera permission state and the use case that reports the live permission.
 * The fetch and update use cases share one CameraPermissionSetting built on the application's
 * DataStore, so what update writes is what fetch reads. cameraPermissionUseCase builds a
 * Robolectric activity and registers the use case before the activity starts. The use case runs
 * its work in the IO scope, which the After method cancels.
 */
package com.talvitra.fooditems

import android.Manifest
import androidx.activity.ComponentActivity
import app.camera.permission.FetchPermissionStateUseCase
import app.camera.permission.model.SavedPermissionState
import app.camera.permission.update.UpdatePermissionStateUseCase
import app.permissions.CameraPermissionUseCase
import app.permissions.PermissionState
import app.settings.CameraPermissionSetting
import app.settings.DataStoreStorageProvider
import app.settings.SettingsDataStores
import app.settings.SettingsStores
import common.result.Failure
import common.result.ResultSuccess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import permission.PermissionState as StoredPermissionState

@RunWith(RobolectricTestRunner::class)
class CameraPermissionTest {

    /**
     * A single setting instance backs both use cases, so they read and write the same stored
     * value.
     */
    private val setting = CameraPermissionSetting(
        SettingsStores(DataStoreStorageProvider(SettingsDataStores(RuntimeEnvironment.getApplication())))
    )
    private val fetchPermissionState = FetchPermissionStateUseCase(setting)
    private val updatePermissionState = UpdatePermissionStateUseCase(setting)
    /**
     * The permission use case launches its work here, and cancelling the scope after each test
     * stops anything still running.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    @After
    fun close() = scope.cancel()

    @Test
    fun aStoredDenialMakesAskingInadmissibleAndAGrantClearsIt() = runBlocking {
        // Nothing is stored yet, so fetching gives a Failure rather than a default state.
        assertTrue(fetchPermissionState() is Failure)

        updatePermissionState(SavedPermissionState.Denied)
        // A stored Denied reads back as Inadmissible, which belongs to the separate stored
        // PermissionState type.
        assertEquals(ResultSuccess(StoredPermissionState.Inadmissible), fetchPermissionState())

        // A grant is stored as the default value, which the setting reads back as unset.
        updatePermissionState(SavedPermissionState.Granted)
        assertTrue(fetchPermissionState() is Failure)
    }

    private fun cameraPermissionUseCase(): CameraPermissionUseCase {
        // The activity is only created, not started, so the use case can still register with it.
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).create()
        val activity = controller.get()
        // Registered before the activity is started, as AndroidX requires.
        val useCase = CameraPermissionUseCase(activity, activity, scope, fetchPermissionState, updatePermissionState)
        controller.start().resume()
        return useCase
    }

    @Test
    fun aGrantedPermissionIsReportedAndStored() = runBlocking {
        // The system permission is granted while the stored state says Denied, so the live grant
        // must win over the stored denial.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        updatePermissionState(SavedPermissionState.Denied)

        // Invoking the use case returns the reported state directly.
        assertEquals(PermissionState.Granted, cameraPermissionUseCase()())
        // The stored state is replaced in the background scope, so the test polls every 10 ms
        // until fetching fails again, which is how a stored grant reads back. It gives up after 5
        // s.
        withTimeout(5_000) { while (fetchPermissionState() !is Failure) delay(10) }
    }

    @Test
    fun aStoredDenialIsReportedWithoutAskingAgain() = runBlocking {
        updatePermissionState(SavedPermissionState.Denied)

        // The timeout turns a use case that never answers into a test failure instead of a hang.
        val state = withTimeout(5_000) { cameraPermissionUseCase()() }

        assertEquals(PermissionState.Denied, state)
    }
}
