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

    private val hands = listOf("ROCK", "SCISSORS", "PAPER")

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
        // A bazaar page with its activity has no activity error, and its entries are of that activity.
        "GET /shop/bazaar/page" -> data.with("activityError" to JsonNull, "entries" to JsonArray((data!!.jsonObject["entries"] as JsonArray).map { it.with("activityCode" to data.jsonObject["activityPoints"]!!.jsonObject["activityCode"]!!) }))
        // The first KPI entry leads to a page the client knows (the gem shop).
        "GET /home/kpi-carousel" -> data.with("entries" to JsonArray((data!!.jsonObject["entries"] as JsonArray).mapIndexed { i, e -> if (i > 0) e else e.with("jumpTarget" to e.jsonObject["jumpTarget"].with("pageCode" to "GEM_SHOP")) }))
        // The bar's games are the three the client opens.
        "GET /bar/page" -> data.with("games" to JsonArray((data!!.jsonObject["games"] as JsonArray).zip(listOf("guess_fist", "guess_cup", "play_darts")) { e, code -> e.with("gameCode" to code) }))
        // A gem exchange uses the essence the client sent.
        "POST /gem-shop/exchange" -> data.with("sourceGoodsCode" to req["goodsCode"]!!)
        // Rock, paper, scissors: the page offers the three hands; a play answers with a hand of the bar's, the result they give, goods as rewards.
        "GET /bar/rps/page" -> data.with("choices" to JsonArray((data!!.jsonObject["choices"] as JsonArray).zip(hands) { e, h -> e.with("choiceCode" to h, "label" to "") }))
        "POST /bar/rps/play" -> hands.random().let { bar -> val me = hands.indexOf(req["playerChoice"].str())
            data.with("systemChoice" to bar, "resultType" to if (me == hands.indexOf(bar)) "DRAW" else if ((me + 1) % 3 == hands.indexOf(bar)) "WIN" else "LOSE",
                "rewards" to JsonArray((data!!.jsonObject["rewards"] as JsonArray).map { it.with("rewardType" to "GOODS") })) }
        // The scratch card's regions are bands inside the card, revealed once half of each prize is scratched.
        "GET /town-lottery/scratch-card/page" -> data.with("renderer" to data!!.jsonObject["renderer"].with("regions" to JsonArray((data.jsonObject["renderer"]!!.jsonObject["regions"] as JsonArray).mapIndexed { i, r ->
            r.with("leftRatio" to JsonPrimitive(0.1), "rightRatio" to JsonPrimitive(0.9), "topRatio" to JsonPrimitive(0.1 + 0.27 * i), "bottomRatio" to JsonPrimitive(0.35 + 0.27 * i),
                "cornerRadiusRatio" to JsonPrimitive(0.05), "revealThreshold" to JsonPrimitive(0.5)) })))
        // The market's special round is on sale.
        "GET /market/page" -> data.with("specialRound" to data!!.jsonObject["specialRound"].with("state" to "ACTIVE"))
        else -> data
    }
}
