/*
 * Defines one row of the search-term history: the caller binds a SearchTermRecord, and registered
 * listeners hear when that row is selected or when its removal is requested.
 */
package com.talvitra.screens.activities.searchactivity

import app.ui.listener.Listenable
import app.search.model.SearchTermRecord

interface SearchTermViewMvc: Listenable<SearchTermViewMvc.SearchTermViewMvcListener> {
    fun bindSearchTermRecord(searchTermRecord: SearchTermRecord)
    interface SearchTermViewMvcListener {
        fun onSearchTermSelected(searchTermRecord: SearchTermRecord)
        fun onSearchTermRemoveRequested(searchTermRecord: SearchTermRecord)
    }
}
