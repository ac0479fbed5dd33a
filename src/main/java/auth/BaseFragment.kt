/*
 * Gives fragments a view factory and a UI coroutine scope taken from a per-fragment component
 * built on the hosting activity's component. onCreate forces the lazy component and copies both
 * values, and onDestroy cancels the scope.
 */
package auth

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.coroutine.scope.ClosableCoroutineScope
import app.base.fragment.ViewMvcFactory
import app.di.FragmentComponent
import kotlinx.coroutines.cancel
import com.talvitra.screens.common.controllers.BaseActivity

abstract class BaseFragment : Fragment() {

  /**
   * Set in onCreate; reading either field before then throws UninitializedPropertyAccessException.
   */
  protected lateinit var viewMvcFactory: ViewMvcFactory
  protected lateinit var uiScope: ClosableCoroutineScope

  internal val controllerComponent by lazy { createComponent(this) }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    viewMvcFactory = controllerComponent.baseViewMvcFactory
    uiScope = controllerComponent.uiScope
  }

  override fun onDestroy() {
    super.onDestroy()
    // Cancelling here stops coroutines launched in uiScope from outliving the fragment.
    uiScope.cancel()
  }

  private fun createComponent(fragment: BaseFragment): FragmentComponent {
    // Throws if the fragment has no activity yet or its activity is not a BaseActivity.
    val activity = fragment.activity as BaseActivity
    val activityComponent = activity.activityComponent
    return FragmentComponent(fragment, activityComponent)
  }
}
