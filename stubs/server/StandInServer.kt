/*
 * Stand-in for the app's backend, which can't be had: a small working HTTP server (the JDK's
 * com.sun.net.httpserver) on a free loopback port, run by the tests and the start harness in their
 * own JVM. Its state lives in memory and really changes; every answer is computed from what was sent
 * and stored, wrapped in the backend's envelope {"code":200,"message":…,"result":…} (HTTP status 200,
 * a refusal puts its own code and message there). A PUT on a path no route takes stores the body as a
 * file (the OSS client's uploads) and a GET on that path serves it back; any other path is HTTP 404.
 *
 * How an area joins: in a file of its own (e.g. Orders.kt) write `class Orders : Area` holding the
 * area's state (plain maps and lists) and registering its routes in `routes(server)`, e.g.
 *     server.get("/host/reservation/{reservationId}") { call ->
 *         reservations[call.need("reservationId").toLong()] ?: refuse(404, "订单不存在") }
 * then add one line to State below: `val orders = area(Orders())`. Tests seed and read it as
 * `server.state.orders…`. A handler returns the result (object, list, map, string, or nothing);
 * `call.user` refuses a request that carries no known token.
 */
package server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** A part of the backend: owns its state and registers its routes with the server. */
interface Area {
    fun routes(server: StandInServer)
}

/** A refused request: its code (≠ 200) and message go into the envelope. */
class Refusal(val code: Int, message: String) : RuntimeException(message)

fun refuse(code: Int, message: String): Nothing = throw Refusal(code, message)

class User(val id: Long, var phone: String = "", var password: String = "", var nickname: String = "") {
    val betaTesterInvitationCodes = ArrayList<String>()
    val registerAt = System.currentTimeMillis()
    /** the code WeChat hands out for this account's WeChat sign-in; empty: no WeChat bound */
    var weChatCode = ""
    var sparePhone = ""
    var betaTester = false
    var isHost = false
    var isHostVerified = false
    /** a text message for each booking (the noticeOption bookSms) */
    var bookSms = true
    // what the public pages show (Profiles.kt) and the profile the user edits (/account/selfInfo):
    // gender 0 male, 1 female; province and city "code|name"
    var profilePhoto = ""
    var selfIntroduction = ""
    var gender: Int? = null
    var birthdate = ""
    var school = ""
    var profession = ""
    var province = ""
    var city = ""
    /** real-name verified */
    var isVerified = false
}

class StoredObject(val contentType: String, val bytes: ByteArray)

/** All the server holds: users, their sessions and uploaded files, then one line per area. */
class State {
    internal val areas = ArrayList<Area>()
    private fun <T : Area> area(area: T): T = area.also { areas += it }
    private var lastId = 0L

    val users = LinkedHashMap<Long, User>()
    /** session token -> user id */
    val tokens = HashMap<String, Long>()
    /** uploaded files by request path */
    val objects = HashMap<String, StoredObject>()

    val accounts = area(Accounts())
    val login = area(Login())
    val versions = area(Versions())
    val chats = area(Chats())
    val houses = area(Houses())
    val calendars = area(Calendars(houses))
    val profiles = area(Profiles(this))
    val stories = area(Stories(this))
    val reservations = area(Reservations(calendars))
    val wallet = area(Wallet())
    val statistics = area(Statistics(houses, reservations, wallet))
    val invitations = area(Invitations())
    val certification = area(Certification())

    /** The next id for any record (users, houses, orders …). */
    fun nextId(): Long = ++lastId

    fun addUser(phone: String = "", password: String = "", nickname: String = ""): User =
        User(nextId(), phone, password, nickname).also { users[it.id] = it }

    /** Opens a session for the user: a new token that maps to its id. */
    fun newToken(user: User): String =
        UUID.randomUUID().toString().replace("-", "").also { tokens[it] = user.id }

    /** Creates a user, signs it in and returns its token. */
    fun newUserToken(phone: String = "", password: String = "", nickname: String = ""): String =
        newToken(addUser(phone, password, nickname))

    fun userOf(token: String?): User? = token?.let { tokens[it] }?.let { users[it] }
}

/** One request as a handler sees it. */
class Call(
    val method: String,
    val path: String,
    val pathParams: Map<String, String>,
    val query: Map<String, String>,
    val headers: Headers,
    val bytes: ByteArray,
    private val state: State
) {
    private val contentType = headers.getFirst("Content-Type").orEmpty()
    /** The whole body when it was sent as JSON, else null. */
    val json: JsonElement? = if (contentType.contains("json") && bytes.isNotEmpty())
        JsonParser().parse(String(bytes, Charsets.UTF_8)) else null
    /** The body's fields: a form's, or a JSON object's top-level values as strings. */
    val form: Map<String, String> = when {
        json != null && json.isJsonObject -> json.asJsonObject.entrySet()
            .filter { it.value.isJsonPrimitive }.associate { it.key to it.value.asString }
        contentType.contains("form-urlencoded") -> decodeForm(String(bytes, Charsets.UTF_8))
        else -> emptyMap()
    }
    /** The message sent with a successful result. */
    var message = "success"
    val token: String? = headers.getFirst("token") ?: cookie("token") ?: query["token"]
    val userOrNull: User? get() = state.userOf(token)
    /** The signed-in user; a request without a known token is refused. */
    val user: User get() = userOrNull ?: refuse(401, "请先登录")

    fun header(name: String): String? = headers.getFirst(name)

    fun cookie(name: String): String? = headers["Cookie"].orEmpty().flatMap { it.split(';') }
        .map { it.trim() }.firstOrNull { it.startsWith("$name=") }?.substringAfter('=')

    /** A path, body or query parameter, in that order. */
    fun param(name: String): String? = pathParams[name] ?: form[name] ?: query[name]

    fun need(name: String): String = param(name)?.takeIf { it.isNotEmpty() } ?: refuse(400, "缺少参数$name")

    /** The JSON body read as a whole object (give the class default values for every field). */
    fun <T> body(type: Class<T>): T = StandInServer.gson.fromJson(json ?: refuse(400, "请求体不是JSON"), type)
}

