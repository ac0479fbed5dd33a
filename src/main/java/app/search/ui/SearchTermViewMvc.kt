/*
 * Describes one saved-search row: the owner pushes a SearchInput in, and the row reports taps on
 * itself or on its delete button.
 */
package app.search.ui

import app.search.state.SearchInput
import app.ui.listener.Listenable

interface SearchTermViewMvc : Listenable<SearchTermViewMvc.Listener> {
  fun showSearchTermRecord(searchTermRecord: SearchInput)

  interface Listener {
    fun onSearchTermSelected(searchTermRecord: SearchInput)
    fun onSearchTermDeleteClicked(searchTermRecord: SearchInput)
  }
}
