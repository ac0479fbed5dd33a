package base

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.coroutine.scope.ClosableCoroutineScope
import app.di.FragmentComponent
import com.talvitra.screens.common.controllers.BaseActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * Base of the activity, activity-record, aggregated-data and HTML screens. The host activity must
 * be a BaseActivity, or building the component throws on the cast.
 */
abstract class BaseFragment : Fragment() {

    /**
     * Built on first access, which needs the fragment attached to its activity.
     */
    internal val compositionRoot: FragmentComponent by lazy { createComponent(this) }

    /** The same component under the names the screens read it by. */
    internal val component: FragmentComponent get() = compositionRoot
    internal val screenComponent: FragmentComponent get() = compositionRoot
    internal fun activityComponent(): FragmentComponent = compositionRoot
    internal fun injector(): FragmentComponent = compositionRoot
    internal fun screenComponent(): FragmentComponent = compositionRoot
    internal fun fragmentDependencies(): FragmentComponent = compositionRoot
    internal fun getDependencies(): FragmentComponent = compositionRoot
    internal fun getFragmentComponent(): FragmentComponent = compositionRoot

    /** Builds the screens' views with this fragment's inflater. */
    protected val viewMvcFactory: ViewMvcFactory by lazy { ViewMvcFactory(layoutInflater) }
    protected fun viewMvcFactory(): ViewMvcFactory = viewMvcFactory
    protected fun viewComponents(): ViewMvcFactory = viewMvcFactory

    private var uiScope: ClosableCoroutineScope? = null

    /**
     * The scope of the current view: built on first use after the view is created, cancelled in
     * onDestroyView, so a view rebuilt from the back stack gets a new one.
     */
    protected val fragmentScope: CoroutineScope
        get() = uiScope ?: compositionRoot.newUiScope().also { uiScope = it }
    protected fun fragmentScope(): CoroutineScope = fragmentScope
    protected fun startedScope(): CoroutineScope = fragmentScope

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built here, before the subclasses read their dependencies from it.
        compositionRoot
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
