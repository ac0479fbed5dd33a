/*
 * Runs a screen that offers three HTML exports and a back action. onCreate takes the navigator,
 * the toast presenter, the main coroutine scope and the three use cases from compositionRoot.
 * onCreateView then builds and stores the view, and onStart and onStop attach and detach this
 * fragment as its listener. Each export click launches a coroutine that shows progress and runs
 * its use case. It navigates back when a result is present, shows an error toast when it is
 * absent, then hides progress.
 */
package com.talvitra.screens.html

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import base.BaseFragment
import com.talvitra.screens.aggregateddata.AggregatedDataViewMvc
import com.talvitra.screens.aggregateddata.AggregatedDataView as AggregatedDataViewMvcImpl
import com.talvitra.screens.aggregateddata.shareaggregateddata.ShareAggregatedDataViewMvc
import com.talvitra.screens.aggregateddata.shareaggregateddata.ShareAggregatedDataViewMvcImpl
import com.talvitra.screens.csv.CsvViewMvc
import com.talvitra.screens.csv.CsvViewMvcImpl
import com.talvitra.screens.libraries.LibrariesViewMvc
import com.talvitra.screens.libraries.LibrariesViewMvcImpl
import com.talvitra.screens.libraries.library.licenses.LicensesViewMvc
import com.talvitra.screens.libraries.library.licenses.LicensesViewMvcImpl
import app.html.ProvideHtmlActivityDaySummaryUseCase
import html.ProvideHtmlMealEntryUseCase
import app.html.ShareBodyWeightHtmlUseCase
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.ui.listener.ViewProvider as ViewMvc
import navigation.ScreensNavigator
import ui.toast.ToastPresenter

class ShareHtmlDataFragment : BaseFragment(), ShareHtmlDataViewMvc.Listener {
	
	/**
	 * This is assigned in onCreateView and first read in onStart; reading it before that
	 * assignment throws UninitializedPropertyAccessException.
	 */
	private lateinit var viewMvc: ShareHtmlDataViewMvc
	
	private lateinit var toastsHelper: ToastPresenter
	
	private lateinit var screensNavigator: ScreensNavigator
	
	private lateinit var coroutineScope: CoroutineScope
	
	private lateinit var provideHtmlActivityDaySummaryUseCase: ProvideHtmlActivityDaySummaryUseCase
	
	private lateinit var provideHtmlBodyWeightUseCase: ShareBodyWeightHtmlUseCase
	
	private lateinit var provideHtmlMellaRenUseCase: ProvideHtmlMealEntryUseCase
	
	override fun onStart() {
		super.onStart()
		// Registered here and removed in onStop, so clicks reach this fragment only between those two
		// calls.
		viewMvc.addListener(this)
	}
	
	override fun onStop() {
		super.onStop()
		viewMvc.removeListener(this)
	}
	
	override fun onExportActivityDaySummaryClicked() {
		// Progress stays visible while the use case runs, and hideProgress follows both result
		// checks. The checks are independent, so if both isSome() and isNone() hold, the screen goes back
		// and also shows the error toast.
		coroutineScope.launch {
			viewMvc.showProgress()
			// If the use case throws, the coroutine ends here and neither result check nor
			// hideProgress runs.
			val result = provideHtmlActivityDaySummaryUseCase.invoke()
			if (result.isSome()) {
				screensNavigator.navigateBack()
			}
			if (result.isNone()) {
				toastsHelper.showErrorToast()
			}
			viewMvc.hideProgress()
		}
	}
	
	/**
	 * The fragment lifecycle calls this before onCreateView and onStart, so each lateinit
	 * dependency is set before the view or any click handler reads it.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		toastsHelper = compositionRoot.toastsHelper
		screensNavigator = compositionRoot.screensNavigator
		coroutineScope = compositionRoot.mainCoroutineScope
		provideHtmlActivityDaySummaryUseCase = compositionRoot.provideHtmlActivityDaySummaryUseCase
		provideHtmlBodyWeightUseCase = compositionRoot.provideHtmlBodyWeightUseCase
		provideHtmlMellaRenUseCase = compositionRoot.provideHtmlMellaRenUseCase
	}
	
	/**
	 * Uses the same show, run, check, hide sequence as the activity summary export, but with
	 * createShareUri; its two result checks are independent in the same way.
	 */
	override fun onExportBodyWeightClicked() {
		coroutineScope.launch {
			viewMvc.showProgress()
			val result = provideHtmlBodyWeightUseCase.createShareUri()
			if (result.isSome()) {
				screensNavigator.navigateBack()
			}
			if (result.isNone()) {
				toastsHelper.showErrorToast()
			}
			viewMvc.hideProgress()
		}
	}
	
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		val factory = viewMvcFactory
		// Picks the implementation that belongs to the requested view MVC interface
		val viewMvcClass: KClass<*> = ShareHtmlDataViewMvc::class
		val viewMvc: ShareHtmlDataViewMvc = when (viewMvcClass) {
			AggregatedDataViewMvc::class            -> AggregatedDataViewMvcImpl(factory.layoutInflater, container) as ShareHtmlDataViewMvc
			ShareAggregatedDataViewMvc::class       -> ShareAggregatedDataViewMvcImpl(factory.layoutInflater, container) as ShareHtmlDataViewMvc
			CsvViewMvc::class                       -> CsvViewMvcImpl(factory.layoutInflater, container) as ShareHtmlDataViewMvc
			// viewMvcClass is fixed to ShareHtmlDataViewMvc::class, so this branch is the one
			// taken, and it is the only one that needs no cast.
			ShareHtmlDataViewMvc::class             -> ShareHtmlDataViewMvcImpl(factory.layoutInflater, container)
			LibrariesViewMvc::class                 -> LibrariesViewMvcImpl(factory.layoutInflater, container, factory) as ShareHtmlDataViewMvc
			LicensesViewMvc::class                  -> LicensesViewMvcImpl(factory.layoutInflater, container, factory) as ShareHtmlDataViewMvc
			else                                    -> throw IllegalArgumentException(
				"${ShareHtmlDataViewMvc::class.simpleName} is not a supported ${ViewMvc::class.simpleName}"
			)
		}
		// Stored before returning so onStart, onStop and the click handlers can reach the view; the local
		// val shadows the property until this line.
		this.viewMvc = viewMvc
		return viewMvc.view
	}
	
	/**
	 * Goes back directly; no progress is shown and no use case runs.
	 */
	override fun onBackClicked() {
		screensNavigator.navigateBack()
	}
	
	/**
	 * This third export follows the same sequence with provideHtmlMellaRenUseCase, and
	 * hideProgress runs after both checks whatever the result.
	 */
	override fun onExportMellaRenClicked() {
		coroutineScope.launch {
			viewMvc.showProgress()
			val result = provideHtmlMellaRenUseCase.invoke()
			if (result.isSome()) {
				screensNavigator.navigateBack()
			}
			if (result.isNone()) {
				toastsHelper.showErrorToast()
			}
			viewMvc.hideProgress()
		}
	}
	
}
