package fitbit.api

/**
 * The Fitbit addresses the app talks to. Each is a setting whose default is Fitbit's own address;
 * it can be pointed elsewhere (a test server, a proxy) with [setApiBaseUrl] and
 * [setAuthorizeBaseUrl], or at start with the system properties `talvitra.fitbit.api.url` and
 * `talvitra.fitbit.authorize.url`.
 */
object FitbitUrl {
    const val DEFAULT_API_BASE_URL = "https://api.fitbit.com/"
    const val DEFAULT_AUTHORIZE_BASE_URL = "https://www.fitbit.com/"

    @Volatile
    private var apiBaseUrl: String =
        withSlash(System.getProperty("talvitra.fitbit.api.url") ?: DEFAULT_API_BASE_URL)

    @Volatile
    private var authorizeBaseUrl: String =
        withSlash(System.getProperty("talvitra.fitbit.authorize.url") ?: DEFAULT_AUTHORIZE_BASE_URL)

    /**
     * Root of the Web API, where the OAuth token, introspect and revoke endpoints live.
     */
    fun getApiBaseUrl(): String = apiBaseUrl

    /**
     * The signed-in user's resources; relative paths such as "body/log/weight.json" resolve here.
     */
    fun getUserApiBaseUrl(): String = "${apiBaseUrl}1/user/-/"

    /**
     * Root of the site that serves the oauth2/authorize page.
     */
    fun getAuthorizeBaseUrl(): String = authorizeBaseUrl

    /**
     * Clients built after this call use the new address.
     */
    fun setApiBaseUrl(url: String) {
        apiBaseUrl = withSlash(url)
    }

    fun setAuthorizeBaseUrl(url: String) {
        authorizeBaseUrl = withSlash(url)
    }

    /**
     * A trailing slash keeps the last path segment when relative paths are resolved.
     */
    private fun withSlash(url: String): String = if (url.endsWith("/")) url else "$url/"
}
