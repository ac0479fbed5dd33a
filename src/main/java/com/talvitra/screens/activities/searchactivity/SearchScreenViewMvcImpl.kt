/*
 * Builds the activity search screen from one inflated layout and sits between its widgets and the
 * registered listeners. Typed text, IME Done and search-term taps become SearchTermState
 * notifications. bindActivities, bindSearchTermRecords and bindFetchActivityState push data back
 * in and switch which lists are shown: the matching activities, the favorites, or the search-term
 * history with its empty view. Clicks from the two ActivitiesAdapter instances and from the
 * SearchTermsAdapter arrive through the listener overrides and go on to every listener. All fields
 * are assigned in the init block, which also wires every callback.
 */
package com.talvitra.screens.activities.searchactivity

import activitylist.ActivitiesAdapter
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.talvitra.R
import activity.fetch.LoadState
import product.Activity4 as Activity
import app.ui.listener.ListenerSupport
import app.search.ui.hideKeyboard
import app.search.ui.showKeyboard as requestSearchFocus
import base.ViewMvcFactory
import presenter.ActivityStatePresenter.FavoriteActivity
import activity.model.ActivityState
import arrow.core.NonEmptyList
import search.ActivitiesSection as ActivitiesKey
import search.FavoritesSection as FavoritesKey
import search.SearchResult
import app.search.model.SearchTermRecord
import app.search.model.SearchTermState

