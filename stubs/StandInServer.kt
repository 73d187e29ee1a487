// Stand-in of the game server for local runs and tests: NOT the real game server.
// Answers every path the client calls (route table in Routes.kt) with the client's Envelope shape,
// on 127.0.0.1 only, port from the system property standIn.port (default 8686).
package com.dorbevan.tastytown.standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

fun main() {
    val server = StandInServer.start(System.getProperty("standIn.port")?.toIntOrNull() ?: 8686)
    println("Stand-in game server (not the real one) on ${StandInServer.baseUrl}; client: -DtastyTown.apiBaseUrl=${StandInServer.baseUrl}")
    Runtime.getRuntime().addShutdownHook(Thread { server.stop(0) })
    Thread.currentThread().join()
}

object StandInServer {
    @Volatile var baseUrl = "http://127.0.0.1:8686"
        private set
    private const val API = "/api/v1"

    /** Starts the stand-in on 127.0.0.1:[port] (0 picks a free port; see [baseUrl]). */
    fun start(port: Int = 8686): HttpServer {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.executor = Executors.newCachedThreadPool { r -> Thread(r, "stand-in").apply { isDaemon = true } }
        server.createContext("/") { ex -> ex.use { runCatching { serve(it) }.onFailure { e -> e.printStackTrace(); reply(ex, 500, fail("500", "替身服务器内部错误")) } } }
        server.start()
        baseUrl = "http://127.0.0.1:${server.address.port}"
        return server
    }

