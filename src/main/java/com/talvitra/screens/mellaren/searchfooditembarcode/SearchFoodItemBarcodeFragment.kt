package com.talvitra.screens.mellaren.searchfooditembarcode

import cameradialog.CameraPermissionEvents
import dialogs.DialogsEventBus
import dialogs.DialogsManager
import either.Either
import fetch.FetchFoodItemUseCase
import app.fooditem.fetch.FetchState
import food.FoodItem
import fooditem.FoodItemDetails
import fooditemstream.FoodItemByBarcodeStreamProvider
import app.food.screens.BaseFoodScreenFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.ui.navigation.ScreensNavigator
import app.permissions.PermissionState
import app.permissions.RequestPermissionUseCase
import app.settings.dialog.SettingsDialogEvent

class SearchFoodItemBarcodeFragment : BaseFoodScreenFragment(), FoodItemsViewMvc.CreateRecipeViewListener {

    lateinit var viewMvc: FoodItemsViewMvc

    private lateinit var dialogsManager: DialogsManager

    private lateinit var dialogsEventBus: DialogsEventBus

    private lateinit var screensNavigator: ScreensNavigator
    private lateinit var externalScope: CoroutineScope

    private lateinit var foodItemByBarcodeStreamProvider: FoodItemByBarcodeStreamProvider
    private lateinit var requestCameraPermissionUseCase: RequestPermissionUseCase
    private lateinit var fetchFoodItemUseCase: FetchFoodItemUseCase

    private fun handleNavigationEvent(event: SettingsDialogEvent) {
        // Only ShowSettingsEvent opens the app settings. Any other settings dialog event does
        // nothing here.
        if (event is SettingsDialogEvent.ShowSettingsEvent) {
            screensNavigator.openAppSettings()
        }
    }

    // Asks for the camera permission and reacts to the resulting state.
    private fun onCameraPermissionEventReceived(event: CameraPermissionEvents) {
        // Any other camera permission event is ignored.
        if (event is CameraPermissionEvents.CameraPermissionRequest) {
            coroutineScope.launch {
                // Only a Granted result reloads the food item data. Denied shows the camera dialog
                // again, while Rationale hides it.
                when (requestCameraPermissionUseCase()) {
                    is PermissionState.Denied -> showCameraDialog()
                    is PermissionState.Granted -> refreshFoodItem()
                    is PermissionState.Rationale -> hideCameraDialog()
                }
            }
        }
    }

    private fun handleFetchFoodItemState(fetchFoodItemState: FetchState) {
        when (fetchFoodItemState) {
            is FetchState.Completed -> viewMvc.hideProgress()
            is FetchState.Started -> viewMvc.showProgress()
        }
    }

    private fun onFoodItemResultReceived(result: Either<FoodItem.Barcode, FoodItemDetails>) {
        // The result is handled inside a coroutine on coroutineScope, so this method returns
        // before the view has processed it.
        coroutineScope.launch {
            viewMvc.processFoodItemResult(result)
        }
    }

    private fun showCameraDialog() = dialogsManager.showCameraDialog()
    private fun hideCameraDialog() = dialogsManager.hideCameraDialog()
    /**
     * This is a suspend call, so it runs only from inside a coroutine.
     */
    private suspend fun refreshFoodItem() = viewMvc.refreshFoodItemData()

    /**
     * The scanned barcode is not looked up here. It is passed on to the screen that creates a food
     * item from it.
     */
    override fun onBarcodeScanned(barcode: FoodItem.Barcode) {
        screensNavigator.navigateToCreateFoodItemFromBarcode(barcode)
    }

}
