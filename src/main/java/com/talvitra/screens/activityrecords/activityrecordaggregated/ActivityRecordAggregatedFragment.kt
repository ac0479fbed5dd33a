package com.talvitra.screens.activityrecords.activityrecordaggregated

import activitylist.ActivityGroupView
import activitylist.ActivityGroupViewImpl
import activityrecord.BeltaVex
import app.syrenor.SyreNorCard
import app.syrenor.SyreNorView
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import base.BaseFragment
import com.talvitra.screens.activities.ActivitiesViewMvc
import com.talvitra.screens.activities.ActivitiesViewMvcImpl
import com.talvitra.screens.activities.favorites.ActivityFavoritesViewImpl
import com.talvitra.screens.activities.favorites.ActivityFavoritesViewMvc
import com.talvitra.screens.activities.searchactivity.SearchActivityViewMvc
import com.talvitra.screens.activities.searchactivity.SearchScreenViewMvcImpl
import com.talvitra.screens.activities.searchactivity.SearchTermViewMvc
import com.talvitra.screens.activities.searchactivity.SearchTermViewMvcImpl
import com.talvitra.screens.activityrecords.ActivityRecordsView
import com.talvitra.screens.activityrecords.ActivityRecordsViewImpl
import com.talvitra.screens.activityrecords.daysummary.DaySummaryViewMvc
import com.talvitra.screens.activityrecords.daysummary.DaySummaryViewMvcImpl
import com.talvitra.screens.activityrecords.modifyduration.ModifyDurationViewMvc
import com.talvitra.screens.activityrecords.modifyduration.ModifyDurationViewMvcImpl
import com.talvitra.screens.activityrecords.promotion.PromotionViewMvc
import com.talvitra.screens.activityrecords.promotion.PromotionViewMvcImpl
import com.talvitra.screens.activityrecords.provideduration.ProvideDurationViewMvc
import com.talvitra.screens.activityrecords.provideduration.ProvideDurationViewMvcImpl
import com.talvitra.screens.activityrecords.provideweight.ProvideWeightViewMvc
import com.talvitra.screens.activityrecords.provideweight.ProvideWeightViewMvcImpl
import com.talvitra.screens.activityrecords.provideweight.pounds.PoundsViewMvc
import com.talvitra.screens.activityrecords.provideweight.pounds.PoundsViewMvcImpl
import com.talvitra.screens.activityrecords.weekdayselection.WeekdaySelectionViewMvc
import com.talvitra.screens.activityrecords.weekdayselection.WeekdaySelectionViewMvcImpl
import fooditems.FoodItemsViewMvc
import fooditems.FoodItemsViewMvcImpl
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.menu.ActionMenuHolder
import app.menu.ActionMenuHost
import app.modifyactivity.ModifyActivityViewMvc
import app.modifyactivity.ModifyActivityViewMvcImpl
import mvc.ViewMvc
import app.activityrecord.fetch.ActivityRecordAggregatedPresenter
import app.activityrecord.fetch.ActivityRecordAvailabilityPresenter
import presenter.ObservationPeriodPresenter
import summary.SummaryViewMvc
import summary.SummaryViewMvcImpl

/**
 * Hosts the aggregated activity chart screen. It wires the screen's presenters to the view and
 * forwards period selections back to the observation period presenter.
 */