    private fun serve(ex: HttpExchange) {
        val fullPath = ex.requestURI.rawPath
        if (fullPath.startsWith("/img/")) return image(ex)
        if (fullPath == UPDATE_PAGE) return page(ex)
        val method = ex.requestMethod.uppercase()
        val path = fullPath.removePrefix(API)
        val req = request(ex)
        val version = ex.requestHeaders.getFirst("X-Client-Version")
        val below = below(version, minClientVersion)
        if (below && path != "/client-version/check") return reply(ex, 403, fail("200013", "当前客户端版本已停用，请更新"))
        when (path) {
            "/auth/register" -> {
                val email = req["email"].str(); val password = req["password"].str()
                if (email.isNullOrBlank() || !email.contains('@') || password.isNullOrEmpty() || password.length < 6)
                    return reply(ex, 200, fail("100101", "请输入有效的邮箱和至少6位的密码"))
                val town = Accounts.register(email, password) ?: return reply(ex, 200, fail("100102", "该邮箱已注册，请直接登录"))
                return reply(ex, 200, ok(Accounts.issue(town)))
            }
            "/auth/login" -> {
                val town = Accounts.login(req["username"].str().orEmpty(), req["password"].str().orEmpty())
                    ?: return reply(ex, 200, fail("100103", "邮箱或密码错误"))
                return reply(ex, 200, ok(Accounts.issue(town)))
            }
            "/auth/register/guest" -> return reply(ex, 200, ok(Accounts.issue(Accounts.register(null, null)!!)))
            "/auth/refresh" -> {
                val token = req["refreshToken"].str() ?: ex.requestHeaders.getFirst("Cookie")
                    ?.split(';')?.map { it.trim() }?.firstOrNull { it.startsWith("refreshToken=") }?.substringAfter('=')
                val tokens = Accounts.renew(token) ?: return reply(ex, 401, fail("200001", "登录状态已失效，请重新登录"))
                return reply(ex, 200, ok(tokens))
            }
            "/auth/password/forgot" -> return reply(ex, 200, ok(null, "重置密码邮件已发送（替身服务器不发邮件）"))
            // Asked before login too: the client's X-Client-Version against standIn.minClientVersion (unset: all supported) and standIn.latestClientVersion
            // (unset: none newer). Below either, the client is offered the newest version (else the minimum) on the stand-in's update page.
            "/client-version/check" -> return reply(ex, 200, ok(if (!below && !below(version, latestClientVersion)) buildJsonObject { put("status", "SUPPORTED") } else buildJsonObject {
                val target = (latestClientVersion ?: minClientVersion)!!
                put("status", if (below) "UNAVAILABLE" else "UPDATE_AVAILABLE")
                put("notice", buildJsonObject {
                    put("code", if (below) "CLIENT_VERSION_UNAVAILABLE" else "CLIENT_UPDATE_AVAILABLE"); put("reason", "BELOW_MINIMUM".takeIf { below }); put("autoPromptEnabled", true)
                    put("currentVersion", version!!.substringBefore('+')); put("currentBuild", version.substringAfter('+').toLongOrNull())
                    put("minSupportedBuild", minClientVersion?.substringAfter('+', "1")?.toLongOrNull())
                    put("title", "版本已停用".takeIf { below })
                    put("message", if (below) "当前版本 $version 低于最低支持版本 $minClientVersion，请更新后再进入小镇。" else "新版本 $target 已发布，当前版本 $version 仍可继续使用。")
                    put("targetVersion", target.substringBefore('+')); put("targetBuild", target.substringAfter('+', "").toLongOrNull())
                    put("updateMethod", "OPEN_URL"); put("updateUrl", baseUrl + UPDATE_PAGE)
                })
            }))
        }
        val route = Routes.find(method, path) ?: return reply(ex, 404, fail("404", "接口不存在"))
        // A bare JSON value as the body (the donation switch's true or false) sets the answer's first field.
        req.remove("")?.let { v -> SampleJson.descriptorOf(route)?.let { req[it.getElementName(0)] = v } }
        val cancellation = ex.requestHeaders.getFirst("X-Cancellation-Token")
        val access = cancellation ?: ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
        val (town, authError) = Accounts.check(access, if (cancellation != null) "cancellation" else "access")
        if (town == null) {
            ex.responseHeaders.add("WWW-Authenticate", if (access.isNullOrEmpty()) "Bearer" else "Bearer error=\"$authError\"")
            return reply(ex, 401, fail("401", "登录状态已失效，请重新登录"))
        }
        when (path) {
            "/auth/logout" -> { Accounts.logout(access); return reply(ex, 200, ok(JsonPrimitive("ok"))) }
            "/user/settings/email/bind/confirm" -> {
                val email = req["email"].str().orEmpty(); val password = req["password"].str().orEmpty()
                if (!email.contains('@') || password.length < 6) return reply(ex, 200, fail("100101", "请输入有效的邮箱和至少6位的密码"))
                if (!Accounts.bind(town, email, password)) return reply(ex, 200, fail("100102", "该邮箱已被其他账号使用"))
                return reply(ex, 200, ok(Accounts.issue(town)))
            }
            // A changed email replaces the old one for logging in.
            "/user/settings/email/change/confirm" -> if (!Accounts.bind(town, req["newEmail"].str().orEmpty(), town.password.orEmpty()))
                return reply(ex, 200, fail("100102", "该邮箱已被其他账号使用"))
            // Redeeming a gift code asks for a bound (500150) and verified (500151) email; a code is redeemed once (500152).
            "/rest/gift-code/redeem" -> if (town.email == null) return reply(ex, 200, fail("500150", "绑定邮箱后才能兑换礼包码"))
                else if (town.settings["emailVerified"].str() != "true") return reply(ex, 200, fail("500151", "验证邮箱后才能兑换礼包码"))
                else if (!town.mark("redeemed").add(req["code"].str().orEmpty())) return reply(ex, 200, fail("500152", "该礼包码已兑换过"))
            "/user/settings/password" -> {
                if (req["oldPassword"].str() != town.password) return reply(ex, 200, fail("100103", "原密码错误"))
                town.password = req["newPassword"].str() ?: town.password
            }
        }
        unknownId(req)?.let { return reply(ex, 200, fail("300404", it)) }
        val extra = mutableMapOf<String, JsonElement>()
        Games.play(town, method, path, req, extra, index(req))?.let { return reply(ex, 200, fail("300001", it)) }
        // The VIP dialog tells a shortage by code 910002 with the dialog itself.
        val refused = if (method == "POST") Actions.act(town, path, req, extra) else null
        if (refused != null && path != "/vip/open") return reply(ex, 200, fail("300001", refused))
        // The restaurant's facility slots, a facility's detail and the medal wall's order are the town's.
        if (path == "/rest/profile" || path.startsWith("/rest/facility/")) extra["facilities"] = town.facilitySlots()
        if (path == "/rest/facility/detail") town.facility(((req["facilityId"].num() ?: 0) - 100).toInt())?.let { extra += it }
        if (path == "/rest/medal/wall/order") extra += town.wallOrder()
        // A plain list of activity rewards carries no reconcile results (the client refuses one that does).
        if (path == "/rest/activity-rewards" && "activityCodes" !in req) extra["results"] = JsonArray(emptyList())
        val desc = SampleJson.descriptorOf(route)
        val data = when {
            path.startsWith("/tutorials/") -> town.tutorial()
            desc == null -> if (route == "String") JsonPrimitive("ok") else null
            method == "GET" -> town.cache.getOrPut(fullPath + "?" + req.keys.sorted().joinToString("&") { "$it=${req[it]}" }) {
                SampleJson.sample(desc, "data", index(req), 0, town)
            }
            else -> SampleJson.sample(desc, "data", index(req), 0, town)
        }
        val answer = Checked.agree(method, path, req, data?.let { Render(town, path, req, extra, method == "POST").render(it, false) }, town)
        reply(ex, 200, if (refused != null) JsonObject(fail("910002", refused) + ("data" to answer!!)) else ok(answer))
    }

