/*
 * A barcode-scan screen. onCreate takes its collaborators from the fragment component,
 * onCreateView builds viewMvc, and onStart starts the jobs for camera permission, scan results,
 * lookup progress and dialog events. Every one of those jobs goes into startedJobs, and onStop
 * cancels and clears them, so each start runs exactly one set. The view's listener callbacks then
 * mark items ignored or navigate, always carrying recipeId.
 */
package dorvarex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import app.food.FoodItem
import app.food.screens.BaseFoodScreenFragment
import app.fooditem.fetch.FetchState
import app.fooditem.fetch.FoodItemByBarcodeStreamProvider
import app.fooditem.usecase.UpsertFoodItemIgnoredUseCase
import app.permissions.PermissionState
import app.permissions.RequestPermissionUseCase
import app.recipe.Recipe.RecipeId
import app.recipe.id.parseIdDto
import app.settings.dialog.SettingsDialogEvent
import cameradialog.CameraPermissionEvents
import com.talvitra.screens.mellaren.searchfooditembarcode.FoodItemsViewMvc
import details.FoodItemDetails
import dialogs.DialogsEventBus
import dialogs.DialogsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import nutrition.FoodItemServingDerived as FoodItemPreview

/**
 * The barcode scan for an ingredient of the recipe (its "recipeId" argument, the JSON of an
 * IdDto), as the diary's scan screen does it: a found item goes on to its serving or amount for
 * the recipe, an unknown barcode to creating the ingredient for it.
 */
class DorvaRexFragment : BaseFoodScreenFragment(), FoodItemsViewMvc.CreateRecipeViewListener {

    private val args: DorvaRexFragmentArgs by navArgs()

    private lateinit var viewMvc: FoodItemsViewMvc
    private lateinit var dialogsManager: DialogsManager
    private lateinit var dialogsEventBus: DialogsEventBus
    private lateinit var screensNavigator: ScreensNavigator
    private lateinit var coroutineScope: CoroutineScope
    private lateinit var upsertFoodItemIgnoredUseCase: UpsertFoodItemIgnoredUseCase
    private lateinit var foodItemByBarcodeStreamProvider: FoodItemByBarcodeStreamProvider
    private lateinit var requestCameraPermissionUseCase: RequestPermissionUseCase
    /**
     * Holds only the jobs started in onStart; it is empty between onStop and the next onStart.
     */
    private val startedJobs = mutableListOf<Job>()

    /**
     * The recipeId argument is parsed again each time this property is read.
     */
    private val recipeId: RecipeId get() = RecipeId(args.recipeId.parseIdDto().value)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dialogsManager = getFragmentComponent().provideDialogsManager()
        dialogsEventBus = getFragmentComponent().provideDialogsEventBus()
        screensNavigator = getFragmentComponent().dorvaRexScreensNavigator()
        coroutineScope = getFragmentComponent().provideCoroutineScope()
        upsertFoodItemIgnoredUseCase = getFragmentComponent().provideUpsertFoodItemIgnoredUseCase()
        requestCameraPermissionUseCase = getFragmentComponent().provideRequestCameraPermissionUseCase()
        foodItemByBarcodeStreamProvider = getFragmentComponent().provideFoodItemByBarcodeStreamProvider()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        getFragmentComponent().provideFoodItemsViewMvc(container).also { viewMvc = it }.view

    /** The camera runs once it may be used; the results, the lookup state and the dialogs' events are followed while started. */
    override fun onStart() {
        super.onStart()
        viewMvc.registerListener(this)
        // The permission is checked again on every start, so returning from the app's settings
        // with the camera granted refreshes the scan.
        startedJobs += lifecycleScope.launch { onPermissionState(requestCameraPermissionUseCase()) }
        // Each result is processed in coroutineScope, not lifecycleScope. That launch is not in
        // startedJobs, so onStop does not cancel a result already being processed. After an error
        // the stream is not collected again until the next onStart.
        startedJobs += foodItemByBarcodeStreamProvider.barcodeFoodItemStream()
            .onEach { result -> coroutineScope.launch { viewMvc.processFoodItemResult(result) } }
            .catch { viewMvc.showError() }
            .launchIn(lifecycleScope)
        // Only FetchState.Started shows the progress indicator; every other state hides it.
        startedJobs += foodItemByBarcodeStreamProvider.fetchStateStream()
            .onEach { state -> if (state is FetchState.Started) viewMvc.showProgress() else viewMvc.hideProgress() }
            .catch { viewMvc.showError() }
            .launchIn(lifecycleScope)
        // Only CameraPermissionRequest is acted on. Asking again and still being denied leads back
        // to showCameraDialog, which then offers the settings dialog.
        startedJobs += dialogsEventBus.provideEvents<CameraPermissionEvents>()
            .onEach { event ->
                if (event is CameraPermissionEvents.CameraPermissionRequest) onPermissionState(requestCameraPermissionUseCase())
            }
            .launchIn(lifecycleScope)
        startedJobs += dialogsEventBus.provideEvents<SettingsDialogEvent>()
            .onEach { event -> if (event is SettingsDialogEvent.ShowSettingsEvent) screensNavigator.openAppSettings() }
            .launchIn(lifecycleScope)
    }

    override fun onStop() {
        super.onStop()
        // Clearing the list keeps cancelled jobs from building up across stop and start cycles.
        startedJobs.forEach { it.cancel() }
        startedJobs.clear()
        viewMvc.unregisterListener(this)
        viewMvc.unbind()
    }

    /**
     * Denied shows a dialog and Rationale dismisses the camera dialog. Granted refreshes the scan
     * data.
     */
    private suspend fun onPermissionState(state: PermissionState) = when (state) {
        is PermissionState.Granted -> viewMvc.refreshFoodItemData()
        is PermissionState.Rationale -> dialogsManager.hideCameraDialog()
        is PermissionState.Denied -> dialogsManager.showCameraDialog()
    }

    override fun onIgnoreFoodItemClicked(foodItem: FoodItemDetails) {
        // Launched in coroutineScope, so the write does not end when the fragment's lifecycle is
        // destroyed.
        coroutineScope.launch { upsertFoodItemIgnoredUseCase(foodItem = foodItem) }
    }

    override fun onNavigateUp() = screensNavigator.popBackStack()

    override fun onFoodItemClicked(foodItem: FoodItemDetails) {
        // Runs in lifecycleScope, so the navigation is dropped if the fragment's lifecycle ends
        // first.
        lifecycleScope.launch { screensNavigator.toSpecifyOrProvideIngredientAmount(recipeId, foodItem) }
    }

    override fun onSpecifyServingClicked(foodItem: FoodItemPreview) = screensNavigator.navigateToSpecifyIngredientServing(recipeId, foodItem)

    /**
     * An unknown barcode leads to creating the ingredient for that barcode in this recipe.
     */
    override fun onBarcodeScanned(barcode: FoodItem.Barcode) = screensNavigator.navigateToCreateIngredientBarcode(recipeId, barcode)
}
