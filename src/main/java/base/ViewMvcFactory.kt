package base

import android.view.LayoutInflater
import android.view.ViewGroup
import app.chart.macros.MacrosCaloriesChartImpl
import app.chart.macros.MacrosChartRenderer
import com.talvitra.screens.activityrecords.ActivityRecordsView
import com.talvitra.screens.activityrecords.ActivityRecordsViewImpl
import recorditem.ViewMvc
import recorditem.ViewMvcImpl

/**
 * Builds the views of the screens with the screen's inflater: the activity records list and its
 * rows.
 */
class ViewMvcFactory(val layoutInflater: LayoutInflater) {

    /** The parts the serving steps' views take, under the names the steps read: a new macros chart each read, and the inflater. */
    val viewFactory: ViewMvcFactory get() = this
    fun componentFactory(): ViewMvcFactory = this
    val viewMvcFactory: MacrosChartRenderer get() = MacrosCaloriesChartImpl(layoutInflater.context)
    fun viewDependencies(): MacrosChartRenderer = viewMvcFactory
    fun layoutInflater(): LayoutInflater = layoutInflater

    /**
     * Each call builds a new view; a type without an implementation here throws.
     */
    inline fun <reified T : Any> newInstance(parent: ViewGroup?): T =
        when (T::class) {
            ActivityRecordsView::class -> ActivityRecordsViewImpl(layoutInflater, parent, this) as T
            ViewMvc::class -> ViewMvcImpl(layoutInflater, parent) as T
            else -> throw IllegalArgumentException(
                "${T::class.simpleName} is not a supported view"
            )
        }
}
