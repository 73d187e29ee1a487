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
        // The page without a restaurant is the player's own; the items in its slots are worn.
        "GET /kitchenware/page" -> data.with("isMine" to JsonPrimitive("targetRestId" !in req), "slots" to JsonArray((data!!.jsonObject["slots"] as JsonArray).map { it.with("equipped" to JsonPrimitive(true)) }))
        // A restaurant that can be visited and challenged directly.
        "GET /player/restaurant/detail/overview" -> data.with("availability" to "AVAILABLE", "applyStatus" to "NONE",
            "chefBattle" to data!!.jsonObject["chefBattle"].with("action" to data.jsonObject["chefBattle"]!!.jsonObject["action"].with("type" to "DIRECT_START")))
        // The hall is open for challenges.
        "GET /chef-battle/hall/page" -> data.with("runtime" to data!!.jsonObject["runtime"].with("challengeAllowed" to JsonPrimitive(true)))
        // The home carousel opens pages the client knows.
        "GET /home/kpi-carousel" -> data.with("entries" to JsonArray((data!!.jsonObject["entries"] as JsonArray).mapIndexed { i, e ->
            e.with("jumpTarget" to JsonObject(mapOf("pageCode" to JsonPrimitive(listOf("COOKING_CONTEST", "INGREDIENT_BATTLE", "BAR")[i % 3])))) }))
        // The contest is open for signing up; signing up signs the player in.
        "GET /chef-battle/contest/page", "POST /chef-battle/contest/signup" -> data.with("issue" to data!!.jsonObject["issue"].with(
            "signupStatus" to if (method == "POST") "SIGNED" else "NOT_SIGNED", "signupEnabled" to JsonPrimitive(true)))
        // Only equipping wears the kitchenware; the other actions need it taken off.
        "POST /kitchenware/unequip", "POST /kitchenware/gem/install", "POST /kitchenware/gem/uninstall", "POST /kitchenware/punch" -> data.with("equipped" to JsonPrimitive(false))
        else -> data
    }
}
