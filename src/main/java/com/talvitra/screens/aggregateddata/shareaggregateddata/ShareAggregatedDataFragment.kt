/*
 * Shows aggregated sync data and lets the user export it. onCreate takes its collaborators from
 * screenComponent, and onCreateView builds the view and stores it in viewMvc. Once the view
 * exists, a coroutine fetches the data and either binds it or shows an error toast, with a
 * progress indicator around the work. The fragment is registered as the view's listener between
 * onStart and onStop. An export click runs the share use case, then navigates back on success or
 * shows a toast on failure.
 */
package com.talvitra.screens.aggregateddata.shareaggregateddata

import aggregateddata.usecases.FetchAggregatedDataUseCase
import aggregateddata.usecases.ShareAggregatedDataUseCase
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.aggregate.SyncDataDto
import app.ui.listener.ViewProvider as ViewMvc
import arrow.core.raise.option
import base.BaseFragment
import com.talvitra.screens.aggregateddata.AggregatedDataView
import com.talvitra.screens.aggregateddata.AggregatedDataViewMvc
import com.talvitra.screens.csv.CsvViewMvcImpl as CsvView
import com.talvitra.screens.csv.CsvViewMvc
import com.talvitra.screens.html.ShareHtmlDataViewMvcImpl as ShareHtmlDataView
import com.talvitra.screens.aggregateddata.shareaggregateddata.ShareAggregatedDataViewMvcImpl as ShareAggregatedDataView
import com.talvitra.screens.html.ShareHtmlDataViewMvc
import com.talvitra.screens.libraries.LibrariesViewMvcImpl as LibrariesView
import com.talvitra.screens.libraries.LibrariesViewMvc
import com.talvitra.screens.libraries.library.licenses.LicensesViewMvcImpl as LicensesView
import com.talvitra.screens.libraries.library.licenses.LicensesViewMvc
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import navigation.ScreensNavigator
import ui.toast.ToastPresenter

class ShareAggregatedDataFragment : BaseFragment(),
    ShareAggregatedDataViewMvc.ShareAggregatedDataViewListener {

    /**
     * All five collaborators are lateinit and assigned in onCreate, which the fragment lifecycle
     * runs before onCreateView and onViewCreated, so the methods below can use them.
     */
    private lateinit var screensNavigator: ScreensNavigator
    private lateinit var toastsHelper: ToastPresenter
    private lateinit var coroutineScope: CoroutineScope
    private lateinit var fetchAggregatedDataUseCase: FetchAggregatedDataUseCase
    private lateinit var shareAggregatedDataUseCase: ShareAggregatedDataUseCase

    /**
     * Assigned only in onCreateView through also; onStart, onStop and both coroutines dereference
     * it, so they rely on onCreateView having run first.
     */
    private lateinit var viewMvc: ShareAggregatedDataViewMvc

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val factory = viewMvcFactory
        // viewMvcClass is fixed to ShareAggregatedDataViewMvc::class, so that is the branch the
        // when below selects.
        val viewMvcClass: KClass<*> = ShareAggregatedDataViewMvc::class
        // Picks the view implementation that matches the requested view MVC type
        return when (viewMvcClass) {
            AggregatedDataViewMvc::class ->
                AggregatedDataView(factory.layoutInflater, container) as ShareAggregatedDataViewMvc
            ShareAggregatedDataViewMvc::class ->
                ShareAggregatedDataView(factory.layoutInflater, container)
            CsvViewMvc::class ->
                CsvView(factory.layoutInflater, container) as ShareAggregatedDataViewMvc
            ShareHtmlDataViewMvc::class ->
                ShareHtmlDataView(factory.layoutInflater, container) as ShareAggregatedDataViewMvc
            LibrariesViewMvc::class ->
                LibrariesView(factory.layoutInflater, container, factory) as ShareAggregatedDataViewMvc
            LicensesViewMvc::class ->
                LicensesView(factory.layoutInflater, container, factory) as ShareAggregatedDataViewMvc
            else -> throw IllegalArgumentException(
                "${ShareAggregatedDataViewMvc::class.simpleName} is not a supported ${ViewMvc::class.simpleName}"
            )
        }
            .also { viewMvc = it }
            .view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screensNavigator = screenComponent.screensNavigator
        toastsHelper = screenComponent.toastPresenter
        coroutineScope = screenComponent.mainCoroutineScope
        fetchAggregatedDataUseCase = screenComponent.fetchAggregatedDataUseCase
        shareAggregatedDataUseCase = screenComponent.shareAggregatedDataUseCase
    }

    override fun onStart() {
        super.onStart()
        // Paired with removeListener in onStop, so the listener is added once and removed once in
        // each start and stop cycle.
        viewMvc.addListener(this)
    }

    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        coroutineScope.launch {
            // If fetchAggregatedData() yields None, bind() leaves the option block, so
            // bindAggregatedData is skipped and an error toast is shown instead.
            val fetchResult = option {
                // Progress is shown before the fetch suspends, so the indicator covers the whole
                // wait.
                viewMvc.showProgress()
                val aggregatedData = fetchAggregatedDataUseCase.fetchAggregatedData().bind()

                viewMvc.bindAggregatedData(aggregatedData)
            }
            if (fetchResult.isNone()) {
                toastsHelper.showErrorToast()
            }
            // This call sits outside the option block, so the progress indicator is hidden whether
            // the fetch succeeded or failed.
            viewMvc.hideProgress()
        }
    }

    override fun onExportAggregatedDataClicked(aggregatedData: SyncDataDto) {
        coroutineScope.launch {
            viewMvc.showProgress()

            // The use case returns an Option: Some navigates back and None shows an error toast;
            // isSome and isNone exclude each other, so exactly one branch runs.
            shareAggregatedDataUseCase.shareAggregatedData(aggregatedData)
                .let { shareAggregatedDataResult ->
                    if (shareAggregatedDataResult.isSome()) {
                        val sharedAggregatedDataAssetStorageLocation =
                            shareAggregatedDataResult.getOrNull()
                        screensNavigator.navigateBack()
                    }

                    if (shareAggregatedDataResult.isNone()) {
                        toastsHelper.showErrorToast()
                    }
                }

            // Runs after both outcomes, including after navigateBack, so the progress shown at the
            // start of this coroutine is hidden again.
            viewMvc.hideProgress()
        }
    }

    override fun onBackClicked() {
        // Leaves the screen without starting a share.
        screensNavigator.navigateBack()
    }
}
