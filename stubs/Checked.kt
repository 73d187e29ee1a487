// Stand-in of the game server for local runs and tests: NOT the real game server.
// Answers whose sampled values must agree with each other the way the client's mappers check them.
package com.dorbevan.tastytown.standin

import com.dorbevan.tastytown.standin.StandInServer.str
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject

object Checked {
    private fun JsonElement?.with(vararg fields: Pair<String, Any>) =
        JsonObject(this!!.jsonObject + fields.map { (k, v) -> k to (v as? JsonElement ?: JsonPrimitive(v.toString())) })

    fun agree(method: String, path: String, req: Map<String, JsonElement>, data: JsonElement?): JsonElement? = when ("$method $path") {
        // Exchange entries lead with a style the client knows.
        "GET /temple/upper/page" -> data.with("exchangeEntries" to JsonArray((data!!.jsonObject["exchangeEntries"] as JsonArray).map { it.with("leading" to it.jsonObject["leading"].with("type" to "TAG_ICON")) }))
        // An exchange that costs activity points gives none back.
        "GET /exchange/detail" -> data.with("rewardActivityPoints" to JsonNull)
        // The default method is one of the methods, and every offered quantity lies in its method's range.
        "GET /temple/recipe-identify" -> data.with("defaultMethodCode" to data!!.jsonObject["methods"]!!.let { (it as JsonArray)[0].jsonObject["methodCode"]!! },
            "methods" to JsonArray((data.jsonObject["methods"] as JsonArray).map { it.with("minQuantity" to JsonPrimitive(1)) }))
        "POST /temple/recipe-identify" -> data.with("resultType" to "FRAGMENT", "reward" to data!!.jsonObject["reward"].with("rewardType" to "GOODS"))
        // A food made of three foods (value 3..48), stored in the cupboard; it may be repeated, so no food blocks a repeat.
        "POST /temple/compose" -> data.with("resultType" to "FOOD", "totalValue" to JsonPrimitive(9), "repeatUnavailableFoodCodes" to JsonArray(emptyList()),
            "reward" to data!!.jsonObject["reward"].with("rewardType" to "FOOD", "inventoryContainer" to "CUPBOARD"))
        // One try succeeds; thirty tries are a batch.
        "POST /kitchenware/enhance" -> data.with("result" to data!!.jsonObject["result"].with("type" to if (req["mode"].str() == "THIRTY") "BATCH" else "ONCE_SUCCESS"))
        // The day offers three policies of the kinds the client knows; a POST signs the chosen one; the energy reward is pending.
        "GET /rest/opening-check-in", "POST /rest/opening-check-in" -> data.with("candidates" to JsonArray((data!!.jsonObject["candidates"] as JsonArray).mapIndexed { i, it -> it.with("policyType" to if (i == 0) "OPERATION" else "DAILY") }),
            "status" to if (method == "POST") "SIGNED" else "UNSIGNED", "selectedPolicyCode" to (req["policyCode"] ?: JsonNull),
            "energyReward" to data.jsonObject["energyReward"].with("status" to "PENDING"), "lastEnergyReward" to JsonNull)
        // A claimed activity reward grants every line in full; a read of named codes answers one result per code and no list.
        "POST /rest/activity-rewards/claim" -> data.with("result" to data!!.jsonObject["result"]!!.claimed())
        "POST /rest/activity-rewards/claim-all" -> data.with("results" to JsonArray((data!!.jsonObject["results"] as JsonArray).map { it.claimed() }))
        "GET /rest/activity-rewards" -> if (req["activityCodes"] == null) data else data.with("items" to JsonArray(emptyList()),
            "results" to JsonArray(req["activityCodes"].let { it as? JsonArray ?: JsonArray(listOf(it!!)) }.map { c -> (data!!.jsonObject["results"] as JsonArray)[0].with("activityCode" to c).claimed() }))
        // Growth notices of the kinds the client knows, each opening its own page (level, earnings, star).
        "GET /home/growth-notices" -> data.with("items" to JsonArray((data!!.jsonObject["items"] as JsonArray).mapIndexed { i, it ->
            it.with("noticeType" to listOf("LEVEL_PROGRESS", "TODAY_GOLD", "STAR_PROGRESS")[i % 3], "actionType" to listOf("OPEN_LEVEL_DETAIL", "OPEN_EARNINGS_RECORD", "OPEN_STAR_APPLY")[i % 3]) }))
        // Broadcast messages are of the channel they are listed under, sent a minute apart up to now.
        "GET /broadcast/page" -> data.with("pinnedMessage" to data!!.jsonObject["pinnedMessage"]!!.message("SYSTEM", 0),
            "systemTabMessages" to JsonArray((data.jsonObject["systemTabMessages"] as JsonArray).mapIndexed { i, m -> m.message("SYSTEM", i) }),
            "townTabMessages" to JsonArray((data.jsonObject["townTabMessages"] as JsonArray).mapIndexed { i, m -> m.message("TOWN", i) }))
        "GET /broadcast/messages" -> data.with("pinnedMessage" to JsonNull, "hasMore" to JsonPrimitive(false),
            "items" to JsonArray((data!!.jsonObject["items"] as JsonArray).mapIndexed { i, m -> m.message(req["channel"].str() ?: "TOWN", i) }))
        "POST /broadcast/send" -> data.with("message" to data!!.jsonObject["message"]!!.message("TOWN", 0))
        // A goods detail offers its use.
        "GET /warehouse/goods/detail" -> data.with("action" to data!!.jsonObject["action"].with("type" to "USE"))
        else -> data
    }

    private fun JsonElement.message(channel: String, i: Int) = this.with("channel" to channel, "occurredAtEpochMillis" to JsonPrimitive(System.currentTimeMillis() - 60_000L * i))

    private fun JsonElement.claimed() = this.with("status" to "CLAIMED", "claimedAt" to java.time.Instant.now().toString(),
        "rewards" to JsonArray((jsonObject["rewards"] as JsonArray).map { it.with("grantStatus" to "GRANTED", "grantedQuantity" to it.jsonObject["quantity"]!!) }))
}
