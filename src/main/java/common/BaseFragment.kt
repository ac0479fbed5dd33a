package common

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.coroutine.scope.ClosableCoroutineScope
import app.di.FragmentComponent
import base.ViewMvcFactory
import com.talvitra.screens.common.controllers.BaseActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * Base of the activity search and favourites screens (and the serving steps). The host activity
 * must be a BaseActivity, or building the component throws on the cast.
 */
abstract class BaseFragment : Fragment() {

    /**
     * Built on first access, which needs the fragment attached to its activity.
     */
    private val fragmentComponent: FragmentComponent by lazy { createComponent(this) }

    /** The same component under the names the screens read it by. */
    internal fun appComponent(): FragmentComponent = fragmentComponent
    internal fun component(): FragmentComponent = fragmentComponent
    internal fun activityComponent(): FragmentComponent = fragmentComponent

    /** Builds the screens' views with this fragment's inflater. */
    private val viewMvcFactory: ViewMvcFactory by lazy { ViewMvcFactory(layoutInflater) }
    protected fun viewMvcFactory(): ViewMvcFactory = viewMvcFactory
    protected fun screenComponent(): ViewMvcFactory = viewMvcFactory

    private var uiScope: ClosableCoroutineScope? = null

    /**
     * The scope of the current view: built on first use after the view is created, cancelled in
     * onDestroyView, so a view rebuilt from the back stack gets a new one.
     */
    protected fun fragmentScope(): CoroutineScope =
        uiScope ?: fragmentComponent.newUiScope().also { uiScope = it }
    protected fun viewScope(): CoroutineScope = fragmentScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built here, before the subclasses read their dependencies from it.
        fragmentComponent
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels the coroutines started in the view's scope once the view is torn down.
        uiScope?.cancel()
        uiScope = null
    }

    private fun createComponent(fragment: BaseFragment): FragmentComponent {
        val activityComponent = (requireActivity() as BaseActivity).activityComponent
        return FragmentComponent(fragment, activityComponent)
    }
}
