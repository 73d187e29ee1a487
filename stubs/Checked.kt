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
        // Worship: seven reward steps 1..7; today's rewards (of a known type) only once worshipped (the POST).
        "GET /temple/worship", "POST /temple/worship" -> data.with("rewardSteps" to JsonArray((1..7).map { (data!!.jsonObject["rewardSteps"] as JsonArray)[0].with("step" to JsonPrimitive(it)) }),
            "todayRewards" to JsonArray(if (method == "POST") (data!!.jsonObject["todayRewards"] as JsonArray).map { it.with("rewardType" to "GOODS") } else emptyList()), "worshipedToday" to JsonPrimitive(method == "POST"))
        // Middle floor: activity entries open NPC attack scenes; the treasure entry is the temple treasure, with no target.
        "GET /temple/middle/page" -> data.with("activityEntries" to JsonArray((data!!.jsonObject["activityEntries"] as JsonArray).map { it.with("navigationType" to "NPC_ATTACK_SCENE") }),
            "treasureEntry" to data.jsonObject["treasureEntry"].with("entryCode" to "TEMPLE_TREASURE", "navigationType" to "TEMPLE_TREASURE", "navigationTarget" to ""))
        // Lower floor: five open tower floors 5..1 (10:00-22:00), none blocked; the elder hall opens at level 45.
        "GET /temple/lower/page" -> data.with("towerFloors" to JsonArray((5 downTo 1).map { (data!!.jsonObject["towerFloors"] as JsonArray)[0].with("floorNo" to JsonPrimitive(it), "targetCode" to "TARGET_$it", "towerNpcCode" to "TOWER_NPC_$it",
                "sceneCode" to "TOWER_CHEF_BATTLE", "openStartTime" to "10:00", "openEndTime" to "22:00", "openTimeText" to "10:00-22:00", "status" to "OPEN", "statusText" to "可挑战", "entryBlockedReason" to "",
                "enabled" to JsonPrimitive(true), "withinOpenTime" to JsonPrimitive(true), "levelEligible" to JsonPrimitive(true), "canChallenge" to JsonPrimitive(true)) }),
            "elderHall" to data!!.jsonObject["elderHall"].with("requiredLevel" to JsonPrimitive(45), "canEnter" to JsonPrimitive(true), "status" to "LEVEL_LOCKED", "statusText" to "45级可挑战",
                "levelEligible" to JsonPrimitive(false), "canChallenge" to JsonPrimitive(false)))
        // Titles are listed in a state the client knows: the one named current is worn.
        "GET /rest/title/list" -> data.with("titles" to JsonArray((data!!.jsonObject["titles"] as JsonArray).map {
            it.with("state" to if (it.jsonObject["titleName"] == data.jsonObject["currentTitleName"]) "EQUIPPED" else "VALID") }))
        // The current street is one of the listed streets (after a move: the target one).
        "GET /town-move/page", "POST /town-move/execute" -> (data!!.jsonObject["streets"] as JsonArray).map { it.jsonObject }.let { streets ->
            val now = streets.firstOrNull { it["streetCode"].str() == req["targetStreetCode"].str() } ?: streets.firstOrNull { it["name"] == data.jsonObject["currentStreetName"] } ?: streets[0]
            data.with("currentStreetCode" to now["streetCode"]!!, "currentStreetName" to now["name"]!!) }
        // An NPC attack with critical rates is an activity attack: one draw per item, the last one a plain hit; a running round can be attacked, not restarted.
        "GET /npc-attack/page", "POST /npc-attack/action" -> data.with("actionItems" to JsonArray((data!!.jsonObject["actionItems"] as JsonArray).map { it.with("outcomeDrawCount" to JsonPrimitive(1)) }),
            "lastActionResult" to data.jsonObject["lastActionResult"].with("outcomeDrawCount" to JsonPrimitive(1), "hitCount" to JsonPrimitive(1), "criticalCount" to JsonPrimitive(0), "dodgeCount" to JsonPrimitive(0)),
            "canStartNewRound" to JsonPrimitive(false), "allowAttack" to JsonPrimitive(true), "unavailableReason" to "")
        // The treasure has its five chests in order, each with the same keys; an opened chest's rewards are all granted.
        "GET /temple/treasure/page" -> data.with("chests" to JsonArray(listOf("WOOD", "IRON", "COPPER", "SILVER", "GOLD").mapIndexed { i, code ->
            (data!!.jsonObject["chests"] as JsonArray)[0].with("chestCode" to code, "sortNo" to JsonPrimitive(i + 1)) }))
        "POST /temple/treasure/chest/open" -> data.with("rewards" to JsonArray((data!!.jsonObject["rewards"] as JsonArray).map {
            it.with("rewardType" to "GOODS", "grantedQuantity" to it.jsonObject["quantity"]!!, "discardedQuantity" to JsonPrimitive(0)) }))
        // An NPC chef battle the player may fight: ready before it starts (no cost, no results yet), ongoing after, with its latest round's totals.
        "GET /npc-chef-battle/page", "POST /npc-chef-battle/start", "POST /npc-chef-battle/continue" -> (method == "POST").let { on -> data.with("levelEligible" to JsonPrimitive(true),
            "energyCostPerRound" to data!!.jsonObject["currentEnergy"]!!, "energyEnough" to JsonPrimitive(true), "canBattle" to JsonPrimitive(true), "preparationCost" to JsonNull, "rewards" to JsonArray(emptyList()),
            "battleStatus" to if (on) "ONGOING" else "PREPARING", "preparationStatus" to if (on) "ONGOING" else "READY", "challengeNo" to if (on) data.jsonObject["challengeNo"]!! else JsonPrimitive(""),
            "rounds" to JsonArray((data.jsonObject["rounds"] as JsonArray).take(if (on) 1 else 0)), "opponentTotalScore" to JsonPrimitive(if (on) 1 else 0), "myTotalScore" to JsonPrimitive(if (on) 1 else 0)) }
        else -> data
    }
}