private fun decodeForm(text: String): Map<String, String> = text.split('&').filter { it.isNotEmpty() }
    .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }

class StandInServer {
    private class Route(val method: String, val parts: List<String>, val handler: (Call) -> Any?)

    val state = State()
    private val routes = ArrayList<Route>()
    private var http: HttpServer? = null
    private var executor: ExecutorService? = null
    var baseUrl: String = ""
        private set

    init {
        state.areas.forEach { it.routes(this) }
    }

    /** Registers a route; `{name}` in the pattern takes one path segment as a parameter. */
    fun route(method: String, pattern: String, handler: (Call) -> Any?) {
        routes += Route(method, pattern.trim('/').split('/'), handler)
    }

    fun get(pattern: String, handler: (Call) -> Any?) = route("GET", pattern, handler)
    fun post(pattern: String, handler: (Call) -> Any?) = route("POST", pattern, handler)
    fun put(pattern: String, handler: (Call) -> Any?) = route("PUT", pattern, handler)
    fun delete(pattern: String, handler: (Call) -> Any?) = route("DELETE", pattern, handler)

    /**
     * Starts on a free port of localhost and returns the base URL "http://localhost:<port>": a host
     * name, since the OSS client writes a request to an IP endpoint as "PUT //<key>", which this
     * server can't take, and to a host name as "PUT /<key>", the path of the photo URL the app builds.
     */
    fun start(): String {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("localhost"), 0), 0)
        val pool = Executors.newCachedThreadPool { Thread(it, "stand-in-server").apply { isDaemon = true } }
        server.executor = pool
        server.createContext("/") { exchange -> try { handle(exchange) } finally { exchange.close() } }
        server.start()
        http = server
        executor = pool
        baseUrl = "http://localhost:${server.address.port}"
        return baseUrl
    }

    fun stop() {
        http?.stop(0)
        executor?.shutdownNow()
        http = null
    }

    private fun handle(exchange: HttpExchange) {
        val method = exchange.requestMethod.uppercase()
        val path = exchange.requestURI.path
        val bytes = exchange.requestBody.readBytes()
        val segments = path.trim('/').split('/')
        synchronized(state) {
            val found = routes.filter { it.method == method && it.parts.size == segments.size }
                .mapNotNull { route -> match(route.parts, segments)?.let { route to it } }
                .minByOrNull { it.second.size }
            val stored = state.objects[path]
            when {
                found != null -> {
                    val query = decodeForm(exchange.requestURI.rawQuery.orEmpty())
                    val call = Call(method, path, found.second, query, exchange.requestHeaders, bytes, state)
                    send(exchange, 200, "application/json;charset=utf-8", envelope(found.first, call))
                }
                method == "PUT" -> {
                    val type = exchange.requestHeaders.getFirst("Content-Type") ?: "application/octet-stream"
                    // The upload is stored whatever its Authorization header holds; the OSS
                    // service itself refuses a request whose signature does not match.
                    state.objects[path] = StoredObject(type, bytes)
                    val md5 = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02X".format(it) }
                    exchange.responseHeaders.set("ETag", "\"$md5\"")
                    send(exchange, 200, "text/plain", ByteArray(0))
                }
                method == "GET" && stored != null -> send(exchange, 200, stored.contentType, stored.bytes)
                else -> send(exchange, 404, "text/plain", "no route for $method $path".toByteArray())
            }
        }
    }

    private fun match(parts: List<String>, segments: List<String>): Map<String, String>? {
        val params = HashMap<String, String>()
        for ((part, segment) in parts.zip(segments)) {
            if (part.startsWith("{") && part.endsWith("}")) params[part.substring(1, part.length - 1)] = segment
            else if (part != segment) return null
        }
        return params
    }

    private fun envelope(route: Route, call: Call): ByteArray {
        val reply = JsonObject()
        try {
            val result = route.handler(call)
            reply.addProperty("code", 200)
            reply.addProperty("message", call.message)
            reply.add("result", gson.toJsonTree(if (result == Unit) null else result))
        } catch (refusal: Refusal) {
            reply.addProperty("code", refusal.code)
            reply.addProperty("message", refusal.message)
        } catch (e: Exception) {
            e.printStackTrace()
            reply.addProperty("code", 500)
            reply.addProperty("message", e.toString())
        }
        return gson.toJson(reply).toByteArray(Charsets.UTF_8)
    }

    private fun send(exchange: HttpExchange, status: Int, type: String, body: ByteArray) {
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) exchange.responseBody.write(body)
    }

    companion object {
        val gson: Gson = GsonBuilder().disableHtmlEscaping().create()
    }
}
