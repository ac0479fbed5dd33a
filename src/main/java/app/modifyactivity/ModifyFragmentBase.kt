/*
 * Base for fragments hosted directly inside a NavHostFragment, which supplies their dependencies.
 * onCreate pulls the view factory and a closable coroutine scope from those dependencies, and
 * onDestroyView releases that scope.
 */
package app.modifyactivity

import androidx.fragment.app.Fragment
import android.os.Bundle
import app.coroutine.CoroutineScopes
import app.coroutine.scope.ClosableCoroutineScope
import app.di.FragmentComponent
import app.di.FragmentDependencies
import com.talvitra.screens.activities.modifyactivity.NavHostFragment

abstract class ModifyFragmentBase : Fragment() {

    protected lateinit var viewMvcFactory: ModifyActivityViewMvcFactory

    protected lateinit var uiScope: ClosableCoroutineScope

    /**
     * Built on first use; the cast of parentFragment throws ClassCastException unless the fragment
     * sits directly under a NavHostFragment.
     */
    internal val dependencies: FragmentDependencies by lazy {
        createDependencies(this)
    }

    internal val fragmentComponent: FragmentComponent get() = (parentFragment as NavHostFragment).activityNavigator

    private fun createDependencies(fragment: ModifyFragmentBase): FragmentDependencies {
        val screenNavigator = fragment.parentFragment as NavHostFragment
        val activityNavigator = screenNavigator.activityNavigator
        val dependencies = FragmentDependencies(
            fragment = fragment,
            presentationModule = activityNavigator
        )
        return dependencies
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Release all coroutines in the fragment.
        CoroutineScopes.release(uiScope)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets both lateinit fields, so subclasses must call super.onCreate before using them, and
        // onDestroyView relies on uiScope having been set here.
        viewMvcFactory = dependencies.getHistoryProvider()
        uiScope = dependencies.closableCoroutineScope
    }
}
