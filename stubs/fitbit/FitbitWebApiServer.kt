/*
 * Stand-in for the Fitbit Web API (https://api.fitbit.com/) and for Fitbit's authorize page
 * (https://www.fitbit.com/oauth2/authorize), which can't be reached here.
 *
 * A small HTTP server on 127.0.0.1 that issues, refreshes, introspects and revokes its own OAuth
 * tokens (authorization code with PKCE, S256), keeps weight logs, daily calorie goals and daily
 * activity data per user, and answers the endpoints the app's client calls (fitbit.api.
 * FitbitAuthHttpApi, FitbitHttpApi) from what it keeps, in the JSON shapes the client parses.
 * The authorize page is sign-in: a plain stand-in that signs in [defaultUserId] at once and sends
 * the redirect with a code. Point the app at it with fitbit.api.FitbitUrl.setApiBaseUrl(baseUrl)
 * and setAuthorizeBaseUrl(baseUrl).
 */
package stubs.fitbit

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Keeps Fitbit's OAuth and user data in in-memory maps. The authorize page stores a PKCE grant
 * under a one-time code. The token endpoint trades that code, or a refresh token, for a new
 * session keyed by its access token. The user endpoints turn the bearer token into a session and
 * read or write that session's user's weight logs, calorie goal and activity days. The token's
 * scope is never checked before a resource is served, whereas Fitbit answers 403 for a scope the
 * user did not grant.
 */
