// Stand-in of the game server for local runs and tests: NOT the real game server.
// Accounts, JWT-shaped tokens and the small in-memory town of each account, made at start of the run.
package com.dorbevan.tastytown.standin

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.put
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** One account and its restaurant. */
class Town(val restId: Long, var email: String?, var password: String?) {
    var userName = "店主$restId"
    var name = "美味小馆$restId"
    var townId = "${880000 + restId}"
    /** Index in [TUTORIAL] of the opening tutorial's current step; with standIn.tutorial=done new accounts start finished. */
    var step = if (System.getProperty("standIn.tutorial") == "done") TUTORIAL.size - 1 else 0
    val assets = ConcurrentHashMap(mapOf(
        "goldCoins" to 5000L, "yuanbao" to 1000L, "yuanbaoPoints" to 0L, "stamina" to 100L, "energy" to 100L,
        "oilCurrentMl" to 500L, "oilCapacityMl" to 1000L, "oilLevel" to 3L, "prestige" to 50L, "expCurrent" to 120L, "restLevel" to 3L, "expNextLevelStart" to 300L,
        // The chef battle hall's challenges left today and the chef battle tokens held.
        "dailyBaseRemainingCount" to 5L, "chefBattleTokenRemainingCount" to 2L,
        // The temple tower's challenges left today, shared by its floors.
        "dailyChallengeRemainingCount" to 5L,
        // The friend chef battles free today (then each spends a challenge post).
        "friendBattleFreeRemainingCount" to 3L,
    ))
    /** "key=value" marks of what actions changed: claimed, liked, locked, learned, deleted, added (friends), blocked (restaurant ids), despised (one a despise), equipped (kitchenware), purified (kitchenware without enhance failures), decomposed (kitchenware ids), gems (a kitchenware id and its filled slot, "id|slot"), titled (the title worn), moved (the street moved to), cleared and roached (seats emptied or given a cockroach), redeemed (gift codes). */
    val marks = ConcurrentHashMap<String, MutableSet<String>>()
    /** Path prefixes whose rewards were all claimed. */
    val claimedAll: MutableSet<String> = ConcurrentHashMap.newKeySet()
    /** Goods held at the start (see init), bought or used since, by goods code. */
    val owned = ConcurrentHashMap<String, Long>()
    /** Minutes each reservation was sped up, by order id. */
    val spedUp = ConcurrentHashMap<Long, Long>()
    /** Exchanges made (each counted against its quotas), by exchange code. */
    val exchanged = ConcurrentHashMap<String, Long>()
    /** Points placed on each restaurant card attribute (by key) since the last reset. */
    val points = ConcurrentHashMap<String, Long>()
    /** Settings the client saved (layout, appearance...): they come back in later answers. */
    val settings = ConcurrentHashMap<String, JsonElement>()
    /** Reads are made once per path and query, then served from here. */
    val cache = ConcurrentHashMap<String, JsonElement>()
    /** The goods installed in each facility slot (1..5, 5 the VIP slot); a facility's id is 100 + its slot. */
    val facilities = ConcurrentHashMap(mapOf(1 to 101L, 2 to 102L))
    /** Today's menu: the recipes listed (of the manage list's recipes 101..103, two at first). */
    val menu: MutableSet<Long> = ConcurrentHashMap.newKeySet<Long>().apply { addAll(listOf(101L, 102L)) }
    /** The player's shouts on the town channel (text, epoch millis), newest first. */
    val shouts = java.util.concurrent.CopyOnWriteArrayList<Pair<String, Long>>()
    /** The player's feedback (text, epoch millis), newest first. */
    val feedback = java.util.concurrent.CopyOnWriteArrayList<Pair<String, Long>>()
    /** The medal wall's order as last saved (until then the public wall's own), its sort mode and revision. */
    var wallCodes: List<String>? = null
    var wallSortMode = "CUSTOM_WALL"
    var wallRevision = 1
    /** The shop's pay tab last listed (GOLD, YUANBAO, YUANBAO_POINTS): its goods are previewed and bought in its currency. */
    var shopTab = "GOLD"
    /** The state of the account's cancellation once confirmed (COMPLETED: a guest's); null while none was. */
    var cancellation: String? = null

