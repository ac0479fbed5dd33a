/*
 * Wires the diary hub. onCreate takes its collaborators from navigator and builds the sharing and
 * CSV-document helpers on this fragment. onViewCreated binds the ad slot and adds the panel
 * fragments once. onStart and onStop tie the listener and the two availability streams to the
 * started state. Toolbar requests lead to navigation, a sharing flow, a CSV export, or a delete of
 * the selected day. Share and export run in uiScope between showProgress and hideProgress; clear
 * runs in the navigator's coroutineScope with no progress shown.
 */
package com.talvitra.screens.dashboard

import activity.csv.CreateCsvMellaRenUseCase
import activity.csv.ShareCsvDataUseCase
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.dashboard.mealentries2.MealNavigator
import app.meal2.BaseFragment
import app.sharing.CreateSharingDataUseCase
import app.sharing.ProvideSharingMellaRenUseCase
import app.sharing.SharingIntentLauncher
import app.time.DateTimes.now
import app.time.format.toFileNameString
import arrow.core.raise.option
import arrow.core.toOption
import arrow.fx.coroutines.resourceScope
import availability.AnyMellaRenAvailabilityProvider
import availability.SelectedDateAvailabilityProvider
import androidx.fragment.app.commitNow
import com.talvitra.R
import com.talvitra.screens.briberex.promotion.PromotionStateFragment
import com.talvitra.screens.dashboard.briberex.BribeRexFragment
import com.talvitra.screens.dashboard.daysummary.DaySummaryFragment
import com.talvitra.screens.dashboard.mealentries.breakfast.BreakfastMealEntriesFragment
import com.talvitra.screens.dashboard.mealentries.dinner.DinnerMealEntriesFragment
import com.talvitra.screens.dashboard.mealentries.lunch.LunchMealEntriesFragment
import com.talvitra.screens.dashboard.mealentries.snack.SnackMealEntriesFragment
import com.talvitra.screens.dashboard.nutritionsummary.NutritionSummaryFragment
import com.talvitra.screens.dashboard.weekdayselection.WeekdaySelectionFragment
import com.talvitra.screens.dashboard.weeksummary.WeekSummaryFragment
import com.talvitra.screens.dateselection.DateSelectionFragment
import database.mellaren.MellaRenRepository
import date.selection.SelectedDateProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.io.bytestring.encodeToByteString
import kotlinx.io.write
import mellaren.delete.DeleteMealEntriesUseCase
import navigation.ScreensNavigator
import app.ads.stream.showInAdSlot

/**
 * The food diary hub, the start screen: [DashboardView]'s toolbar over the diary's panels, which
 * its layout hosts as child fragments.
 */
class DashboardFragment : BaseFragment(), DashboardContract.DashboardListener {

    private lateinit var viewMvc: DashboardContract
    private lateinit var screensNavigator: ScreensNavigator
    private lateinit var coroutineScope: CoroutineScope
    private lateinit var mealNavigator: MealNavigator
    private lateinit var selectedDateAvailabilityProvider: SelectedDateAvailabilityProvider
    private lateinit var anyMellaRenAvailabilityProvider: AnyMellaRenAvailabilityProvider
    private lateinit var provideSharingMellaRenUseCase: ProvideSharingMellaRenUseCase
    private lateinit var createCsvMellaRenUseCase: CreateCsvMellaRenUseCase
    private lateinit var shareCsvDataUseCase: ShareCsvDataUseCase
    private lateinit var selectedDateProvider: SelectedDateProvider
    private lateinit var mellaRenRepository: MellaRenRepository
    private lateinit var deleteMealEntriesUseCase: DeleteMealEntriesUseCase
    /**
     * Holds the jobs of the collections started in onStart. onStop cancels and empties the list,
     * so each start begins with none.
     */
    private val startedJobs = mutableListOf<Job>()

