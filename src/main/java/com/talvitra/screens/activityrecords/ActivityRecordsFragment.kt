/*
 * Runs the activity records screen. It takes its collaborators from the injector in onCreate and
 * builds its view in onCreateView. From onStart to onStop it binds the record list and
 * availability flows into that view and listens to its events. Row clicks and toolbar items become
 * navigation calls or a sharing run that shows progress and a toast on failure. Child panels and
 * an ad slot are attached once the view exists.
 */
package com.talvitra.screens.activityrecords

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import base.BaseFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.activity.navigation2.ActivityRecordNavigator
import app.activityrecord.fetch.ActivityRecordAvailabilityPresenter
import app.activityrecord.fetch.ActivityRecordIdStatePresenter
import app.sharing.ProvideSharingActivityRecordUseCase
import app.summary.ActivityRecordSummary
import ui.toast.ToastPresenter
import com.talvitra.R
import com.talvitra.screens.activityrecords.activityrecordaggregated.ActivityRecordAggregatedFragment
import com.talvitra.screens.activityrecords.promotion.PromotionFragment
import app.ads.stream.showInAdSlot

class ActivityRecordsFragment : BaseFragment(), ActivityRecordsView.ActivityRecordsViewListener {

    private lateinit var viewMvc: ActivityRecordsView

    private lateinit var toastsHelper: ToastPresenter

    private lateinit var coroutineScope: CoroutineScope

    private lateinit var screensNavigator: ActivityRecordNavigator

    private lateinit var activityRecordPresenter: ActivityRecordIdStatePresenter

    private lateinit var activityRecordAvailabilityPresenter: ActivityRecordAvailabilityPresenter

    private lateinit var provideSharingActivityRecordUseCase: ProvideSharingActivityRecordUseCase
    /**
     * Jobs of the flows collected while the screen is started; onStop cancels them all.
     */
    private val startedJobs = mutableListOf<Job>()

    override fun onActivityRecordClicked(activityRecord: ActivityRecordSummary) {
        screensNavigator.navigateToDeleteActivityRecord(activityRecord)
    }

    override fun onStart() {
        super.onStart()
        // Listening starts here and stops in onStop, so events reach this fragment only while it
        // is started.
        viewMvc.addListener(this)
        // Each emitted list replaces the rows shown by the view.
        startedJobs += activityRecordPresenter
            .getRecords()
            .onEach(viewMvc::bindActivityRecords)
            .launchIn(startedScope())
        // Each availability value shows or hides the share menu item in the view.
        startedJobs += activityRecordAvailabilityPresenter
            .invoke()
            .onEach(viewMvc::bindAvailability)
            .launchIn(startedScope())
    }

    override fun onActivityRecordLongClicked(activityRecord: ActivityRecordSummary) {
        screensNavigator.navigateToModifyDuration(activityRecord)
    }

    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
        // Jobs are cancelled here explicitly, and the list is cleared so the next onStart begins
        // with an empty list instead of holding finished jobs.
        startedJobs.forEach { it.cancel() }
        startedJobs.clear()
    }

    override fun onShareActivityRecordsClicked() {
        // Runs in the injected scope rather than the started one, so the sharing run is not among
        // the jobs that onStop cancels.
        coroutineScope.launch {
            viewMvc.showProgress()
            val result = provideSharingActivityRecordUseCase()
            // A none result counts as failure and shows the error toast; progress is hidden in
            // both cases.
            if (result.isNone()) {
                toastsHelper.showErrorToast()
            }
            viewMvc.hideProgress()

        }
    }

    override fun onSearchClicked() {
        screensNavigator.navigateToSettings()
    }

    override fun onFilterClicked() {
        screensNavigator.navigateToDiary()
    }

    override fun onFavoritesClicked() {
        screensNavigator.navigateToFavorites()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // All collaborators come from the injector here, before onCreateView and onStart read
        // them; the lateinit fields would throw if read earlier.
        toastsHelper = injector().toastsHelper()
        coroutineScope = injector().coroutineScope()
        screensNavigator = injector().activityRecordNavigator()
        activityRecordPresenter = injector().activityRecordPresenter()
        activityRecordAvailabilityPresenter = injector().activityRecordAvailabilityPresenter()
        provideSharingActivityRecordUseCase = injector().provideSharingActivityRecordUseCase()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewMvc = viewMvcFactory().newInstance<ActivityRecordsView>(container)
        return viewMvc.view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The promotion card and the chart of a period are panels of this screen: added once,
        // they come back with its view.
        if (childFragmentManager.fragments.isEmpty()) {
            childFragmentManager.beginTransaction()
                .add(R.id.activity_records_promotion, PromotionFragment())
                .add(R.id.activity_records_aggregated, ActivityRecordAggregatedFragment())
                .commit()
        }
        // The product stream of the activity use case is shown in the ad_slot view and is given
        // the view's lifecycle owner rather than the fragment's.
        injector().adStreamProviders().activityUseCase.productStream.showInAdSlot(view.findViewById(R.id.ad_slot), viewLifecycleOwner)
    }
}
