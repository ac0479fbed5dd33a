/*
 * Supplies ad requests. Every get call builds a new AdRequest from a default builder that has no
 * extra options set.
 */
package ads2

import android.content.Context

import com.google.android.gms.ads.AdRequest

import java.util.function.Supplier

class AdRequestSupplier(private val context: Context) : Supplier<AdRequest> {
    override fun get(): AdRequest = buildRequest()

    private fun buildRequest(): AdRequest {
        return AdRequest.Builder().build()
    }
}
