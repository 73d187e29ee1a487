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
        // A hire asks for a bonus decision only in AUTO mode; a decided hire goes through.
        "POST /staff/hire/market" -> if (req["bonusMode"].str() == "AUTO") data else data.with("bonusDecision" to JsonNull)
        // A friend request sent to a neighbour waits for their answer.
        "POST /friend/neighbors/apply" -> data.with("applyStatus" to "PENDING")
        // A friend's restaurant is opened from the friends list: the player is a friend.
        "GET /friend/friends/detail/overview" -> data.with("relationshipStatus" to "FRIEND",
            "chefBattle" to data!!.jsonObject["chefBattle"].with("action" to JsonObject(mapOf("type" to JsonPrimitive("DIRECT_START")))))
        // A free meal starts: the player eats nowhere else.
        "POST /friend/friends/detail/white-meal/start" -> data.with("conflict" to JsonNull)
        // A cupboard listed by category holds that category's goods only.
        "GET /cupboard/list" -> req["category"].str()?.toLongOrNull()?.let { c ->
            data.with("cupboardList" to JsonArray((data!!.jsonObject["cupboardList"] as JsonArray).map { it.with("category" to JsonPrimitive(c)) }))
        } ?: data
        // A medal on a public wall is kept for good: no expiry.
        "GET /rest/medal/wall/public/detail" -> data.with("expireAt" to JsonNull)
        else -> data
    }
}
