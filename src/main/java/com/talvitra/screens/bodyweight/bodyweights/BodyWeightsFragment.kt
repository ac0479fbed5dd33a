package com.talvitra.screens.bodyweight.bodyweights

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.bodyweight.ui.BodyWeightSource
import app.bodyweight2.BodyWeightEvaluationWithId
import bodyweight.fetch.BodyWeightEvaluatedPresenter
import com.talvitra.R
import date.selection.SelectedDateProvider
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import screens.bodyweight.BaseBodyWeightFragment
import screens.bodyweight.ScreensNavigator

/**
 * The stored body weights on the body-weight tab, newest first, each with its change evaluated
 * against the goal. A row (or its change button) opens the modify form; that form is the selected
 * day's, so the row's day is selected first.
 */
class BodyWeightsFragment : BaseBodyWeightFragment(), BodyWeightSource.BodyWeightListener {

    private lateinit var adapter: BodyWeightsAdapter
    private lateinit var bodyWeightEvaluatedPresenter: BodyWeightEvaluatedPresenter
    private lateinit var selectedDateProvider: SelectedDateProvider
    private lateinit var screensNavigator: ScreensNavigator

    /** Collects the list while the screen is started; onStop cancels it. */
    private var bodyWeightsJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bodyWeightEvaluatedPresenter = binding.bodyWeightEvaluatedPresenter
        selectedDateProvider = binding.selectedDateProvider()
        screensNavigator = binding.bodyWeightScreensNavigator()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        adapter = BodyWeightsAdapter(viewMvcFactory.layoutInflater, this)
        val list = viewMvcFactory.layoutInflater.inflate(R.layout.fragment_body_weights, container, false) as RecyclerView
        list.adapter = adapter
        return list
    }

    override fun onStart() {
        super.onStart()
        bodyWeightsJob = bodyWeightEvaluatedPresenter().onEach(adapter::setBodyWeights).launchIn(uiScope)
    }

    override fun onStop() {
        super.onStop()
        bodyWeightsJob?.cancel()
    }

    override fun onStatusClicked(bodyWeight: BodyWeightEvaluationWithId) {
        selectedDateProvider.setSelectedDate(bodyWeight.localDate)
        uiScope.launch { screensNavigator.toCreateBodyWeight() }
    }

    override fun onChangeClicked(bodyWeight: BodyWeightEvaluationWithId) = onStatusClicked(bodyWeight)
}
