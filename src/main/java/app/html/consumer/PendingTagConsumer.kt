package app.html.consumer

import kotlinx.html.Entities
import kotlinx.html.Tag as M
import kotlinx.html.TagConsumer
import kotlinx.html.Unsafe
import kotlinx.html.org.w3c.dom.events.Event

/**
 * A proxy consumer that holds back each opened tag until the next event, so the attributes of the
 * latest opened tag can still be changed before that tag is passed to the downstream.
 */
class PendingTagConsumer<T>(private val downstream: TagConsumer<T>) : TagConsumer<T> {
    private var pendingTag: M? = null

    private fun flushPendingTag() {
        pendingTag?.let {
            // Cleared before passing on, so an event that comes back from the downstream cannot
            // pass the same tag twice.
            pendingTag = null
            downstream.onTagStart(it)
        }
    }


    // Finishes the downstream after passing on the held back tag.
    override fun finalize(): T {
        flushPendingTag()
        return downstream.finalize()
    }

    // Closes a tag.
    override fun onTagEnd(tag: M) {
        flushPendingTag()
        downstream.onTagEnd(tag)
    }

    // Opens a tag; it is only passed on with the next event.
    override fun onTagStart(tag: M) {
        // The previous tag goes out first, so tags reach the downstream in the order they were
        // opened.
        flushPendingTag()
        pendingTag = tag
    }

    // Passes content on.
    override fun onTagContent(content: CharSequence) {
        flushPendingTag()
        downstream.onTagContent(content)
    }

    // Attribute changes are only allowed on the tag that is still held back.
    override fun onTagAttributeChange(tag: M, attribute: String, value: String?) {
        check(tag == pendingTag) {
            "You can't change tag attribute because it was already passed to the downstream"
        }
    }

    // Events, like attributes, are only allowed on the tag that is still held back.
    override fun onTagEvent(tag: M, event: String, value: (Event) -> Unit) {
        check(tag == pendingTag) {
            "You can't change tag event because it was already passed to the downstream"
        }
    }

    override fun onTagContentEntity(entity: Entities) {
        flushPendingTag()
        downstream.onTagContentEntity(entity)
    }

    override fun onTagContentUnsafe(block: Unsafe.() -> Unit) {
        flushPendingTag()
        downstream.onTagContentUnsafe(block)
    }

    override fun onTagComment(content: CharSequence) {
        flushPendingTag()
        downstream.onTagComment(content)
    }
}
