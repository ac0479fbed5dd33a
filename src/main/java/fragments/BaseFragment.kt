package fragments

import app.di.FragmentComponent
import base.ViewMvcFactory
import kotlinx.coroutines.CoroutineScope

/**
 * Base of the serving step of creating a food item: common.BaseFragment's component, view factory
 * and view scope under the property names that step reads.
 */
abstract class BaseFragment : common.BaseFragment() {
    internal val activityComponent: FragmentComponent get() = activityComponent()
    protected val screenComponent: ViewMvcFactory get() = screenComponent()
    protected val scope: CoroutineScope get() = viewScope()
}
