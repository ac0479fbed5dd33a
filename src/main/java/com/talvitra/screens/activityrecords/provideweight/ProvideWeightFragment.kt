/*
 * Connects the kilogram weight view to the most recent weight and to the user-data save use case,
 * both taken from the composition root. While the fragment is started, each weight the presenter
 * emits is bound to the view. Each step button becomes an update call launched in a scope other
 * than fragmentScope. The view shows a new weight only after the presenter emits it, not when the
 * button is pressed.
 */
package com.talvitra.screens.activityrecords.provideweight

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.userdata.save2.SaveUserDataUseCase
import app.userdata.usecases.WeightMostRecentPresenter
import app.weight.Weight
import base.BaseFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import navigation.ScreensNavigator

/**
 * Asks the body weight in kilograms, opened from the records' promotion card: each step is stored
 * in the user's data, from which the activity calories are worked out; done goes back.
 */
class ProvideWeightFragment : BaseFragment(), ProvideWeightViewMvc.Listener {

    private lateinit var viewMvc: ProvideWeightViewMvc
    private lateinit var coroutineScope: CoroutineScope
    private lateinit var screensNavigator: ScreensNavigator
    private lateinit var weightMostRecentPresenter: WeightMostRecentPresenter
    private lateinit var saveUserDataUseCase: SaveUserDataUseCase
    private var weightJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        coroutineScope = compositionRoot.coroutineScope
        screensNavigator = compositionRoot.screensNavigator
        weightMostRecentPresenter = compositionRoot.weightMostRecentPresenter
        saveUserDataUseCase = compositionRoot.saveUserDataUseCase
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ProvideWeightViewMvcImpl(viewMvcFactory.layoutInflater, container).also { viewMvc = it }.view

    override fun onStart() {
        super.onStart()
        viewMvc.addListener(this)
        // Bound on each emission, so the text follows the stored value rather than counting
        // clicks.
        weightJob = weightMostRecentPresenter().onEach(viewMvc::bindWeight).launchIn(fragmentScope)
    }

    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
        weightJob?.cancel()
        // Cancelled and cleared so emissions stop reaching the view while the fragment is stopped.
        weightJob = null
    }

    override fun onWeightModified(change: Weight.Change) {
        // Each click launches its own coroutine, so nothing here orders or merges quick successive
        // taps.
        coroutineScope.launch { saveUserDataUseCase.saveUserDataUseCase.updateWeight(change) }
    }

    override fun onDoneClicked() {
        // Leaves without saving anything more; every step was already sent when it was clicked.
        screensNavigator.navigateBack()
    }
}
