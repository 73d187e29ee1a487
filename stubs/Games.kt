// Stand-in of the game server for local runs and tests: NOT the real game server.
// The counts a play spends (tickets, scratch cards, reservation hours, weather orders, treasure keys), shown again in later
// answers, and the games played round by round: cup guess and darts at the bar, the scratch card's grid,
// the daily energy draws (stamina and draws left), NPC attacks and NPC chef battles.
package com.dorbevan.tastytown.standin

import com.dorbevan.tastytown.standin.StandInServer.num
import com.dorbevan.tastytown.standin.StandInServer.str
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import java.util.concurrent.ConcurrentHashMap

object Games {
    /** What a call spends (a negative amount gives back): the path whose answers show the count, its field, the amount. */
    private val spends = mapOf(
        "/bar/cup-guess/start" to Triple("/bar/cup-guess", "ticketCount", 1L),
        "/bar/darts/throw" to Triple("/bar/darts", "ticketCount", 1L),
        "/bar/rps/play" to Triple("/bar/rps", "ticketCount", 1L),
        "/town-lottery/scratch-card/draw" to Triple("/town-lottery/scratch-card", "remainingCount", 1L),
        "/town-lottery/ingredient-ticket/draw" to Triple("/town-lottery", "ingredientLotteryTicketCount", 1L),
        "/market/reserve/place" to Triple("/market/reserve", "cardRemainHours", 1L),
        "/weather/order/current" to Triple("/weather", "availableCount", 1L),
        "/weather/order/next" to Triple("/weather", "availableCount", 1L),
        "/weather/order/next/cancel" to Triple("/weather", "availableCount", -1L),
        // A talent market refresh (its page asked with refresh=true) spends one of the refreshes left.
        "/staff/hire/page?refresh" to Triple("/staff/hire", "refreshRemaining", 1L),
        "/temple/treasure/chest/open" to Triple("/temple/treasure", "remainingQuantity", 1L),
    )
    /** Counts by "restId|path|field"; a count starts at the value first shown (the sample's 5 when none was). */
    private val counts = ConcurrentHashMap<String, Long>()
    /** The goods last previewed for a global purchase, by restId, until a shop purchase is previewed: the next purchase grants it. */
    val previewed = ConcurrentHashMap<Long, String>()
    /** The count goods bought add to, by "restId|goodsCode": that of the game which last offered them (its coupon dialog, the scratch card's page). */
    private val offered = ConcurrentHashMap<String, String>()
    private val cups = ConcurrentHashMap<Long, Cup>()
    private val darts = ConcurrentHashMap<Long, Darts>()
    private val aims = listOf("INNER", "MIDDLE", "OUTER")

    private class Cup(val gameNo: String) {
        var status = "PLAYING"; var round = 1; var passed = 0; var selected: Int? = null; var winning: Int? = null
        var result: String? = null; var finish: String? = null; var actions = emptyList<String>()
    }

    private class Darts { var gameNo: String? = null; val rounds = mutableListOf<JsonObject>(); var npcAim = aims.random() }

    /** An NPC attack round by "restId|sceneCode": hit points left (null: as first shown), attacks made, round number. */
    private class Attack { var hp: Long? = null; var seq = 0; var round = 1 }
    private val attacks = ConcurrentHashMap<String, Attack>()

    /** An NPC chef battle by "restId|sceneCode|targetCode": its totals, latest round and result. */
    private class Chef(val no: String) { var round = 0; var my = 0; var npc = 0; var lastMy = 0; var lastNpc = 0; var result: String? = null }
    private val chefs = ConcurrentHashMap<String, Chef>()
    /** Stamina one round of an NPC chef battle costs. */
    private const val CHEF_ROUND_ENERGY = 20L
    /** The ingredient battle formation each town signed up with (its slots as sent). */
    private val signups = ConcurrentHashMap<Long, List<JsonObject>>()
    /** The treasure and wish each town signed up with (the options it sent, none when it sent none). */
    private val signupChoices = ConcurrentHashMap<Long, Map<String, JsonElement>>()

