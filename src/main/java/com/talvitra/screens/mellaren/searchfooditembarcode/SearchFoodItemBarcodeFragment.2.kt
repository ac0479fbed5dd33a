package com.talvitra.screens.mellaren.searchfooditembarcode

import android.os.Bundle
import app.food.FoodItemDetails
import app.food.FoodItemPreview
import app.food.screens.BaseFoodScreenFragment
import app.fooditem.fetch.FoodItemByBarcodeStreamProvider
import app.fooditem.usecase.UpsertFoodItemIgnoredUseCase
import app.permissions.PermissionState
import app.permissions.RequestPermissionUseCase
import app.settings.dialog.SettingsDialogEvent
import app.ui.navigation.ScreensNavigator
import cameradialog.CameraPermissionEvents
import com.talvitra.screens.common.dialogs.DialogsEventBus
import com.talvitra.screens.common.dialogs.DialogsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class SearchFoodItemBarcodeFragment : BaseFoodScreenFragment(), FoodItemsViewMvc.CreateRecipeViewListener {

    /**
     * Public and not set in onCreate, so it must be assigned before onStart, or the first access
     * throws UninitializedPropertyAccessException.
     */
    lateinit var viewMvc: FoodItemsViewMvc

    private lateinit var dialogsManager: DialogsManager
    private lateinit var dialogsEventBus: DialogsEventBus
    private lateinit var screensNavigator: ScreensNavigator
    private lateinit var coroutineScope: CoroutineScope
    private lateinit var upsertFoodItemIgnoredUseCase: UpsertFoodItemIgnoredUseCase
    private lateinit var requestCameraPermissionUseCase: RequestPermissionUseCase
    private lateinit var foodItemByBarcodeStreamProvider: FoodItemByBarcodeStreamProvider

    override fun onStart() {
        super.onStart()
        viewMvc.registerListener(this)

        // The permission check is suspended in its own coroutine, so the stream collectors below
        // subscribe before the permission result is known.
        lifecycleScope.launch {
            when (
                val state = requestCameraPermissionUseCase()
            ) {
                is PermissionState.Granted -> {
                    refreshFoodItem()
                }

                is PermissionState.Rationale -> {
                    // A rationale state only hides the camera dialog and does not refresh the
                    // item.
                    hideCameraDialog()
                }

                is PermissionState.Denied -> {
                    showCameraDialog()
                }
            }
        }

        // catch sits after onEach, so it also handles exceptions thrown by foodItemResult, and
        // once it runs this collection ends until the next onStart.
        foodItemByBarcodeStreamProvider
            .barcodeFoodItemStream()
            .onEach { result -> foodItemResult(result) }
            .catch { viewMvc.showError() }
            .launchIn(lifecycleScope)

        foodItemByBarcodeStreamProvider
            .fetchStateStream()
            .onEach { state -> fetchFoodItemState(state) }
            .catch { viewMvc.showError() }
            .launchIn(lifecycleScope)

        dialogsEventBus
            .provideEvents<CameraPermissionEvents>()
            .onEach { event -> cameraPermissionEvent(event) }
            .launchIn(lifecycleScope)

        dialogsEventBus
            .provideEvents<SettingsDialogEvent>()
            .onEach { event -> navigationEvent(event) }
            .launchIn(lifecycleScope)
    }

    override fun onStop() {
        super.onStop()
        // Paired with registerListener in onStart, so view callbacks reach this fragment only
        // between start and stop.
        viewMvc.unregisterListener(this)
        viewMvc.unbind()
    }

    override fun onIgnoreFoodItemClicked(foodItem: FoodItemDetails) {
        // Runs in the scope provided by the fragment component, not lifecycleScope as the
        // navigation handlers do.
        coroutineScope.launch {
            upsertFoodItemIgnoredUseCase(foodItem = foodItem)
        }
    }

    override fun onNavigateUp() {
        screensNavigator.navigateUp()
    }

    override fun onFoodItemClicked(foodItem: FoodItemDetails) {
        lifecycleScope.launch {
            screensNavigator.toSpecifyOrProvideFoodItemAmount(foodItem = foodItem)
        }
    }

    override fun onSpecifyServingClicked(foodItem: FoodItemPreview) {
        screensNavigator.navigateToSpecifyServing(foodItem = foodItem)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // All dependencies are resolved here because onStart, which runs after onCreate, reads
        // them.
        dialogsManager = getFragmentComponent().provideDialogsManager()
        dialogsEventBus = getFragmentComponent().provideDialogsEventBus()
        screensNavigator = getFragmentComponent().provideScreensNavigator()
        coroutineScope = getFragmentComponent().provideCoroutineScope()
        upsertFoodItemIgnoredUseCase = getFragmentComponent().provideUpsertFoodItemIgnoredUseCase()
        requestCameraPermissionUseCase =
            getFragmentComponent().provideRequestCameraPermissionUseCase()
        foodItemByBarcodeStreamProvider =
            getFragmentComponent().provideFoodItemByBarcodeStreamProvider()
    }
}
