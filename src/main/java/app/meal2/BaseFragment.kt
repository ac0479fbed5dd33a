/*
 * Builds one FragmentComponent lazily from the hosting BaseActivity's activityComponent and copies
 * its viewMvcFactory and uiScope into fields in onCreate. Because building the component calls
 * requireActivity, the first read must come after the fragment is attached, and onCreate is that
 * first read. Both lateinit fields stay unset until onCreate runs, and onDestroyView relies on
 * uiScope being set.
 */
package app.meal2

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.coroutine.scope.ClosableCoroutineScope
import app.di.FragmentComponent
import app.screens.common.controllers.BaseActivity
import kotlinx.coroutines.cancel

abstract class BaseFragment : Fragment() {
    protected lateinit var viewMvcFactory: ChartRendererProvider
    protected lateinit var uiScope: ClosableCoroutineScope

    internal val navigator: FragmentComponent by lazy { createNavigator(this) }

    /** The same component under the names the dashboard panels read it by. */
    internal val compositionRoot: FragmentComponent get() = navigator
    internal val fragmentNavigator: FragmentComponent get() = navigator
    internal val dependencies: FragmentComponent get() = navigator
    /** The property's own getter already has this JVM name. */
    @JvmName("navigatorComponent")
    internal fun getNavigator(): FragmentComponent = navigator

    private fun createNavigator(fragment: BaseFragment): FragmentComponent {
        return (requireActivity() as BaseActivity)
            .activityComponent
            .let { FragmentComponent(fragment, it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        uiScope.cancel()
        // A cancelled scope starts no new coroutines, so a fresh one replaces it for the
        // fragment's next view.
        uiScope = navigator.newUiScope()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.viewMvcFactory = navigator.viewMvcFactory
        this.uiScope = navigator.uiScope
    }
}
