package com.talvitra.screens.activities.modifyactivity

import activitylist.ActivityGroupView
import activitylist.ActivityGroupViewImpl
import addactivity.AddActivityViewImpl
import addactivity.AddActivityViewMvc
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talvitra.screens.activities.ActivitiesViewImpl
import com.talvitra.screens.activities.ActivitiesViewMvc
import com.talvitra.screens.activities.favorites.ActivityFavoritesViewImpl
import com.talvitra.screens.activities.favorites.ActivityFavoritesViewMvc
import com.talvitra.screens.activities.searchactivity.SearchActivityViewMvc
import com.talvitra.screens.activities.searchactivity.SearchScreenViewMvcImpl
import com.talvitra.screens.activities.searchactivity.SearchTermViewMvc
import com.talvitra.screens.activities.searchactivity.SearchTermViewMvcImpl
import com.talvitra.screens.activityrecords.ActivityRecordsView
import com.talvitra.screens.activityrecords.ActivityRecordsViewImpl
import com.talvitra.screens.activityrecords.activityrecordaggregated.ActivityRecordAggregatedViewMvc
import com.talvitra.screens.activityrecords.activityrecordaggregated.ActivityRecordAggregatedViewMvcImpl
import com.talvitra.screens.activityrecords.daysummary.DaySummaryViewMvc
import com.talvitra.screens.activityrecords.daysummary.DaySummaryViewImpl
import com.talvitra.screens.activityrecords.modifyduration.ModifyDurationViewMvc
import com.talvitra.screens.activityrecords.modifyduration.ModifyDurationViewImpl
import com.talvitra.screens.activityrecords.promotion.PromotionViewMvc
import com.talvitra.screens.activityrecords.promotion.PromotionViewImpl
import com.talvitra.screens.activityrecords.provideduration.ProvideDurationViewMvc
import com.talvitra.screens.activityrecords.provideduration.ProvideDurationViewImpl
import com.talvitra.screens.activityrecords.provideweight.ProvideWeightViewMvc
import com.talvitra.screens.activityrecords.provideweight.ProvideWeightViewImpl
import com.talvitra.screens.activityrecords.provideweight.pounds.PoundsViewMvc
import com.talvitra.screens.activityrecords.provideweight.pounds.PoundsViewImpl
import com.talvitra.screens.activityrecords.weekdayselection.WeekdaySelectionViewMvc
import com.talvitra.screens.activityrecords.weekdayselection.WeekdaySelectionViewImpl
import controller.BaseFragment
import kotlin.reflect.KClass
import mellaren.MellaRenViewImpl
import mellaren.MellaRenViewMvc
import app.menu.ActionMenuHolder
import app.menu.ActionMenuHost
import modification.ModifyActivityViewImpl
import app.modifyactivity.ModifyActivityViewMvc
import mvc.ViewMvc
import app.syrenor.SyreNorCard
import app.syrenor.SyreNorView

/**
 * Hosts the ModifyActivityViewMvc screen and subscribes itself to it only while started.
 */
class ModifyActivityFragment : BaseFragment() {

    private lateinit var viewMvc: ModifyActivityViewMvc

    override fun onStart() {
        super.onStart()
        // Added in onStart and removed in onStop, so the view notifies this fragment only while it
        // is visible, and a restart does not register it twice.
        viewMvc.addListener(this)
    }

    override fun onStop() {
        super.onStop()
        viewMvc.removeListener(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val factory = viewMvcFactory
        // The `when` compares class objects for equality, so only an exactly listed interface
        // matches. A subinterface or implementation class falls through to `else`.
        val viewMvcClass: KClass<*> = ModifyActivityViewMvc::class
        // Builds the implementation that belongs to the requested view interface
        val modifyView = when (viewMvcClass) {
            // Every branch that casts throws ClassCastException at runtime if its implementation
            // does not also implement ModifyActivityViewMvc.
            ActivityGroupView::class ->
                ActivityGroupViewImpl(factory.inflater, container) as ModifyActivityViewMvc
            SearchTermViewMvc::class ->
                SearchTermViewMvcImpl(factory.inflater, container) as ModifyActivityViewMvc
            ActionMenuHost::class ->
                ActionMenuHolder(factory.inflater, container, factory) as ModifyActivityViewMvc
            ActivityFavoritesViewMvc::class ->
                ActivityFavoritesViewImpl(factory.inflater, container, factory) as ModifyActivityViewMvc
            ActivitiesViewMvc::class ->
                ActivitiesViewImpl(factory.inflater, container, factory) as ModifyActivityViewMvc
            SearchActivityViewMvc::class ->
                SearchScreenViewMvcImpl(factory.inflater, container, factory) as ModifyActivityViewMvc
            AddActivityViewMvc::class ->
                AddActivityViewImpl(factory.inflater, container) as ModifyActivityViewMvc
            ProvideDurationViewMvc::class ->
                ProvideDurationViewImpl(factory.inflater, container) as ModifyActivityViewMvc
            ActivityRecordsView::class ->
                ActivityRecordsViewImpl(factory.inflater, container, factory) as ModifyActivityViewMvc
            ModifyDurationViewMvc::class ->
                ModifyDurationViewImpl(factory.inflater, container) as ModifyActivityViewMvc
            DaySummaryViewMvc::class ->
                DaySummaryViewImpl(factory.inflater, container) as ModifyActivityViewMvc
            WeekdaySelectionViewMvc::class ->
                WeekdaySelectionViewImpl(factory.inflater, container) as ModifyActivityViewMvc
            PromotionViewMvc::class ->
                PromotionViewImpl(factory.inflater, container) as ModifyActivityViewMvc
            ProvideWeightViewMvc::class ->
                ProvideWeightViewImpl(factory.inflater, container) as ModifyActivityViewMvc
            PoundsViewMvc::class ->
                PoundsViewImpl(factory.inflater, container) as ModifyActivityViewMvc
            ActivityRecordAggregatedViewMvc::class ->
                ActivityRecordAggregatedViewMvcImpl(
                    factory.inflater,
                    container,
                    factory.aggregatedViewDependency
                ) as ModifyActivityViewMvc
            SyreNorView::class ->
                SyreNorCard(factory.inflater, container, factory.weekdayViewDependency) as ModifyActivityViewMvc
            MellaRenViewMvc::class ->
                MellaRenViewImpl(factory.inflater, container) as ModifyActivityViewMvc
            // This branch needs no cast because ModifyActivityViewImpl is already typed as
            // ModifyActivityViewMvc.
            ModifyActivityViewMvc::class ->
                ModifyActivityViewImpl(factory.inflater, container)
            else -> throw IllegalArgumentException(
                "${ModifyActivityViewMvc::class.simpleName} is not a supported ${ViewMvc::class.simpleName}"
            )
        }
        // onStart reads this lateinit field, so it must be assigned here. onCreateView always runs
        // before onStart.
        viewMvc = modifyView
        return modifyView.view
    }
}
