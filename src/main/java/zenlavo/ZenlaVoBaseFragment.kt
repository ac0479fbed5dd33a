package zenlavo

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.talvitra.screens.recipes.dorvarex.createnutritionfacts.NavHostFragment
import app.di.FragmentDependencies
import app.coroutine.scope.ClosableCoroutineScope

/**
 * Shared base for screens under NavHostFragment. Subclasses use viewMvcFactory and uiScope, which
 * are set only in onCreate.
 */
abstract class ZenlaVoBaseFragment : Fragment() {

    /**
     * Lazy, so the parent cast runs on the first read of navArgs and not during construction.
     */
    private val navArgsLazy = lazy { createNavArgs(this@ZenlaVoBaseFragment) }
    internal val navArgs: FragmentDependencies by navArgsLazy

    internal lateinit var viewMvcFactory: IngredientAmountViewMvcFactory

    protected lateinit var uiScope: ClosableCoroutineScope

    override fun onDestroy() {
        super.onDestroy()

        // onCreate must have run first, because reading an unset lateinit uiScope throws.
        uiScope.close()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewMvcFactory = navArgs.getChartDataFactory()
        uiScope = navArgs.closableCoroutineScope
    }

    companion object {
        private fun createNavArgs(
            fragment: ZenlaVoBaseFragment
        ): FragmentDependencies {
            // Throws a cast exception unless requireParentFragment() returns a NavHostFragment.
            val parentFragment = fragment.requireParentFragment() as NavHostFragment
            return FragmentDependencies(fragment, parentFragment.getNavHostDependencies())
        }
    }

}
