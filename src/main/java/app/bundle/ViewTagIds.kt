package app.bundle

/**
 * Tag ids under which a view keeps objects for the views below it. [owner] is the id androidx
 * lifecycle reads in findViewTreeLifecycleOwner, so an owner set with setViewOwner is found there.
 */
object ViewTagIds {
    val owner: Int = androidx.lifecycle.runtime.R.id.view_tree_lifecycle_owner
}
