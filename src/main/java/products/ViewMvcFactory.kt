/*
 * Builds a view implementation chosen by the reified type argument, matching the exact class
 * requested. ProductViewMvc, ProductsListViewMvc and MacrosSelectionViewMvc map to their
 * implementations. Any other type, even an implementation class such as ProductViewMvcImpl, throws
 * IllegalArgumentException naming that class.
 */
package products

import android.view.LayoutInflater
import android.view.ViewGroup
import com.talvitra.screens.products.macrosselection.MacrosSelectionViewMvc
import com.talvitra.screens.products.macrosselection.MacrosSelectionViewMvcImpl
import app.ui.listener.ViewProvider as ViewMvc
import app.food.products.ProductViewMvc
import app.food.products.ProductViewMvcImpl

class ViewMvcFactory(val layoutInflater: LayoutInflater) {

    /** Creates the implementation of the view type [T]. */
    inline fun <reified T : ViewMvc> getViewMvc(parent: ViewGroup?): T =
        when (T::class) {
            ProductViewMvc::class -> ProductViewMvcImpl(layoutInflater, parent)
            // Passes itself on, so the list's adapter can create its product rows through this
            // same factory.
            ProductsListViewMvc::class -> ProductsListViewMvcImpl(layoutInflater, parent, this)
            MacrosSelectionViewMvc::class -> MacrosSelectionViewMvcImpl(layoutInflater, parent)
            else -> throw IllegalArgumentException(
                "${T::class.simpleName} is not a supported ${ViewMvc::class.simpleName}",
            )
        } as T
}
