package com.talvitra.screens.bodyweight.weekweightsummary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import availability.WeightAvailability
import screens.bodyweight.BaseBodyWeightFragment
import com.talvitra.screens.bodyweight.BodyWeightViewMvc
import com.talvitra.screens.bodyweight.BodyWeightViewMvcImpl
import com.talvitra.screens.bodyweight.bodyweights.BodyWeightsViewMvc
import com.talvitra.screens.bodyweight.bodyweights.BodyWeightsViewMvcImpl
import com.talvitra.screens.bodyweight.bodyweights.modifybodyweight.ModifyBodyWeightViewMvc
import com.talvitra.screens.bodyweight.bodyweights.modifybodyweight.ModifyBodyWeightViewMvcImpl
import com.talvitra.screens.bodyweight.createbodyweight.CreateBodyWeightViewMvc
import com.talvitra.screens.bodyweight.createbodyweight.CreateBodyWeightViewMvcImpl
import com.talvitra.screens.bodyweight.daysummary.DaySummaryViewMvc
import com.talvitra.screens.bodyweight.daysummary.DaySummaryViewMvcImpl
import com.talvitra.screens.bodyweight.weekdayselection.WeekdaySelectionViewMvc
import com.talvitra.screens.bodyweight.weekdayselection.WeekdaySelectionViewMvcImpl
import com.talvitra.screens.bodyweight.zalvadex.ZalvaDexViewMvc
import com.talvitra.screens.bodyweight.zalvadex.ZalvaDexViewMvcImpl
import com.talvitra.screens.bodyweight.DashboardViewMvc
import dashboard.DashboardViewMvcImpl
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import mvc.ViewMvc
import bodyweight.fetch.BodyWeightAvailabilityStreamProvider
import bodyweight.fetch.BodyWeightWeekdayStreamProvider
import app.bodyweight.model.WeightDisplay
import weeksummary.WeekWeightSummaryViewMvc
import weeksummary.WeekWeightSummaryViewMvcImpl

class WeekZalvaDexFragment : BaseBodyWeightFragment() {

    private lateinit var viewMvc: WeekWeightSummaryViewMvc
    private lateinit var bodyWeightWeekdayStreamProvider: BodyWeightWeekdayStreamProvider
    private lateinit var bodyWeightAvailabilityStreamProvider: BodyWeightAvailabilityStreamProvider
    /**
     * Null until the first weekday list arrives; afterwards it holds the bind for the latest list.
     */
    private var weekdaysJob: Job? = null

    private fun showBodyWeightAvailability(bodyWeightAvailability: WeightAvailability) {
        viewMvc.setAvailability(bodyWeightAvailability)
    }

    private fun showBodyWeightWeekdays(weekdays: List<WeightDisplay>) {
        // Cancel any bind still running so that an older weekday list cannot finish after, and
        // overwrite, a newer one.
        weekdaysJob?.cancel()
        // The bind runs in a coroutine on uiScope rather than inline in the collector.
        weekdaysJob = uiScope.launch {
            viewMvc.bindWeekdayWeights(weekdays)
        }
    }

    override fun onStart() {
        super.onStart()
        // Both streams are collected on their own, so availability and weekday updates may arrive
        // in any order.
        bodyWeightWeekdayStreamProvider.getWeekdayStream()
            .onEach { weekdays -> showBodyWeightWeekdays(weekdays) }
            .launchIn(uiScope)
        bodyWeightAvailabilityStreamProvider.daoAvailability
            .onEach { bodyWeightAvailability ->
                showBodyWeightAvailability(bodyWeightAvailability)
            }
            .launchIn(uiScope)
    }

    /**
     * The providers are set here because onCreate runs before onStart reads them; reading them
     * earlier throws UninitializedPropertyAccessException.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bodyWeightWeekdayStreamProvider = binding.bodyWeightWeekdayStreamProvider
        bodyWeightAvailabilityStreamProvider = binding.bodyWeightAvailabilityStreamProvider
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val factory = viewMvcFactory
        val viewMvcClass = WeekWeightSummaryViewMvc::class
        // Picks the view implementation that matches the requested view interface
        val newViewMvc: WeekWeightSummaryViewMvc = when (viewMvcClass) {
            BodyWeightViewMvc::class ->
                BodyWeightViewMvcImpl(factory.layoutInflater, container) as WeekWeightSummaryViewMvc
            DaySummaryViewMvc::class ->
                DaySummaryViewMvcImpl(factory.layoutInflater, container) as WeekWeightSummaryViewMvc
            BodyWeightsViewMvc::class ->
                BodyWeightsViewMvcImpl(factory.layoutInflater, container, factory) as WeekWeightSummaryViewMvc
            DashboardViewMvc::class ->
                DashboardViewMvcImpl(factory.layoutInflater, container) as WeekWeightSummaryViewMvc
            CreateBodyWeightViewMvc::class ->
                CreateBodyWeightViewMvcImpl(factory.layoutInflater, container) as WeekWeightSummaryViewMvc
            ModifyBodyWeightViewMvc::class ->
                ModifyBodyWeightViewMvcImpl(factory.layoutInflater, container) as WeekWeightSummaryViewMvc
            // This is the only branch whose implementation is a WeekWeightSummaryViewMvc without a
            // cast, and it takes the factory's weight formatter.
            WeekWeightSummaryViewMvc::class ->
                WeekWeightSummaryViewMvcImpl(factory.layoutInflater, container, factory.weightFormatter)
            ZalvaDexViewMvc::class ->
                ZalvaDexViewMvcImpl(
                    factory.layoutInflater,
                    container,
                    factory.resourceProvider,
                    factory.unitSettings,
                    factory.dateFormatter
                ) as WeekWeightSummaryViewMvc
            WeekdaySelectionViewMvc::class ->
                WeekdaySelectionViewMvcImpl(factory.layoutInflater, container) as WeekWeightSummaryViewMvc
            else -> throw IllegalArgumentException(
                "${WeekWeightSummaryViewMvc::class.simpleName} is not a supported ${ViewMvc::class.simpleName}"
            )
        }
        // Set before the root view is returned, because onStart follows onCreateView and the show
        // methods then write to viewMvc.
        viewMvc = newViewMvc
        return newViewMvc.rootView
    }

}
