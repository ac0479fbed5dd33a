/*
 * Base fragment for food screens. On first use it builds a dependency component from the hosting
 * activity's component, and in onCreate it copies the view factory and the UI scope out of it. It
 * cancels that scope in onDestroy. Subclasses take their dependencies in injectDependencies, which
 * onCreate calls last.
 */
package app.food.screens

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.coroutine.scope.ClosableCoroutineScope
import app.di.FragmentComponent
import app.meal2.ChartRendererProvider as FoodItemViewMvcFactory
import app.screens.common.controllers.BaseActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

abstract class BaseFoodScreenFragment : Fragment() {

    /**
     * The type here is the imported alias, app.meal2.ChartRendererProvider, not the
     * FoodItemViewMvcFactory class of this package.
     */
    protected lateinit var viewMvcFactory: FoodItemViewMvcFactory
    protected lateinit var uiScope: ClosableCoroutineScope

    /**
     * Renaming the JVM getter avoids a clash with getFragmentComponent() below, which would
     * otherwise have the same JVM signature; screenComponent is renamed for the same reason
     * against getScreenComponent(). The lazy delegate builds the component once per fragment
     * instance.
     */
    @get:JvmName("fragmentComponentValue")
    internal val fragmentComponent by lazy { createFragmentComponent(this) }

    /** The same component under the names the food screens read it by. */
    @get:JvmName("screenComponentValue")
    internal val screenComponent: FragmentComponent get() = fragmentComponent
    internal fun screenComponent(): FragmentComponent = fragmentComponent
    internal fun getScreenComponent(): FragmentComponent = fragmentComponent
    internal fun presentationComponent(): FragmentComponent = fragmentComponent
    internal fun getCompositionRoot(): FragmentComponent = fragmentComponent
    internal fun getFragmentComponent(): FragmentComponent = fragmentComponent

    /** The scope of the current view, cancelled when the view is destroyed. */
    protected val coroutineScopeOfView: CoroutineScope get() = viewLifecycleOwner.lifecycleScope
    protected fun viewScope(): CoroutineScope = coroutineScopeOfView
    protected fun fragmentScope(): CoroutineScope = coroutineScopeOfView
    protected fun getFragmentScope(): CoroutineScope = coroutineScopeOfView
    protected fun getStartedScope(): CoroutineScope = coroutineScopeOfView

    /**
     * Called from onCreate, after the fields above are set; subclasses take their dependencies here.
     */
    protected open fun injectDependencies(savedInstanceState: Bundle?) = Unit

    private fun createFragmentComponent(fragment: BaseFoodScreenFragment): FragmentComponent {
        // This throws ClassCastException if the host activity is not a BaseActivity, and
        // requireActivity throws if the fragment is not attached.
        val rootComponent = (requireActivity() as BaseActivity).getActivityComponent()
        return FragmentComponent(fragment, rootComponent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The fragment cancels the component's UI scope here, after super, so work launched in
        // that scope does not outlive the fragment.
        uiScope.cancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewMvcFactory = fragmentComponent.viewMvcFactory
        uiScope = fragmentComponent.uiScope
        injectDependencies(savedInstanceState)
    }
}
