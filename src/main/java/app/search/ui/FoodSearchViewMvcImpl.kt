/*
 * Inflates the search screen and translates between its widgets and the registered listeners.
 * Every edit of the query field is reported as ClearedText or SearchTextDto, while the keyboard's
 * Done action sends a SearchTextRequestDto. The controller answers through showResponseState,
 * which switches among three layouts: the result lists, the search-term history, and the history
 * with a no-results view. Clicks coming from both food adapters and from search-term rows are
 * forwarded unchanged to every listener.
 */
package app.search.ui

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.food.items.SearchFoodItem as FoodItem
import app.food.items.SearchFoodItem as FoodItemRecord
import app.fooditem.fetch.FetchState
import app.search.state.FavoritesKey
import app.search.state.FoodItemsSource
import app.search.state.SearchInput
import app.search.state.SearchResult
import app.search.state.SearchTextState
import amount.AmountData
import app.ui.list.FoodItemModifierFactory
import app.ui.list.FoodItemsAdapter
import app.ui.listener.ListenerSupport
import arrow.core.getOrNone
import arrow.core.NonEmptyList
import arrow.core.Some
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.talvitra.R
import kotlinx.coroutines.CoroutineScope

class FoodSearchViewMvcImpl(
  inflater: LayoutInflater,
  parent: ViewGroup?,
  viewMvcFactory: FoodItemModifierFactory,
  coroutineScope: CoroutineScope,
) : ListenerSupport<FoodSearchViewMvc.Listener>(),
    FoodSearchViewMvc,
    FoodItemsAdapter.Listener,
    SearchTermsAdapter.Listener {

  private val rootView: View = inflater.inflate(R.layout.screen_search, parent, false)
  private val toolbar = findViewById<Toolbar>(R.id.toolbar)
  private val fetchProgressIndicator = findViewById<LinearProgressIndicator>(R.id.fetchProgressBar)
  private val searchEditText = findViewById<TextView>(R.id.queryEditText)
  private val foodItemsRecyclerView = findViewById<RecyclerView>(R.id.foodItemsRecyclerView)
  private val foodItemsContainer = findViewById<View>(R.id.foodItemsContainer)
  /**
   * The two lists use separate adapters but share this object as listener and the same scope.
   * Callbacks from either list therefore land in the override methods below, and the adapter alone
   * decides which one it calls.
   */
  private val foodItemsAdapter = FoodItemsAdapter(
      this,
      coroutineScope,
      viewMvcFactory,
  )
  private val favoritesRecyclerView = findViewById<RecyclerView>(R.id.favoriteFoodItemsRecyclerView)
  private val favoritesContainer = findViewById<View>(R.id.favoritesContainer)
  private val favoritesAdapter = FoodItemsAdapter(
      this,
      coroutineScope,
      viewMvcFactory,
  )
  private val searchTermsRecyclerView = findViewById<RecyclerView>(R.id.searchTermsRecyclerView)
  private val searchTermsAdapter = SearchTermsAdapter(this, viewMvcFactory)
  /**
   * The toolbar menu must already contain menuClearQueryText when this runs, because the item is
   * looked up once and init calls a method on it.
   */
  private val clearMenuItem = toolbar.menu.findItem(R.id.menuClearQueryText)

  private val noResultsView = findViewById<View>(R.id.noResultsView)
  private val clearButton = findViewById<View>(R.id.clearButton)
  private val searchButton = findViewById<View>(R.id.searchButton)
  /**
   * Becomes the dialog message when a fetch fails.
   */
  private val searchHint = getString(R.string.hint_search)


  init {
    toolbar.setNavigationOnClickListener(::onNavigationClicked)
    // onTextChanged also fires for text set in code, such as clearSearchText and
    // onSearchTermSelected, so those changes are reported too. For example, typing "ab" and then
    // deleting both letters reports SearchTextDto("a"), SearchTextDto("ab"), SearchTextDto("a")
    // and then ClearedText.
    searchEditText.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
      override fun afterTextChanged(s: Editable?) = Unit

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Text made only of whitespace, such as "  ", counts as cleared and hides the clear item.
        if (s.isNullOrBlank()) {
          hideClearMenuItem()
          notifySearchTermState(SearchTextState.ClearedText)
        } else {
          showClearMenuItem()
          notifySearchTermState(
              SearchTextState.SearchText.SearchTextDto(s.toString())
          )
        }
      }
    })
    searchEditText.setOnEditorActionListener(::onSearchEditorAction)
    clearMenuItem.setOnMenuItemClickListener(::onClearMenuItemClicked)
    clearButton.setOnClickListener(::onClearButtonClicked)
    searchButton.setOnClickListener(::onSearchButtonClicked)
    showKeyboard(searchEditText)
    foodItemsRecyclerView.adapter = foodItemsAdapter
    foodItemsRecyclerView.layoutManager = LinearLayoutManager(context)
    favoritesRecyclerView.adapter = favoritesAdapter
    favoritesRecyclerView.layoutManager = LinearLayoutManager(context)
    searchTermsRecyclerView.adapter = searchTermsAdapter
    searchTermsRecyclerView.layoutManager = LinearLayoutManager(context)
  }



  override val view: View get() = rootView


  private fun onNavigationClicked(it: View) = notifyUpClicked()


  /**
   * Only IME_ACTION_DONE is consumed. Other actions return false and keep their default handling.
   * There is no blank check here, so an empty field still sends a request with "".
   */
  private fun onSearchEditorAction(it: TextView, actionId: Int, event: KeyEvent?): Boolean {
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      notifySearchTermState(
          SearchTextState.SearchTextRequest.SearchTextRequestDto(searchEditText.text.toString())
      )
      return true
    }
    return false
  }


  /**
   * Returns true to consume the click. The clear then goes through onTextChanged, which hides this
   * item and reports ClearedText.
   */
  private fun onClearMenuItemClicked(it: MenuItem): Boolean = clearSearchText()


  /**
   * Leaves the query text and the lists untouched.
   */
  private fun onClearButtonClicked(it: View) = onClearSearchClicked()


  /**
   * This button reports onAddFoodClicked, not a search request.
   */
  private fun onSearchButtonClicked(it: View) = notifyAddFoodClicked()


  private fun showFetchProgress() = fetchProgressIndicator.show()


  private fun hideFetchProgress() = fetchProgressIndicator.hide()



  private fun showFoodItems(foodItems: List<FoodItem>) {
    foodItemsContainer.isVisible = true
    foodItemsRecyclerView.isVisible = true
    foodItemsAdapter.submitList(foodItems)

  }



  private fun hideFoodItems() {
    foodItemsContainer.isVisible = false
    foodItemsRecyclerView.isVisible = false
    foodItemsAdapter.submitList(emptyList())
  }


  private fun showFavorites(favorites: List<FoodItem>) {
    favoritesContainer.isVisible = true
    favoritesRecyclerView.isVisible = true
    favoritesAdapter.submitList(favorites)
  }


  private fun hideFavorites() {
    favoritesContainer.isVisible = false
    favoritesRecyclerView.isVisible = false
    favoritesAdapter.submitList(emptyList())
  }


  private fun showClearMenuItem() {
    clearMenuItem.setVisible(true).setEnabled(true)
  }


  private fun hideClearMenuItem() {
    clearMenuItem.setVisible(false).setEnabled(false)
  }


  private fun showSearchTermsRecycler() {
    searchTermsRecyclerView.isVisible = true
  }


  private fun hideSearchTerms() {
    searchTermsRecyclerView.isVisible = false
  }


  private fun showNoResults() {
    noResultsView.isVisible = true
  }


  private fun hideNoResults() {
    noResultsView.isVisible = false
  }


  private fun notifyUpClicked() = listeners.forEach { it.onUpClicked() }


  private fun notifyAddFoodClicked() = listeners.forEach { it.onAddFoodClicked() }


  private fun notifySearchTermState(searchTermState: SearchTextState) =
      listeners.forEach { it.notifySearchTermState(searchTermState) }


  /**
   * A when used as an expression must cover every case, so a new FetchState subtype needs a branch
   * here.
   */
  override fun showFetchFoodItemState(fetchFoodItemState: FetchState) = when (fetchFoodItemState) {
    is FetchState.Started -> showFetchProgress()
    is FetchState.Completed -> hideFetchProgress()
  }


  override fun showSearchTermRecords(searchTermRecords: List<SearchInput>) =
      searchTermsAdapter.submitList(searchTermRecords)


  /**
   * An error opens a dialog and then shows the same layout as an empty result. A cleared result
   * shows the history, and a success result renders the lists.
   */
  override fun showResponseState(responseState: SearchResult) = when (responseState) {
    is SearchResult.ErrorResult -> showFetchError()
    is SearchResult.EmptyResult -> showNoResultsState()
    is SearchResult.ClearedResult -> showSearchTermsState()
    is SearchResult.SuccessResult -> renderResponseState(responseState.result)
  }


  /**
   * Each list is shown when its key is present and hidden and emptied otherwise. For example, a
   * map holding only FavoritesKey empties the food list and shows the favorites. A map holding
   * neither key hides both lists, the history and the no-results view.
   */
  private fun renderResponseState(
    responseState: Map<Any, NonEmptyList<FoodItem>>
  ) {
    val foodItems = responseState.getOrNone(FoodItemsSource)
    if (foodItems.isSome()) {
      // isSome was checked just above, so this cast cannot fail.
      showFoodItems((foodItems as Some<NonEmptyList<FoodItem>>).value)
    }
    if (foodItems.isNone()) {
      hideFoodItems()
    }
    val favoriteFoodItems = responseState.getOrNone(FavoritesKey)
    if (favoriteFoodItems.isSome()) {
      showFavorites((favoriteFoodItems as Some<NonEmptyList<FoodItem>>).value)
    }
    if (favoriteFoodItems.isNone()) {
      hideFavorites()
    }
    // Results replace the history and the no-results view.
    hideSearchTerms()
    hideNoResults()
  }


  private fun showSearchTermsState() {
    hideFoodItems()
    hideFavorites()
    showSearchTermsRecycler()
    hideNoResults()
  }


  private fun showFetchError() {
    hideKeyboard()
    // Every listener receives data carrying the search hint as its message.
    val data = AmountData.Builder()
        .message(searchHint)
        .build()
    listeners.forEach {
      it.onDialogDataChanged(data)
    }
    showNoResultsState()
  }


  /**
   * The search history stays visible beneath the no-results view.
   */
  private fun showNoResultsState() {
    hideFoodItems()
    hideFavorites()
    showSearchTermsRecycler()
    showNoResults()
  }


  override fun onFoodItemSelected(foodItem: FoodItem) {
    listeners.forEach {
      it.onFoodItemSelected(foodItem)
    }
  }


  override fun onSearchTermDeleteClicked(searchTermRecord: SearchInput) {
    listeners.forEach {
      it.onSearchTermDeleteClicked(searchTermRecord)
    }
  }


  override fun onFavoriteFoodItemSelected(foodItem: FoodItem) {
    listeners.forEach {
      it.onFavoriteFoodItemSelected(foodItem)
    }
  }


  override fun onSearchTermSelected(searchTermRecord: SearchInput) {
    // Setting the text runs the TextWatcher synchronously. Listeners therefore get SearchTextDto
    // for the query, or ClearedText if it is blank, before onSearchTermSelected.
    searchEditText.text = searchTermRecord.query.value
    listeners.forEach { it.onSearchTermSelected(searchTermRecord) }
  }


  override fun onFoodItemAdded(foodItem: FoodItemRecord) {
    listeners.forEach { it.onFoodItemAdded(foodItem) }
  }

  private fun clearSearchText(): Boolean {
    searchEditText.editableText.clear()
    return true
  }



  /**
   * Only the no-results view is hidden.
   */
  private fun onClearSearchClicked() {
    hideNoResults()
  }
}
