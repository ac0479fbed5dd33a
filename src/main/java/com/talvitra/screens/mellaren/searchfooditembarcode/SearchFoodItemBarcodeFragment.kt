/*
 * Runs a barcode food-item search screen: it wires the view's listener callbacks to navigation,
 * dialogs and use cases, and turns several flows into view updates. Dependencies come from the
 * fragment component in onCreate and the view is built in onCreateView; both must exist before
 * onStart uses them. Each onStart registers the listener, checks the camera permission and starts
 * four flow collections whose jobs are kept in startedJobs. onStop cancels and clears those jobs
 * and unbinds the view, so the subscriptions live only while the fragment is started.
 */
package com.talvitra.screens.mellaren.searchfooditembarcode

import cameradialog.CameraPermissionEvents
import dialogs.DialogsEventBus
import dialogs.DialogsManager
import arrow.core.Either
import app.fooditem.usecases.fetch.FetchFoodItemByBarcodeUseCase as FetchFoodItemUseCase
import app.fooditem.fetch.FetchState
import app.food.FoodItem
import details.FoodItemDetails
import app.fooditem.fetch.FoodItemByBarcodeStreamProvider
import app.food.screens.BaseFoodScreenFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.ui.navigation.ScreensNavigator
import app.permissions.PermissionState
import app.permissions.RequestPermissionUseCase
import app.settings.dialog.SettingsDialogEvent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.fooditem.usecase.UpsertFoodItemIgnoredUseCase
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import nutrition.FoodItemServingDerived as FoodItemPreview

class SearchFoodItemBarcodeFragment : BaseFoodScreenFragment(), FoodItemsViewMvc.CreateRecipeViewListener {

    /**
     * Assigned in onCreateView; every handler below reads it, so any call before that point
     * throws.
     */
    lateinit var viewMvc: FoodItemsViewMvc

    private lateinit var dialogsManager: DialogsManager

    private lateinit var dialogsEventBus: DialogsEventBus

    private lateinit var screensNavigator: ScreensNavigator
    /**
     * Comes from the component, not lifecycleScope, so coroutines launched on it are not among the
     * jobs onStop cancels.
     */
    private lateinit var coroutineScope: CoroutineScope
    private lateinit var upsertFoodItemIgnoredUseCase: UpsertFoodItemIgnoredUseCase

    private lateinit var foodItemByBarcodeStreamProvider: FoodItemByBarcodeStreamProvider
    private lateinit var requestCameraPermissionUseCase: RequestPermissionUseCase
    private lateinit var fetchFoodItemUseCase: FetchFoodItemUseCase
    /**
     * Holds only the flow collections started in onStart, so that onStop can cancel them; the
     * permission check launched in onStart is not added here.
     */
    private val startedJobs = mutableListOf<Job>()

    /**
     * Any other settings dialog event type is received but ignored.
     */
    private fun handleNavigationEvent(event: SettingsDialogEvent) {
        if (event is SettingsDialogEvent.ShowSettingsEvent) {
            screensNavigator.openAppSettings()
        }
    }

    // Asks for the camera permission and reacts to the resulting state.
    private fun onCameraPermissionEventReceived(event: CameraPermissionEvents) {
        // The permission outcome is handled the same way as in onStart: Denied shows the camera
        // dialog, Granted reloads the data and Rationale hides the dialog.
        if (event is CameraPermissionEvents.CameraPermissionRequest) {
            coroutineScope.launch {
                when (requestCameraPermissionUseCase()) {
                    is PermissionState.Denied -> showCameraDialog()
                    is PermissionState.Granted -> refreshFoodItem()
                    is PermissionState.Rationale -> hideCameraDialog()
                }
            }
        }
    }

    /**
     * Started and Completed map directly to showing and hiding the progress indicator.
     */
    private fun handleFetchFoodItemState(fetchFoodItemState: FetchState) {
        when (fetchFoodItemState) {
            is FetchState.Completed -> viewMvc.hideProgress()
            is FetchState.Started -> viewMvc.showProgress()
        }
    }

