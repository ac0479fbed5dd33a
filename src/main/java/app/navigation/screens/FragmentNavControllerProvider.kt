/*
 * Resolves nav controllers on each access, one from the fragment itself and one from the parent of
 * the given parent fragment.
 */
package app.navigation.screens

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController

class FragmentNavControllerProvider(
    private val fragment: Fragment,
    private val parentFragment: Fragment,
) {
    val fragmentNavController: NavController
        get() = fragment.findNavController()

    /**
     * Throws IllegalStateException when parentFragment has no parent.
     */
    val parentFragmentNavController: NavController
        get() = parentFragment.requireParentFragment().findNavController()
}
