/*
 * Inflates one search-history row, shows a stored SearchInput and reports clicks on it.
 * showSearchTermRecord caches the record, setting the title from its formatted options and the
 * subtitle from its query text. Both click handlers send that cached record to every listener, so
 * a click reports whichever record was shown last.
 */
package app.search.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.format.formatDisplayText
import app.search.state.SearchInput
import app.ui.listener.ListenerSupport
import com.talvitra.R

class SearchTermViewMvcImpl(
  inflater: LayoutInflater,
  parent: ViewGroup?,
) :
    ListenerSupport<SearchTermViewMvc.Listener>(),
    SearchTermViewMvc {
  private val rootView: View = inflater.inflate(R.layout.row_search_term, parent, false)
  private val titleTextView = findViewById<TextView>(R.id.titleTextView)
  private val subtitleTextView = findViewById<TextView>(R.id.subtitleTextView)
  private val deleteButton = findViewById<View>(R.id.deleteButton)
  /**
   * A click before the first showSearchTermRecord call throws
   * UninitializedPropertyAccessException, because this lateinit property is still unset.
   */
  private lateinit var cachedSearchTermRecord: SearchInput


  init {
    rootView.setOnClickListener(::onItemClicked)
    deleteButton.setOnClickListener(::onDeleteClicked)
  }


  override val view: View get() = rootView


  private fun onItemClicked(it: View) = notifySearchTermSelected(cachedSearchTermRecord)
 private fun onDeleteClicked(it: View){
   notifySearchTermDeleteClicked(cachedSearchTermRecord)
 }

  private fun notifySearchTermDeleteClicked(search: SearchInput) {
    listeners.forEach { it.onSearchTermDeleteClicked(search) }
  }

  private fun notifySearchTermSelected(searchTermRecord: SearchInput) =
      listeners.forEach { it.onSearchTermSelected(searchTermRecord) }


  override fun showSearchTermRecord(searchTermRecord: SearchInput) {
    // The record is cached before the texts are set, and both click handlers read it from here.
    cachedSearchTermRecord = searchTermRecord
    titleTextView.text = formatDisplayText(searchTermRecord.options)
    subtitleTextView.text = searchTermRecord.query.value
  }
}
