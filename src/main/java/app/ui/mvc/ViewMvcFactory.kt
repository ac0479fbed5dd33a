package app.ui.mvc

import android.view.LayoutInflater
import android.view.ViewGroup
import app.alrelor.MellaRenCard
import app.alrelor.MellaRenView
import ui.meal.MellaRenItemView
import kotlin.reflect.KClass

/**
 * Builds the row views of the meal entry lists with one [layoutInflater].
 */
class ViewMvcFactory(val layoutInflater: LayoutInflater) {

    /** Creates the implementation of the view type [T], inflated for [parent] but not attached. */
    inline fun <reified T : Any> newInstance(parent: ViewGroup?): T =
        newInstance(T::class, parent) as T

    /**
     * Matches the exact requested interface class; any other type throws
     * IllegalArgumentException.
     */
    fun newInstance(viewClass: KClass<*>, parent: ViewGroup?): Any =
        when (viewClass) {
            MellaRenView::class -> MellaRenCard(layoutInflater, parent)
            ui.meal.MellaRenView::class -> MellaRenItemView(layoutInflater, parent)
            else -> throw IllegalArgumentException(
                "${viewClass.simpleName} is not a supported view",
            )
        }
}
