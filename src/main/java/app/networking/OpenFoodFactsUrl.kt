package app.networking

import java.util.Locale

object OpenFoodFactsUrl {
    /**
     * A default locale of country "US" and language "en" gives the host prefix "us-en". The
     * trailing slash keeps "product/" appended below the base path.
     */
    private val baseUrl: () -> String = {
        val locale = Locale.getDefault()
        val countryCode = locale.country.lowercase()
        val languageCode = locale.language.lowercase()
        "https://$countryCode-$languageCode.openfoodfacts.org/api/v0/"
    }

    /**
     * A setting over [baseUrl]: null keeps Open Food Facts' own address. It starts from the system
     * property `talvitra.openfoodfacts.url` when that is set.
     */
    @Volatile
    private var baseUrlSetting: String? = System.getProperty("talvitra.openfoodfacts.url")
        ?.let { if (it.endsWith("/")) it else "$it/" }

    fun getBaseUrl(): () -> String {
        return { baseUrlSetting ?: baseUrl() }
    }

    /**
     * Clients built after this call use [url] (for example a test server; the trailing slash is
     * added when missing); null brings back the default.
     */
    fun setBaseUrl(url: String?) {
        baseUrlSetting = url?.let { if (it.endsWith("/")) it else "$it/" }
    }
}
