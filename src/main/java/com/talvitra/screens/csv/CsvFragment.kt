package com.talvitra.screens.csv

import activity.csv.CsvSummaryShareUseCase
import activity.csv.ProvideCsvBodyWeightUseCase
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.csv.fetch.CsvDataStateStreamProvider
import base.BaseFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import navigation.ScreensNavigator
import ui.toast.ToastPresenter

/**
 * The CSV exports: the body weights and the activity day summaries, each written to the document
 * the user picks. Each runs in the composition-root coroutine scope and goes back to the previous
 * screen once written; a failed or dismissed export shows the error toast.
 */
class CsvFragment : BaseFragment(), CsvViewMvc.Listener {

    private lateinit var viewMvc: CsvViewMvc
    private lateinit var screensNavigator: ScreensNavigator
    private lateinit var toastsHelper: ToastPresenter
    private lateinit var coroutineScope: CoroutineScope
    private lateinit var csvDataStateStreamProvider: CsvDataStateStreamProvider
    private lateinit var provideCsvBodyWeightUseCase: ProvideCsvBodyWeightUseCase
    private lateinit var csvSummaryShareUseCase: CsvSummaryShareUseCase

    /** The document picker registers here, before the fragment is started. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screensNavigator = compositionRoot.screensNavigator
        toastsHelper = compositionRoot.toastPresenter
        coroutineScope = compositionRoot.mainCoroutineScope
        csvDataStateStreamProvider = compositionRoot.csvDataStateStreamProvider()
        provideCsvBodyWeightUseCase = compositionRoot.provideCsvBodyWeightUseCase()
        csvSummaryShareUseCase = compositionRoot.csvSummaryShareUseCase()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        CsvViewMvcImpl(viewMvcFactory.layoutInflater, container).also { viewMvc = it }.view

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        csvDataStateStreamProvider.csvDataStateStream.onEach(viewMvc::bindCsvDataState).launchIn(fragmentScope)
    }

    override fun onStart() {
        super.onStart()
        viewMvc.addListener(this)
    }

    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
    }

    override fun onExportBodyWeightClicked() = export { provideCsvBodyWeightUseCase().isRight() }

    override fun onExportActivityDaySummaryClicked() = export { csvSummaryShareUseCase.createAndShare().isSome() }

    override fun onBackClicked() {
        screensNavigator.navigateBack()
    }

    /** Progress stays visible while [exported] runs, up to the picked document being written. */
    private fun export(exported: suspend () -> Boolean) {
        coroutineScope.launch {
            viewMvc.showProgress()
            if (exported()) screensNavigator.navigateBack() else toastsHelper.showErrorToast()
            viewMvc.hideProgress()
        }
    }
}
