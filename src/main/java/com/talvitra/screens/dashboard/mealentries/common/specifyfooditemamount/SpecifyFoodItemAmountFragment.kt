package com.talvitra.screens.dashboard.mealentries.common.specifyfooditemamount

import amount.AmountData
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.food.FoodItem
import app.food.FoodItemWithId
import app.fooditem.navigation.FoodItemNavigator
import app.meal.entry.MellaRenWithFood
import app.meal2.BaseFragment
import app.mellaren.fetch.FetchMellaRenIdFoodItemIdUseCase
import app.mellaren.update.UpdateMellaRenUseCase
import app.snackbar.SnackbarDataBus
import com.talvitra.screens.dashboard.mealentries.common.specifyfooditemamount.modifyfooditemamount.ModifyFoodItemAmountMvc
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import meal.ids.toMellaRenId
import ui.toast.ToastPresenter

/**
 * Changes the amount of one logged meal entry. Its "mellaRenId" argument is the IdDto JSON that
 * MellaRenNavDirections.toSpecifyFoodItemAmount carries; the entry is saved under the meal type
 * and day selected when the amount is confirmed.
 */
class SpecifyFoodItemAmountFragment : BaseFragment(), ModifyFoodItemAmountMvc.Listener {

    private lateinit var viewMvc: ModifyFoodItemAmountMvc
    private lateinit var coroutineScope: CoroutineScope
    private lateinit var screensNavigator: FoodItemNavigator
    private lateinit var snackbarDataBus: SnackbarDataBus
    private lateinit var toastPresenter: ToastPresenter
    private lateinit var fetchMellaRenIdFoodItemIdUseCase: FetchMellaRenIdFoodItemIdUseCase
    private lateinit var updateMellaRenUseCase: UpdateMellaRenUseCase

    private val mellaRenId: MellaRenWithFood.MellaRenId by lazy {
        requireNotNull(requireArguments().getString("mellaRenId")) { "Argument \"mellaRenId\" is missing" }.toMellaRenId()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        coroutineScope = navigator.mainCoroutineScope
        screensNavigator = navigator.modifyMellaRenNavigator()
        snackbarDataBus = navigator.snackbarDataBus()
        toastPresenter = navigator.toastPresenter
        fetchMellaRenIdFoodItemIdUseCase = navigator.fetchMellaRenIdFoodItemIdUseCase()
        updateMellaRenUseCase = navigator.updateMellaRenUseCase()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        navigator.modifyFoodItemAmountViewMvc(container, uiScope).also { viewMvc = it }.view

    /**
     * The entry is bound once per view, in the view's scope; an entry that is gone (or can't be
     * read) closes the screen.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        uiScope.launch {
            fetchMellaRenIdFoodItemIdUseCase(mellaRenId).fold(
                ifEmpty = {
                    toastPresenter.showErrorToast()
                    screensNavigator.navigateUp()
                },
                ifSome = { mellaRen ->
                    viewMvc.setAmountUnitLabel(mellaRen.amountUnitLabel)
                    viewMvc.bindMellaRen(mellaRen)
                },
            )
        }
    }

    override fun onStart() {
        super.onStart()
        viewMvc.addListener(this)
    }

    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
    }

    override fun onBackClicked() {
        screensNavigator.navigateUp()
    }

    override fun onCancelClicked() {
        screensNavigator.navigateUp()
    }

    /** The entry's food item, which the view hands on as the stored item it is. */
    override fun onFoodItemClicked(foodItem: FoodItem) {
        if (foodItem is FoodItemWithId) screensNavigator.navigateToModifyFoodItem(foodItem)
    }

    override fun onDataChanged(data: AmountData) {
        uiScope.launch { snackbarDataBus.post(data) }
    }

    /**
     * Saved in the application's scope, so leaving the screen doesn't stop it; the screen closes
     * once the entry is stored, if it is still shown.
     */
    override fun onMellaRenUpdated(mellaRenIdFoodItemId: MellaRenWithFood) {
        coroutineScope.launch {
            val result = updateMellaRenUseCase(mellaRenIdFoodItemId, mellaRenIdFoodItemId.foodItemAmount)
            when {
                result.isFailure -> toastPresenter.showErrorToast()
                isAdded -> screensNavigator.navigateUp()
            }
        }
    }
}
