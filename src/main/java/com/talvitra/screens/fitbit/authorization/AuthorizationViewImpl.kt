/*
 * Builds the Fitbit authorization panel from a layout with three scope check boxes and an
 * authorize button, and reports user actions to the registered listeners. A click on any box
 * rebuilds the whole ScopeBundle from the current checked state of all three boxes.
 * showScopeSelection sets the boxes from a given bundle without notifying anyone, and
 * showAuthorizationState hides the whole root view unless the state is NotAuthorized.
 */
package com.talvitra.screens.fitbit.authorization

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import app.auth.model.AuthorizationState
import app.ui.listener.ListenerSupport
import com.talvitra.R
import scope.selection.ActivityScope
import scope.selection.ProfileScope
import scope.selection.ScopeBundle
import scope.selection.SelectionState
import scope.selection.WeightScope

class AuthorizationViewImpl(
    inflater: LayoutInflater,
    parent: ViewGroup?
) :
    ListenerSupport<AuthorizationViewMvc.Listener>(),
    AuthorizationViewMvc {

    private val rootView: View = inflater.inflate(R.layout.layout_fitbit_authorization, parent, false)
    private val activityScopeView: CheckBox = findViewById(R.id.cbFitbitScopeActivity)
    private val weightScopeView: CheckBox = findViewById(R.id.cbFitbitScopeWeight)
    private val profileScopeView: CheckBox = findViewById(R.id.cbFitbitScopeProfile)

    init {
        // Clicks rather than checked changes: showing the stored selection checks the boxes too.
        for (scopeView in listOf(activityScopeView, weightScopeView, profileScopeView)) {
            scopeView.setOnClickListener { notifyScopeSelectionChanged() }
        }
        findViewById<View>(R.id.btnFitbitAuthorize).setOnClickListener { notifyAuthorize() }
    }

    override val view: View get() = rootView

    /**
     * Shown only while Fitbit is not connected.
     */
    override fun showAuthorizationState(authorizationState: AuthorizationState) {
        view.visibility = if (authorizationState is AuthorizationState.NotAuthorized) View.VISIBLE else View.GONE
    }

    override fun showScopeSelection(scopeBundle: ScopeBundle) {
        // Any selection state other than Selected leaves the box unchecked.
        activityScopeView.isChecked = scopeBundle.activityScope.selectionState == SelectionState.Selected
        weightScopeView.isChecked = scopeBundle.weightScope.selectionState == SelectionState.Selected
        profileScopeView.isChecked = scopeBundle.profileScope.selectionState == SelectionState.Selected
    }

    /**
     * Read at click time, after the click has already toggled isChecked, so it reports the box's
     * new state.
     */
    private fun CheckBox.selectionState(): SelectionState =
        if (isChecked) SelectionState.Selected else SelectionState.Unselected

    private fun notifyScopeSelectionChanged() {
        // Example: unchecking only the weight box sends activity and profile as they stand and
        // weight as Unselected; named arguments let the order here differ from the declared
        // parameter order.
        val scopeBundle = ScopeBundle.create(
            activityScope = ActivityScope(activityScopeView.selectionState()),
            profileScope = ProfileScope(profileScopeView.selectionState()),
            weightScope = WeightScope(weightScopeView.selectionState()),
        )
        for (listener in listeners) {
            listener.onScopeSelectionChanged(scopeBundle)
        }
    }

    private fun notifyAuthorize() {
        // Carries no data; each listener acts on the click alone.
        for (listener in listeners) {
            listener.onAuthorizeClicked()
        }
    }
}
