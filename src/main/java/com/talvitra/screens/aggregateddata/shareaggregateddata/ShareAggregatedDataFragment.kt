package com.talvitra.screens.aggregateddata.shareaggregateddata

import about.AboutView
import about.AboutViewMvc
import aggregateddata.usecases.FetchAggregatedDataUseCase
import aggregateddata.usecases.ShareAggregatedDataUseCase
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.aggregate.SyncDataDto
import app.ui.listener.ViewMvc
import arrow.core.raise.option
import base.BaseFragment
import com.talvitra.screens.aggregateddata.AggregatedDataView
import com.talvitra.screens.aggregateddata.AggregatedDataViewMvc
import com.talvitra.screens.authorization.AuthorizationView
import com.talvitra.screens.authorization.AuthorizationViewMvc
import com.talvitra.screens.csv.CsvView
import com.talvitra.screens.csv.CsvViewMvc
import com.talvitra.screens.dateselection.DateSelectionView
import com.talvitra.screens.dateselection.DateSelectionViewMvc
import com.talvitra.screens.html.ShareHtmlDataView
import com.talvitra.screens.html.ShareHtmlDataViewMvc
import com.talvitra.screens.libraries.LibrariesView
import com.talvitra.screens.libraries.LibrariesViewMvc
import com.talvitra.screens.libraries.library.licenses.LicensesView
import com.talvitra.screens.libraries.library.licenses.LicensesViewMvc
import com.talvitra.screens.mealtypeselection.MealTypeSelectionView
import com.talvitra.screens.mealtypeselection.MealTypeSelectionViewMvc
import com.talvitra.screens.settings.SettingsView
import com.talvitra.screens.settings.SettingsViewMvc
import home.HomeView
import home.HomeViewMvc
import intro.IntroView
import intro.IntroViewMvc
import intro.WelcomeView
import intro.WelcomeViewMvc
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import meals.MealsView
import meals.MealsViewMvc
import navigation.ScreensNavigator
import ui.toast.ToastPresenter

/**
 * Screen that loads the aggregated data, shows it, and on export either navigates when sharing
 * succeeds or shows an error toast when it fails.
 */
class ShareAggregatedDataFragment : BaseFragment(),
    ShareAggregatedDataViewMvc.ShareAggregatedDataViewListener {

    private lateinit var screensNavigator: ScreensNavigator
    private lateinit var toastsHelper: ToastPresenter
    private lateinit var coroutineScope: CoroutineScope
    private lateinit var fetchAggregatedDataUseCase: FetchAggregatedDataUseCase
    private lateinit var shareAggregatedDataUseCase: ShareAggregatedDataUseCase

    private lateinit var viewMvc: ShareAggregatedDataViewMvc

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // viewMvcClass is fixed to ShareAggregatedDataViewMvc::class, so the when resolves to the
        // ShareAggregatedDataView branch. Whatever branch is taken must yield a
        // ShareAggregatedDataViewMvc, because the result is stored in viewMvc, which every later
        // callback uses.
        val factory = viewMvcFactory
        val viewMvcClass: KClass<*> = ShareAggregatedDataViewMvc::class
        // Picks the view implementation that matches the requested view MVC type
        return when (viewMvcClass) {
            AuthorizationViewMvc::class ->
                AuthorizationView(factory.layoutInflater, container) as ShareAggregatedDataViewMvc
            HomeViewMvc::class ->
                HomeView(factory.layoutInflater, container) as ShareAggregatedDataViewMvc
            MealsViewMvc::class ->
                MealsView(factory.layoutInflater, container) as ShareAggregatedDataViewMvc
            MealTypeSelectionViewMvc::class ->
                MealTypeSelectionView(factory.layoutInflater, container) as ShareAggregatedDataViewMvc
            DateSelectionViewMvc::class ->
                DateSelectionView(factory.layoutInflater, container) as ShareAggregatedDataViewMvc
            SettingsViewMvc::class ->
                SettingsView(factory.layoutInflater, container) as ShareAggregatedDataViewMvc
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
            IntroViewMvc::class ->
                IntroView(factory.layoutInflater, container) as ShareAggregatedDataViewMvc
            WelcomeViewMvc::class ->
                WelcomeView(factory.layoutInflater, container) as ShareAggregatedDataViewMvc
            AboutViewMvc::class ->
                AboutView(factory.layoutInflater, container) as ShareAggregatedDataViewMvc
            else -> throw IllegalArgumentException(
                "${ShareAggregatedDataViewMvc::class.simpleName} is not a supported ${ViewMvc::class.simpleName}"
            )
        }
            .also { viewMvc = it }
            .view
    }

    /**
     * Dependencies are read here because onCreate runs before onCreateView and onViewCreated,
     * which reach them through lateinit fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screensNavigator = screenComponent.screensNavigator
        toastsHelper = screenComponent.toastPresenter
        coroutineScope = screenComponent.coroutineScope
        fetchAggregatedDataUseCase = screenComponent.fetchAggregatedDataUseCase
        shareAggregatedDataUseCase = screenComponent.shareAggregatedDataUseCase
    }

    /**
     * The listener is attached only while the fragment is started, so view clicks reach this
     * fragment only between onStart and onStop.
     */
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
            // If fetchAggregatedData() yields None, bind() leaves the option block, so
            // bindAggregatedData and hideProgress are skipped.
            option {
                viewMvc.showProgress()
                val aggregatedData = fetchAggregatedDataUseCase.fetchAggregatedData().bind()

                viewMvc.bindAggregatedData(aggregatedData)
                viewMvc.hideProgress()
            }
        }
    }

    override fun onExportAggregatedDataClicked(aggregatedData: SyncDataDto) {
        coroutineScope.launch {
            viewMvc.showProgress()

            // A Some result navigates and a None result shows an error toast. hideProgress sits
            // outside let, so it runs after either outcome.
            shareAggregatedDataUseCase.shareAggregatedData(aggregatedData)
                .let { shareAggregatedDataResult ->
                    if (shareAggregatedDataResult.isSome()) {
                        val sharedAggregatedDataAssetStorageLocation =
                            shareAggregatedDataResult.value
                        screensNavigator.navigate()
                    }

                    if (shareAggregatedDataResult.isNone()) {
                        toastsHelper.showErrorToast()
                    }
                }

            viewMvc.hideProgress()
        }
    }

    override fun onBackClicked() {
        screensNavigator.navigate()
    }
}