class SearchScreenViewMvcImpl(
    inflater: LayoutInflater,
    parent: ViewGroup?,
    viewMvcFactory: ViewMvcFactory
) : ListenerSupport<SearchActivityViewMvc.Listener>(),
    SearchActivityViewMvc,
    ActivitiesAdapter.ActivityListener,
    SearchTermsAdapter.SearchTermsAdapterListener {

    override val view: View
    private val toolbar: Toolbar
    private val searchInput: TextView
    private val activitiesRecycler: RecyclerView
    private val activitiesHeader: View
    private val activitiesAdapter: ActivitiesAdapter
    private val favoritesRecycler: RecyclerView
    private val favoritesHeader: View
    private val favoritesAdapter: ActivitiesAdapter
    private val searchTermsRecycler: RecyclerView
    private val searchTermsAdapter: SearchTermsAdapter
    private val clearMenuItem: MenuItem
    private val searchTermsEmptyView: View
    private val progressIndicator: LinearProgressIndicator
    private val clearButton: View
    private val backButton: View

    /**
     * Maps each result kind to a layout. Success shows the result sections and hides the term
     * history. Idle clears both result lists and shows the history without the empty view. Empty
     * does the same but shows the empty view. Error hides the keyboard, tells listeners the search
     * failed, then applies the Empty layout.
     */
    override fun bindActivities(responseState: SearchResult) {
        when(responseState) {
            is SearchResult.Error -> showLoadingState()
            is SearchResult.Empty -> showEmptyState()
            is SearchResult.Idle -> showNoResults()
            is SearchResult.Success -> {
                val states = responseState.sections
                showResponseState(states)
            }
        }
    }

    /**
     * Both ActivitiesAdapter instances report here, so this call carries no sign of which list the
     * item came from.
     */
    override fun onItemClick(item: Activity) {
        listeners.forEach { it.onItemClick(item) }
    }

    override fun onRemoveClick(activity: Activity) {
        listeners.forEach { it.onRemoveClick(activity) }
    }

    override fun bindSearchTermRecords(searchTermRecords: List<SearchTermRecord>) {
        searchTermsAdapter.setSearchTermRecords(searchTermRecords)
    }

    override fun bindFetchActivityState(fetchActivityState: LoadState) {
        when (fetchActivityState) {
            is LoadState.Started -> showLoadingIndicator()
            is LoadState.Completed -> hideLoadingIndicator()
        }
    }

    /**
     * Setting the text fires the TextWatcher first. Listeners therefore receive
     * onSearchTermsProvided with the term's value (or Empty if it is blank) before they receive
     * onSearchTermSelected.
     */
    override fun onSearchTermSelected(searchTermRecord: SearchTermRecord) {
        searchInput.text = searchTermRecord.state.value
        listeners.forEach { it.onSearchTermSelected(searchTermRecord) }
    }

    override fun onFavoriteClick(favorite: Activity) {
        listeners.forEach { it.onFavoriteClick(favorite) }
    }

    override fun onSearchTermRemoveRequested(searchTermRecord: SearchTermRecord) {
        listeners.forEach { it.onSearchTermRemoveRequested(searchTermRecord) }
    }

    private fun notifyNavigateUp() {
        listeners.forEach { it.onNavigateBack() }
    }

    /**
     * Fired by the layout's back button, which is separate from the toolbar navigation icon
     * handled by notifyNavigateUp. It reports onAddActivityRequested.
     */
    private fun notifyBackPressed() {
        listeners.forEach { it.onAddActivityRequested() }
    }

    private fun notifyRefreshRequested() {
        listeners.forEach { it.onActivitySearchFailed() }
    }

    private fun notifySearchTermStateChanged(searchTermState: SearchTermState) {
        listeners.forEach { it.onSearchTermsProvided(searchTermState) }
    }

    /**
     * Hides the section and also empties its adapter, so rows from the previous search are not
     * kept for the next time the section is shown.
     */
    private fun clearActivityResults() {
        activitiesHeader.visibility = View.GONE
        activitiesRecycler.visibility = View.GONE
        activitiesAdapter.updateActivities(emptyList())
    }

    private fun clearFavoritesResults() {
        favoritesHeader.visibility = View.GONE
        favoritesRecycler.visibility = View.GONE
        favoritesAdapter.updateActivities(emptyList())
    }

    /**
     * Clearing the editable fires the TextWatcher with empty text, which hides the clear menu item
     * and sends SearchTermState.Empty. Returning true marks the menu click as handled.
     */
    private fun clearSearchInput(): Boolean {
        searchInput.editableText.clear()
        return true
    }

    private fun hideClearMenuItem() {
        clearMenuItem.setVisible(false).setEnabled(false)
    }

    private fun hideEmptyStateView() {
        searchTermsEmptyView.visibility = View.GONE
    }

    private fun hideLoadingIndicator() {
        progressIndicator.hide()
    }

    private fun hideSearchTermsResults() {
        searchTermsRecycler.visibility = View.GONE
    }

    private fun showLoadingIndicator() {
        progressIndicator.show()
    }

    /**
     * The close button only hides the empty view; the input text and all lists stay as they are.
     */
    private fun resetSearchTermsView() {
        hideEmptyStateView()
    }

    private fun showActivityResults(states: List<Activity>) {
        activitiesHeader.visibility = View.VISIBLE
        activitiesRecycler.visibility = View.VISIBLE
        activitiesAdapter.updateActivities(states)
    }

    private fun showEmptyStateView() {
        searchTermsEmptyView.visibility = View.VISIBLE
    }

    private fun showFavoriteResults(states: List<Activity>) {
        favoritesHeader.visibility = View.VISIBLE
        favoritesRecycler.visibility = View.VISIBLE
        favoritesAdapter.updateActivities(states)
    }

    private fun showClearMenuItem() {
        clearMenuItem.setVisible(true).setEnabled(true)
    }

    private fun showNoResults() {
        clearActivityResults()
        clearFavoritesResults()
        showSearchTermsResults()
        hideEmptyStateView()
    }

    private fun showEmptyState() {
        clearActivityResults()
        clearFavoritesResults()
        showSearchTermsResults()
        showEmptyStateView()
    }

    /**
     * Runs for SearchResult.Error. The keyboard is hidden first, then listeners hear
     * onActivitySearchFailed, and finally the screen shows the same history-plus-empty-view layout
     * as SearchResult.Empty.
     */
    private fun showLoadingState() {
        hideKeyboard()
        notifyRefreshRequested()
        showEmptyState()
    }

    /**
     * Each section key is looked up separately, so either list can appear without the other. For
     * example, a map holding only FavoritesKey clears the activities section, shows the favorites,
     * then hides the term history and the empty view.
     */
    private fun showResponseState(responseState: Map<search.SearchSection, NonEmptyList<ActivityState>>) {
        val historyState = responseState[ActivitiesKey]
        if (historyState != null) {
            showActivityResults(historyState)
        }
        // A missing key clears that section rather than leaving the previous search's rows on
        // screen.
        if (historyState == null) {
            clearActivityResults()
        }
        val favoritesState = responseState[FavoritesKey]
        if (favoritesState != null) {
            // Each favorite is wrapped with FavoriteActivity before it reaches the adapter, while
            // history entries are passed as they come.
            showFavoriteResults(favoritesState.map(::FavoriteActivity))
        }
        if (favoritesState == null) {
            clearFavoritesResults()
        }
        hideSearchTermsResults()
        hideEmptyStateView()
    }

    private fun showSearchTermsResults() {
        searchTermsRecycler.visibility = View.VISIBLE
    }

    init {
        // attachToRoot is false, so the inflated layout is returned alone and the caller decides
        // where view is added.
        view = inflater.inflate(R.layout.screen_activity_search, parent, false)
        toolbar = findViewById(R.id.toolbar_view)
        progressIndicator = findViewById(R.id.progress_indicator)
        searchInput = findViewById(R.id.search_input)
        activitiesRecycler = findViewById(R.id.activities_recycler)
        activitiesHeader = findViewById(R.id.history_container)
        // Two separate ActivitiesAdapter instances both report to this object: this one serves the
        // history list and the one below serves favorites.
        activitiesAdapter = ActivitiesAdapter(this, viewMvcFactory)
        favoritesRecycler = findViewById(R.id.activities_favorites_recycler)
        favoritesHeader = findViewById(R.id.favorites_container)
        favoritesAdapter = ActivitiesAdapter(this, viewMvcFactory)
        searchTermsRecycler = findViewById(R.id.search_terms_recycler)
        searchTermsAdapter = SearchTermsAdapter(this, viewMvcFactory)
        // The toolbar's menu must already hold R.id.clear_search at this point, since no menu is
        // inflated here.
        clearMenuItem = toolbar.menu.findItem(R.id.clear_search)
        searchTermsEmptyView = findViewById(R.id.empty_view)
        clearButton = findViewById(R.id.close)
        backButton = findViewById(R.id.back)
        toolbar.setNavigationOnClickListener { notifyNavigateUp() }
        searchInput.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Runs on every edit, including the programmatic ones from onSearchTermSelected and
            // clearSearchInput. Non-blank text shows the clear item and sends Primary with the
            // full text. Blank or whitespace-only text hides the item and sends Empty.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!s.isNullOrBlank()) {
                    showClearMenuItem()
                    notifySearchTermStateChanged(SearchTermState.Primary(s.toString()))
                } else {
                    hideClearMenuItem()
                    notifySearchTermStateChanged(SearchTermState.Empty)
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        // Only IME Done is consumed. It re-sends the current text as Primary without a blank
        // check, so Done on empty input sends Primary rather than Empty. Other actions return
        // false and fall through to default handling.
        searchInput.setOnEditorActionListener { _, action, _ ->
            when (action) {
                EditorInfo.IME_ACTION_DONE -> {
                    notifySearchTermStateChanged(SearchTermState.Primary(searchInput.text.toString()))
                    true
                }
                else -> false
            }
        }
        clearMenuItem.setOnMenuItemClickListener { clearSearchInput() }
        clearButton.setOnClickListener { resetSearchTermsView() }
        backButton.setOnClickListener { notifyBackPressed() }
        requestSearchFocus(searchInput)
        // Each list gets its own LinearLayoutManager, because a RecyclerView lays out no rows
        // without one.
        activitiesRecycler.setAdapter(activitiesAdapter)
        activitiesRecycler.setLayoutManager(LinearLayoutManager(context))
        favoritesRecycler.setAdapter(favoritesAdapter)
        favoritesRecycler.setLayoutManager(LinearLayoutManager(context))
        searchTermsRecycler.setAdapter(searchTermsAdapter)
        searchTermsRecycler.setLayoutManager(LinearLayoutManager(context))
    }
}
