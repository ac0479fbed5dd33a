/*
 * Attaches a lifecycle owner to a view as a tag keyed by ViewTagIds.owner.
 */
package app.bundle

import android.view.View
import androidx.lifecycle.LifecycleOwner as ViewOwner

fun View.setViewOwner(owner: ViewOwner) {
    setTag(ViewTagIds.owner, owner)
}
