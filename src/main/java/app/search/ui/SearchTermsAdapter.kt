package app.search.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.search.state.SearchInput
import app.ui.list.FoodItemModifierFactory

/**
 * The saved search terms of the food search screen. Row taps and delete clicks are passed on to
 * [listener] with the record the row shows.
 */
class SearchTermsAdapter(
    private val listener: Listener,
    private val viewMvcFactory: FoodItemModifierFactory,
) : ListAdapter<SearchInput, SearchTermsAdapter.SearchTermViewHolder>(SearchInputDiff),
    SearchTermViewMvc.Listener {

    /**
     * The same callbacks as a row's listener, so row events pass through unchanged.
     */
    interface Listener : SearchTermViewMvc.Listener

    class SearchTermViewHolder(val viewMvc: SearchTermViewMvc) : RecyclerView.ViewHolder(viewMvc.view)

    /**
     * Records are the same item when their query text is; a record with a newer date is the same
     * item with changed content.
     */
    private object SearchInputDiff : DiffUtil.ItemCallback<SearchInput>() {
        override fun areItemsTheSame(oldItem: SearchInput, newItem: SearchInput): Boolean =
            oldItem.query.value == newItem.query.value

        override fun areContentsTheSame(oldItem: SearchInput, newItem: SearchInput): Boolean =
            oldItem.query.value == newItem.query.value && oldItem.options == newItem.options
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchTermViewHolder {
        val viewMvc = viewMvcFactory.newSearchTermViewMvc(parent)
        // Registered once per holder, so a recycled row never forwards a click twice.
        viewMvc.addListener(this)
        return SearchTermViewHolder(viewMvc)
    }

    override fun onBindViewHolder(holder: SearchTermViewHolder, position: Int) {
        holder.viewMvc.showSearchTermRecord(getItem(position))
    }

    override fun onSearchTermSelected(searchTermRecord: SearchInput) {
        listener.onSearchTermSelected(searchTermRecord)
    }

    override fun onSearchTermDeleteClicked(searchTermRecord: SearchInput) {
        listener.onSearchTermDeleteClicked(searchTermRecord)
    }
}
