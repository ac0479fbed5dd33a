package app.recipes.nutritionfacts

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.coroutine.scope.ClosableCoroutineScope
import app.di.FragmentDependencies
import com.talvitra.screens.recipes.createnutritionfacts.NavHostFragment

abstract class BaseNutritionFactsFragment : Fragment() {

    /**
     * Built lazily, once per fragment, on first access. The result of requireParentFragment() must be a
     * NavHostFragment, or the cast throws ClassCastException.
     */
    internal val navDependencies: FragmentDependencies by lazy {
        createNavDependencies(this)
    }

    private fun createNavDependencies(fragment: Fragment): FragmentDependencies {
        val fragmentComponent = (fragment.requireParentFragment() as NavHostFragment).getFragmentComponent()
        return FragmentDependencies(fragment, fragmentComponent)
    }

    internal lateinit var viewMvcFactory: ViewMvcFactory
    protected lateinit var uiScope: ClosableCoroutineScope

    /**
     * Both lateinit fields are assigned here. Reading them before this runs throws
     * UninitializedPropertyAccessException.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewMvcFactory = navDependencies.getWeekDataFactory()
        uiScope = navDependencies.closableCoroutineScope
    }

    override fun onDestroy() {
        super.onDestroy()
        // The UI scope is closed here, so it must not be used after onDestroy.
        uiScope.close()
    }

}