    /** The count field [k] of an answer to [path] shows, or null when it is no count. */
    fun shown(town: Town, path: String, k: String, v: JsonElement): JsonElement? {
        val (scope, field) = spends.values.firstOrNull { (scope, field) -> k == field && path.startsWith(scope) } ?: return null
        val shown = (v as? JsonPrimitive)?.content?.toLongOrNull() ?: return null
        return JsonPrimitive(counts.getOrPut("${town.restId}|$scope|$field") { shown })
    }

    /** Plays a call of [town]; returns the refusal toast, or null with the answer's fields put in [extra]. */
    fun play(town: Town, method: String, path: String, req: Map<String, JsonElement>, extra: MutableMap<String, JsonElement>, index: Int): String? {
        if (path == "/shop/goods/global-purchase-preview") req["goodsCode"].str()?.let { previewed[town.restId] = it }
        if (path == "/shop/goods/purchase-preview") previewed.remove(town.restId)
        if (path == "/shop/goods") req["mainTab"].str()?.let { town.shopTab = it }
        if (path.endsWith("/mystery-coupon-dialog")) SampleJson.sample(SampleJson.descriptorOf("MysteryCouponDialogResponse")!!, "data", index, 0, town).jsonObject["primaryActionGoodsCode"].str()
            ?.let { offered["${town.restId}|$it"] = "${path.substringBeforeLast('/')}|ticketCount" }
        if (path == "/town-lottery/scratch-card/page") SampleJson.sample(SampleJson.descriptorOf("ScratchCardPageResponse")!!, "data", index, 0, town).jsonObject["consume"]!!.jsonObject["goodsCode"].str()
            ?.let { offered["${town.restId}|$it"] = "/town-lottery/scratch-card|remainingCount" }
        if (path in spends && (!path.startsWith("/bar/") || path == "/bar/rps/play")) spend(town, path)?.let { return it }
        if (path == "/staff/hire/page" && req["refresh"].str() == "true") spend(town, "$path?refresh")?.let { return it }
        if (path == "/town-lottery/ingredient-ticket/draw") extra["remainingTicketCount"] = JsonPrimitive(counts.getValue("${town.restId}|/town-lottery|ingredientLotteryTicketCount"))
        if (path.startsWith("/bar/cup-guess/") && method == "POST") cup(town, path.substringAfterLast('/'), req)?.let { return it }
        if (path == "/bar/darts/throw") throwDart(town, req)?.let { return it }
        if (path == "/bar/darts/page" && darts[town.restId]?.rounds?.size == 3) darts.remove(town.restId)
        if (path.startsWith("/bar/cup-guess/")) extra += cupState(cups[town.restId])
        if (path.startsWith("/bar/darts/")) extra += dartsState(darts.getOrPut(town.restId) { Darts() })
        if (path == "/town-lottery/scratch-card/draw") extra += scratch(town, index)
        if (path.startsWith("/town-lottery/energy/")) energy(town, path, req, extra)?.let { return it }
        if (path.startsWith("/npc-attack/")) extra += attack(town, method == "POST", req, index)
        if (path.startsWith("/npc-chef-battle/")) chef(town, path, req, index, extra)?.let { return it }
        if (path == "/ingredient-battle/signup") (req["slots"] as? JsonArray)?.let { signups[town.restId] = it.map { slot -> slot.jsonObject } }
        if (path == "/ingredient-battle/signup") signupChoices[town.restId] = mapOf("selectedTreasure" to chosen(town, "FoodBattleTreasureOptionsResponse", "treasureCode", req),
            "selectedWish" to chosen(town, "FoodBattleWishOptionsResponse", "wishCode", req))
        if (path == "/ingredient-battle/signup" || path == "/ingredient-battle/signup/page") signups[town.restId]?.let { extra += signedUp(town, it, index) + signupChoices[town.restId].orEmpty() }
        return null
    }

    /** Energy draws left today, by "restId|lotteryCode": five a day, ten stamina a draw. */
    private val draws = ConcurrentHashMap<String, Long>()

