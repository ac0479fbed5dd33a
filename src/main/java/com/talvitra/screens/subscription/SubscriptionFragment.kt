/*
 * Lists the subscription plans from the billing API as cards and buys the chosen one.
 * onViewCreated loads the plans in fragmentScope and adds one card per plan, with the fragment as
 * each card's listener. The cards' callbacks then drive chosenPlan and the checked state of every
 * card in planViews. The buy button reads chosenPlan, and both purchasing and saving the selection
 * run in the main coroutine scope from the composition root.
 */
package com.talvitra.screens.subscription

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import app.billing.GooglePlayBillingApi
import app.subscription.ui.SubscriptionItemView
import app.subscription.ui.SubscriptionItemViewHolder
import app.subscription.update.UpdateSubscriptionSelectionUseCase
import base.BaseFragment
import com.talvitra.R
import com.talvitra.subscription.Subscription
import com.talvitra.subscription.SubscriptionState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import navigation.ScreensNavigator
import purchaseflow.PurchaseCoordinator
import ui.toast.ToastPresenter

/**
 * The ad-free subscription: a card for each plan Play Billing lists. Tapping a card checks it and
 * keeps it as the choice; the button opens Play's purchase sheet for the chosen plan and goes back
 * once it is bought. Plans that can't be read and a failed purchase show the error toast.
 */
class SubscriptionFragment : BaseFragment(), SubscriptionItemView.Listener {

    private lateinit var googlePlayBillingApi: GooglePlayBillingApi
    private lateinit var updateSubscriptionSelectionUseCase: UpdateSubscriptionSelectionUseCase
    private lateinit var purchaseCoordinator: PurchaseCoordinator
    private lateinit var screensNavigator: ScreensNavigator
    private lateinit var toastsHelper: ToastPresenter
    private lateinit var coroutineScope: CoroutineScope

    /**
     * Set in onViewCreated. onSubscriptionChanged enables it, so that callback must not arrive
     * before the view exists.
     */
    private lateinit var buyButton: View
    private val planViews = mutableListOf<SubscriptionItemView>()
    /**
     * Stays null until a card reports a change. While it is null, the buy button's click does
     * nothing.
     */
    private var chosenPlan: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        googlePlayBillingApi = compositionRoot.googlePlayBillingApi()
        updateSubscriptionSelectionUseCase = compositionRoot.updateSubscriptionSelectionUseCase()
        purchaseCoordinator = compositionRoot.purchaseCoordinator()
        screensNavigator = compositionRoot.screensNavigator
        toastsHelper = compositionRoot.toastPresenter
        coroutineScope = compositionRoot.mainCoroutineScope
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_subscription, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Toolbar>(R.id.subscription_toolbar).setNavigationOnClickListener { screensNavigator.navigateBack() }
        buyButton = view.findViewById(R.id.subscription_buy_button)
        buyButton.setOnClickListener { chosenPlan?.let(::purchase) }
        val plans: ViewGroup = view.findViewById(R.id.subscription_plans)
        // The list is a field that outlives the view. The holders from an earlier view are dropped
        // so that onSelected only walks cards in the current container.
        planViews.clear()
        fragmentScope.launch {
            googlePlayBillingApi.getSubscriptions()
                .onSuccess { subscriptions ->
                    for (subscription in subscriptions) {
                        val planView = SubscriptionItemViewHolder(layoutInflater, plans)
                        // Every card starts Inactive. Its checked state changes only through
                        // onSelected.
                        planView.bind(SubscriptionState.Inactive(subscription))
                        planView.addListener(this@SubscriptionFragment)
                        planViews += planView
                        plans.addView(planView.view)
                    }
                }
                .onFailure { toastsHelper.showErrorToast() }
        }
    }

    /**
     * The choice is kept locally before it is persisted, so a failed write shows the toast but
     * still leaves the plan buyable.
     */
    override fun onSubscriptionChanged(subscription: Subscription) {
        chosenPlan = subscription
        buyButton.isEnabled = true
        coroutineScope.launch {
            updateSubscriptionSelectionUseCase.updateSelection(subscription).onFailure { toastsHelper.showErrorToast() }
        }
    }

    override fun onSelected(view: SubscriptionItemView) {
        // Compares by identity, so exactly the reporting card is checked and every other card is
        // unchecked. A view not in planViews leaves all cards unchecked.
        planViews.forEach { if (it === view) it.check() else it.uncheck() }
    }

    /**
     * Navigates back only on success. On failure the screen stays, with the same plan still
     * chosen.
     */
    private fun purchase(subscription: Subscription) {
        coroutineScope.launch {
            purchaseCoordinator.purchase(subscription)
                .onSuccess { screensNavigator.navigateBack() }
                .onFailure { toastsHelper.showErrorToast() }
        }
    }
}
