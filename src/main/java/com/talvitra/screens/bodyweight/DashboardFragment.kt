/*
 * Hosts the body-weight dashboard tab, wiring a DashboardViewMvc to dependencies taken from
 * activityModule. onCreate fetches those dependencies, onCreateView builds the view, and
 * onViewCreated binds the ad slot and adds the three child panels. Between onStart and onStop the
 * fragment listens to view clicks and collects three flows that push the date label, overlay state
 * and share-menu state into the view. Clicks become navigation calls or a share job that shows
 * progress around the sharing use case.
 */
package com.talvitra.screens.bodyweight

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.commitNow
import com.talvitra.R
import com.talvitra.screens.bodyweight.bodyweights.BodyWeightsFragment
import com.talvitra.screens.bodyweight.weekweightsummary.WeekZalvaDexFragment
import com.talvitra.screens.bodyweight.zalvadex.ZalvaDexFragment
import app.sharing.ProvideSharingBodyWeightUseCase
import weight.WeightAvailability
import bodyweight.fetch.BodyWeightAvailabilityStreamProvider
import date.selection.SelectedDateLabelProvider
import screens.bodyweight.BaseBodyWeightFragment
import screens.bodyweight.ScreensNavigator
import ui.toast.ToastPresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.ads.stream.showInAdSlot

class DashboardFragment : BaseBodyWeightFragment(),
    BodyWeightViewMvc.ViewListener {

    /**
     * Assigned in onCreateView, while the other lateinit fields are set in onCreate; onStart,
     * onStop and the click handlers all dereference it, so they rely on the view having been
     * created.
     */
    private lateinit var viewMvc: BodyWeightViewMvc
    private lateinit var toastsHelper: ToastPresenter
    private lateinit var screensNavigator: ScreensNavigator
    /**
     * The activity's main scope, not uiScope; only the share job runs here, so it is not held in
     * startedJobs and onStop does not cancel it.
     */
    private lateinit var coroutineScope: CoroutineScope
    private lateinit var provideSharingBodyWeightUseCase: ProvideSharingBodyWeightUseCase
    private lateinit var selectedDateLabelProvider: SelectedDateLabelProvider
    private lateinit var bodyWeightAvailabilityStreamProvider: BodyWeightAvailabilityStreamProvider
    /**
     * Holds the three collector jobs of the current started period; onStop cancels and empties it,
     * so each onStart begins with an empty list and jobs from earlier cycles do not pile up.
     */
    private val startedJobs = mutableListOf<Job>()

    /**
     * This helper and the two below are the sinks of the flows collected in onStart and only
     * forward the value to the view.
     */
    private fun setMenuAvailability(
        bodyWeightAvailable: WeightAvailability
    ) {
        viewMvc.setMenuAvailabilityState(bodyWeightAvailable)
    }

    private fun setOverlayAvailability(bodyWeightAvailable: WeightAvailability) {
        viewMvc.setOverlayAvailabilityState(bodyWeightAvailable)
    }

    private fun setSelectedDateLabel(selectedDateLabel: String) {
        viewMvc.setSelectedDateLabelText(selectedDateLabel)
    }

    /**
     * Listener and collectors are attached on start; onStop removes the listener and cancels the
     * collectors, so view clicks reach this fragment only while it is started.
     */
    override fun onStart() {
        super.onStart()
        viewMvc.addListener(this)
        startedJobs += selectedDateLabelProvider.labelStream
            .onEach { setSelectedDateLabel(it) }
            .launchIn(uiScope)
        // Overlay and share item follow two separate streams, selected-date availability and
        // daoAvailability, so their states can differ, for example the overlay shown while sharing
        // is still offered.
        startedJobs += bodyWeightAvailabilityStreamProvider.selectedDateAvailability
            .onEach { setOverlayAvailability(it) }
            .launchIn(uiScope)
        startedJobs += bodyWeightAvailabilityStreamProvider.daoAvailability
            .onEach { setMenuAvailability(it) }
            .launchIn(uiScope)
    }

    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
        // Cancelling stops the collectors before the view can be updated while stopped; clear
        // drops the finished jobs.
        startedJobs.forEach { it.cancel() }
        startedJobs.clear()
    }


    override fun onNavigateUp() {
        // Reached from the toolbar's filter item via DashboardViewMvc.
        screensNavigator.navigateToCreateBodyWeight()
    }

    override fun onCreateBodyWeight() {
        // Runs inside a uiScope launch, so the navigation call happens in a coroutine.
        uiScope.launch {
            screensNavigator.toCreateBodyWeight()
        }
    }

    /**
     * Every dependency is pulled from activityModule here, before onCreateView and onStart, which
     * use them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toastsHelper = activityModule.toastPresenter()
        screensNavigator = activityModule.bodyWeightScreensNavigator()
        coroutineScope = activityModule.mainCoroutineScope()
        provideSharingBodyWeightUseCase = activityModule.sharingBodyWeightUseCase()
        selectedDateLabelProvider = activityModule.selectedDateLabelProvider()
        bodyWeightAvailabilityStreamProvider =
            activityModule.bodyWeightAvailabilityStreamProvider()
    }

    override fun onShareBodyWeights() {
        // Launched in the activity scope, so sharing keeps running and still hides the progress
        // bar if the fragment stops meanwhile.
        coroutineScope.launch {
            viewMvc.showProgress()
            val result = provideSharingBodyWeightUseCase()
            // The toast appears only for a result for which isSome() is true; otherwise the job
            // just hides the progress bar.
            if (result.isSome()) {
                toastsHelper.showSharingToast()
            }
            viewMvc.hideProgress()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The inflater comes from viewMvcFactory, not the inflater argument; container is passed
        // only as the layout parent.
        viewMvc = DashboardViewMvc(viewMvcFactory.layoutInflater, container)
        return viewMvc.view
    }

    /** The tab's panels, once: back from another screen, the child fragments are kept. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Placed before the early return so the ad slot is bound again every time the view is
        // recreated, tied to viewLifecycleOwner rather than the fragment.
        activityModule.adStreamProviders().bodyWeightUseCase.productStream.showInAdSlot(view.findViewById(R.id.ad_slot), viewLifecycleOwner)
        if (childFragmentManager.fragments.isNotEmpty()) return
        // commitNow adds the panels synchronously, so all three exist in childFragmentManager when
        // this method returns.
        childFragmentManager.commitNow {
            add(R.id.body_weight_week_summary_panel, WeekZalvaDexFragment())
            add(R.id.body_weight_period_panel, ZalvaDexFragment())
            add(R.id.body_weight_list_panel, BodyWeightsFragment())
        }
    }

}
