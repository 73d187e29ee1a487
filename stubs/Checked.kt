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
        // A teacher-certificate choice lists the one certificate and confirms the classroom level-up.
        "GET /warehouse/goods-select" -> if (req["scene"].str()?.startsWith("CLASSROOM_TEACHER_CERT") != true) data else
            data.with("items" to JsonArray((data!!.jsonObject["items"] as JsonArray).take(1)), "bottomAction" to data.jsonObject["bottomAction"].with("actionType" to "CONFIRM_CLASSROOM_UPGRADE"))
        // The study progress over all cuisines is a fraction.
        "GET /recipe/overview" -> data.with("allCuisineProgress" to JsonPrimitive(0.5))
        // The learnable tab lists recipes that can be learned.
        "GET /specialty/learn/list" -> if (req["tab"].str() != "learnable") data else
            data.with("items" to JsonArray((data!!.jsonObject["items"] as JsonArray).map { it.with("status" to "learnable") }))
        // The cook list holds learned recipes: not the unlearned ones (ids 101..) of the learn and seek pages.
        "GET /specialty/cook/list" -> data.with("items" to JsonArray((data!!.jsonObject["items"] as JsonArray).map {
            it.with("id" to JsonPrimitive((it.jsonObject["id"] as JsonPrimitive).content.toLong() + 10), "status" to "learned", "learned" to JsonPrimitive(true)) }))
        // The picker's current tab is the asked one (else the first), and its goods can be picked.
        "GET /warehouse/picker/list" -> data.with("currentTabCode" to (data!!.jsonObject["tabs"] as JsonArray).map { it.jsonObject["code"].str() }.let { codes -> req["tabCode"].str()?.takeIf { it in codes } ?: codes[0]!! },
            "items" to JsonArray((data.jsonObject["items"] as JsonArray).map { it.with("selectable" to JsonPrimitive(true)) }))
        else -> data
    }
}
