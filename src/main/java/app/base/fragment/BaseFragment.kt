package app.base.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.base.activity.BaseActivity
import app.coroutine.scope.ClosableCoroutineScope
import app.di.FragmentComponent
import kotlinx.coroutines.cancel

abstract class BaseFragment : Fragment() {

    protected lateinit var viewMvcFactory: ViewMvcFactory
    protected lateinit var uiScope: ClosableCoroutineScope

    /**
     * Lazy, so the component is built on first access rather than at construction.
     */
    internal val viewComponent: FragmentComponent by lazy {
        createViewComponent()
    }

    private fun createViewComponent(): FragmentComponent {
        // Throws ClassCastException when requireActivity() is not a BaseActivity.
        return (requireActivity() as BaseActivity).activityComponent
            .let { activityComponent ->
                FragmentComponent(
                    this,
                    activityComponent
                )
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // uiScope is only set in onCreate; reaching here before onCreate runs throws
        // UninitializedPropertyAccessException.
        uiScope.cancel()
        // A new scope for the next view, which onStart collects into again.
        uiScope = viewComponent.newUiScope()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewMvcFactory = viewComponent.baseViewMvcFactory
        uiScope = viewComponent.uiScope
    }
}