class FitbitWebApiServer(
    /** The user the authorize stand-in signs in. */
    val defaultUserId: String = "7TLVT1",
    /** Seconds an access token stays valid; expires_in of the token answers. */
    private val accessTokenLifetimeSeconds: Long = 28_800,
) : AutoCloseable {

    /** One day of activity as a tracker would have synced it. */
    data class ActivityDay(
        val steps: Float = 0f,
        val distanceKm: Float = 0f,
        val caloriesOut: Float = 0f,
        val caloriesBMR: Float = 0f,
    )

    data class WeightLog(val logId: Long, val date: String, val weight: Float, val time: String)

    private class Grant(
        val clientId: String,
        val redirectUri: String,
        val codeChallenge: String,
        val scope: String,
        val userId: String,
    )

    private class Session(
        val clientId: String,
        val userId: String,
        val scope: String,
        val expiresAtMillis: Long,
        var refreshToken: String,
    )

    private class HttpError(val status: Int, val errorType: String, message: String) :
        Exception(message)

    private val random = SecureRandom()
    private val logIds = AtomicLong(1_553_067_494_000)
    private val codes = ConcurrentHashMap<String, Grant>()
    private val sessions = ConcurrentHashMap<String, Session>()
    private val refreshTokens = ConcurrentHashMap<String, String>()
    private val weightLogs = ConcurrentHashMap<String, MutableList<WeightLog>>()
    private val calorieGoals = ConcurrentHashMap<String, Float>()
    private val activityDays = ConcurrentHashMap<String, ConcurrentHashMap<String, ActivityDay>>()

    private val server: HttpServer =
        HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { exchange -> handle(exchange) }
        }

    /** Requests received, as "METHOD /path", oldest first. */
    val requests: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    /** http://127.0.0.1:port/ once started. */
    val baseUrl: String
        get() = "http://127.0.0.1:${server.address.port}/"

    fun start(): FitbitWebApiServer {
        server.start()
        return this
    }

    override fun close() {
        server.stop(0)
    }

    /** Stores what a tracker synced for [date] (ISO yyyy-MM-dd). */
    fun putActivityDay(date: String, activityDay: ActivityDay, userId: String = defaultUserId) {
        activityDays.getOrPut(userId) { ConcurrentHashMap() }[date] = activityDay
    }

    fun weightLogs(userId: String = defaultUserId): List<WeightLog> =
        synchronized(this) { weightLogs[userId].orEmpty().toList() }

    fun calorieGoal(userId: String = defaultUserId): Float? = calorieGoals[userId]

    /** Lets every access token issued so far expire, as if their lifetime had passed. */
    fun expireAccessTokens() {
        sessions.replaceAll { _, session ->
            Session(session.clientId, session.userId, session.scope, 0, session.refreshToken)
        }
    }

    private fun handle(exchange: HttpExchange) {
        requests += "${exchange.requestMethod} ${exchange.requestURI.path}"
        try {
            route(exchange)
        } catch (error: HttpError) {
            val errors = buildJsonArray {
                add(buildJsonObject {
                    put("errorType", error.errorType)
                    put("message", error.message)
                })
            }
            if (error.status == 401) {
                exchange.responseHeaders.add("WWW-Authenticate", "Bearer realm=\"api.fitbit.com\"")
            }
            respond(exchange, error.status, buildJsonObject {
                put("errors", errors)
                put("success", false)
            })
        } catch (error: Exception) {
            respond(exchange, 500, buildJsonObject { put("errors", JsonArray(emptyList())) })
        } finally {
            exchange.close()
        }
    }

    private fun route(exchange: HttpExchange) {
        val method = exchange.requestMethod
        val path = exchange.requestURI.path
        val userPath = Regex("^/1/user/(-|[A-Z0-9]+)/(.*)$").find(path)
        when {
            method == "GET" && path == "/oauth2/authorize" -> authorize(exchange)
            method == "POST" && path == "/oauth2/token" -> token(exchange)
            method == "POST" && path == "/1.1/oauth2/introspect" -> introspect(exchange)
            method == "POST" && path == "/oauth2/revoke" -> revoke(exchange)
            // The user id in the path, whether "-" or any other, is ignored here: data always come
            // from the token's own user, whereas Fitbit checks that the token may read the user
            // named.
            userPath != null -> userResource(exchange, method, userPath.groupValues[2])
            else -> throw HttpError(404, "not_found", "$method $path is not a Fitbit endpoint")
        }
    }

    /** The authorize page: signs in [defaultUserId] and redirects with a code. */
    private fun authorize(exchange: HttpExchange) {
        val query = parseForm(exchange.requestURI.rawQuery)
        val clientId = query.required("client_id")
        val redirectUri = query.required("redirect_uri")
        if (query["response_type"] != "code") {
            throw HttpError(400, "unsupported_response_type", "response_type must be code")
        }
        if (query["code_challenge_method"] != "S256") {
            throw HttpError(400, "invalid_request", "code_challenge_method must be S256")
        }
        val code = newToken(20)
        codes[code] = Grant(
            clientId = clientId,
            redirectUri = redirectUri,
            codeChallenge = query.required("code_challenge"),
            scope = query["scope"].orEmpty(),
            userId = defaultUserId,
        )
        val state = query["state"]?.let { "&state=${encode(it)}" }.orEmpty()
        exchange.responseHeaders.add("Location", "$redirectUri?code=${encode(code)}$state#_=_")
        exchange.sendResponseHeaders(302, -1)
    }

    private fun token(exchange: HttpExchange) {
        val form = parseForm(readBody(exchange))
        val clientId = form.required("client_id")
        when (form["grant_type"]) {
            "authorization_code" -> {
                val grant = codes.remove(form.required("code"))
                    ?: throw HttpError(400, "invalid_grant", "Authorization code invalid")
                if (grant.clientId != clientId || grant.redirectUri != form["redirect_uri"]) {
                    throw HttpError(400, "invalid_grant", "Authorization code was issued to another client")
                }
                if (challengeOf(form.required("code_verifier")) != grant.codeChallenge) {
                    throw HttpError(400, "invalid_grant", "Code verifier does not match the challenge")
                }
                respond(exchange, 200, issueTokens(clientId, grant.userId, grant.scope))
            }

            "refresh_token" -> {
                val refreshToken = form.required("refresh_token")
                val accessToken = refreshTokens.remove(refreshToken)
                    ?: throw HttpError(400, "invalid_grant", "Refresh token invalid: $refreshToken")
                val session = sessions.remove(accessToken)
                    ?: throw HttpError(400, "invalid_grant", "Refresh token invalid: $refreshToken")
                if (session.clientId != clientId) {
                    throw HttpError(401, "invalid_client", "Refresh token was issued to another client")
                }
                respond(exchange, 200, issueTokens(clientId, session.userId, session.scope))
            }

            else -> throw HttpError(400, "unsupported_grant_type", "grant_type ${form["grant_type"]}")
        }
    }

    private fun introspect(exchange: HttpExchange) {
        val form = parseForm(readBody(exchange))
        val token = form.required("token")
        // A token may inspect itself even when it is no longer active: the answer then says so.
        val bearer = exchange.requestHeaders.getFirst("Authorization").orEmpty().removePrefix("Bearer ").trim()
        if (bearer != token) bearerSession(exchange)
        val session = sessions[token]?.takeIf { it.isActive() }
        respond(exchange, 200, buildJsonObject {
            put("active", session != null)
            if (session != null) {
                put("scope", session.scope)
                put("client_id", session.clientId)
                put("user_id", session.userId)
                put("token_type", "access_token")
                put("exp", session.expiresAtMillis)
            }
        })
    }

    private fun revoke(exchange: HttpExchange) {
        val form = parseForm(readBody(exchange))
        val token = form.required("token")
        // Revoking either token ends the whole session, as Fitbit does.
        val accessToken = refreshTokens.remove(token) ?: token
        sessions.remove(accessToken)?.let { refreshTokens.remove(it.refreshToken) }
        respond(exchange, 200, buildJsonObject { })
    }

    private fun userResource(exchange: HttpExchange, method: String, resource: String) {
        val session = bearerSession(exchange)
        val userId = session.userId
        val weightByDate = Regex("^body/log/weight/date/(\\d{4}-\\d{2}-\\d{2})\\.json$").find(resource)
        val weightLog = Regex("^body/log/weight/(\\d+)\\.json$").find(resource)
        val activityDate = Regex("^activities/date/(\\d{4}-\\d{2}-\\d{2})\\.json$").find(resource)
        when {
            method == "GET" && weightByDate != null -> {
                val date = weightByDate.groupValues[1]
                val logs = weightLogs(userId).filter { it.date == date }
                respond(exchange, 200, buildJsonObject {
                    put("weight", JsonArray(logs.map { it.toJson() }))
                })
            }

            method == "POST" && resource == "body/log/weight.json" -> {
                val params = parameters(exchange)
                val weight = params.required("weight").toFloatOrNull()?.takeIf { it > 0f }
                    ?: throw HttpError(400, "validation", "Invalid weight: ${params["weight"]}")
                val date = params.required("date").also { requireDate(it) }
                val log = WeightLog(logIds.incrementAndGet(), date, weight, params["time"] ?: "23:59:59")
                synchronized(this) { weightLogs.getOrPut(userId) { mutableListOf() } += log }
                respond(exchange, 201, buildJsonObject { put("weightLog", log.toJson()) })
            }

            method == "DELETE" && weightLog != null -> {
                val logId = weightLog.groupValues[1].toLong()
                val removed = synchronized(this) {
                    weightLogs[userId]?.removeIf { it.logId == logId } ?: false
                }
                if (!removed) throw HttpError(404, "not_found", "No weight log $logId")
                exchange.sendResponseHeaders(204, -1)
            }

            method == "POST" && resource == "activities/goals/daily.json" -> {
                val params = parameters(exchange)
                if (params["type"] != null && params["type"] != "caloriesOut") {
                    throw HttpError(400, "validation", "Unsupported goal type ${params["type"]}")
                }
                val value = (params["caloriesOut"] ?: params.required("value")).toFloatOrNull()
                    ?.takeIf { it >= 0f }
                    ?: throw HttpError(400, "validation", "Invalid calories goal")
                calorieGoals[userId] = value
                respond(exchange, 201, buildJsonObject { put("goals", goalsJson(userId)) })
            }

            method == "GET" && activityDate != null -> {
                val date = activityDate.groupValues[1]
                val day = activityDays[userId]?.get(date) ?: ActivityDay()
                respond(exchange, 200, buildJsonObject {
                    // Logged activities are always an empty list here. The summary carries only
                    // these fields, fewer than Fitbit's, which also reports the minutes spent at
                    // each activity level, among others.
                    put("activities", JsonArray(emptyList()))
                    put("goals", goalsJson(userId))
                    put("summary", buildJsonObject {
                        put("activityCalories", (day.caloriesOut - day.caloriesBMR).coerceAtLeast(0f))
                        put("caloriesBMR", day.caloriesBMR)
                        put("caloriesOut", day.caloriesOut)
                        put("distances", buildJsonArray {
                            add(buildJsonObject {
                                put("activity", "total")
                                put("distance", day.distanceKm)
                            })
                        })
                        put("steps", day.steps.toInt())
                    })
                })
            }

            else -> throw HttpError(404, "not_found", "$method $resource is not a Fitbit endpoint")
        }
    }

    /**
     * The distance and steps goals are the same fixed values for every user, and the calorie goal
     * is 2184 until one is posted, whereas Fitbit reports the goals kept for that user.
     */
    private fun goalsJson(userId: String): JsonObject = buildJsonObject {
        put("caloriesOut", calorieGoals[userId] ?: 2_184f)
        put("distance", 8.05f)
        put("steps", 10_000)
    }

    /**
     * Weight logs here carry no bmi, unlike Fitbit's, which include the body mass index of each
     * entry.
     */
    private fun WeightLog.toJson(): JsonObject = buildJsonObject {
        put("date", date)
        put("logId", logId)
        put("source", "API")
        put("time", time)
        put("weight", weight)
    }

    private fun issueTokens(clientId: String, userId: String, scope: String): JsonObject {
        val accessToken = newToken(32)
        val refreshToken = newToken(32)
        val expiresAt = System.currentTimeMillis() + accessTokenLifetimeSeconds * 1_000
        sessions[accessToken] = Session(clientId, userId, scope, expiresAt, refreshToken)
        refreshTokens[refreshToken] = accessToken
        return buildJsonObject {
            put("access_token", accessToken)
            put("expires_in", accessTokenLifetimeSeconds)
            put("refresh_token", refreshToken)
            put("scope", scope)
            put("token_type", "Bearer")
            put("user_id", userId)
        }
    }

    private fun Session.isActive(): Boolean = expiresAtMillis > System.currentTimeMillis()

    /**
     * No calls are counted per user, so this server never sends a 429, unlike Fitbit, which
     * answers 429 once a user's hourly rate limit is used up.
     */
    private fun bearerSession(exchange: HttpExchange): Session {
        val header = exchange.requestHeaders.getFirst("Authorization").orEmpty()
        if (!header.startsWith("Bearer ")) {
            throw HttpError(401, "invalid_client", "No access token sent")
        }
        val token = header.removePrefix("Bearer ").trim()
        val session = sessions[token]
            ?: throw HttpError(401, "invalid_token", "Access token invalid: $token")
        if (!session.isActive()) {
            throw HttpError(401, "expired_token", "Access token expired: $token")
        }
        return session
    }

    /** Query, then form parameters. */
    private fun parameters(exchange: HttpExchange): Map<String, String> {
        val params = parseForm(exchange.requestURI.rawQuery).toMutableMap()
        params += parseForm(readBody(exchange))
        return params
    }

    private fun requireDate(date: String) {
        runCatching { java.time.LocalDate.parse(date) }
            .getOrElse { throw HttpError(400, "validation", "Invalid date: $date") }
    }

    private fun Map<String, String>.required(name: String): String =
        this[name]?.takeIf { it.isNotBlank() }
            ?: throw HttpError(400, "invalid_request", "Missing parameter $name")

    private fun readBody(exchange: HttpExchange): String =
        exchange.requestBody.readBytes().toString(Charsets.UTF_8)

    private fun parseForm(encoded: String?): Map<String, String> =
        encoded.orEmpty().split('&').filter { it.isNotEmpty() }.associate { pair ->
            val name = pair.substringBefore('=')
            val value = pair.substringAfter('=', "")
            URLDecoder.decode(name, Charsets.UTF_8) to URLDecoder.decode(value, Charsets.UTF_8)
        }

    private fun respond(exchange: HttpExchange, status: Int, body: JsonObject) {
        val bytes = body.toString().toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.set("Content-Type", "application/json;charset=UTF-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun newToken(bytes: Int): String =
        Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(bytes).also(random::nextBytes))

    private fun encode(value: String): String = URLEncoder.encode(value, Charsets.UTF_8)

    companion object {
        /** PKCE S256: base64url(SHA-256(verifier)) without padding. */
        fun challengeOf(verifier: String): String =
            Base64.getUrlEncoder().withoutPadding().encodeToString(
                MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray(Charsets.US_ASCII)),
            )

        /** The code in a redirect the authorize page sent, e.g. talvitra://fitbit/authorization?code=... */
        fun codeOf(location: String): String =
            parseQuery(URI(location.substringBefore('#')).rawQuery).getValue("code")

        private fun parseQuery(query: String?): Map<String, String> =
            query.orEmpty().split('&').filter { it.isNotEmpty() }.associate { pair ->
                URLDecoder.decode(pair.substringBefore('='), Charsets.UTF_8) to
                    URLDecoder.decode(pair.substringAfter('=', ""), Charsets.UTF_8)
            }
    }
}