    init {
        // A new account in the opening tutorial holds the goods of the recipe it learns there.
        if (step == 0) (Checked.studyDialog(this, tutorial()["recipeTarget"]!!.jsonObject)["needs"] as JsonArray).forEach {
            owned[it.jsonObject["foodCode"]!!.jsonPrimitive.content] = it.jsonObject["required"]!!.jsonPrimitive.long
        }
    }

    fun mark(kind: String): MutableSet<String> = marks.getOrPut(kind) { ConcurrentHashMap.newKeySet() }

    /** The facility in [slot] (item slot - 1, so its id is 100 + slot), named after the goods installed there; null when the slot is empty. */
    fun facility(slot: Int): JsonObject? = facilities[slot]?.let { goods ->
        val d = SampleJson.sample(SampleJson.descriptorOf("FacilityDetailResponse")!!, "detail", slot - 1, 0, this).jsonObject
        JsonObject(d + ("facilityName" to JsonPrimitive(SampleJson.goodsName("GOODS_${goods - 100}"))))
    }

    fun facilitySlots() = JsonArray((1..5).map { slot ->
        JsonObject(mapOf("slotNo" to JsonPrimitive(slot), "vipSlot" to JsonPrimitive(slot == 5), "installed" to JsonPrimitive(facilities.containsKey(slot))) +
            listOfNotNull(facility(slot)?.let { "detail" to it }))
    })

    fun wallOrder(): Map<String, JsonElement> = mapOf("wallRevision" to JsonPrimitive("$wallRevision"), "sortMode" to JsonPrimitive(wallSortMode),
        "orderedMedalCodes" to JsonArray((wallCodes ?: (SampleJson.sample(SampleJson.descriptorOf("MedalPublicWallListResponse")!!, "data", 0, 0, this)
            .jsonObject["items"] as JsonArray).map { it.jsonObject["medalCode"]!!.jsonPrimitive.content }).map(::JsonPrimitive)))

    fun tutorial(): JsonObject {
        val d = SampleJson.descriptorOf("TutorialProgressResponse") ?: return JsonObject(emptyMap())
        val base = SampleJson.sample(d, "tutorial", 0, 0, this).jsonObject
        return JsonObject(base + mapOf(
            "tutorialCode" to JsonPrimitive("restaurant-opening"),
            "status" to JsonPrimitive(if (step == TUTORIAL.size - 1) "COMPLETED" else "IN_PROGRESS"),
            "currentStepCode" to JsonPrimitive(TUTORIAL[step].first),
            "naming" to JsonObject((base["naming"]?.jsonObject ?: JsonObject(emptyMap())) +
                mapOf("userName" to JsonPrimitive(userName), "restaurantName" to JsonPrimitive(name),
                    // The client takes six distinct suggestions and positive name lengths only.
                    "suggestedUserNames" to JsonArray(listOf("小林", "阿美", "老王", "橙子", "大厨张", "米粒").map(::JsonPrimitive)),
                    "userNameMinLength" to JsonPrimitive(1), "userNameMaxLength" to JsonPrimitive(12),
                    "restaurantNameMinLength" to JsonPrimitive(1), "restaurantNameMaxLength" to JsonPrimitive(12))),
        ))
    }
}

/** The opening tutorial's steps, each with the call that finishes it. */
val TUTORIAL = listOf(
    "TAKE_OVER_RESTAURANT" to "/tutorials/restaurant-opening/take-over", "LEARN_TOMATO_EGG" to "/recipe/study-execute",
    "HIRE_SELF" to "/staff/hire/self", "SUBMIT_MARKET_WORK" to "/staff/work/submit", "ADD_OIL" to "/resources/addOil",
    "OPEN_RESTAURANT" to "/rest/open", "COMPLETED" to "",
)

object Accounts {
    private val nextId = AtomicLong(1001)
    private val secret = SecretKeySpec(UUID.randomUUID().toString().toByteArray(), "HmacSHA256")
    private val b64 = Base64.getUrlEncoder().withoutPadding()
    val towns = ConcurrentHashMap<Long, Town>()
    private val byEmail = ConcurrentHashMap<String, Town>()
    /** Live refresh tokens: jti to (restId, family id). */
    private val refresh = ConcurrentHashMap<String, Pair<Long, String>>()
    private val revokedFamilies: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** Seconds an access token lives: system property standIn.accessTtlSeconds (default 900). */
    private val accessTtl get() = System.getProperty("standIn.accessTtlSeconds")?.toLongOrNull() ?: 900L
    private const val REFRESH_TTL = 30L * 24 * 3600

