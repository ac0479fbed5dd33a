package controller

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.coroutine.scope.ClosableCoroutineScope
import app.di.FragmentComponent
import app.modifyactivity.ModifyActivityViewMvcFactory
import com.talvitra.screens.common.controllers.BaseActivity
import kotlinx.coroutines.cancel

/**
 * Base of the screens that host a nested graph (modify activity). The host activity must be a
 * BaseActivity, or building the component throws on the cast.
 */
abstract class BaseFragment : Fragment() {

    protected lateinit var viewMvcFactory: ModifyActivityViewMvcFactory
    protected lateinit var uiScope: ClosableCoroutineScope

    /**
     * Built on first access, which happens in onCreate.
     */
    internal val controllerComponent: FragmentComponent by lazy { createComponent(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewMvcFactory = controllerComponent.modifyActivityViewMvcFactory
        uiScope = controllerComponent.uiScope
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels coroutines started in uiScope once the fragment is destroyed.
        uiScope.cancel()
    }

    private fun createComponent(fragment: BaseFragment): FragmentComponent {
        val activityComponent = (requireActivity() as BaseActivity).activityComponent
        return FragmentComponent(fragment, activityComponent)
    }
}
