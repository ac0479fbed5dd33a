package dialog

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.di.FragmentComponent
import com.talvitra.screens.common.controllers.BaseActivity

/**
 * Base of the confirmation dialogs. A subclass builds its dialog in onCreate and hands it over
 * through [createdDialog]; the host activity must be a BaseActivity.
 */
abstract class BaseDialogFragment : DialogFragment() {

    /**
     * Built on first access, which needs the dialog attached to its activity.
     */
    private val dialogComponent: FragmentComponent by lazy { createComponent(this) }

    internal fun appComponent(): FragmentComponent = dialogComponent

    /** The dialog this fragment shows; set by the subclass before onCreateDialog runs. */
    protected abstract var createdDialog: Dialog

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = createdDialog

    private fun createComponent(fragment: BaseDialogFragment): FragmentComponent {
        val activityComponent = (requireActivity() as BaseActivity).activityComponent
        return FragmentComponent(fragment, activityComponent)
    }
}
