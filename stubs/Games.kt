// Stand-in of the game server for local runs and tests: NOT the real game server.
// The counts a play spends (tickets, scratch cards, reservation hours, weather orders), shown again in later
// answers, and the games played round by round: cup guess and darts at the bar, the scratch card's grid,
// the daily energy draws (stamina and draws left).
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
        "/town-lottery/scratch-card/draw" to Triple("/town-lottery/scratch-card", "remainingCount", 1L),
        "/market/reserve/place" to Triple("/market/reserve", "cardRemainHours", 1L),
        "/weather/order/current" to Triple("/weather", "availableCount", 1L),
        "/weather/order/next" to Triple("/weather", "availableCount", 1L),
        "/weather/order/next/cancel" to Triple("/weather", "availableCount", -1L),
    )
    /** Counts by "restId|path|field"; a count starts at the value first shown (the sample's 5 when none was). */
    private val counts = ConcurrentHashMap<String, Long>()
    /** The goods last previewed for a global purchase, by restId: the next purchase grants it. */
    val previewed = ConcurrentHashMap<Long, String>()
    private val cups = ConcurrentHashMap<Long, Cup>()
    private val darts = ConcurrentHashMap<Long, Darts>()
    private val aims = listOf("INNER", "MIDDLE", "OUTER")

    private class Cup(val gameNo: String) {
        var status = "PLAYING"; var round = 1; var passed = 0; var selected: Int? = null; var winning: Int? = null
        var result: String? = null; var finish: String? = null; var actions = emptyList<String>()
    }

    private class Darts { var gameNo: String? = null; val rounds = mutableListOf<JsonObject>(); var npcAim = aims.random() }

    /** The count field [k] of an answer to [path] shows, or null when it is no count. */
    fun shown(town: Town, path: String, k: String, v: JsonElement): JsonElement? {
        val (scope, field) = spends.values.firstOrNull { (scope, field) -> k == field && path.startsWith(scope) } ?: return null
        val shown = (v as? JsonPrimitive)?.content?.toLongOrNull() ?: return null
        return JsonPrimitive(counts.getOrPut("${town.restId}|$scope|$field") { shown })
    }

    /** Plays a call of [town]; returns the refusal toast, or null with the answer's fields put in [extra]. */
    fun play(town: Town, method: String, path: String, req: Map<String, JsonElement>, extra: MutableMap<String, JsonElement>, index: Int): String? {
        if (path == "/shop/goods/global-purchase-preview") req["goodsCode"].str()?.let { previewed[town.restId] = it }
        if (path in spends && !path.startsWith("/bar/")) spend(town, path)?.let { return it }
        if (path.startsWith("/bar/cup-guess/") && method == "POST") cup(town, path.substringAfterLast('/'), req)?.let { return it }
        if (path == "/bar/darts/throw") throwDart(town, req)?.let { return it }
        if (path == "/bar/darts/page" && darts[town.restId]?.rounds?.size == 3) darts.remove(town.restId)
        if (path.startsWith("/bar/cup-guess/")) extra += cupState(cups[town.restId])
        if (path.startsWith("/bar/darts/")) extra += dartsState(darts.getOrPut(town.restId) { Darts() })
        if (path == "/town-lottery/scratch-card/draw") extra += scratch(town, index)
        if (path.startsWith("/town-lottery/energy/")) energy(town, path, req, extra)?.let { return it }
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
                if (town.assets.getValue("stamina") < 10) return "体力不足，需要 10 体力"
                town.assets.merge("stamina", -10L, Long::plus); draws[key] = left - 1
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
            when (area) { "INNER" -> "T$s" to 3 * s; "MIDDLE" -> "IS$s" to s; else -> "D$s" to 2 * s }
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

    /** A card with no prize: every slot of the card's grid shows a plain text. */
    private fun scratch(town: Town, index: Int): Map<String, JsonElement> {
        val page = SampleJson.sample(SampleJson.descriptorOf("ScratchCardPageResponse")!!, "data", index, 0, town).jsonObject
        val cells = page["renderer"]!!.jsonObject["cellSlots"]!!.jsonArray.map {
            JsonObject(it.jsonObject + mapOf("contentType" to JsonPrimitive("TEXT"), "title" to JsonPrimitive("谢谢惠顾"),
                "amountText" to JsonPrimitive(""), "iconUrl" to JsonPrimitive(""), "highlighted" to JsonPrimitive(false)))
        }
        return mapOf("resultType" to JsonPrimitive("NO_PRIZE"), "prizeTierCode" to JsonPrimitive("NO_PRIZE"), "prizeCode" to JsonPrimitive("NO_PRIZE"),
            "prizeTierName" to JsonPrimitive("未中奖"), "cells" to JsonArray(cells), "rewardResults" to JsonArray(emptyList()))
    }
}
