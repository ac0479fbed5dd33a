/*
 * Defines the view contract for the activity search screen. The three bind methods take search
 * results, saved search-term records and the load state. Listener collects events from the
 * activities list, from the search-terms list and from the screen's own controls. Listeners are
 * added and removed through Listenable.
 */
package com.talvitra.screens.activities.searchactivity

import activity.fetch.LoadState as FetchActivityState
import search.SearchResult as SearchResponseState
import app.search.model.SearchTermRecord
import app.search.model.SearchTermState as SearchTerms
import activitylist.ActivitiesAdapter
import app.ui.listener.Listenable

interface SearchActivityViewMvc : Listenable<SearchActivityViewMvc.Listener> {

    fun bindActivities(responseState: SearchResponseState)
    fun bindSearchTermRecords(searchTermRecords: List<SearchTermRecord>)
    fun bindFetchActivityState(fetchActivityState: FetchActivityState)

    /**
     * Because Listener extends both adapter listeners, a single object receives list item clicks
     * and screen events alike.
     */
    interface Listener :
        ActivitiesAdapter.ActivityListener,
        SearchTermsAdapter.SearchTermsAdapterListener {

        fun onNavigateBack()
        fun onAddActivityRequested()
        fun onSearchTermsProvided(searchTermState: SearchTerms)
        fun onActivitySearchFailed()
    }
}
