package com.talvitra.ffood

import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import com.talvitra.MainActivity
import com.talvitra.R
import dialogs.DialogsEventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The app-settings dialog cancelled posts nothing on the dialogs event bus (confirming it is driven
 * from the barcode tab in foodtabs/FoodSearchTabsTest).
 */
@RunWith(RobolectricTestRunner::class)
class FoodDialogsTest {

    @Test
    fun cancellingTheSettingsDialogPostsNothing() {
        val events = openAndAnswer(R.id.settingsFragment, DialogInterface.BUTTON_NEGATIVE)
        assertEquals(emptyList<DialogsEventBus.Event>(), events)
    }

    /** Opens the dialog through the activity's nav graph, clicks [button] and collects what it posted. */
    private fun openAndAnswer(navigationId: Int, button: Int): List<DialogsEventBus.Event> {
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            val bus = activity.activityComponent.dialogsEventBus()
            val posted = mutableListOf<DialogsEventBus.Event>()
            val scope = CoroutineScope(Dispatchers.Unconfined)
            scope.launch {
                bus.provideEvents<DialogsEventBus.Event>().collect { posted += it }
            }
            val navHost = activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment
            navHost.navController.navigate(navigationId)
            shadowOf(Looper.getMainLooper()).idle()

            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            dialog.getButton(button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            repeat(50) { if (posted.isEmpty()) Thread.sleep(20) }
            assertFalse(dialog.isShowing)
            scope.cancel()
            return posted.toList()
        }
    }
}
