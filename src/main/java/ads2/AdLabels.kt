/*
 * Declares four ad text labels. The context-backed implementation looks up each label from a
 * string resource on every call and passes it through requireId. No result is cached.
 */
package ads2

import android.content.Context

interface AdLabels {
    fun primaryLabel(): String
    fun secondaryLabel(): String
    fun actionLabel(): String
    fun hintLabel(): String

    class ContextAdLabels(private val context: Context) : AdLabels {
        /**
         * Context.getString throws Resources.NotFoundException if the id has no string resource.
         */
        private fun resolve(resId: Int): String = context.getString(resId)

        // Raw string resource ids.
        override fun primaryLabel() = requireId(resolve(2132017179))
        override fun secondaryLabel() = requireId(resolve(2132017610))
        override fun actionLabel() = requireId(resolve(2132017783))
        override fun hintLabel() = requireId(resolve(2132017267))
    }
}