    /** A daily energy draw: the pool's goods and state from the town; a draw spends stamina and a draw, and grants one of the goods. */
    private fun energy(town: Town, path: String, req: Map<String, JsonElement>, extra: MutableMap<String, JsonElement>): String? {
        val key = "${town.restId}|${req["lotteryCode"].str()}"
        synchronized(town) {
            val left = draws.getOrPut(key) { 5L }
            if (path.endsWith("/draw")) {
                if (left < 1) return "今日抽奖次数已用完"
                Actions.pay(town, "stamina", 10)?.let { return it }; draws[key] = left - 1
                val won = (0..2).random()
                val reward = SampleJson.sample(SampleJson.descriptorOf("GemLotteryDrawResponse")!!, "data", won, 0, town).jsonObject["reward"]!!.jsonObject
                val qty = reward["qty"].num() ?: 1L
                town.owned.merge(reward["goodsCode"].str()!!, qty, Long::plus)
                extra["reward"] = JsonObject(reward + mapOf("rewardType" to JsonPrimitive("GOODS"), "discarded" to JsonPrimitive(false), "quantityText" to JsonPrimitive("×$qty")))
                extra["lastResultText"] = JsonPrimitive("上次抽中：${reward["goodsName"].str()}×$qty")
                extra["message"] = JsonPrimitive("抽中 ${reward["goodsName"].str()}×$qty")
            } else extra["rewards"] = JsonArray(SampleJson.sample(SampleJson.descriptorOf("GemShopLotteryResponse")!!, "data", 0, 0, town).jsonObject["rewards"]!!.jsonArray.map {
                JsonObject(it.jsonObject + ("label" to JsonPrimitive("${SampleJson.goodsName(it.jsonObject["goodsCode"].str()!!)}×${it.jsonObject["qty"]}")))
            })
            val now = draws.getValue(key)
            val status = if (now < 1) "DAILY_LIMIT_REACHED" else if (town.assets.getValue("stamina") < 10) "INSUFFICIENT_STAMINA" else "READY"
            extra["drawStatus"] = JsonPrimitive(status)
            extra["drawUnavailableReason"] = if (now < 1) JsonPrimitive("今日次数已用完") else if (status == "READY") JsonNull else JsonPrimitive("体力不足")
            extra["remainingTimes"] = JsonPrimitive(now); extra["dailyLimit"] = JsonPrimitive(5); extra["staminaCost"] = JsonPrimitive(10)
        }
        return null
    }

    /** The option of [type] whose [key] a sign-up sent, or none. */
    private fun chosen(town: Town, type: String, key: String, req: Map<String, JsonElement>): JsonElement = req[key].str()?.let { code ->
        (SampleJson.sample(SampleJson.descriptorOf(type)!!, "data", 0, 0, town).jsonObject["items"] as JsonArray).firstOrNull { it.jsonObject[key].str() == code } } ?: JsonNull

    /** A signed-up town's formation: its foods (a cupboard code "LV<level>_<food>" gives the level) in the slots sent. */
    private fun signedUp(town: Town, slots: List<JsonObject>, index: Int): Map<String, JsonElement> {
        val base = SampleJson.sample(SampleJson.descriptorOf("FoodBattleSignupPageResponse")!!, "data", index, 0, town).jsonObject["signup"]!!.jsonObject["formation"] as JsonArray
        val foods = foods(town)
        return mapOf("signedUp" to JsonPrimitive(true), "formation" to JsonArray(slots.mapIndexed { i, slot ->
            val code = slot["foodCode"].str().orEmpty()
            val food = foods.firstOrNull { it["code"].str() == code.substringAfter('_') }
            JsonObject(base[i % base.size].jsonObject + mapOf("slotIndex" to slot["slotIndex"]!!, "foodCode" to JsonPrimitive(code)) +
                listOfNotNull(food?.let { "foodName" to it["foodName"]!! }, code.substringBefore('_').removePrefix("LV").toIntOrNull()?.let { "level" to JsonPrimitive(it) }))
        }))
    }

    /** The cupboard's foods (a cupboard code "LV<level>_<code>" is one of them at a level). */
    fun foods(town: Town) = (SampleJson.sample(SampleJson.descriptorOf("CupboardListResponse")!!, "data", 0, 0, town).jsonObject["cupboardList"] as JsonArray).map { it.jsonObject }

