/*
 * Passes every kotlinx.html building event unchanged to a downstream consumer and counts the tags
 * that are opened but not yet closed. Only tag start and tag end change the count. On finalize,
 * the downstream is finished first. Its result and an "any tag still open" flag then go to the
 * caller's block, whose return value becomes the final result.
 */
package app.html.consumer

import kotlinx.html.Entities
import kotlinx.html.Tag as M
import kotlinx.html.TagConsumer
import kotlinx.html.Unsafe
import kotlinx.html.org.w3c.dom.events.Event

/**
 * A [TagConsumer] proxy that counts how many tags are open and passes whether any are still open to [block] on finish.
 */
class DepthTrackingConsumer<F, T>(
    private val downstream: TagConsumer<F>,
    private val block: (F, Boolean) -> T
) : TagConsumer<T> {
    /**
     * Open-tag count. For example, start html, start body, end body leaves 1, so finalize reports
     * true. More ends than starts make it negative, which reports false.
     */
    private var depth = 0

    override fun finalize(): T {
        return block(downstream.finalize(), depth > 0)
    }

    override fun onTagEnd(tag: M) {
        downstream.onTagEnd(tag)
        depth--
    }

    override fun onTagStart(tag: M) {
        downstream.onTagStart(tag)
        depth++
    }

    override fun onTagContent(content: CharSequence) {
        downstream.onTagContent(content)
    }

    override fun onTagAttributeChange(tag: M, attribute: String, value: String?) {
        downstream.onTagAttributeChange(tag, attribute, value)
    }

    override fun onTagEvent(tag: M, event: String, value: (Event) -> Unit) {
        downstream.onTagEvent(tag, event, value)
    }

    override fun onTagContentEntity(entity: Entities) {
        downstream.onTagContentEntity(entity)
    }

    override fun onTagContentUnsafe(block: Unsafe.() -> Unit) {
        downstream.onTagContentUnsafe(block)
    }

    override fun onTagComment(content: CharSequence) {
        downstream.onTagComment(content)
    }
}