    private val minClientVersion get() = System.getProperty("standIn.minClientVersion")
    private val latestClientVersion get() = System.getProperty("standIn.latestClientVersion")
    /** The page an update notice opens: the newest client's version. */
    private const val UPDATE_PAGE = "/client-update"

    /** Whether an X-Client-Version ("1.0.0+4": version, build) is below [bound] (unset: never), number by number. */
    private fun below(version: String?, bound: String?): Boolean {
        val min = bound ?: return false
        val have = version?.split('.', '+')?.map { it.toLongOrNull() ?: 0 } ?: return false
        val need = min.split('.', '+').map { it.toLongOrNull() ?: 0 }
        return (0 until maxOf(have.size, need.size)).map { have.getOrElse(it) { 0 }.compareTo(need.getOrElse(it) { 0 }) }.firstOrNull { it != 0 } == -1
    }

    /** The list index of the item a request names (id 101+i or code "x_(i+1)"), so a detail matches its list item. */
    private fun index(req: Map<String, JsonElement>): Int = req.entries.firstNotNullOfOrNull { (k, v) ->
        val c = v.str() ?: return@firstNotNullOfOrNull null
        when {
            k.endsWith("Id") || k == "id" -> c.toLongOrNull()?.takeIf { it in 101L..199L }?.let { (it - 101).toInt() }
            k.endsWith("Code") || k == "code" -> c.substringAfterLast('_').toIntOrNull()?.let { it - 1 }
            else -> null
        }
    } ?: 0

    /** Ids the stand-in made are 101..199 (list items) or account ids; any other id is refused. */
    private fun unknownId(req: Map<String, JsonElement>): String? = req.entries.firstOrNull { (k, v) ->
        val id = (v as? JsonPrimitive)?.contentOrNull?.toLongOrNull()
        (k.endsWith("Id") || k == "id") && id != null && id != 0L && id !in 101L..199L && id !in Accounts.towns.keys &&
            !(k == "townId" && Accounts.towns.values.any { t -> t.townId == "$id" })
    }?.let { "未找到对应的目标（${it.key}=${it.value}）" }