    /** An attack takes the item's damage off the NPC's hit points; at none the NPC is defeated, and the next page starts a new round at full. */
    private fun attack(town: Town, post: Boolean, req: Map<String, JsonElement>, index: Int): Map<String, JsonElement> {
        val page = SampleJson.sample(SampleJson.descriptorOf("NpcAttackPageResponse")!!, "data", index, 0, town).jsonObject
        val a = attacks.getOrPut("${town.restId}|${req["sceneCode"].str()}") { Attack() }
        val out = mutableMapOf<String, JsonElement>()
        synchronized(a) {
            if (!post && a.hp == 0L) { a.hp = page["maxHp"].num(); a.seq = 0; a.round++ }
            val before = a.hp ?: page["currentHp"].num()!!
            val item = (page["actionItems"] as JsonArray).map { it.jsonObject }.firstOrNull { it["actionItemCode"].str() == req["actionItemCode"].str() }
            if (post && item != null && before > 0) {
                // An attack uses up the item's goods it consumes (its owned quantity shown less them, in Checked).
                town.owned.merge(item["consumeGoodsCode"].str()!!, -item["consumeQuantity"].num()!!, Long::plus)
                val damage = item["hitDamage"].num()!!; a.hp = maxOf(0, before - damage); a.seq++
                out["lastActionResult"] = JsonObject(page["lastActionResult"]!!.jsonObject + mapOf("actionSeq" to JsonPrimitive(a.seq), "actionItemCode" to item["actionItemCode"]!!,
                    "rawDamage" to JsonPrimitive(damage), "appliedDamage" to JsonPrimitive(before - a.hp!!), "hpBefore" to JsonPrimitive(before), "hpAfter" to JsonPrimitive(a.hp),
                    "roundStatusAfter" to JsonPrimitive(if (a.hp == 0L) "DEFEATED" else "RUNNING")))
            }
            val hp = a.hp ?: before
            out += mapOf("currentHp" to JsonPrimitive(hp), "roundStatus" to JsonPrimitive(if (hp == 0L) "DEFEATED" else "RUNNING"), "battleNo" to JsonPrimitive("NA${town.restId}-${a.round}"))
        }
        return out
    }

    /**
     * Starts (a challenge book spent for an elder in retreat) and continues an NPC chef battle, each round for its stamina; it ends when a total reaches
     * the target ahead of the other. A page after its end makes way for a new one.
     */
    private fun chef(town: Town, path: String, req: Map<String, JsonElement>, index: Int, extra: MutableMap<String, JsonElement>): String? {
        val key = "${town.restId}|${req["sceneCode"].str()}|${req["targetCode"].str()}"
        val page = SampleJson.sample(SampleJson.descriptorOf("NpcChefBattlePageResponse")!!, "data", index, 0, town).jsonObject
        val book = (page["preparationCost"] as? JsonObject)?.takeIf { req["sceneCode"].str() == "ELDER_CHEF_BATTLE" && req["targetCode"].str() != Checked.elders[0] }
            ?.let { JsonObject(it + mapOf("ownedQuantity" to JsonPrimitive(maxOf(0, town.owned[it["goodsCode"].str()] ?: 0)), "consumeQuantity" to JsonPrimitive(1))) }
        if (chefs[key]?.result != null && !path.endsWith("/continue")) chefs.remove(key)
        var game = chefs[key]
        if (path.endsWith("/start") || path.endsWith("/continue")) {
            if (path.endsWith("/start") != (game == null)) return if (game == null) "挑战还没有开始" else "挑战已在进行中"
            synchronized(town) {
                if (town.assets.getValue("stamina") < CHEF_ROUND_ENERGY) return "体力不足"
                if (game == null && book != null) {
                    if (book["ownedQuantity"].num()!! < 1) return "挑战书不足"
                    town.owned.merge(book["goodsCode"].str()!!, -1, Long::plus)
                }
                // A tower battle started spends one of the day's tower challenges, which all floors share.
                if (game == null && req["sceneCode"].str() == "TOWER_CHEF_BATTLE") {
                    if (town.assets.getValue("dailyChallengeRemainingCount") < 1) return "今日挑战次数已用完"
                    town.assets.merge("dailyChallengeRemainingCount", -1, Long::plus)
                }
                town.assets.merge("stamina", -CHEF_ROUND_ENERGY, Long::plus)
            }
            game = game ?: Chef("NCB${town.restId}-${System.nanoTime() % 100000}").also { chefs[key] = it }
            game.round++; game.lastMy = (1..3).random(); game.lastNpc = (1..3).random(); game.my += game.lastMy; game.npc += game.lastNpc
            if (maxOf(game.my, game.npc) >= (page["winScoreTarget"].num() ?: 1) && game.my != game.npc) game.result = if (game.my > game.npc) "WIN" else "LOSE"
        }
        val round = game?.let { g -> JsonObject((page["rounds"] as JsonArray)[0].jsonObject + mapOf("roundNo" to JsonPrimitive(g.round), "myScore" to JsonPrimitive(g.lastMy),
            "opponentScore" to JsonPrimitive(g.lastNpc), "myTotalScore" to JsonPrimitive(g.my), "opponentTotalScore" to JsonPrimitive(g.npc))) }
        extra += mapOf("challengeNo" to JsonPrimitive(game?.no ?: ""), "myTotalScore" to JsonPrimitive(game?.my ?: 0), "opponentTotalScore" to JsonPrimitive(game?.npc ?: 0), "rounds" to JsonArray(listOfNotNull(round)),
            "rewards" to JsonArray(if (game?.result == null) emptyList() else (page["rewards"] as JsonArray).map { JsonObject(it.jsonObject + mapOf("rewardType" to JsonPrimitive("GOODS"), "grantStatus" to JsonPrimitive("GRANTED"))) }),
            "remainingSeconds" to if (game?.result == null) page["remainingSeconds"]!! else JsonPrimitive(0), "preparationCost" to if (game == null) book ?: JsonNull else JsonNull,
            "currentEnergy" to JsonPrimitive(town.assets.getValue("stamina")), "energyCostPerRound" to JsonPrimitive(CHEF_ROUND_ENERGY))
        return null
    }

