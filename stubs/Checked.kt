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
        // Only the town activity ranking names an activity.
        "GET /rank/categories" -> JsonArray((data as JsonArray).map { it.with("activityCode" to JsonNull) })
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
        else -> data
    }
}
