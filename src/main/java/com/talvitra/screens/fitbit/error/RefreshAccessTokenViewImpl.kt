/*
 * Inflates the error layout and forwards back-button clicks to every registered listener. It shows
 * or hides the whole layout depending on which side of an Either it is given.
 */
package com.talvitra.screens.fitbit.error

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talvitra.R
import arrow.core.Either
import auth.errors.BodyWeightError
import app.ui.listener.ListenerSupport

class RefreshAccessTokenViewImpl(
    inflater: LayoutInflater,
    parent: ViewGroup?
) :
    ListenerSupport<RefreshAccessTokenViewMvc.Listener>(),
    RefreshAccessTokenViewMvc {

    /**
     * Inflated with attachToRoot false, because the fragment returns view from onCreateView and
     * the container attaches it from there.
     */
    private val rootView: View = inflater.inflate(R.layout.layout_fitbit_error, parent, false)

    private val backButton: View = findViewById(R.id.btnBack)

    init {
        backButton.setOnClickListener(::onBackButtonClicked)
    }

    override val view: View get() = rootView

    /**
     * A Left hides the layout with GONE, which also frees its space, and a Right shows it; the
     * Right's value is never read.
     */
    override fun renderAuthorizationError(
        authorizationError: Either<BodyWeightError, Any>
    ) = when (authorizationError) {
        is Either.Left -> hideRootView()
        is Either.Right -> showRootView()
    }

    // When back button clicked
    private fun onBackButtonClicked(view: View) = notifyNavigateBack()

    private fun hideRootView() {
        view.visibility = View.GONE
    }

    private fun notifyNavigateBack() {
        for (listener in listeners) {
            listener.onNavigateBack()
        }
    }

    private fun showRootView() {
        view.visibility = View.VISIBLE
    }
}
