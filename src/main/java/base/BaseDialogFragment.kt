package base

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.di.FragmentComponent
import com.talvitra.screens.common.controllers.BaseActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Base of the settings dialogs, which post their answer on the dialogs event bus. A subclass builds its
 * dialog in [onCreateDialog]; the host activity must be a BaseActivity.
 */
abstract class BaseDialogFragment : DialogFragment() {

    /**
     * Built on first access, which needs the dialog attached to its activity.
     */
    internal val screenComponent: FragmentComponent by lazy { createComponent(this) }

    /** The activity's scope: a post launched from a button outlives the dismissed dialog. */
    protected val coroutineScope: CoroutineScope
        get() = screenComponent.coroutineScope

    /** The dialog this fragment shows. */
    abstract fun onCreateDialog(): Dialog

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = onCreateDialog()

    private fun createComponent(fragment: BaseDialogFragment): FragmentComponent {
        val activityComponent = (requireActivity() as BaseActivity).activityComponent
        return FragmentComponent(fragment, activityComponent)
    }
}