    fun register(email: String?, password: String?): Town? {
        val town = Town(nextId.getAndIncrement(), email, password)
        if (email != null && byEmail.putIfAbsent(email.lowercase(), town) != null) return null
        towns[town.restId] = town
        return town
    }

    /** Gives an account an email (in place of its old one) and password; false when the email is taken. */
    fun bind(town: Town, email: String, password: String): Boolean {
        if (byEmail.putIfAbsent(email.lowercase(), town) != null) return false
        town.email?.let { byEmail.remove(it.lowercase()) }
        town.email = email; town.password = password
        return true
    }

    fun login(email: String, password: String): Town? =
        byEmail[email.lowercase()]?.takeIf { it.password == password }

    /** The TokensResponse of a new session (or of a renewed one in [family]). */
    fun issue(town: Town, family: String = UUID.randomUUID().toString()): JsonObject {
        val refreshJti = UUID.randomUUID().toString()
        refresh[refreshJti] = town.restId to family
        return buildJsonObject {
            put("accessToken", jwt(town.restId, family, "access", accessTtl))
            put("accessExpiresInSeconds", accessTtl)
            put("refreshToken", jwt(town.restId, family, "refresh", REFRESH_TTL, refreshJti))
            put("refreshExpiresInSeconds", REFRESH_TTL)
            put("psid", family)
            put("restId", town.restId)
            put("sessionType", if (town.email == null) "guest" else "email")
            put("tutorial", town.tutorial())
        }
    }

    /** Renews a session from its refresh token (rotated); null when it is unknown, revoked or expired. */
    fun renew(token: String?): JsonObject? {
        val claims = claims(token) ?: return null
        val jti = claims["jti"]?.jsonPrimitive?.content ?: return null
        if (claims["exp"]!!.jsonPrimitive.long < now()) return null
        val (restId, family) = refresh.remove(jti) ?: return null
        if (family in revokedFamilies) return null
        return issue(towns[restId] ?: return null, family)
    }

    fun logout(access: String?) {
        claims(access)?.get("fid")?.jsonPrimitive?.content?.let { revokedFamilies += it }
    }

    /** The town of an access token, or the error of the `WWW-Authenticate` challenge. */
    /** The token of an account's cancellation pages (sent as X-Cancellation-Token). */
    fun cancellationToken(town: Town): String = jwt(town.restId, UUID.randomUUID().toString(), "cancellation", REFRESH_TTL)

    fun check(access: String?, typ: String = "access"): Pair<Town?, String?> {
        val c = claims(access) ?: return null to "invalid_token"
        if (c["typ"]?.jsonPrimitive?.content != typ) return null to "invalid_token"
        if (c["fid"]?.jsonPrimitive?.content in revokedFamilies) return null to "invalid_token"
        if (c["exp"]!!.jsonPrimitive.long < now()) return null to "expired_token"
        return (towns[c["sub"]!!.jsonPrimitive.long] ?: return null to "invalid_token") to null
    }

    private fun now() = System.currentTimeMillis() / 1000

    private fun jwt(restId: Long, family: String, typ: String, ttl: Long, jti: String = UUID.randomUUID().toString()): String {
        val head = b64.encodeToString("""{"alg":"HS256","typ":"JWT"}""".toByteArray())
        val body = b64.encodeToString(buildJsonObject {
            put("sub", restId); put("jti", jti); put("fid", family); put("typ", typ)
            put("iat", now()); put("exp", now() + ttl)
        }.toString().toByteArray())
        return "$head.$body.${sign("$head.$body")}"
    }

    private fun sign(s: String) = b64.encodeToString(Mac.getInstance("HmacSHA256").apply { init(secret) }.doFinal(s.toByteArray()))

    private fun claims(token: String?): JsonObject? {
        val p = token?.split('.')?.takeIf { it.size == 3 } ?: return null
        if (sign("${p[0]}.${p[1]}") != p[2]) return null
        return runCatching { Json.parseToJsonElement(String(Base64.getUrlDecoder().decode(p[1]))).jsonObject }.getOrNull()
    }
}
