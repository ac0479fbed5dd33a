/*
 * Base for body-weight fragments that builds a FragmentComponent from the hosting BaseActivity's
 * activity component on first use. onCreate copies the view factory and UI scope out of that
 * component, and onDestroy closes the scope, so onCreate must run first.
 */
package screens.bodyweight

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.coroutine.scope.ClosableCoroutineScope
import app.di.FragmentComponent
import kotlinx.coroutines.cancel as closeScope
import screens.common.controllers.BaseActivity

abstract class BaseBodyWeightFragment : Fragment() {

    protected lateinit var viewMvcFactory: ViewMvcFactory
    protected lateinit var uiScope: ClosableCoroutineScope

    /**
     * Deferred so requireActivity is only called on first access, which throws if the fragment is
     * not attached or the activity is not a BaseActivity.
     */
    private val bindingLazy = lazy { createBinding(this) }

    internal val binding: FragmentComponent
        get() = bindingLazy.value
    /**
     * activityModule and appComponent both return the same FragmentComponent instance as binding.
     */
    internal val activityModule: FragmentComponent get() = binding
    internal val appComponent: FragmentComponent get() = binding

    private fun createBinding(fragment: BaseBodyWeightFragment): FragmentComponent {
        val baseActivity = fragment.requireActivity() as BaseActivity
        val activityComponent = baseActivity.activityComponent
        return FragmentComponent(fragment, activityComponent)
    }


    override fun onDestroy() {
        super.onDestroy()
        // uiScope is lateinit, so this throws if onCreate has not yet assigned it.
        uiScope.closeScope()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewMvcFactory = binding.bodyWeightViewMvcFactory
        uiScope = binding.uiScope
    }
}
