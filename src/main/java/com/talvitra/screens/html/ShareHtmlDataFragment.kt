package com.talvitra.screens.html

import about.AboutDetailsViewMvc
import about.AboutDetailsViewMvcImpl
import about.AboutViewMvc
import about.AboutViewMvcImpl
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import base.BaseFragment
import com.talvitra.screens.aggregateddata.AggregatedDataViewMvc
import com.talvitra.screens.aggregateddata.AggregatedDataViewMvcImpl
import com.talvitra.screens.aggregateddata.shareaggregateddata.ShareAggregatedDataViewMvc
import com.talvitra.screens.aggregateddata.shareaggregateddata.ShareAggregatedDataViewMvcImpl
import com.talvitra.screens.authorization.AuthorizationViewMvc
import com.talvitra.screens.authorization.AuthorizationViewMvcImpl
import com.talvitra.screens.csv.CsvViewMvc
import com.talvitra.screens.csv.CsvViewMvcImpl
import com.talvitra.screens.dateselection.DateSelectionViewMvc
import com.talvitra.screens.dateselection.DateSelectionViewMvcImpl
import com.talvitra.screens.libraries.LibrariesViewMvc
import com.talvitra.screens.libraries.LibrariesViewMvcImpl
import com.talvitra.screens.libraries.library.licenses.LicensesViewMvc
import com.talvitra.screens.libraries.library.licenses.LicensesViewMvcImpl
import com.talvitra.screens.mealtypeselection.MealTypeSelectionViewMvc
import com.talvitra.screens.mealtypeselection.MealTypeSelectionViewMvcImpl
import com.talvitra.screens.settings.SettingsViewMvc
import com.talvitra.screens.settings.SettingsViewMvcImpl
import dashboard.DashboardViewMvc
import dashboard.DashboardViewMvcImpl
import app.html.ProvideHtmlActivityDaySummaryUseCase
import html.ProvideHtmlMealEntryUseCase
import app.html.ShareBodyWeightHtmlUseCase
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import listener.ViewMvc
import navigation.ScreensNavigator
import overview.OverviewViewMvc
import overview.OverviewViewMvcImpl
import ui.toast.ToastPresenter
import welcome.WelcomeViewMvc
import welcome.WelcomeViewMvcImpl

/**
 * Offers HTML exports; each runs in the composition-root coroutine scope and goes back to the
 * previous screen on success.
 */
class ShareHtmlDataFragment : BaseFragment(), ShareHtmlDataViewMvc.Listener {
	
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
	 * The click handlers read these lateinit fields, so reading any of them before this runs
	 * throws.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		toastsHelper = compositionRoot.toastsHelper
		screensNavigator = compositionRoot.screensNavigator
		coroutineScope = compositionRoot.coroutineScope
		provideHtmlActivityDaySummaryUseCase = compositionRoot.provideHtmlActivityDaySummaryUseCase
		provideHtmlBodyWeightUseCase = compositionRoot.provideHtmlBodyWeightUseCase
		provideHtmlMellaRenUseCase = compositionRoot.provideHtmlMellaRenUseCase
	}
	
	/**
	 * Same sequence as the activity day summary export, using createShareUri instead of invoke.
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
		// viewMvcClass is always ShareHtmlDataViewMvc::class here, so the branch taken is the only
		// one without a cast.
		val viewMvc: ShareHtmlDataViewMvc = when (viewMvcClass) {
			AuthorizationViewMvc::class             -> AuthorizationViewMvcImpl(factory.layoutInflater, container) as ShareHtmlDataViewMvc
			OverviewViewMvc::class                  -> OverviewViewMvcImpl(factory.layoutInflater, container) as ShareHtmlDataViewMvc
			DashboardViewMvc::class                 -> DashboardViewMvcImpl(factory.layoutInflater, container) as ShareHtmlDataViewMvc
			MealTypeSelectionViewMvc::class         -> MealTypeSelectionViewMvcImpl(factory.layoutInflater, container) as ShareHtmlDataViewMvc
			DateSelectionViewMvc::class             -> DateSelectionViewMvcImpl(factory.layoutInflater, container) as ShareHtmlDataViewMvc
			SettingsViewMvc::class                  -> SettingsViewMvcImpl(factory.layoutInflater, container) as ShareHtmlDataViewMvc
			AggregatedDataViewMvc::class            -> AggregatedDataViewMvcImpl(factory.layoutInflater, container) as ShareHtmlDataViewMvc
			ShareAggregatedDataViewMvc::class       -> ShareAggregatedDataViewMvcImpl(factory.layoutInflater, container) as ShareHtmlDataViewMvc
			CsvViewMvc::class                       -> CsvViewMvcImpl(factory.layoutInflater, container) as ShareHtmlDataViewMvc
			ShareHtmlDataViewMvc::class             -> ShareHtmlDataViewMvcImpl(factory.layoutInflater, container)
			LibrariesViewMvc::class                 -> LibrariesViewMvcImpl(factory.layoutInflater, container, factory) as ShareHtmlDataViewMvc
			LicensesViewMvc::class                  -> LicensesViewMvcImpl(factory.layoutInflater, container, factory) as ShareHtmlDataViewMvc
			AboutViewMvc::class                     -> AboutViewMvcImpl(factory.layoutInflater, container) as ShareHtmlDataViewMvc
			AboutDetailsViewMvc::class              -> AboutDetailsViewMvcImpl(factory.layoutInflater, container) as ShareHtmlDataViewMvc
			WelcomeViewMvc::class                   -> WelcomeViewMvcImpl(factory.layoutInflater, container) as ShareHtmlDataViewMvc
			else                                    -> throw IllegalArgumentException(
				"${ShareHtmlDataViewMvc::class.simpleName} is not a supported ${ViewMvc::class.simpleName}"
			)
		}
		// Stored before returning so onStart, onStop and the click handlers can reach the view; the local
		// val shadows the property until this line.
		this.viewMvc = viewMvc
		return viewMvc.getView()
	}
	
	override fun onBackClicked() {
		screensNavigator.navigateBack()
	}
	
	/**
	 * Same sequence as the activity day summary export.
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