    /** Goods bought add to the count of the game that offered them, if one did. */
    fun bought(town: Town, code: String, qty: Long) { offered["${town.restId}|$code"]?.split('|')?.let { (scope, field) -> give(town, scope, field, qty) } }

    /** Adds [amount] to the count [field] the answers to [scope] show. */
    fun give(town: Town, scope: String, field: String, amount: Long) {
        val key = "${town.restId}|$scope|$field"
        synchronized(counts) { counts[key] = (counts[key] ?: 5L) + amount }
    }

    private fun spend(town: Town, path: String): String? {
        val (scope, field, amount) = spends[path] ?: return null
        val key = "${town.restId}|$scope|$field"
        synchronized(counts) {
            val left = counts[key] ?: 5L
            if (left < amount) return "数量不足，无法继续"
            counts[key] = left - amount
        }
        return null
    }

    private fun cup(town: Town, action: String, req: Map<String, JsonElement>): String? {
        val game = cups[town.restId]
        if (action == "start") {
            if (game != null && game.status == "PLAYING") return "上一局还没有结束"
            spend(town, "/bar/cup-guess/start")?.let { return it }
            cups[town.restId] = Cup("CG${town.restId}-${System.nanoTime() % 100000}")
            return null
        }
        if (game == null || game.status != "PLAYING" || req["gameNo"].str()?.let { it != game.gameNo } == true) return "这一局已经结束"
        when (action) {
            "pick" -> {
                if (game.selected != null || req["roundNo"].num()?.toInt() != game.round) return "这一轮已经选过了"
                game.selected = req["selectedCupNo"].num()?.toInt(); game.winning = (1..3).random()
                if (game.selected == game.winning) {
                    game.result = "WIN"; game.passed = game.round; game.actions = listOf("CONTINUE", "CLAIM")
                } else {
                    game.result = "LOSE"; game.status = "FINISHED"; game.finish = "BASIC_FAIL"
                }
            }
            "continue" -> {
                if (game.actions.isEmpty()) return "这一轮还没有猜中"
                game.round++; game.selected = null; game.winning = null; game.result = null; game.actions = emptyList()
            }
            "claim" -> { game.status = "FINISHED"; game.finish = "CLAIMED"; game.actions = emptyList() }
        }
        return null
    }

