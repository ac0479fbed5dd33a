package com.talvitra.fbarcode

import com.talvitra.await
import android.Manifest
import android.os.Looper
import android.widget.TextView
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.networking.OpenFoodFactsUrl
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.talvitra.MainActivity
import com.talvitra.R
import com.talvitra.screens.mellaren.searchfooditembarcode.SearchFoodItemBarcodeFragment
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.camera.FrameImageProxy
import stubs.openfoodfacts.OpenFoodFactsServer

/**
 * The barcode scan screen (jobs 12 and 13): opened by the food screens' second action, it starts
 * the camera once the camera may be used, and lists the product a scanned barcode names.
 */
@RunWith(RobolectricTestRunner::class)
class BarcodeScanScreenTest {

    private val server = OpenFoodFactsServer().apply {
        addProduct(OpenFoodFactsServer.Product("3017620422003", "Brown Rice Crackers", "30 g",
            energyKcal100g = 390f, proteins100g = 8f, carbohydrates100g = 80f, fat100g = 3f))
    }

    init {
        OpenFoodFactsUrl.setBaseUrl(server.apiBaseUrl)
    }

    @After
    fun close() {
        server.close()
        OpenFoodFactsUrl.setBaseUrl(null)
    }

    @Test
    fun aScannedBarcodeShowsTheProductItNames() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            fooditem2.FoodItemNavigator(activity.activityComponent.navControllerProvider()).navigateToSecond()
            idle()
            assertEquals(R.id.searchFoodItemBarcodeFragment, navController(activity).currentDestination?.id)

            val fragment = navHost(activity).childFragmentManager.primaryNavigationFragment as SearchFoodItemBarcodeFragment
            val camera = fragment.getFragmentComponent().foodItemSearchComponent
            await { camera.isStarted }

            val matrix = MultiFormatWriter().encode("3017620422003", BarcodeFormat.EAN_13, 400, 160)
            val frame = ByteArray(matrix.width * matrix.height) { i ->
                if (matrix.get(i % matrix.width, i / matrix.width)) 0 else 255.toByte()
            }
            runBlocking { camera.deliverFrame(FrameImageProxy(matrix.width, matrix.height, frame)) }

            val results = activity.findViewById<RecyclerView>(R.id.recyclerView)
            await { results.childCount == 1 }
            assertEquals(
                "Brown Rice Crackers",
                results.getChildAt(0).findViewById<TextView>(R.id.scanResultTitleTextView).text.toString()
            )
        }
    }

    @Test
    fun aStoredRefusalOfTheCameraShowsTheCameraPermissionDialogAndKeepsTheCameraOff() {
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            runBlocking {
                activity.application.let { it as com.talvitra.TalvitraApplication }.appContainer
                    .updatePermissionStateUseCase()(app.camera.permission.model.SavedPermissionState.Denied)
            }
            fooditem2.FoodItemNavigator(activity.activityComponent.navControllerProvider()).navigateToSecond()
            await { activity.supportFragmentManager.findFragmentByTag("cameraPermissionDialog") != null }

            val fragment = navHost(activity).childFragmentManager.primaryNavigationFragment as SearchFoodItemBarcodeFragment
            assertTrue(!fragment.getFragmentComponent().foodItemSearchComponent.isStarted)
        }
    }

    private fun navHost(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment

    private fun navController(activity: MainActivity): NavController = navHost(activity).navController

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

}
