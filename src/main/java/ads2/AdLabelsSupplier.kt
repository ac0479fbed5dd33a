/*
 * Supplies ad labels backed by the given context and builds a new ContextAdLabels on every get
 * call.
 */
package ads2

import android.content.Context

import java.util.function.Supplier

class AdLabelsSupplier(private val context: Context) : Supplier<AdLabels> {
    override fun get(): AdLabels = createLabels()
    private fun createLabels(): AdLabels.ContextAdLabels {
        return AdLabels.ContextAdLabels(context)
    }
}