    private fun cupState(game: Cup?) = buildJsonObject {
        put("gameNo", game?.gameNo); put("gameStatus", game?.status ?: "READY"); put("roundNo", game?.round ?: 1)
        put("passedRoundNo", game?.passed ?: 0); put("cupCount", 3); put("selectedCupNo", game?.selected); put("winningCupNo", game?.winning)
        put("resultType", game?.result); put("finishType", game?.finish)
        put("availableActions", JsonArray(game?.actions.orEmpty().map(::JsonPrimitive)))
        listOf("protectedRewards", "riskRewards", "reclaimedRewards", "finalRewards").forEach { put(it, JsonArray(emptyList())) }
    }

    private fun throwDart(town: Town, req: Map<String, JsonElement>): String? {
        val aim = req["playerAimArea"].str()?.takeIf { it in aims } ?: return "请先选择投掷区域"
        val round = req["roundNo"].num()?.toInt()
        val game = darts.getOrPut(town.restId) { Darts() }
        if (round != game.rounds.size + 1 || round > 3) return "这一轮已经投过了"
        if (round == 1) {
            spend(town, "/bar/darts/throw")?.let { return it }
            game.gameNo = "DT${town.restId}-${System.nanoTime() % 100000}"
        }
        fun hit(area: String): Pair<String, Int> = (1..20).random().let { s ->
            when (area) { "INNER" -> "IS$s" to s; "MIDDLE" -> "T$s" to 3 * s; else -> "D$s" to 2 * s }
        }
        val (playerHit, playerScore) = hit(aim)
        val (npcHit, npcScore) = hit(game.npcAim)
        game.rounds += buildJsonObject {
            put("roundNo", round); put("npcAimArea", game.npcAim); put("playerAimArea", aim)
            put("playerHitPointCode", playerHit); put("playerScore", playerScore); put("npcHitPointCode", npcHit); put("npcScore", npcScore)
        }
        game.npcAim = aims.random()
        return null
    }

    private fun dartsState(game: Darts): Map<String, JsonElement> {
        val rounds = game.rounds
        val player = rounds.sumOf { it["playerScore"].num() ?: 0L }
        val npc = rounds.sumOf { it["npcScore"].num() ?: 0L }
        val finished = rounds.size == 3
        return buildJsonObject {
            put("gameNo", game.gameNo); put("gameStatus", if (game.gameNo == null) "READY" else if (finished) "FINISHED" else "PLAYING")
            put("roundNo", minOf(3, rounds.size + 1)); put("pendingNpcAimArea", if (finished) null else game.npcAim)
            put("completedRounds", JsonArray(rounds)); put("playerTotalScore", player); put("npcTotalScore", npc)
            put("resultType", if (!finished) null else if (player > npc) "WIN" else if (player < npc) "LOSE" else "DRAW")
            put("finishType", if (finished) "NORMAL" else null)
            put("settlementText", if (finished) "本局结束：你 $player 分，文杰 $npc 分" else "")
            put("finalRewards", JsonArray(emptyList()))
        }
    }

    /** The scratch cards each town drew: a draw's ticket is its number. */
    private val tickets = ConcurrentHashMap<Long, Long>()

    /** A card with no prize: every slot of the card's grid shows a plain text; each draw is a ticket of its own. */
    private fun scratch(town: Town, index: Int): Map<String, JsonElement> {
        val page = SampleJson.sample(SampleJson.descriptorOf("ScratchCardPageResponse")!!, "data", index, 0, town).jsonObject
        val cells = page["renderer"]!!.jsonObject["cellSlots"]!!.jsonArray.map {
            JsonObject(it.jsonObject + mapOf("contentType" to JsonPrimitive("TEXT"), "title" to JsonPrimitive("谢谢惠顾"),
                "amountText" to JsonPrimitive(""), "iconUrl" to JsonPrimitive(""), "highlighted" to JsonPrimitive(false)))
        }
        return mapOf("ticketNo" to JsonPrimitive(tickets.merge(town.restId, 1, Long::plus)), "resultType" to JsonPrimitive("NO_PRIZE"), "prizeTierCode" to JsonPrimitive("NO_PRIZE"), "prizeCode" to JsonPrimitive("NO_PRIZE"),
            "prizeTierName" to JsonPrimitive("未中奖"), "cells" to JsonArray(cells), "rewardResults" to JsonArray(emptyList()))
    }
}
