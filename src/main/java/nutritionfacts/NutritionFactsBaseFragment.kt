package nutritionfacts

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.talvitra.screens.mellaren.searchfooditembarcode.createnutritionfacts.NavHostFragment
import app.di.FragmentDependencies
import app.coroutine.scope.ClosableCoroutineScope

/**
 * Shared base for screens under NavHostFragment. Subclasses use viewMvcFactory and uiScope, which
 * are set only in onCreate.
 */
abstract class NutritionFactsBaseFragment : Fragment() {

    /**
     * Lazy, so the parent cast runs on the first read of navArgs and not while the fragment is
     * being constructed.
     */
    private val navArgsLazy = lazy { createNavArgs(this@NutritionFactsBaseFragment) }
    internal val navArgs: FragmentDependencies by navArgsLazy

    internal lateinit var viewMvcFactory: FoodItemAmountViewMvcFactory

    protected lateinit var uiScope: ClosableCoroutineScope

    override fun onDestroy() {
        super.onDestroy()

        // onCreate must have run first, because reading an unset lateinit uiScope throws.
        uiScope.close()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewMvcFactory = navArgs.getDayDataFactory()
        uiScope = navArgs.closableCoroutineScope
    }

    companion object {
        private fun createNavArgs(
            fragment: NutritionFactsBaseFragment
        ): FragmentDependencies {
            // Throws a cast exception unless requireParentFragment() returns a NavHostFragment.
            val parentFragment = fragment.requireParentFragment() as NavHostFragment
            return FragmentDependencies(fragment, parentFragment.getNavHostDependencies())
        }
    }

}