    /**
     * The Either holds either a bare barcode (left) or resolved details (right), and the view
     * decides how to show each. Launching here lets the stream collector return without waiting
     * for the view.
     */
    private fun onFoodItemResultReceived(result: Either<FoodItem.Barcode, FoodItemDetails>) {
        coroutineScope.launch {
            viewMvc.processFoodItemResult(result)
        }
    }

    private fun showCameraDialog() = dialogsManager.showCameraDialog()
    private fun hideCameraDialog() = dialogsManager.hideCameraDialog()
    /**
     * Suspending, so it can only be called from inside a coroutine such as the permission
     * branches.
     */
    private suspend fun refreshFoodItem() = viewMvc.refreshFoodItemData()

    override fun onBarcodeScanned(barcode: FoodItem.Barcode) {
        screensNavigator.navigateToCreateFoodItemFromBarcode(barcode)
    }

    /**
     * Builds the view through the component and keeps it in viewMvc for the later lifecycle
     * callbacks.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewMvc = getFragmentComponent().provideFoodItemsViewMvc(container)
        return viewMvc.view
    }

    override fun onStart() {
        super.onStart()
        // Registered here and removed in onStop, so view callbacks reach this fragment only while
        // it is started.
        viewMvc.registerListener(this)

        // Runs on every start, so returning from app settings checks the permission again.
        lifecycleScope.launch {
            when (
                val state = requestCameraPermissionUseCase()
            ) {
                is PermissionState.Granted -> {
                    refreshFoodItem()
                }

                is PermissionState.Rationale -> {
                    hideCameraDialog()
                }

                is PermissionState.Denied -> {
                    showCameraDialog()
                }
            }
        }

        // The catch sits after onEach, so an error stops this collection after showing the error;
        // it resumes only at the next onStart.
        startedJobs += foodItemByBarcodeStreamProvider
            .barcodeFoodItemStream()
            .onEach { result -> onFoodItemResultReceived(result) }
            .catch { viewMvc.showError() }
            .launchIn(lifecycleScope)

        startedJobs += foodItemByBarcodeStreamProvider
            .fetchStateStream()
            .onEach { state -> handleFetchFoodItemState(state) }
            .catch { viewMvc.showError() }
            .launchIn(lifecycleScope)

        // Unlike the two streams above, these event collections have no catch.
        startedJobs += dialogsEventBus
            .provideEvents<CameraPermissionEvents>()
            .onEach { event -> onCameraPermissionEventReceived(event) }
            .launchIn(lifecycleScope)

        startedJobs += dialogsEventBus
            .provideEvents<SettingsDialogEvent>()
            .onEach { event -> handleNavigationEvent(event) }
            .launchIn(lifecycleScope)
    }

    override fun onStop() {
        super.onStop()
        viewMvc.unregisterListener(this)
        // Clearing after cancelling keeps the list from growing across repeated start/stop cycles.
        startedJobs.forEach { it.cancel() }
        startedJobs.clear()
        // Unbinding comes after the collections are cancelled, so the tracked flows make no
        // further view updates.
        viewMvc.unbind()
    }

    override fun onIgnoreFoodItemClicked(foodItem: FoodItemDetails) {
        // Fire-and-forget on the component scope; the result of the upsert is not observed here.
        coroutineScope.launch {
            upsertFoodItemIgnoredUseCase(foodItem = foodItem)
        }
    }

    override fun onNavigateUp() {
        screensNavigator.navigateUp()
    }

    override fun onFoodItemClicked(foodItem: FoodItemDetails) {
        // Launched because this navigation call suspends; lifecycleScope ties it to the fragment.
        lifecycleScope.launch {
            screensNavigator.toSpecifyOrProvideFoodItemAmount(foodItem = foodItem)
        }
    }

    override fun onSpecifyServingClicked(foodItem: FoodItemPreview) {
        screensNavigator.navigateToSpecifyServing(foodItem = foodItem)
    }

    /**
     * Runs before onCreateView and onStart, which is why the lateinit dependencies can be assigned
     * here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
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