    /** The launchers register here, before the fragment is started. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screensNavigator = navigator.screensNavigator()
        coroutineScope = navigator.coroutineScope()
        mealNavigator = navigator.mealNavigator
        selectedDateAvailabilityProvider = navigator.selectedDateAvailabilityProvider()
        anyMellaRenAvailabilityProvider = navigator.anyMellaRenAvailabilityProvider()
        // SharingIntentLauncher and ShareCsvDataUseCase are given this fragment, so they are built
        // here in onCreate, where the launchers must register before the fragment starts.
        provideSharingMellaRenUseCase = ProvideSharingMellaRenUseCase(
            navigator.fetchSharingDataMellaRenUseCase(),
            SharingIntentLauncher(this, CreateSharingDataUseCase(requireContext(), navigator.aggregatedDataSerializer()), requireContext()),
        )
        createCsvMellaRenUseCase = navigator.createCsvMellaRenUseCase()
        shareCsvDataUseCase = ShareCsvDataUseCase(this, requireContext())
        selectedDateProvider = navigator.selectedDateProvider()
        mellaRenRepository = navigator.mellaRenRepository()
        deleteMealEntriesUseCase = navigator.deleteMealEntriesUseCase()
    }

    /**
     * container!! makes the fragment require a parent container. DashboardView uses the inflater
     * passed in here, while the panels use viewMvcFactory's inflater.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        DashboardView(inflater, container!!).also { viewMvc = it }.view

    /** The panels, once: back from another screen or after a configuration change, the child fragments are kept. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ad slot is bound on every view creation, before the early return, so a recreated
        // view still gets its ad.
        navigator.adStreamProviders().mellaRenUseCase.productStream.showInAdSlot(view.findViewById(R.id.ad_slot), viewLifecycleOwner)
        // Restored or retained children already fill the containers; adding them again would stack
        // a duplicate panel in each container.
        if (childFragmentManager.fragments.isNotEmpty()) return
        // commitNow adds the panels synchronously and in this order, before onViewCreated returns.
        // The two PromotionStateFragment classes come from different packages, so the other one is
        // named in full.
        childFragmentManager.commitNow {
            add(R.id.fragment_dashboard_dateselection_panel, DateSelectionFragment())
            add(R.id.fragment_dashboard_fitbit_promotion_panel, com.talvitra.screens.fitbit.promotion.PromotionStateFragment())
            add(R.id.fragment_dashboard_fitbit_activity_panel, com.talvitra.screens.fitbit.activitydaysummary.ActivityDaySummaryFragment())
            add(R.id.fragment_dashboard_weekdayselection_panel, WeekdaySelectionFragment())
            add(R.id.fragment_dashboard_daysummary_panel, DaySummaryFragment())
            add(R.id.fragment_dashboard_promotion_panel, PromotionStateFragment())
            add(R.id.fragment_dashboard_briberex_panel, BribeRexFragment())
            add(R.id.fragment_dashboard_nutritionsummary_panel, NutritionSummaryFragment())
            add(R.id.fragment_dashboard_weeksummary_panel, WeekSummaryFragment())
            add(R.id.fragment_dashboard_breakfast_panel, BreakfastMealEntriesFragment())
            add(R.id.fragment_dashboard_lunch_panel, LunchMealEntriesFragment())
            add(R.id.fragment_dashboard_dinner_panel, DinnerMealEntriesFragment())
            add(R.id.fragment_dashboard_snack_panel, SnackMealEntriesFragment())
        }
    }

    override fun onStart() {
        super.onStart()
        viewMvc.addListener(this)
        // The first stream drives whether Clear applies and the second whether Duplicate applies.
        // Each is collected only while the fragment is started.
        startedJobs += selectedDateAvailabilityProvider.availabilityStream
            .onEach(viewMvc::updateAvailability)
            .launchIn(uiScope)
        startedJobs += anyMellaRenAvailabilityProvider.mellaRenAvailabilityStream
            .onEach(viewMvc::updateMellaRenAvailability)
            .launchIn(uiScope)
    }

    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
        // Cancelling stops both collections while the hub is not started, and clearing the list
        // keeps cancelled jobs from piling up across start and stop cycles.
        startedJobs.forEach { it.cancel() }
        startedJobs.clear()
    }

    override fun onAddRequested() {
        screensNavigator.navigateToFoodItem()
    }

    /** The copy screen; copying the day into a date range starts from the day summary panel. */
    override fun onDuplicateRequested() {
        mealNavigator.openDuplicateMealEntries()
    }

    override fun onShareRequested() {
        uiScope.launch {
            // hideProgress runs only after the sharing use case returns, so the progress covers
            // the whole sharing flow.
            viewMvc.showProgress()
            provideSharingMellaRenUseCase()
            viewMvc.hideProgress()
        }
    }

    /** Writes the meal entries as CSV to the document the user picks. */
    override fun onExportRequested() {
        uiScope.launch {
            viewMvc.showProgress()
            // Inside option, each bind ends the block early on an empty result: no CSV, no picked
            // document, or a stream that could not be opened. hideProgress after the block runs in
            // every one of these cases.
            option {
                val csv = createCsvMellaRenUseCase.createCsv().bind()
                // The continuation is handed to shareCsvDataUseCase before the picker is launched,
                // so the picker's result can resume this coroutine. The suggested name is the
                // export name string, an underscore, the current time in file-name form, and .csv,
                // e.g. "<name>_<time>.csv".
                val uri = suspendCancellableCoroutine { continuation ->
                    shareCsvDataUseCase.continuation = continuation
                    shareCsvDataUseCase.documentLauncher.launch("${getString(R.string.dashboard_export_file_name)}_${now().toFileNameString()}.csv")
                }.bind()
                // Opening the document and writing to it run on the IO dispatcher. resourceScope
                // releases the sink that sinkResource provides once the write ends.
                withContext(Dispatchers.IO) {
                    resourceScope {
                        val outputStream = shareCsvDataUseCase.contentResolver.openOutputStream(uri).toOption().bind()
                        shareCsvDataUseCase.sinkResource(outputStream).bind().write(csv.value.encodeToByteString())
                    }
                }
            }
            viewMvc.hideProgress()
        }
    }

    /** Deletes every entry of the selected day. */
    override fun onClearRequested() {
        // Reads every stored meal and keeps only the entries whose date equals the selected date,
        // so a day with no entries passes an empty list to the delete.
        coroutineScope.launch {
            val selectedDate = selectedDateProvider.getSelectedDate()
            deleteMealEntriesUseCase.deleteMealEntries(mellaRenRepository.getAllMeals().filter { it.localDate == selectedDate })
        }
    }
}
