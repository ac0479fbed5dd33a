/*
 * Pound counterpart of the kilogram weight screen. It reads the same most-recent-weight presenter
 * and save use case from the composition root. Each emitted weight is converted to pounds before
 * it is bound, and each pound step goes to the save use case. Collection runs between onStart and
 * onStop, while saves are launched in a separate scope that onStop does not cancel.
 */
package com.talvitra.screens.activityrecords.provideweight.pounds

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.units.conversion.KilogramToPoundConverter
import app.userdata.save2.SaveUserDataUseCase
import app.userdata.usecases.WeightMostRecentPresenter
import app.weight.WeightValue
import base.BaseFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import navigation.ScreensNavigator

/**
 * Asks the body weight in pounds, opened from the records' promotion card when the unit system is
 * imperial: each step is stored, in kilograms, in the user's data; done goes back.
 */
class ProvideWeightFragment : BaseFragment(), PoundsViewMvc.Listener {

    private lateinit var viewMvc: PoundsViewMvc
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
        PoundsViewMvcImpl(viewMvcFactory.layoutInflater, container).also { viewMvc = it }.view

    override fun onStart() {
        super.onStart()
        viewMvc.addListener(this)
        // Each emission's value goes through a freshly built KilogramToPoundConverter and is
        // wrapped in a WeightValue before binding.
        weightJob = weightMostRecentPresenter()
            .map { WeightValue.create(KilogramToPoundConverter().convert(it.value)) }
            .onEach(viewMvc::bindWeight)
            .launchIn(fragmentScope)
    }

    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
        weightJob?.cancel()
        // Cancelled and cleared so converted weights stop reaching the view while the fragment is
        // stopped.
        weightJob = null
    }

    override fun onWeightModified(change: WeightValue.PoundsValue) {
        // The change goes to the use case as a pound value; this fragment does no conversion on
        // the way in.
        coroutineScope.launch { saveUserDataUseCase(change) }
    }

    override fun onDoneClicked() {
        // Every step was already sent when it was clicked, so leaving needs no save.
        screensNavigator.navigateBack()
    }
}
