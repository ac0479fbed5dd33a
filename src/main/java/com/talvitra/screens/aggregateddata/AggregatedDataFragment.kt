/*
 * Shows aggregated sync data on a screen and lets the user import it into the cache. Dependencies
 * arrive in onCreate, the view is built in onCreateView, and onViewCreated loads the data on the
 * main coroutine scope. That relies on Android calling these three in that order, so the lateinit
 * fields are set before use. Clicks reach the fragment through the view's listener, which is
 * registered only between onStart and onStop.
 */
package com.talvitra.screens.aggregateddata

import base.BaseFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import arrow.core.raise.option
import aggregateddata.usecases.AccessAggregatedDataUseCase
import usecases.CacheAggregatedDataUseCase
import app.aggregate.SyncDataDto
import navigation.ScreensNavigator
import ui.toast.ToastPresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AggregatedDataFragment : BaseFragment(), AggregatedDataViewMvc.AggregatedDataViewListener
{
    private lateinit var viewMvc: AggregatedDataViewMvc

    private lateinit var screensNavigator: ScreensNavigator

    private lateinit var toastsHelper: ToastPresenter

    private lateinit var coroutineScope: CoroutineScope

    private lateinit var accessAggregatedDataUseCase: AccessAggregatedDataUseCase

    private lateinit var cacheAggregatedDataUseCase: CacheAggregatedDataUseCase

    override fun onStart() {
        super.onStart()
        viewMvc.addListener(this)
    }

    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        coroutineScope.launch {
            // Inside option, bind on an empty result short-circuits the block, so
            // showAggregatedData is skipped and only the progress indicator is cleared.
            option {
                viewMvc.showProgress()
                val aggregatedData = accessAggregatedDataUseCase.accessAggregatedData().bind()
                viewMvc.showAggregatedData(aggregatedData)
            }
            // Outside the option block, so the progress indicator is hidden whether or not data
            // came back.
            viewMvc.hideProgress()
        }
    }

    override fun onBackClicked() {
        screensNavigator.navigateBack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screensNavigator = getDependencies().screensNavigator
        toastsHelper = getDependencies().toastsHelper
        coroutineScope = getDependencies().mainCoroutineScope
        accessAggregatedDataUseCase = getDependencies().accessAggregatedDataUseCase
        cacheAggregatedDataUseCase = getDependencies().cacheAggregatedDataUseCase
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Built with the factory's inflater rather than the inflater parameter, with the container
        // passed as parent.
        viewMvc = AggregatedDataView(viewMvcFactory.layoutInflater, container)
        return viewMvc.view
    }

    override fun onImportAggregatedDataClicked(aggregatedData: SyncDataDto)
    {
        coroutineScope.launch{

            viewMvc.showProgress()

            val cacheAggregatedDataUseCaseResult = cacheAggregatedDataUseCase
                .cacheAggregatedData(aggregatedData)

            // Success and failure are checked separately: a success navigates back, and a stored
            // exception shows an error toast instead.
            if (cacheAggregatedDataUseCaseResult.isSuccess)
            {
                screensNavigator.navigateBack()
            }

            if (cacheAggregatedDataUseCaseResult.exceptionOrNull() != null)
            {
                toastsHelper.showErrorToast()
            }

            // Runs on both paths, after the navigation or the toast.
            viewMvc.hideProgress()
        }
    }
}
