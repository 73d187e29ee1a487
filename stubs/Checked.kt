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

    private fun allowAll(o: JsonElement?) = o.with("phasePermissions" to JsonObject(o!!.jsonObject["phasePermissions"]!!.jsonObject.mapValues { JsonPrimitive(true) }))

    private val taskStates = listOf("AVAILABLE", "IN_PROGRESS", "CLAIMABLE")
    private fun taskState(t: JsonElement?, i: Int) = if (t.field("state") == "NORMAL") t.with("state" to taskStates[i % 3]) else t!!.jsonObject
    private fun JsonElement?.field(k: String) = (this!!.jsonObject[k] as? JsonPrimitive)?.content

    private fun goodDay(a: JsonElement?, code: JsonElement?): JsonObject {
        val now = java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.SECONDS)
        val p = a!!.jsonObject["presentation"]
        return a.with("phase" to "OPEN", "claimed" to JsonPrimitive(false), "canClaim" to JsonPrimitive(true), "amount" to JsonNull, "claimedAt" to JsonNull,
            "previewStartTime" to now.minusSeconds(7200), "claimStartTime" to now.minusSeconds(3600), "claimEndTime" to now.plusSeconds(3600),
            "presentation" to p.with("template" to "MEDAL", "copy" to p!!.jsonObject["copy"].with("resultTitleText" to "获得{amount}元宝"),
                "palette" to p.jsonObject["palette"].with("contentColor" to "#FFFFFF")), *listOfNotNull(code?.let { "activityCode" to it }).toTypedArray())
    }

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
        // Only the town activity ranking (the last category, of the activity the home carousel opens) names an activity.
        "GET /rank/categories" -> JsonArray((data as JsonArray).mapIndexed { i, c -> if (i < data.size - 1) c.with("activityCode" to JsonNull) else c.with("rankCode" to "TOWN_ACTIVITY", "activityCode" to "ACTIVITY_1") })
        // A gift that can be claimed today offers its claim button.
        "GET /rest/daily-gift" -> data.with("buttonState" to if (data!!.jsonObject["canClaim"].toString() == "true") "Claimable" else "Claimed")
        // The carousel's entries open pages the client knows: the good day, the town activity, the association.
        "GET /home/kpi-carousel" -> data.with("entries" to JsonArray((data!!.jsonObject["entries"] as JsonArray).mapIndexed { i, e -> e.with("jumpTarget" to
            listOf(JsonObject(mapOf("pageCode" to JsonPrimitive("GOOD_DAY"))), JsonObject(mapOf("pageCode" to JsonPrimitive("TOWN_ACTIVITY"), "params" to JsonObject(mapOf("activityCode" to JsonPrimitive("ACTIVITY_1"))))),
                JsonObject(mapOf("pageCode" to JsonPrimitive("ASSOCIATION"))))[i % 3]) }))
        // The venue's activity is in a phase that lets the player supply, take part and submit.
        "GET /town-activity/venue" -> data.with("venue" to allowAll(data!!.jsonObject["venue"]))
        // The activity is ACTIVE and not paused: every permission is open and its points can be spent.
        "GET /town-activity/page" -> data.with("activity" to allowAll(data!!.jsonObject["activity"]).let { a -> a.with("points" to a.jsonObject["points"].with("spendable" to JsonPrimitive(true))) })
        // A growth reward's gift pack is named after the reward it details.
        "GET /rest/level-progress-rewards/detail" -> data.with("giftCode" to "progress_reward:" + req["rewardCode"].str())
        // Tasks stand in each state the player acts on: to accept, in progress, to claim.
        "GET /task/list" -> data.with("items" to JsonArray((data!!.jsonObject["items"] as JsonArray).mapIndexed { i, t -> taskState(t, i) }))
        "GET /task/detail" -> taskState(data, (req["taskCode"].str()?.substringAfterLast('_')?.toIntOrNull() ?: 1) - 1)
        // An accepted task is in progress.
        "POST /task/accept" -> data.with("state" to "IN_PROGRESS")
        "POST /task/claim" -> data.with("detail" to data!!.jsonObject["detail"].with("state" to "COMPLETED"))
        // Good days are OPEN and unclaimed, their claim window around now, shown with the MEDAL template in white text.
        "GET /rest/good-days" -> (data!!.jsonObject["activities"] as JsonArray).map { goodDay(it, null) }.let { days ->
            data.with("activities" to JsonArray(days), "defaultActivityCode" to days[0]["activityCode"]!!, "entry" to data.jsonObject["entry"].with("claimableCount" to JsonPrimitive(days.size))) }
        "GET /rest/good-days/detail" -> data.with("activity" to goodDay(data!!.jsonObject["activity"], req["activityCode"]))
        "POST /rest/good-days/claim" -> data.with("claimStatus" to "CLAIMED")
        // The activity ranking lists the top 100, ten a page.
        "GET /town-activity/ranking" -> data.with("maxRankCount" to JsonPrimitive(100), "pageSize" to JsonPrimitive(10))
        else -> data
    }
}