    /** Query parameters and body fields (JSON or form), keys in camelCase; a bare JSON body under "". */
    private fun request(ex: HttpExchange): MutableMap<String, JsonElement> {
        val out = linkedMapOf<String, JsonElement>()
        fun form(s: String?) = s?.split('&')?.filter { it.contains('=') }?.forEach {
            val k = camel(URLDecoder.decode(it.substringBefore('='), "UTF-8")); val v = JsonPrimitive(URLDecoder.decode(it.substringAfter('='), "UTF-8"))
            // A repeated parameter (?codes=a&codes=b) is a list.
            out[k] = out[k]?.let { old -> JsonArray(((old as? JsonArray) ?: listOf(old)) + v) } ?: v
        }
        form(ex.requestURI.rawQuery)
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8).trim()
        if (body.startsWith("{")) runCatching { Json.parseToJsonElement(body).jsonObject }.getOrNull()?.forEach { (k, v) ->
            out[camel(k)] = v
            if (v is JsonObject) v.forEach { (k2, v2) -> out.putIfAbsent(camel(k2), v2) }
        } else if (body.isNotEmpty() && '=' !in body) runCatching { out[""] = Json.parseToJsonElement(body) } else form(body)
        return out
    }

    private fun camel(s: String) = s.replace(Regex("_([a-z])")) { it.groupValues[1].uppercase() }

    fun ok(data: JsonElement?, toast: String? = null) = buildJsonObject {
        put("success", true); put("code", "0"); if (data != null) put("data", data); put("message", "ok"); toast?.let { put("toast", it) }
        // The town's weather, as the real server reports it with every answer.
        put("meta", buildJsonObject {
            put("weatherVersion", "1")
            put("weather", buildJsonObject { put("weatherIconUrl", "$baseUrl/img/weather/sunny.png"); put("weatherCode", "SUNNY"); put("tone", "Neutral") })
        })
    }

    fun fail(code: String, toast: String) = buildJsonObject {
        put("success", false); put("code", code); put("message", toast); put("toast", toast)
    }

    private fun reply(ex: HttpExchange, status: Int, body: JsonObject) {
        println("${ex.requestMethod} ${ex.requestURI.path} $status ${body["toast"]?.str().orEmpty()}")
        val bytes = body.toString().toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun page(ex: HttpExchange) {
        val bytes = "<!doctype html><meta charset=\"utf-8\"><title>客户端更新</title><p>替身服务器：最新客户端版本 ${latestClientVersion ?: minClientVersion ?: "1.0.0+4"}</p>".toByteArray()
        ex.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    /** The placeholder art on the classpath (composeResources/.../drawable): the drawable named in the path, else placeholder_64. */
    private val drawables: Map<String, java.io.File> by lazy {
        StandInServer::class.java.classLoader.getResources("composeResources").toList().flatMap { url ->
            runCatching { java.io.File(url.toURI()).walk().filter { it.isFile && it.parentFile.name == "drawable" }.toList() }.getOrDefault(emptyList())
        }.associateBy { it.name }
    }

    private fun image(ex: HttpExchange) {
        val file = drawables[ex.requestURI.path.substringAfterLast('/')] ?: drawables["placeholder_64.png"]
            ?: return reply(ex, 404, fail("404", "没有占位图"))
        val bytes = file.readBytes()
        ex.responseHeaders.add("Content-Type", "image/png")
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    fun JsonElement?.str(): String? = (this as? JsonPrimitive)?.contentOrNull
    fun JsonElement?.num(): Long? = (this as? JsonPrimitive)?.let { it.longOrNull ?: it.contentOrNull?.toDoubleOrNull()?.toLong() }
}

/** Puts the town's state into an answer: assets, names, saved settings, marks, owned goods, and the request's own values. */
private class Render(val town: Town, val path: String, val req: Map<String, JsonElement>, val extra: Map<String, JsonElement>, val post: Boolean) {
    private val own = listOf("friend", "player", "rank", "battle", "npc").none { path.contains(it) }

    fun render(e: JsonElement, inList: Boolean): JsonElement = when (e) {
        is JsonArray -> JsonArray(walled(echoed(e) + added(e)).filterNot { it is JsonObject && hit(it, "deleted") }.map { render(it, true) })
        is JsonObject -> obj(e, inList)
        else -> e
    }

    private val area = path.split('/')[1]
    /** The restaurant the request names (targetRestId), if any. */
    private val target = (req["targetRestId"] as? JsonPrimitive)?.content?.toLongOrNull()
    private fun hit(o: JsonObject, kind: String) = town.marks[kind]?.let { m -> o.any { (k, v) -> v is JsonPrimitive && "$area|$k=${v.content}" in m } } == true

    /** A list of results for a list the client sent ("activityCodes": one item per code, in its order). */
    private fun echoed(a: JsonArray): List<JsonElement> {
        val first = a.firstOrNull() as? JsonObject ?: return a
        val (key, sent) = first.keys.firstNotNullOfOrNull { k -> (req[k + "s"] as? JsonArray)?.let { k to it } } ?: return a
        return sent.map { JsonObject(first + (key to it)) }
    }

    /** The player's own medal wall, public or listed in its custom order, stands in the order last saved. */
    private fun walled(a: List<JsonElement>): List<JsonElement> =
        if (path == "/rest/medal/wall/public" && "targetRestId" !in req || path == "/rest/medal/list" && (req["sort"] as? JsonPrimitive)?.content == "CUSTOM_WALL")
            a.sortedBy { town.wallCodes?.indexOf(((it as? JsonObject)?.get("medalCode") as? JsonPrimitive)?.content) ?: 0 } else a

    private fun added(a: JsonArray): List<JsonElement> {
        val first = a.firstOrNull() as? JsonObject ?: return emptyList()
        if (path != "/friend/friends" || first.keys.none { it.endsWith("RestId") || it == "restId" }) return emptyList()
        // An accepted friend request's applicant, with their ids, name, restaurant, level and avatar.
        return town.mark("added").mapNotNull { Checked.applicant(town, it.substringAfter('=')) }.map { p -> JsonObject(first + mapOf("restId" to p["restId"]!!, "userId" to p["playerId"]!!,
            "userName" to p["nickname"]!!, "restaurantName" to p["restaurantName"]!!, "level" to p["level"]!!, "avatarUrl" to p["avatarUrl"]!!)) }
    }

    private fun obj(made: JsonObject, inList: Boolean): JsonObject {
        // The values the client sent come back (outside lists), before the marks are matched.
        val o = if (inList) made else JsonObject(made.mapValues { (k, v) ->
            val r = req[k]
            if (r == null || v !is JsonPrimitive || k == "page" || k == "pageSize") v
            else if (v.isString || r !is JsonPrimitive) r else r.content.toLongOrNull()?.let(::JsonPrimitive) ?: v
        })
        val claimed = hit(o, "claimed") || town.claimedAll.any { path.startsWith(it) }
        val locked = hit(o, "locked"); val learned = hit(o, "learned"); val liked = hit(o, "liked")
        val delta = ((extra["goodsCode"].takeIf { !inList } ?: o["goodsCode"]) as? JsonPrimitive)?.content?.let { town.owned[it] }
        return JsonObject(o.mapValues { (k, v) ->
            val lk = k.lowercase()
            val count = if (inList) null else Games.shown(town, path, k, v)
            when {
                !inList && k in extra -> extra.getValue(k)
                count != null -> count
                // The staff counted are those hired and not fired.
                k in setOf("staffCurrent", "staffCount", "staffValid") -> JsonPrimitive(Checked.staff(town).size)
                // Another's restaurant (the one the request names) has its own prestige and oil jug: an account's town's, else as sampled for a listed one.
                k in setOf("prestige", "oilCapacityMl") && target.let { it != null && it != town.restId } ->
                    JsonPrimitive(Accounts.towns[target]?.assets?.get(k) ?: SampleJson.number(k, (target!! - 101).toInt().coerceAtLeast(0), null))
                town.assets.containsKey(k) && v is JsonPrimitive -> JsonPrimitive(town.assets.getValue(k))
                // A cupboard flip tells the player's stamina and gold as currentStamina and currentGold.
                !inList && k in setOf("currentStamina", "currentGold") -> JsonPrimitive(town.assets.getValue(if (k == "currentGold") "goldCoins" else "stamina"))
                k == "currencyBalance" -> JsonPrimitive(town.assets.getValue(mapOf("YUANBAO" to "yuanbao", "YUANBAO_POINTS" to "yuanbaoPoints")[(req["mainTab"] as? JsonPrimitive)?.content] ?: "goldCoins"))
                k == "remainingYuanbao" -> JsonPrimitive(town.assets.getValue("yuanbao"))
                !inList && own && k in setOf("restaurantName", "restName") -> JsonPrimitive(town.name)
                // The user settings call the player's name townName.
                !inList && own && k in setOf("userName", "nickname", "nickName", "townName", "currentTownName") -> JsonPrimitive(town.userName)
                !inList && own && k in setOf("townId", "currentTownId") -> JsonPrimitive(town.townId)
                !inList && own && k == "isGuest" -> JsonPrimitive(town.email == null)
                !inList && own && k == "userType" && v is JsonPrimitive && v.isString -> JsonPrimitive(if (town.email == null) "guest" else "email")
                // The cancellation preview counts 1 for an email account, 2 for a guest.
                !inList && own && k == "userType" && v is JsonPrimitive -> JsonPrimitive(if (town.email == null) 2 else 1)
                path == "/user/settings" && k == "email" && town.email == null -> JsonNull
                !inList && own && town.settings.containsKey(k) -> town.settings.getValue(k)
                claimed && v is JsonPrimitive && v.booleanOrNull != null && listOf("claimed", "received", "collected", "finished").any { lk.contains(it) } -> JsonPrimitive(true)
                claimed && lk.startsWith("canclaim") -> JsonPrimitive(false)
                liked && v is JsonPrimitive && v.booleanOrNull != null && lk.contains("liked") -> JsonPrimitive(true)
                // A like counts once more.
                liked && lk == "likecount" && v is JsonPrimitive -> JsonPrimitive((v.content.toLongOrNull() ?: 0) + 1)
                claimed && (lk.endsWith("status") || k == "state") && v is JsonPrimitive && v.isString -> JsonPrimitive("CLAIMED")
                post && !inList && v is JsonPrimitive && v.booleanOrNull != null && (lk.endsWith("ed") || lk == "success" || lk == "ok") &&
                    listOf("fail", "expire", "disabled", "exceed", "limited").none { lk.contains(it) } -> JsonPrimitive(true)
                locked && lk.contains("locked") && v is JsonPrimitive && v.booleanOrNull != null -> JsonPrimitive(!lk.contains("unlocked"))
                learned && (lk.contains("learned") || lk == "unlocked") -> JsonPrimitive(true)
                // A reward line (with its granted quantity or discarded flag) counts what it gives, not what the player holds.
                delta != null && v is JsonPrimitive && !(k in req && !inList) && (lk == "quantity" && "grantedQuantity" !in o && "discarded" !in o || lk.contains("owned")) -> JsonPrimitive(maxOf(0, (v.content.toLongOrNull() ?: 0) + delta))
                v is JsonObject || v is JsonArray -> render(v, inList)
                else -> v
            }
        } + (if (hit(o, "walled")) mapOf("wallState" to JsonPrimitive("ON_WALL")) else emptyMap()) +
            if (hit(o, "applied")) mapOf("applyStatus" to JsonPrimitive("PENDING")) else emptyMap())
    }
}