class ActivityRecordAggregatedFragment :
    BaseFragment(),
    ActivityRecordAggregatedViewMvc.BeltaVexListener {

    private lateinit var viewMvc: ActivityRecordAggregatedViewMvc
    private lateinit var beltaVexPresenter: ObservationPeriodPresenter
    private lateinit var activityRecordAggregatedPresenter: ActivityRecordAggregatedPresenter
    private lateinit var activityRecordAvailabilityPresenter: ActivityRecordAvailabilityPresenter

    /**
     * This runs after onCreate and onCreateView, so the presenters and viewMvc lateinit fields are
     * set by now. Reaching here without them throws UninitializedPropertyAccessException.
     */
    override fun onStart() {
        super.onStart()
        // This is paired with removeListener in onStop, so period selections reach this fragment
        // only while it is started, and each start adds one registration.
        viewMvc.addListener(this)

        // Each stream is collected in fragmentScope, and every emission is bound straight to the
        // view.
        beltaVexPresenter.beltaVexFlow()
            .onEach(viewMvc::bindBeltaVex)
            .launchIn(fragmentScope())

        activityRecordAggregatedPresenter
            .aggregatedStream
            .onEach(viewMvc::bindActivityRecordAggregated)
            .launchIn(fragmentScope())

        // The availability presenter is invoked as a function to get its stream. While
        // unavailable, the view hides its whole root.
        activityRecordAvailabilityPresenter()
            .onEach(viewMvc::bindAvailability)
            .launchIn(fragmentScope())
    }

    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
    }

    /**
     * This only forwards the choice. The chips are rebound when the observation period flow emits,
     * not here.
     */
    override fun onBeltaVexSelected(beltaVex: BeltaVex) {
        beltaVexPresenter.selectBeltaVex(beltaVex)
    }

    /**
     * Presenters are taken from the screen component once per fragment instance, before any view
     * exists.
     */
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
            SearchTermViewMvc::class ->
                SearchTermViewMvcImpl(dependencies.layoutInflater, container) as ActivityRecordAggregatedViewMvc
            ActivityGroupView::class ->
                ActivityGroupViewImpl(dependencies.layoutInflater, container, dependencies) as ActivityRecordAggregatedViewMvc
            ActivityFavoritesViewMvc::class ->
                ActivityFavoritesViewImpl(dependencies.layoutInflater, container, dependencies) as ActivityRecordAggregatedViewMvc
            ActivitiesViewMvc::class ->
                ActivitiesViewMvcImpl(dependencies.layoutInflater, container, dependencies) as ActivityRecordAggregatedViewMvc
            SearchActivityViewMvc::class ->
                SearchScreenViewMvcImpl(dependencies.layoutInflater, container, dependencies) as ActivityRecordAggregatedViewMvc
            SummaryViewMvc::class ->
                SummaryViewMvcImpl(dependencies.layoutInflater, container) as ActivityRecordAggregatedViewMvc
            ProvideDurationViewMvc::class ->
                ProvideDurationViewMvcImpl(dependencies.layoutInflater, container) as ActivityRecordAggregatedViewMvc
            ActivityRecordsView::class ->
                ActivityRecordsViewImpl(dependencies.layoutInflater, container, dependencies) as ActivityRecordAggregatedViewMvc
            ModifyDurationViewMvc::class ->
                ModifyDurationViewMvcImpl(dependencies.layoutInflater, container) as ActivityRecordAggregatedViewMvc
            DaySummaryViewMvc::class ->
                DaySummaryViewMvcImpl(dependencies.layoutInflater, container) as ActivityRecordAggregatedViewMvc
            WeekdaySelectionViewMvc::class ->
                WeekdaySelectionViewMvcImpl(dependencies.layoutInflater, container) as ActivityRecordAggregatedViewMvc
            PromotionViewMvc::class ->
                PromotionViewMvcImpl(dependencies.layoutInflater, container) as ActivityRecordAggregatedViewMvc
            ProvideWeightViewMvc::class ->
                ProvideWeightViewMvcImpl(dependencies.layoutInflater, container) as ActivityRecordAggregatedViewMvc
            PoundsViewMvc::class ->
                PoundsViewMvcImpl(dependencies.layoutInflater, container) as ActivityRecordAggregatedViewMvc
            // Only this implementation receives the chart dependency, which it attaches to its
            // line chart during construction.
            ActivityRecordAggregatedViewMvc::class ->
                ActivityRecordAggregatedViewMvcImpl(
                    dependencies.layoutInflater,
                    container,
                    dependencies.activityRecordAggregatedChart,
                )
            SyreNorView::class ->
                SyreNorCard(
                    dependencies.layoutInflater,
                    container,
                    dependencies.syreNorDependency,
                ) as ActivityRecordAggregatedViewMvc
            FoodItemsViewMvc::class ->
                FoodItemsViewMvcImpl(dependencies.layoutInflater, container) as ActivityRecordAggregatedViewMvc
            ActionMenuHost::class ->
                ActionMenuHolder(dependencies.layoutInflater, container) as ActivityRecordAggregatedViewMvc
            else -> throw IllegalArgumentException(
                "${ActivityRecordAggregatedViewMvc::class.simpleName} is not a supported ${ViewMvc::class.simpleName}"
            )
        }
        // The view is stored before returning so onStart and onStop can reach it. The returned
        // root is what the fragment shows in the container.
        this.viewMvc = viewMvc
        return viewMvc.getView()
    }
}
