package app.html.consumer

import Qk.M
import Qk.N_2

/**
 * A [N_2] proxy that counts how many tags are open and passes whether any are still open to [block] on finish.
 */
class DepthTrackingConsumer<F, T>(
    private val downstream: N_2<F>,
    private val block: (F, Boolean) -> T
) : N_2<T> {
    /**
     * Number of opens minus number of closes.
     */
    private var depth = 0

    override fun a(): T {
        // True when more tags were opened than closed.
        return block(downstream.a(), depth > 0)
    }

    override fun b(tag: M) {
        downstream.b(tag)
        // Changed only after the downstream call returns without throwing.
        depth--
    }

    override fun c(tag: M) {
        downstream.c(tag)
        depth++
    }

    override fun d(content: CharSequence) {
        downstream.d(content)
    }

    override fun e(tag: M, attribute: String, value: String?) {
        downstream.e(tag, attribute, value)
    }
}
