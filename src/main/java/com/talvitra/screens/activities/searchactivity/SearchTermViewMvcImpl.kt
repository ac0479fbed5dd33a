/*
 * Inflates one search-term row and shows the bound record's value. Taps on the row and on its
 * remove button are reported, with that record, to every registered listener.
 */
package com.talvitra.screens.activities.searchactivity

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talvitra.R
import app.ui.listener.ListenerSupport
import app.search.model.SearchTermRecord

class SearchTermViewMvcImpl(
    inflater: LayoutInflater,
    parent: ViewGroup?
) : ListenerSupport<SearchTermViewMvc.SearchTermViewMvcListener>(), SearchTermViewMvc {

    override val view: View
    private val termText: TextView
    private val valueText: TextView
    private val removeButton: View
    /**
     * Set by bindSearchTermRecord and read by both click handlers, so a row must be bound before
     * it is tapped. Reading this lateinit while unset throws UninitializedPropertyAccessException.
     */
    private lateinit var cachedSearchTermRecord: SearchTermRecord

    /**
     * Keeping the record here lets a recycled row report whichever record was bound to it last,
     * not the one it was created with.
     */
    override fun bindSearchTermRecord(searchTermRecord: SearchTermRecord) {
        cachedSearchTermRecord = searchTermRecord
        valueText.text = searchTermRecord.state.value
    }

    private fun notifySearchTermRemoveRequested(searchTermRecord: SearchTermRecord) {
        listeners.forEach { it.onSearchTermRemoveRequested(searchTermRecord) }
    }

    private fun notifySearchTermSelected(searchTermRecord: SearchTermRecord) {
        listeners.forEach { it.onSearchTermSelected(searchTermRecord) }
    }

    init {
        view = inflater.inflate(R.layout.view_search_term, parent, false)
        termText = findViewById(R.id.term)
        valueText = findViewById(R.id.value)
        removeButton = findViewById(R.id.remove)
        view.setOnClickListener { notifySearchTermSelected(cachedSearchTermRecord) }
        removeButton.setOnClickListener { notifySearchTermRemoveRequested(cachedSearchTermRecord) }
    }
}
