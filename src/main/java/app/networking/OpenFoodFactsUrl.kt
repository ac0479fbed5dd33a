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

    fun getBaseUrl(): () -> String {
        return baseUrl
    }
}
