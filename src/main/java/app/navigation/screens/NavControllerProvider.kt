package app.navigation.screens

import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import com.talvitra.R

internal class NavControllerProvider(
    private val fragmentManager: FragmentManager,
) {
    /**
     * Looked up on every access; the cast throws if no NavHostFragment sits under this id.
     */
    private val navHostFragment
        get() = fragmentManager.findFragmentById(
            R.id.navHostFragment,
        ) as NavHostFragment

    val navController
        get() = navHostFragment.navController
}
