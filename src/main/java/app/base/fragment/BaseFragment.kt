package app.base.fragment

import android.os.Bundle
import androidx.fragment.app.o_2
import app.base.activity.BaseActivity
import app.coroutine.scope.ClosableCoroutineScope
import app.di.FragmentComponent
import y0.f_2

abstract class BaseFragment : o_2() {

    protected lateinit var viewMvcFactory: ViewMvcFactory
    protected lateinit var uiScope: ClosableCoroutineScope

    /**
     * Lazy, so the component is built on first access rather than at construction.
     */
    val viewComponent: FragmentComponent by lazy {
        createViewComponent()
    }

    private fun createViewComponent(): FragmentComponent {
        // Throws ClassCastException when o7() is not a BaseActivity.
        return (o7() as BaseActivity).activityComponent
            .let { activityComponent ->
                FragmentComponent(
                    this,
                    activityComponent
                )
            }
    }

    override fun L6() {
        super.L6()
        // uiScope is only set in n6; reaching here before n6 runs throws
        // UninitializedPropertyAccessException.
        f_2.a(uiScope)
    }

    override fun n6(savedInstanceState: Bundle?) {
        super.n6(savedInstanceState)
        viewMvcFactory = viewComponent.viewMvcFactory
        uiScope = viewComponent.uiScope
    }
}
