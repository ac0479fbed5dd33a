/*
 * Hosts the aggregated activity-record chart screen: onCreate takes three presenters from
 * screenComponent, onCreateView builds the view, and between onStart and onStop three presenter
 * flows feed the view's bind methods while the fragment listens for period choices. A chip
 * selection goes from the view to onBeltaVexSelected and on into beltaVexPresenter. Android runs
 * onCreate and onCreateView before onStart, so viewMvc and the lateinit presenters are set before
 * onStart reads them.
 */
package com.talvitra.screens.activityrecords.activityrecordaggregated

import app.summary.Period as BeltaVex
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import base.BaseFragment
import com.talvitra.screens.activityrecords.promotion.PromotionViewMvc
import com.talvitra.screens.activityrecords.promotion.PromotionViewMvcImpl
import com.talvitra.screens.activityrecords.provideweight.ProvideWeightViewMvc
import com.talvitra.screens.activityrecords.provideweight.ProvideWeightViewMvcImpl
import com.talvitra.screens.activityrecords.provideweight.pounds.PoundsViewMvc
import com.talvitra.screens.activityrecords.provideweight.pounds.PoundsViewMvcImpl
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.modifyactivity.ModifyActivityViewMvc
import app.modifyactivity.ModifyActivityViewMvcImpl
import mvc.ObservableViewMvc as ViewMvc
import app.activityrecord.fetch.ActivityRecordAggregatedPresenter
import app.activityrecord.fetch.ActivityRecordAvailabilityPresenter
import app.activityrecord.fetch.BeltaVexPresenter as ObservationPeriodPresenter

class ActivityRecordAggregatedFragment :
    BaseFragment(),
    ActivityRecordAggregatedViewMvc.BeltaVexListener {

    private lateinit var viewMvc: ActivityRecordAggregatedViewMvc
    private lateinit var beltaVexPresenter: ObservationPeriodPresenter
    private lateinit var activityRecordAggregatedPresenter: ActivityRecordAggregatedPresenter
    private lateinit var activityRecordAvailabilityPresenter: ActivityRecordAvailabilityPresenter
    /**
     * Holds the jobs launched in onStart so that onStop can cancel them. The list is empty
     * whenever the fragment is stopped.
     */
    private val startedJobs = mutableListOf<Job>()

    override fun onStart() {
        super.onStart()
        // The listener is registered here and removed in onStop, so chip selections reach the
        // presenter only while the fragment is started.
        viewMvc.addListener(this)

        // Each onStart launches fresh collections in fragmentScope. They run until onStop cancels
        // them, so a stopped fragment binds nothing.
        startedJobs += beltaVexPresenter.beltaVexFlow()
            .onEach(viewMvc::bindBeltaVex)
            .launchIn(fragmentScope())

        startedJobs += activityRecordAggregatedPresenter
            .activityRecordAggregatedStream
            .onEach(viewMvc::bindActivityRecordAggregated)
            .launchIn(fragmentScope())

        // Unlike the other two presenters, this one is invoked directly to get its flow.
        startedJobs += activityRecordAvailabilityPresenter()
            .onEach(viewMvc::bindAvailability)
            .launchIn(fragmentScope())
    }

    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
        // Clearing the list after cancelling stops it from growing across repeated start and stop
        // cycles, and old jobs are not cancelled a second time.
        startedJobs.forEach { it.cancel() }
        startedJobs.clear()
    }

    override fun onBeltaVexSelected(beltaVex: BeltaVex) {
        // This only forwards the choice. The view's chips are set by bindBeltaVex, which the
        // fragment calls only when beltaVexFlow emits.
        beltaVexPresenter.selectBeltaVex(beltaVex)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        beltaVexPresenter = screenComponent().beltaVexPresenter()
        activityRecordAggregatedPresenter = screenComponent().activityRecordAggregatedPresenter()
        activityRecordAvailabilityPresenter =
            screenComponent().activityRecordAvailabilityPresenter()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val dependencies = fragmentDependencies()
        // Picks the view implementation registered for the requested view type
        val viewMvc = when (ActivityRecordAggregatedViewMvc::class) {
            ModifyActivityViewMvc::class ->
                ModifyActivityViewMvcImpl(dependencies.layoutInflater, container) as ActivityRecordAggregatedViewMvc
            PromotionViewMvc::class ->
                PromotionViewMvcImpl(dependencies.layoutInflater, container) as ActivityRecordAggregatedViewMvc
            ProvideWeightViewMvc::class ->
                ProvideWeightViewMvcImpl(dependencies.layoutInflater, container) as ActivityRecordAggregatedViewMvc
            PoundsViewMvc::class ->
                PoundsViewMvcImpl(dependencies.layoutInflater, container) as ActivityRecordAggregatedViewMvc
            // This is the only branch that passes the chart from fragmentDependencies. The view
            // attaches that chart to its line chart when it is constructed.
            ActivityRecordAggregatedViewMvc::class ->
                ActivityRecordAggregatedViewMvcImpl(
                    dependencies.layoutInflater,
                    container,
                    dependencies.activityRecordAggregatedChart,
                )
            else -> throw IllegalArgumentException(
                "${ActivityRecordAggregatedViewMvc::class.simpleName} is not a supported ${ViewMvc::class.simpleName}"
            )
        }
        // The view is stored in the field before returning, so onStart and onStop work with the
        // same instance whose view the fragment returns.
        this.viewMvc = viewMvc
        return viewMvc.view
    }
}
