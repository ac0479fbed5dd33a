package app.ui.list

import android.view.LayoutInflater
import android.view.ViewGroup
import app.search.ui.SearchTermViewMvc
import app.search.ui.SearchTermViewMvcImpl

/**
 * Creates the row views of the food search screen's lists, each inflated from [layoutInflater]
 * into a parent that supplies only layout params.
 */
class FoodItemModifierFactory(
    val layoutInflater: LayoutInflater,
) {
    fun newSearchTermViewMvc(parent: ViewGroup?): SearchTermViewMvc =
        SearchTermViewMvcImpl(layoutInflater, parent)
}
