package nutritionfacts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.fooditem.provide.ProvideFoodItemViewMvc
import app.fooditem.provide.ProvideFoodItemViewMvcImpl
import details.FoodItemDetails
import food.serialization.decodeBarcode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The nutrition facts step of creating a food item for a scanned barcode (the host's
 * [NutritionFactsFragmentArgs]), after the by-hand serving steps and with the by-hand step's form:
 * the item is stored with the serving typed there and linked to its barcode; then the serving step
 * of the stored item opens when it has a serving, else its amount step.
 */
class NutritionFactsFragment : NutritionFactsBaseFragment(), ProvideFoodItemViewMvc.Listener {

    private lateinit var viewMvc: ProvideFoodItemViewMvc

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        viewMvcFactory.foodItemViewMvcFactory.let { ProvideFoodItemViewMvcImpl(it.layoutInflater, container, it.createRenderer(), uiScope) }
            .also { viewMvc = it }.view

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navArgs.servingSizeStateStreamProvider().servingSizeStates().onEach(viewMvc::setServingSizeState).launchIn(uiScope)
    }

    override fun onStart() {
        super.onStart()
        viewMvc.addListener(this)
    }

    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
    }

    /** Stored in the application's scope; a failure keeps the form. */
    override fun onFoodItemAdded(foodItem: FoodItemDetails) {
        val barcode = NutritionFactsFragmentArgs.fromBundle(requireParentFragment().requireArguments()).barcode.decodeBarcode()
        val foodNavigator = navArgs.foodNavigator
        navArgs.getPreferences().launch {
            navArgs.createFoodItemPresenter.createFoodItem(foodItem)
                .mapCatching { navArgs.getStepsRepository().create(foodItem, barcode).getOrThrow() }
                .onSuccess {
                    val servingId = navArgs.fetchFoodItemServingIdUseCase()(foodItem)
                    withContext(Dispatchers.Main) {
                        servingId.fold(foodNavigator::navigateToFoodItemId) { foodNavigator.navigateToFoodItem(foodItem) }
                    }
                }
        }
    }

    /** Back to the serving. */
    override fun onNavigateUp() = navArgs.foodNavigator.navigateToFoodOptions()

    override fun onCancelClicked() = navArgs.foodNavigator.navigateToFoodList()

    override fun onMenuItemSelected() = navArgs.foodNavigator.navigateToFoodList()
}
