package ads2

import android.content.Context

import com.google.android.gms.ads.AdRequest as d_2

import java.util.function.Supplier

class AdRequestSupplier(private val context: Context) : Supplier<d_2> {
    /**
     * Each call builds a new request. Nothing is cached.
     */
    override fun get(): d_2 = buildRequest()

    private fun buildRequest(): d_2 {
        return d_2.Builder().build()
    }
}
