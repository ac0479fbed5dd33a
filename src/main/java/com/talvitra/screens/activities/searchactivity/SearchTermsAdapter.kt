/*
 * Feeds search-term records to a RecyclerView, one SearchTermViewMvc row per record.
 * setSearchTermRecords replaces the list and redraws it. onCreateViewHolder builds each row and
 * registers the adapter as that row's listener. The adapter then passes row selections and removal
 * requests to the single SearchTermsAdapterListener given at construction, such as
 * SearchScreenViewMvcImpl.
 */
package com.talvitra.screens.activities.searchactivity

import activitylist.ActivityGroupView
import activitylist.ActivityGroupViewImpl
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talvitra.screens.activities.favorites.ActivityFavoritesViewImpl
import com.talvitra.screens.activities.favorites.ActivityFavoritesViewMvc
import com.talvitra.screens.activityrecords.ActivityRecordsView
import com.talvitra.screens.activityrecords.ActivityRecordsViewImpl
import kotlin.reflect.KClass
import app.menu.ActionMenuHolder
import app.menu.ActionMenuHost
import app.modifyactivity.ModifyActivityViewMvc
import app.modifyactivity.ModifyActivityViewMvcImpl
import app.ui.listener.ViewProvider
import base.ViewMvcFactory
import app.search.model.SearchTermRecord

class SearchTermsAdapter(
    private val listener: SearchTermsAdapterListener,
    private val viewMvcFactory: ViewMvcFactory
) : RecyclerView.Adapter<SearchTermsAdapter.SearchTermViewHolder>(),
    SearchTermViewMvc.SearchTermViewMvcListener {

    private var searchTermRecords: List<SearchTermRecord> = emptyList()

    /**
     * notifyDataSetChanged rebinds every visible row instead of animating single changes; an empty
     * list leaves zero rows.
     */
    fun setSearchTermRecords(searchTermRecords: List<SearchTermRecord>) {
        this.searchTermRecords = searchTermRecords
        notifyDataSetChanged()
    }

    class SearchTermViewHolder(val viewMvc: SearchTermViewMvc) : RecyclerView.ViewHolder(viewMvc.view)

    /**
     * RecyclerView asks only for positions below getItemCount, which reads this same list, so the
     * index stays in range.
     */
    override fun onBindViewHolder(holder: SearchTermViewHolder, position: Int) {
        val searchTermRecord = searchTermRecords[position]
        holder.viewMvc.bindSearchTermRecord(searchTermRecord)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchTermViewHolder {
        val factory = viewMvcFactory
        // Picks the implementation that matches the requested view interface
        val viewMvcClass: KClass<*> = SearchTermViewMvc::class
        // viewMvcClass is fixed to SearchTermViewMvc::class, so this when returns a
        // SearchTermViewMvcImpl for every row. A class with no branch would throw
        // IllegalArgumentException.
        val viewMvc: SearchTermViewMvc = when (viewMvcClass) {
            ActionMenuHost::class ->
                ActionMenuHolder(factory.layoutInflater, parent) as SearchTermViewMvc
            SearchTermViewMvc::class ->
                SearchTermViewMvcImpl(factory.layoutInflater, parent)
            ActivityGroupView::class ->
                ActivityGroupViewImpl(factory.layoutInflater, parent, factory) as SearchTermViewMvc
            ActivityFavoritesViewMvc::class ->
                ActivityFavoritesViewImpl(factory.layoutInflater, parent, factory) as SearchTermViewMvc
            SearchActivityViewMvc::class ->
                SearchScreenViewMvcImpl(factory.layoutInflater, parent, factory) as SearchTermViewMvc
            ActivityRecordsView::class ->
                ActivityRecordsViewImpl(factory.layoutInflater, parent, factory) as SearchTermViewMvc
            ModifyActivityViewMvc::class ->
                ModifyActivityViewMvcImpl(factory.layoutInflater, parent) as SearchTermViewMvc
            else -> throw IllegalArgumentException(
                "${SearchTermViewMvc::class.simpleName} is not a supported ${ViewProvider::class.simpleName}"
            )
        }
        // Registering once per created holder means that rebinding a recycled row adds no second
        // listener.
        viewMvc.addListener(this)
        return SearchTermViewHolder(viewMvc)
    }

    override fun getItemCount(): Int {
        return searchTermRecords.size
    }

    /**
     * Row events pass through unchanged; the adapter only adds one level of forwarding.
     */
    override fun onSearchTermSelected(searchTermRecord: SearchTermRecord) {
        listener.onSearchTermSelected(searchTermRecord)
    }

    override fun onSearchTermRemoveRequested(searchTermRecord: SearchTermRecord) {
        listener.onSearchTermRemoveRequested(searchTermRecord)
    }

    /**
     * Extends the row listener interface, so the same two callbacks travel from row to adapter to
     * screen with one signature.
     */
    interface SearchTermsAdapterListener: SearchTermViewMvc.SearchTermViewMvcListener
}
