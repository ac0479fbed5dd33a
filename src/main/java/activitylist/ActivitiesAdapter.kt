package activitylist

import app.menu.ActionMenuHost
import app.menu.ActionMenuHost.ActionMenuListener
import actionmenu.ActionMenuHostImpl
import app.syrenor.SyreNorCard
import app.syrenor.SyreNorView
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import bodyweight.BodyWeightViewMvc
import bodyweight.BodyWeightViewMvcImpl
import com.talvitra.screens.activities.ActivityViewMvc
import com.talvitra.screens.activities.ActivityViewMvcImpl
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
import com.talvitra.screens.activityrecords.daysummary.DaySummaryViewMvcImpl
import com.talvitra.screens.activityrecords.modifyduration.ModifyDurationViewMvc
import com.talvitra.screens.activityrecords.modifyduration.ModifyDurationViewMvcImpl
import com.talvitra.screens.activityrecords.promotion.PromotionViewMvc
import com.talvitra.screens.activityrecords.promotion.PromotionViewMvcImpl
import com.talvitra.screens.activityrecords.provideduration.ProvideDurationViewMvc
import com.talvitra.screens.activityrecords.provideduration.ProvideDurationViewMvcImpl
import com.talvitra.screens.activityrecords.provideweight.ProvideWeightViewMvc
import com.talvitra.screens.activityrecords.provideweight.ProvideWeightViewMvcImpl
import com.talvitra.screens.activityrecords.provideweight.pounds.ProvideWeightPoundsViewMvc
import com.talvitra.screens.activityrecords.provideweight.pounds.ProvideWeightPoundsViewMvcImpl
import com.talvitra.screens.activityrecords.weekdayselection.WeekdaySelectionViewMvc
import com.talvitra.screens.activityrecords.weekdayselection.WeekdaySelectionViewMvcImpl
import factory.ViewMvcFactory
import listitem.ListItemViewMvc
import listitem.ListItemViewMvcImpl
import model.Activity
import app.modifyactivity.ModifyActivityViewMvc
import app.modifyactivity.ModifyActivityViewMvcImpl
import app.ui.listener.ViewProvider

class ActivitiesAdapter(
    private val listener: ActivityListener,
    private val viewMvcFactory: ViewMvcFactory,
) : RecyclerView.Adapter<ActivitiesAdapter.ActivityViewHolder>(), ActionMenuListener {

    interface ActivityListener : ActionMenuListener

    private var activities: List<Activity> = emptyList()

    /**
     * The list is kept as given, not copied. Changing it later without calling this again leaves
     * getItemCount and the bound rows out of step.
     */
    fun updateActivities(activities: List<Activity>) {
        this.activities = activities
        // Rebinds every visible row with no diffing or item animations, since there is no way to
        // tell which entries changed.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ActivityViewHolder, position: Int) {
        // RecyclerView only asks for positions below getItemCount, so this index stays within the
        // current list.
        val activity = activities[position]
        holder.viewMvc.bind(activity)
    }

    /**
     * Each row view is built with attachToRoot handled by the implementation. The parent is passed
     * only so it can read layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActivityViewHolder {
        // Picks the view implementation matching the requested view type
        val viewMvc: ActionMenuHost = when (ActionMenuHost::class) {
            ActionMenuHost::class -> ActionMenuHostImpl(viewMvcFactory.layoutInflater, parent)
            SearchTermViewMvc::class ->
                SearchTermViewMvcImpl(viewMvcFactory.layoutInflater, parent) as ActionMenuHost
            ActivityGroupView::class ->
                ActivityGroupViewImpl(viewMvcFactory.layoutInflater, parent, viewMvcFactory) as ActionMenuHost
            ActivityFavoritesViewMvc::class ->
                ActivityFavoritesViewImpl(viewMvcFactory.layoutInflater, parent, viewMvcFactory) as ActionMenuHost
            ActivityViewMvc::class ->
                ActivityViewMvcImpl(viewMvcFactory.layoutInflater, parent, viewMvcFactory) as ActionMenuHost
            SearchActivityViewMvc::class ->
                SearchScreenViewMvcImpl(viewMvcFactory.layoutInflater, parent, viewMvcFactory) as ActionMenuHost
            ListItemViewMvc::class ->
                ListItemViewMvcImpl(viewMvcFactory.layoutInflater, parent) as ActionMenuHost
            ProvideDurationViewMvc::class ->
                ProvideDurationViewMvcImpl(viewMvcFactory.layoutInflater, parent) as ActionMenuHost
            ActivityRecordsView::class ->
                ActivityRecordsViewImpl(viewMvcFactory.layoutInflater, parent, viewMvcFactory) as ActionMenuHost
            ModifyDurationViewMvc::class ->
                ModifyDurationViewMvcImpl(viewMvcFactory.layoutInflater, parent) as ActionMenuHost
            DaySummaryViewMvc::class ->
                DaySummaryViewMvcImpl(viewMvcFactory.layoutInflater, parent) as ActionMenuHost
            WeekdaySelectionViewMvc::class ->
                WeekdaySelectionViewMvcImpl(viewMvcFactory.layoutInflater, parent) as ActionMenuHost
            PromotionViewMvc::class ->
                PromotionViewMvcImpl(viewMvcFactory.layoutInflater, parent) as ActionMenuHost
            ProvideWeightViewMvc::class ->
                ProvideWeightViewMvcImpl(viewMvcFactory.layoutInflater, parent) as ActionMenuHost
            ProvideWeightPoundsViewMvc::class ->
                ProvideWeightPoundsViewMvcImpl(viewMvcFactory.layoutInflater, parent) as ActionMenuHost
            ActivityRecordAggregatedViewMvc::class ->
                ActivityRecordAggregatedViewMvcImpl(
                    viewMvcFactory.layoutInflater,
                    parent,
                    viewMvcFactory.aggregatedRecordSupport,
                ) as ActionMenuHost
            ModifyActivityViewMvc::class ->
                ModifyActivityViewMvcImpl(
                    viewMvcFactory.layoutInflater,
                    parent,
                    viewMvcFactory.modifyActivitySupport,
                ) as ActionMenuHost
            BodyWeightViewMvc::class ->
                BodyWeightViewMvcImpl(viewMvcFactory.layoutInflater, parent) as ActionMenuHost
            SyreNorView::class ->
                SyreNorCard(viewMvcFactory.layoutInflater, parent) as ActionMenuHost
            else -> throw IllegalArgumentException(
                "${ActionMenuHost::class.simpleName} is not a supported ${ViewProvider::class.simpleName}"
            )
        }

        // The adapter registers itself on every row, so row clicks go through the overrides below
        // and reach the single listener given at construction.
        viewMvc.addListener(this)

        // The holder keeps the viewMvc so a recycled row can be rebound in onBindViewHolder
        // without being looked up again.
        return ActivityViewHolder(viewMvc)
    }

    /**
     * The forwarding methods below pass the same Activity through unchanged. The adapter keeps no
     * selection or click state of its own.
     */
    override fun onItemClick(activity: Activity) {
        listener.onItemClick(activity)
    }

    override fun onRemoveClick(activity: Activity) {
        listener.onRemoveClick(activity)
    }

    override fun getItemCount(): Int {
        return activities.size
    }

    override fun onFavoriteClick(activity: Activity) {
        listener.onFavoriteClick(activity)
    }

    /**
     * The RecyclerView item is the viewMvc's root view, so the two always describe the same row.
     */
    class ActivityViewHolder(val viewMvc: ActionMenuHost) : RecyclerView.ViewHolder(viewMvc.view)
}
