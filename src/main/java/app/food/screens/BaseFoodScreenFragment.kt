package app.food.screens

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.coroutine.cancel
import app.coroutine.scope.ClosableCoroutineScope
import app.di.FragmentComponent
import app.screens.common.controllers.BaseActivity

abstract class BaseFoodScreenFragment : Fragment() {

    protected lateinit var viewMvcFactory: FoodItemViewMvcFactory
    protected lateinit var uiScope: ClosableCoroutineScope

    /**
     * Built on first access, which is onCreate, so the activity is attached; the host must be a
     * BaseActivity or the cast throws.
     */
    val fragmentComponent by lazy { createFragmentComponent(this) }

    private fun createFragmentComponent(fragment: BaseFoodScreenFragment): FragmentComponent {
        val rootComponent = (requireActivity() as BaseActivity).getActivityComponent()
        return FragmentComponent(fragment, rootComponent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels coroutines started in uiScope once the fragment is destroyed.
        uiScope.cancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewMvcFactory = fragmentComponent.viewMvcFactory
        uiScope = fragmentComponent.viewLifecycleScope
    }
}
