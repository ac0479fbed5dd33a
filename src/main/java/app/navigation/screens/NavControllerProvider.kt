package app.navigation.screens

import androidx.fragment.app.FragmentManager
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.talvitra.R

class NavControllerProvider(
    private val fragmentManager: FragmentManager,
) {
    /**
     * Looked up on every access; the cast throws if no NavHostFragment sits under this id.
     */
    val navHostFragment
        get() = fragmentManager.findFragmentById(
            R.id.navHostFragment,
        ) as NavHostFragment

    val navController
        get() = navHostFragment.navController

    /**
     * The same controller as [navController], for the navigators that call it as a function.
     */
    @JvmName("navControllerNow")
    fun getNavController(): NavController = navController
}
