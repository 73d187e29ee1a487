// Stand-in of the game server for local runs and tests: NOT the real game server.
// Answers whose sampled values must agree with each other the way the client's mappers check them.
package com.dorbevan.tastytown.standin

import com.dorbevan.tastytown.standin.StandInServer.num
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
    /** The game's time zone, of its days. */
    private val gameZone = java.time.ZoneId.of("Asia/Shanghai")
    private fun allowAll(o: JsonElement?) = o.with("phasePermissions" to JsonObject(o!!.jsonObject["phasePermissions"]!!.jsonObject.mapValues { JsonPrimitive(true) }))

    private val taskStates = listOf("AVAILABLE", "IN_PROGRESS", "CLAIMABLE")
    /** A claimed task is completed. */
    private fun taskState(t: JsonElement?, i: Int) = when (t.field("state")) { "NORMAL" -> t.with("state" to taskStates[i % 3]); "CLAIMED" -> t.with("state" to "COMPLETED"); else -> t!!.jsonObject }
    private fun JsonObject.accepted(town: Town) = if (field("state") == "AVAILABLE" && "task|taskCode=${field("taskCode")}" in town.mark("accepted")) with("state" to "IN_PROGRESS") else this
    private fun JsonElement?.field(k: String) = (this!!.jsonObject[k] as? JsonPrimitive)?.content

    private fun goodDay(a: JsonElement?, code: JsonElement?, town: Town): JsonObject {
        val now = java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.SECONDS)
        val p = a!!.jsonObject["presentation"]
        // Claimed today, it stays claimed for the day, with its amount and claim time.
        val claimed = "rest|goodDay=${(code ?: a.jsonObject["activityCode"]).str()}@${java.time.LocalDate.now()}" in town.mark("claimed")
        return a.with("phase" to "OPEN", "claimed" to JsonPrimitive(claimed), "canClaim" to JsonPrimitive(!claimed), "amount" to if (claimed) a.jsonObject["amount"]!! else JsonNull,
            "claimedAt" to if (claimed) a.jsonObject["claimedAt"]!! else JsonNull,
            "previewStartTime" to now.minusSeconds(7200), "claimStartTime" to now.minusSeconds(3600), "claimEndTime" to now.plusSeconds(3600),
            "presentation" to p.with("template" to "MEDAL", "copy" to p!!.jsonObject["copy"].with("resultTitleText" to "获得{amount}元宝"),
                "palette" to p.jsonObject["palette"].with("contentColor" to "#FFFFFF")), *listOfNotNull(code?.let { "activityCode" to it }).toTypedArray())
    }

    /** Whether the player claimed what [key] names in [area] (an action marks it "area|key=value"). */
    private fun Town.claimed(area: String, key: String, value: JsonElement?) = "$area|$key=${value.str()}" in mark("claimed")
    private fun JsonElement.medal(town: Town) = this.with("state" to if (town.claimed("rest", "medalCode", jsonObject["medalCode"])) "OWNED" else "LOCKED")
    private fun JsonElement?.contestReward(town: Town) = town.claimed("chef-battle", "rewardId", this!!.jsonObject["rewardId"]).let { c ->
        this.with("rewardStatus" to if (c) "CLAIMED" else "UNCLAIMED", "claimEnabled" to JsonPrimitive(!c), "claimButtonText" to if (c) "已领取" else "领取") }
    private fun JsonElement?.contestIssue(town: Town) = (Actions.CONTEST_SIGNED in town.mark("signed")).let { s ->
        this.with("signupStatus" to if (s) "SIGNED" else "NOT_SIGNED", "signupEnabled" to JsonPrimitive(true), "signupButtonText" to if (s) "已报名" else "报名参赛") }
    /** The ingredient battle's last result without the players already despised (one a despise, from the top). */
    private fun JsonElement?.despised(town: Town) = this.with("despiseTargets" to JsonArray((this!!.jsonObject["despiseTargets"] as JsonArray).drop(town.mark("despised").size)))
    /** A reward granted in full, none discarded. */
    private fun JsonElement.granted(vararg fields: Pair<String, Any>) = this.with("grantedQuantity" to jsonObject["quantity"]!!, "discardedQuantity" to JsonPrimitive(0), *fields)
    private fun JsonElement?.champions() = this.with("champions" to JsonArray((this!!.jsonObject["champions"] as JsonArray).map { it.with("hasChampion" to JsonPrimitive(true)) }))
    private fun JsonElement?.growthRewards(town: Town) = this.with("rewards" to JsonArray((this!!.jsonObject["rewards"] as JsonArray).map {
        it.with("state" to if (town.claimed("rest", "rewardCode", it.jsonObject["rewardCode"])) "CLAIMED" else "CLAIMABLE") }))
    /** The shop's pay tabs, in order (a global purchase's skus 101.. are the goods in each). */
    val payTabs = listOf("GOLD", "YUANBAO", "YUANBAO_POINTS")
    private val shopCategories = listOf("POPULAR" to "人气", "PROPS" to "道具", "FACILITIES" to "设施", "KITCHENWARE" to "厨具", "GEMS" to "宝石", "MYSTERY" to "神秘")
    private val kitchenwareSlots = listOf("SPATULA" to "锅铲", "KNIFE" to "菜刀", "POT" to "炒锅", "FLAVOR" to "调料", "IDEA" to "心法")

    /** The five elders of the elder hall, in order; the first is open today, the others in retreat. */
    val elders = listOf("ELDER_YI_YA", "ELDER_SHAN_ZU", "ELDER_TAI_HE", "ELDER_FAN_ZHENG", "ELDER_YI_YIN")
    private val attributes = listOf("COOKING" to "烹饪", "KNIFE_SKILL" to "刀工", "HEAT_CONTROL" to "火候", "SEASONING" to "调味", "CREATIVITY" to "创意")

    fun agree(method: String, path: String, req: Map<String, JsonElement>, data: JsonElement?, town: Town): JsonElement? = when ("$method $path") {
        // Codes from the client's sets (day groups, VIP plans, record kinds, shop and warehouse tabs), and what the player claimed or has.
        // Activities fall in the client's day groups: today, yesterday, earlier.
        "GET /rest/activities", "GET /rest/activities/recent", "GET /players/activities" -> data.with("items" to JsonArray((data!!.jsonObject["items"] as JsonArray).mapIndexed { i, it -> it.with("dayBucket" to listOf("TODAY", "YESTERDAY", "EARLIER")[i % 3]) }))
        // The VIP dialog offers the two plans the client keeps at their price, the asked one (else the first) selected, and the player's 元宝.
        "GET /vip/dialog", "POST /vip/open" -> (data!!.jsonObject["plans"] as JsonArray).let { plans -> data.with("selectedPlanCode" to (req["planCode"] ?: JsonPrimitive("VIP_31D")), "yuanbaoBalance" to JsonPrimitive(town.assets.getValue("yuanbao")),
            "plans" to JsonArray(listOf("VIP_31D", "VIP_365D").mapIndexed { i, code -> plans[i].with("planCode" to code, "priceAmount" to JsonPrimitive(Actions.vipPrice(code)), "priceText" to "${Actions.vipPrice(code)}元宝", "confirmButtonText" to "开通") })) }
        // A medal is the player's once claimed; then it can join the wall.
        "GET /rest/medal/list" -> data.with("medals" to JsonArray((data!!.jsonObject["medals"] as JsonArray).map { it.medal(town) }))
        // The catalog's overview counts the listed medals: those claimed are collected, the others still to claim.
        "GET /rest/medal/page" -> (SampleJson.sample(SampleJson.descriptorOf("MedalCatalogListResponse")!!, "data", 0, 0, town).jsonObject["medals"] as JsonArray).let { medals ->
            val owned = medals.count { town.claimed("rest", "medalCode", it.jsonObject["medalCode"]) }
            data.with("collectedCount" to JsonPrimitive(owned), "totalCount" to JsonPrimitive(medals.size), "claimableCount" to JsonPrimitive(medals.size - owned)) }
        "GET /rest/medal/detail", "POST /rest/medal/claim", "POST /rest/medal/wall/join", "POST /rest/medal/wall/remove" -> data!!.medal(town)
        // Growth rewards (also on the association page) can be claimed until they are.
        "GET /rest/level-progress-rewards" -> data.growthRewards(town)
        "GET /rest/association/page" -> data.with("growthRewards" to data!!.jsonObject["growthRewards"].growthRewards(town))
        // The contest reward's gift pack can be claimed until it is.
        "GET /chef-battle/contest/reward/detail" -> data.with("buttonState" to if (town.claimed("chef-battle", "rewardId", req["rewardId"])) "Claimed" else "Claimable")
        "POST /chef-battle/contest/reward/claim" -> data.contestReward(town)
        // Activity records: drops granted one by one; exchange records of the asked scene and activity.
        "GET /town-activity/drop-records" -> JsonArray((data as JsonArray).map { it.with("result" to "GRANTED", "grantedQuantity" to JsonPrimitive(1)) })
        "GET /exchange/results" -> data.with("records" to JsonArray((data!!.jsonObject["records"] as JsonArray).map { it.with("sceneCode" to req["sceneCode"]!!, "activityCode" to (req["activityCode"] ?: JsonNull)) }))
        // The sign-up dialog shows the player's stamina, whether it covers the cost, and whether the player signed up.
        "GET /chef-battle/contest/signup-dialog" -> data!!.jsonObject["energy"]!!.let { e -> town.assets.getValue("stamina").let { s ->
            data.with("energy" to e.with("currentAmount" to JsonPrimitive(s), "enough" to JsonPrimitive(s >= e.field("signupCost")!!.toLong())),
                "issue" to data.jsonObject["issue"].contestIssue(town)) } }
        // The shop's pay tabs and their categories are the client's.
        "GET /shop/page" -> data.with("secondaryTabsByPayTab" to JsonArray((data!!.jsonObject["secondaryTabsByPayTab"] as JsonArray).zip(payTabs) { g, tab ->
            g.with("payTab" to tab, "secondaryTabs" to JsonArray(shopCategories.map { (code, label) -> (g.jsonObject["secondaryTabs"] as JsonArray)[0].with("code" to code, "label" to label) })) }))
        // A shop goods is detailed and previewed in the currency of the pay tab it was listed under.
        "GET /shop/goods/detail" -> data.with("mainTab" to town.shopTab)
        "GET /shop/goods/purchase-preview" -> data.with("mainTab" to town.shopTab, "currencyType" to town.shopTab)
        // A global purchase offers the goods once in each currency (skus 101.. in the order of the pay tabs), coins by default.
        "GET /shop/goods/global-purchase-preview" -> data.with("defaultTab" to "GOLD", "items" to JsonArray((data!!.jsonObject["items"] as JsonArray).zip(payTabs) { it, tab ->
            it.with("mainTab" to tab, "currencyType" to tab) }))
        // The warehouse's tabs are the client's: props, and kitchenware by slot; goods under kitchenware are kitchenware of the asked slot, those decomposed gone.
        "GET /warehouse/page" -> (data!!.jsonObject["tabs"] as JsonArray).let { tabs -> data.with("tabs" to JsonArray(listOf(tabs[0].with("code" to "PROPS", "label" to "道具"),
            tabs[1].with("code" to "KITCHENWARE", "label" to "厨具", "subTabs" to JsonArray(kitchenwareSlots.map { (code, label) -> (tabs[1].jsonObject["subTabs"] as JsonArray)[0].with("code" to code, "label" to label) }))))) }
        "GET /warehouse/goods" -> if (req["category"].str() != "KITCHENWARE") data else (data!!.jsonObject["items"] as JsonArray).filterNot { it.jsonObject["kitchenware"].field("kitchenwareId") in town.mark("decomposed") }.let { items ->
            data.with("total" to JsonPrimitive(items.size), "items" to JsonArray(items.map {
            it.with("displayType" to "KITCHENWARE", "kitchenware" to it.jsonObject["kitchenware"].with("slot" to (req["subCategory"] ?: JsonPrimitive("")))) })) }
        // Exchange entries lead with a style the client knows.
        "GET /temple/upper/page" -> data.with("exchangeEntries" to JsonArray((data!!.jsonObject["exchangeEntries"] as JsonArray).map { it.with("leading" to it.jsonObject["leading"].with("type" to "TAG_ICON")) }))
        // An exchange that costs activity points gives none back; its requirements and quotas are left as the player's exchanges left them.
        "GET /exchange/detail" -> exchanged(town, req, data.with("rewardActivityPoints" to JsonNull))
        // The default method is one of the methods, and every offered quantity lies in its method's range; an identify's reward (a fragment of goods, the 残券 the specialty
        // learn dialogs name FRAGMENT_<goods>) is granted, not discarded, and added to those the player holds.
        "GET /temple/recipe-identify" -> data.with("defaultMethodCode" to data!!.jsonObject["methods"]!!.let { (it as JsonArray)[0].jsonObject["methodCode"]!! },
            "methods" to JsonArray((data.jsonObject["methods"] as JsonArray).map { it.with("minQuantity" to JsonPrimitive(1)) }))
        "POST /temple/recipe-identify" -> data!!.jsonObject["reward"]!!.let { r -> val code = "FRAGMENT_${r.field("goodsCode")}"; town.owned.merge(code, r.jsonObject["quantity"].num()!!, Long::plus)
            data.with("resultType" to "FRAGMENT", "reward" to r.with("rewardType" to "GOODS", "goodsCode" to code, "discarded" to JsonPrimitive(false), "discardReason" to "")) }
        // A food made of three foods (value 3..48), stored in the cupboard; it may be repeated, so no food blocks a repeat.
        "POST /temple/compose" -> data.with("resultType" to "FOOD", "totalValue" to JsonPrimitive(9), "repeatUnavailableFoodCodes" to JsonArray(emptyList()),
            "reward" to data!!.jsonObject["reward"].with("rewardType" to "FOOD", "inventoryContainer" to "CUPBOARD"))
        // A purified kitchenware answers no enhance failures; the chef seals and purify runes are those the player holds.
        "GET /kitchenware/enhance-info" -> data.purified(town, req).with("wallet" to enhanceWallet(town, req))
        "POST /kitchenware/enhance-purify" -> data.with("info" to data!!.jsonObject["info"].purified(town, req).with("wallet" to enhanceWallet(town, req)))
        // One try succeeds; thirty tries are a batch. The kitchenware stays as its page shows it (its failures, the wallet left).
        "POST /kitchenware/enhance" -> data.with("info" to data!!.jsonObject["info"].purified(town, req).with("wallet" to enhanceWallet(town, req)),
            "result" to data.jsonObject["result"].with("type" to if (req["mode"].str() == "THIRTY") "BATCH" else "ONCE_SUCCESS"))
        // The talent market's refreshes used are those of its total not left; with none left it tells why.
        "GET /staff/hire/page" -> data!!.jsonObject.let { d -> data.with("refreshUsed" to JsonPrimitive(d["refreshTotal"].num()!! - d["refreshRemaining"].num()!!),
            "refreshUnavailableReason" to if (d["refreshRemaining"].num()!! > 0) JsonNull else JsonPrimitive("今日刷新次数已用完")) }.market(town)
        // The work page tells a servant work's result only in the answer of the work done (none on the page nor after a market application).
        "GET /staff/work/page", "POST /staff/work/submit", "POST /staff/work/broadcast" -> data.with("systemWork" to data!!.jsonObject["systemWork"].with("result" to JsonNull))
        // A hire asks for a bonus decision only in AUTO mode; a decided hire goes through.
        "POST /staff/hire/market" -> (if (req["bonusMode"].str() == "AUTO") data else data.with("bonusDecision" to JsonNull)).market(town)
        // The staff list is the staff the player hired and did not fire.
        "GET /staff/page", "POST /staff/fire", "POST /staff/hire/friend", "POST /staff/hire/self" -> data.with("staffList" to JsonArray(staff(town)), "overview" to data!!.jsonObject["overview"].staffed(town))
        // A friend request sent to a neighbour waits for their answer.
        "POST /friend/neighbors/apply" -> data.with("applyStatus" to "PENDING")
        // A friend search by name lists the friends whose name or restaurant name holds the keyword; each friend is challenged as on their page.
        "GET /friend/friends" -> (req["keyword"].str()?.let { k -> (data!!.jsonObject["items"] as JsonArray).filter { f -> listOf("userName", "restaurantName").any { f.field(it)?.contains(k) == true } }
            .let { items -> data.with("items" to JsonArray(items), "total" to JsonPrimitive(items.size)) } } ?: data).let { d -> val ids = hired(town); d.with("items" to JsonArray((d!!.jsonObject["items"] as JsonArray).map { it.challenge(town).hiring(ids) })) }
        // A drawer the player flipped stays flipped by them on that friend's cupboard; a flip answers the drawer asked.
        "GET /friend/cupboard/page" -> data.with("slots" to JsonArray((data!!.jsonObject["slots"] as JsonArray).map { it.flipped(town, req["targetRestId"]) }))
        "POST /friend/cupboard/flip" -> data!!.jsonObject["result"]!!.let { r -> data.with("result" to r.with("slotNo" to req["slotNo"]!!,
            "slot" to r.jsonObject["slot"].with("slotNo" to req["slotNo"]!!).flipped(town, req["targetRestId"]))) }
        // A player's classroom has a course in session that visitors may join or steal from.
        "GET /player/restaurant/detail/classroom" -> data.with("course" to data!!.jsonObject["course"].with("status" to "IN_PROGRESS"), "learnPolicy" to data.jsonObject["learnPolicy"].with("learnable" to JsonPrimitive(true)))
        // The classroom's join and steal dialogs weigh the course's cost against the player's gold and stamina; a join or steal answers what it cost and what is left.
        "GET /player/restaurant/detail/classroom/join-dialog" -> classroomCost(town, true, req).let { c -> town.assets.getValue("goldCoins").let { g ->
            data.with("tuitionGold" to JsonPrimitive(c), "ownedGold" to JsonPrimitive(g), "shortageGold" to JsonPrimitive(maxOf(0, c - g))) } }
        "GET /player/restaurant/detail/classroom/steal-dialog" -> classroomCost(town, false, req).let { c -> town.assets.getValue("stamina").let { e ->
            data.with("energyCost" to JsonPrimitive(c), "currentEnergy" to JsonPrimitive(e), "energyShortage" to JsonPrimitive(maxOf(0, c - e))) } }
        "POST /player/restaurant/detail/classroom/join" -> data.with("tuitionGold" to JsonPrimitive(classroomCost(town, true, req)), "gold" to JsonPrimitive(town.assets.getValue("goldCoins")))
        "POST /player/restaurant/detail/classroom/steal" -> data.with("energyCost" to JsonPrimitive(classroomCost(town, false, req)), "energy" to JsonPrimitive(town.assets.getValue("stamina")))
        // The seats of the player's restaurant and of a friend's hold customers, cockroaches and freeloading friends; one driven off leaves its seat empty.
        "GET /patrol/page" -> data.with("floors" to JsonArray((data!!.jsonObject["floors"] as JsonArray).map { it.with("seats" to town.seats(it, town.restId)) }))
        "GET /friend/friends/detail/floors" -> data.with("floors" to JsonArray((data!!.jsonObject["floors"] as JsonArray).map { it.with("seats" to town.seats(it, req["targetRestId"].str())) }))
        // A freeloader is the listed friend of the restaurant id the dialog names, eating for an hour: driven off or visited.
        "GET /patrol/white-meal/dialog" -> (SampleJson.sample(SampleJson.descriptorOf("FriendListPageResponse")!!, "data", 0, 0, town).jsonObject["items"] as JsonArray).first { it.field("restId") == data.field("targetRestId") }
            .let { f -> data.with("title" to "白饭好友", "name" to f.jsonObject["userName"]!!, "durationText" to "已蹭饭1小时", "confirmText" to "赶走", "profileText" to "去看看") }
        // A VIP clean empties the seats of every cockroach (or freeloading friend), the same seats on each floor; cockroaches driven off show their finds by quantity.
        "POST /patrol/vip/clean-cockroaches", "POST /patrol/vip/drive-white-meal-away" -> (if (path.endsWith("cockroaches")) "ROACH" else "FREE_MEAL").let { t ->
            (if (t == "ROACH") data.found(town) else data).with("seats" to JsonArray(seatTypes.withIndex().filter { it.value == t }.map { (data!!.jsonObject["seats"] as JsonArray)[0].with("seatNo" to JsonPrimitive(it.index + 1)) })) }
        "POST /patrol/drive-roach-away" -> data.found(town)
        // A cockroach placed at a friend's is the player's on its seat.
        "POST /friend/friends/detail/place-cockroach" -> data.with("seat" to data!!.jsonObject["seat"].with("seatNo" to req["seatNo"]!!, "seatType" to "MY_ROACH"))
        // A friend's restaurant is opened from the friends list: the player is a friend.
        "GET /friend/friends/detail/overview" -> data.challenge(town).with("relationshipStatus" to "FRIEND").oiled(town, req)
        "POST /friend/friends/add-oil" -> data.oiled(town, req)
        // A friend chef battle is the player's restaurant against the one challenged (a record asked by its id: named by the client), won by the higher score, just now.
        "POST /chef-battle/friend/start", "GET /chef-battle/friend/detail" -> data.with("sideAName" to town.name, "sideBName" to (req["targetRestId"].str()?.let { restaurantName(town, it) } ?: ""), "battleTimeText" to "",
            "challengerOutcome" to if (data!!.field("sideAScore")!!.toInt() > data.field("sideBScore")!!.toInt()) "WIN" else "LOSE")
        // The challenge post dialog tells the posts held and the one a challenge spends.
        "GET /chef-battle/friend/challenge-post" -> data.with("goodsCode" to Actions.CHALLENGE_POST, "goodsName" to "切磋帖", "ownedCount" to JsonPrimitive(Actions.challengePosts(town)),
            "consumeCount" to JsonPrimitive(1), "mainText" to "今日免费切磋次数已用完，使用1张切磋帖可再次切磋。", "subText" to "")
        // A free meal starts: the player eats nowhere else.
        "POST /friend/friends/detail/white-meal/start" -> data.with("conflict" to JsonNull, "whiteMeal" to data!!.jsonObject["whiteMeal"].eating(town, req))
        // A free meal goes on at the friend's restaurant where it started until it is ended there.
        "GET /friend/friends/detail/white-meal/dialog", "POST /friend/friends/detail/white-meal/end" -> data.with("whiteMeal" to data!!.jsonObject["whiteMeal"].eating(town, req))
        // Worship: seven reward steps 1..7; today's rewards (of a known type) only once worshipped today (the POST, kept for the day).
        "GET /temple/worship", "POST /temple/worship" -> ("${java.time.LocalDate.now()}" in town.mark("worshiped")).let { w -> data.with("rewardSteps" to JsonArray((1..7).map { (data!!.jsonObject["rewardSteps"] as JsonArray)[0].with("step" to JsonPrimitive(it)) }),
            "todayRewards" to JsonArray(if (w) (data!!.jsonObject["todayRewards"] as JsonArray).map { it.with("rewardType" to "GOODS") } else emptyList()), "worshipedToday" to JsonPrimitive(w)) }
        // Middle floor: activity entries open NPC attack scenes (each its own scene code); the treasure entry is the temple treasure, with no target.
        "GET /temple/middle/page" -> data.with("activityEntries" to JsonArray((data!!.jsonObject["activityEntries"] as JsonArray).mapIndexed { i, e ->
                e.with("navigationType" to "NPC_ATTACK_SCENE", "navigationTarget" to "ATTACK_SCENE_${i + 1}") }),
            "treasureEntry" to data.jsonObject["treasureEntry"].with("entryCode" to "TEMPLE_TREASURE", "navigationType" to "TEMPLE_TREASURE", "navigationTarget" to ""))
        // Lower floor: five open tower floors 5..1 (10:00-22:00), none blocked; the elder hall opens at level 45.
        "GET /temple/lower/page" -> data.with("towerFloors" to JsonArray((5 downTo 1).map { (data!!.jsonObject["towerFloors"] as JsonArray)[0].with("floorNo" to JsonPrimitive(it), "targetCode" to "TARGET_$it", "towerNpcCode" to "TOWER_NPC_$it",
                "sceneCode" to "TOWER_CHEF_BATTLE", "openStartTime" to "10:00", "openEndTime" to "22:00", "openTimeText" to "10:00-22:00", "status" to "OPEN", "statusText" to "可挑战", "entryBlockedReason" to "",
                "enabled" to JsonPrimitive(true), "withinOpenTime" to JsonPrimitive(true), "levelEligible" to JsonPrimitive(true), "canChallenge" to JsonPrimitive(true)) }),
            "elderHall" to data!!.jsonObject["elderHall"].with("requiredLevel" to JsonPrimitive(45), "canEnter" to JsonPrimitive(true), "status" to "LEVEL_LOCKED", "statusText" to "45级可挑战",
                "levelEligible" to JsonPrimitive(false), "canChallenge" to JsonPrimitive(false)))
        // Titles are listed in a state the client knows: the one named current is worn; once the player equipped or took one off, the one last equipped (none once taken off).
        "GET /rest/title/list" -> (title(town)?.get("titleName") ?: data!!.jsonObject["currentTitleName"]!!).let { worn ->
            data.with("currentTitleName" to worn, "titles" to JsonArray((data!!.jsonObject["titles"] as JsonArray).map { it.with("state" to if (it.jsonObject["titleName"] == worn) "EQUIPPED" else "VALID") })) }
        // The current street is one of the listed streets (after a move: the one last moved to); the move cards are those left.
        "GET /town-move/page", "POST /town-move/execute" -> (data!!.jsonObject["streets"] as JsonArray).map { it.jsonObject }.let { streets ->
            val now = street(town) ?: streets.firstOrNull { it["name"] == data.jsonObject["currentStreetName"] } ?: streets[0]
            data.with("currentStreetCode" to now["streetCode"]!!, "currentStreetName" to now["name"]!!, "moveCardCount" to JsonPrimitive(moveCards(town))) }
        // The home and the restaurant card show the title worn (blank once taken off) and the street last moved to.
        "GET /rest/profile" -> data.worn(town)
        // The card's attributes can be raised with the points left to place, and a reset gives the points placed back.
        "GET /rest/card" -> data.worn(town).with("card" to data!!.jsonObject["card"].card(town))
        "POST /rest/card/attributes/allocate", "POST /rest/card/attributes/reset", "POST /rest/card/rename" -> data.with("card" to data!!.jsonObject["card"].card(town))
        // The oil jug's upgrade dialog shows the town's jug and the goods held for its upgrade.
        "GET /rest/oil-can/upgrade-info" -> oilJug(town)
        // An NPC attack with critical rates is an activity attack: one draw per item, the last one a plain hit; a running round can be attacked, a defeated one restarted.
        // An item's owned quantity counts the goods the player bought or used up since.
        "GET /npc-attack/page", "POST /npc-attack/action" -> data.with("actionItems" to JsonArray((data!!.jsonObject["actionItems"] as JsonArray).map { it.with("outcomeDrawCount" to JsonPrimitive(1),
                "ownedQuantity" to JsonPrimitive(maxOf(0, it.field("ownedQuantity")!!.toLong() + (town.owned[it.field("consumeGoodsCode")] ?: 0)))) }),
            "lastActionResult" to data.jsonObject["lastActionResult"].with("outcomeDrawCount" to JsonPrimitive(1), "hitCount" to JsonPrimitive(1), "criticalCount" to JsonPrimitive(0), "dodgeCount" to JsonPrimitive(0)),
            "canStartNewRound" to JsonPrimitive(data.jsonObject["roundStatus"].str() == "DEFEATED"), "allowAttack" to JsonPrimitive(true), "unavailableReason" to "")
        // The treasure has its five chests in order, each with the same keys (those the town has left, an opened chest spends one); an opened chest's rewards are all granted.
        "GET /temple/treasure/page" -> data.with("chests" to JsonArray(listOf("WOOD", "IRON", "COPPER", "SILVER", "GOLD").mapIndexed { i, code ->
            (data!!.jsonObject["chests"] as JsonArray)[0].let { c -> c.with("chestCode" to code, "sortNo" to JsonPrimitive(i + 1),
                "remainingQuantity" to Games.shown(town, path, "remainingQuantity", c.jsonObject["remainingQuantity"]!!)!!) } }))
        "POST /temple/treasure/chest/open" -> data.with("rewards" to JsonArray((data!!.jsonObject["rewards"] as JsonArray).map {
            it.granted("rewardType" to "GOODS") }))
        // A card picker (the stamina card's, the reserve card's of 增加时长) lists its card with the cards the player holds (to be bought when none is left).
        // A teacher-certificate choice lists the one certificate and confirms the classroom level-up.
        "GET /warehouse/goods-select" -> useCard(town, pickerCards[req["scene"].str()])?.let { c -> data.with("title" to c.title, "items" to JsonArray(listOf(
            (data!!.jsonObject["items"] as JsonArray)[0].with("goodsId" to JsonPrimitive(c.id), "goodsCode" to c.code, "name" to c.name, "count" to JsonPrimitive(c.held),
                "actionText" to "使用", "purchasable" to JsonPrimitive(true), "expireCountdown" to JsonNull)))) }
        ?: if (req["scene"].str()?.startsWith("CLASSROOM_TEACHER_CERT") != true) data else
            data.with("items" to JsonArray((data!!.jsonObject["items"] as JsonArray).take(1)), "bottomAction" to data.jsonObject["bottomAction"].with("actionType" to "CONFIRM_CLASSROOM_UPGRADE"))
        // A study's ingredients are held as the player bought them (or held them from the start): what is short must be filled with as many universal ingredients, which fill it only when the player holds that many.
        // The universal ingredients held are the sampled ones less those studies used.
        "GET /recipe/study-dialog" -> (data!!.jsonObject["needs"] as JsonArray).map { it.with("owned" to JsonPrimitive(maxOf(0, town.owned[it.field("foodCode")] ?: 0))) }.let { needs ->
            val gap = needs.sumOf { maxOf(0, it.field("required")!!.toLong() - it.field("owned")!!.toLong()) }
            val universal = data.jsonObject["universalCount"].num()!! + (town.owned[UNIVERSAL] ?: 0)
            data.with("needs" to JsonArray(needs), "universalCount" to JsonPrimitive(universal), "universalRequired" to JsonPrimitive(gap), "universalAvailable" to JsonPrimitive(gap > 0 && universal >= gap)) }
        // The study progress over all cuisines is a fraction.
        "GET /recipe/overview" -> data.with("allCuisineProgress" to JsonPrimitive(0.5))
        // The learnable tab lists recipes that can be learned, a learned one no longer; the lists, a learn and the overview count those learned.
        "GET /specialty/learn/list" -> data.with("learnedCount" to JsonPrimitive(data!!.jsonObject["learnedCount"].num()!! + learned(town))).let { d ->
            if (req["tab"].str() != "learnable") d else
            d.with("items" to JsonArray((d["items"] as JsonArray).filterNot { "specialty|recipeId=${it.field("id")}" in town.mark("learned") }.map { it.with("status" to "learnable") })) }
        // A learn's fragments (残券) are held as the player gained them (identifying mystery recipes), less those learns used.
        "GET /specialty/learn/dialog" -> (town.owned[data.field("fragmentGoodsCode")] ?: 0).let { n ->
            data.with("fragmentOwnedCount" to JsonPrimitive(n), "fragmentEnough" to JsonPrimitive(n >= data!!.jsonObject["fragmentRequiredCount"].num()!!)) }
        "POST /specialty/learn/execute" -> SampleJson.sample(SampleJson.descriptorOf("SpecialtyLearnListResponse")!!, "data", 0, 0, town).jsonObject.let { l ->
            data.with("learnedCount" to JsonPrimitive(l["learnedCount"].num()!! + learned(town)), "totalCount" to l["totalCount"]!!) }
        "GET /specialty/overview" -> data.with("learn" to data!!.jsonObject["learn"].with("learnedCount" to JsonPrimitive(data.jsonObject["learn"]!!.jsonObject["learnedCount"].num()!! + learned(town))))
        // The cook list holds learned recipes: not the unlearned ones (ids 101..) of the learn and seek pages.
        "GET /specialty/cook/list" -> data.with("items" to JsonArray((data!!.jsonObject["items"] as JsonArray).map {
            it.with("id" to JsonPrimitive((it.jsonObject["id"] as JsonPrimitive).content.toLong() + 10), "status" to "learned", "learned" to JsonPrimitive(true)) }))
        // The picker's current tab is the asked one (else the first), and its goods can be picked; a goods counts, as in the warehouse, those bought or used up since,
        // and only the goods held are listed.
        "GET /warehouse/picker/list" -> data.with("currentTabCode" to (data!!.jsonObject["tabs"] as JsonArray).map { it.jsonObject["code"].str() }.let { codes -> req["tabCode"].str()?.takeIf { it in codes } ?: codes[0]!! },
            "items" to JsonArray((data.jsonObject["items"] as JsonArray).map { it.with("selectable" to JsonPrimitive(true),
                "quantity" to JsonPrimitive(maxOf(0, it.field("quantity")!!.toLong() + (town.owned["GOODS_${it.field("userGoodsId")!!.toLong() - 100}"] ?: 0)))) }.filter { it.field("quantity") != "0" }))
        // A bazaar page with its activity has no activity error, and its entries are of that activity.
        "GET /shop/bazaar/page" -> data.with("activityError" to JsonNull, "entries" to JsonArray((data!!.jsonObject["entries"] as JsonArray).map { it.with("activityCode" to data.jsonObject["activityPoints"]!!.jsonObject["activityCode"]!!) }))
        // The bar's games are the three the client opens.
        "GET /bar/page" -> data.with("games" to JsonArray((data!!.jsonObject["games"] as JsonArray).zip(listOf("guess_fist", "guess_cup", "play_darts")) { e, code -> e.with("gameCode" to code) }))
        // A refine needs the crystals and the essence it costs, of those the player holds (after a refine: those left): short of either, it cannot be started, and the dialog tells why.
        "GET /gem-shop/refine-dialog" -> data.with("wallet" to data!!.jsonObject["wallet"].wallet(town), "refineOption" to data.jsonObject["refineOption"].refinable(town))
        "POST /gem-shop/refine" -> data.with("wallet" to data!!.jsonObject["wallet"].wallet(town), "refreshedRefineOption" to data.jsonObject["refreshedRefineOption"].refinable(town))
        // A recycle takes a gem of its slot for the slot's crystals.
        "GET /gem-shop/recycle-list" -> data.with("recycleSlots" to JsonArray((data!!.jsonObject["recycleSlots"] as JsonArray).map { it.recycled(town) }))
        "POST /gem-shop/recycle" -> recycleReward(town, req["slotId"].str()).let { r -> data.with("crystalReward" to JsonPrimitive(r), "message" to "回收成功，获得宝石结晶$r",
            "wallet" to data!!.jsonObject["wallet"].wallet(town), "recycleSlots" to JsonArray((data.jsonObject["recycleSlots"] as JsonArray).map { it.recycled(town) })) }
        // A gem exchange uses the essence the client sent.
        "POST /gem-shop/exchange" -> data.with("sourceGoodsCode" to req["goodsCode"]!!)
        // Rock, paper, scissors: the page offers the three hands; a play answers with a hand of the bar's, the result they give, goods as rewards.
        "GET /bar/rps/page" -> data.with("choices" to JsonArray((data!!.jsonObject["choices"] as JsonArray).zip(hands) { e, h -> e.with("choiceCode" to h, "label" to "") }))
        "POST /bar/rps/play" -> hands.random().let { bar -> val me = hands.indexOf(req["playerChoice"].str())
            data.with("systemChoice" to bar, "resultType" to if (me == hands.indexOf(bar)) "DRAW" else if ((me + 1) % 3 == hands.indexOf(bar)) "WIN" else "LOSE",
                "rewards" to JsonArray((data!!.jsonObject["rewards"] as JsonArray).map { it.with("rewardType" to "GOODS") })) }
        // The day offers three policies of the kinds the client knows; a POST signs the chosen one; the energy reward is pending.
        "GET /rest/opening-check-in", "POST /rest/opening-check-in" -> data.with("candidates" to JsonArray((data!!.jsonObject["candidates"] as JsonArray).mapIndexed { i, it -> it.with("policyType" to if (i == 0) "OPERATION" else "DAILY") }),
            "status" to if (method == "POST") "SIGNED" else "UNSIGNED", "selectedPolicyCode" to (req["policyCode"] ?: JsonNull),
            "energyReward" to data.jsonObject["energyReward"].with("status" to "PENDING"), "lastEnergyReward" to JsonNull)
        // A claimed activity reward grants every line in full (all at once, each named after its reward); a read of named codes answers one result per code and no list.
        "POST /rest/activity-rewards/claim" -> data.with("result" to data!!.jsonObject["result"]!!.claimed())
        "POST /rest/activity-rewards/claim-all" -> data.with("results" to JsonArray((data!!.jsonObject["results"] as JsonArray).map { it.claimed().activity(town) }))
        // A claimed one (one by one or all at once) leaves the list of rewards to claim, as a system gift does.
        "GET /rest/activity-rewards" -> if (req["activityCodes"] == null) data.with("items" to JsonArray((data!!.jsonObject["items"] as JsonArray).filterNot {
            town.claimed("rest", "activityCode", it.jsonObject["activityCode"]) || "/rest/activity-rewards" in town.claimedAll })) else data.with("items" to JsonArray(emptyList()),
            "results" to JsonArray(req["activityCodes"].let { it as? JsonArray ?: JsonArray(listOf(it!!)) }.map { c -> (data!!.jsonObject["results"] as JsonArray)[0].with("activityCode" to c).claimed() }))
        // A system gift claimed (one by one or all at once) leaves the list of gifts to claim.
        "GET /rest/system-gifts" -> data.with("items" to JsonArray((data!!.jsonObject["items"] as JsonArray).filterNot {
            town.claimed("rest", "configId", it.jsonObject["configId"]) || "/rest/system-gifts" in town.claimedAll }))
        // A claim's results are named after the gifts claimed.
        "POST /rest/system-gifts/claim" -> data.with("result" to data!!.jsonObject["result"]!!.gift(town))
        "POST /rest/system-gifts/claim-all" -> data.with("results" to JsonArray((data!!.jsonObject["results"] as JsonArray).map { it.gift(town) }))
        // Today's menu is what the player listed: the home card and the current menu list it, the recipes to list tell whether each is, the overview counts it.
        "GET /front-menu/home" -> data.with("listedCount" to JsonPrimitive(town.menu.size),
            "items" to JsonArray((data!!.jsonObject["items"] as JsonArray).filter { it.field("recipeId")!!.toLong() in town.menu }))
        "GET /front-menu/manage-list" -> (data!!.jsonObject["items"] as JsonArray).map { it.with("listed" to JsonPrimitive(it.field("recipeId")!!.toLong() in town.menu)) }
            .filter { req["tab"].str() != "currentMenu" || it["listed"] == JsonPrimitive(true) }.let { items -> data.with("items" to JsonArray(items), "total" to JsonPrimitive(items.size)) }
        "GET /front-menu/overview" -> data!!.jsonObject["capacitySummary"]!!.let { c -> val locked = town.menu.count { "front-menu|recipeId=$it" in town.mark("locked") }
            data.with("capacitySummary" to c.with("listedCount" to JsonPrimitive(town.menu.size), "lockedCount" to JsonPrimitive(locked),
                "replaceableCount" to JsonPrimitive(town.menu.size - locked), "emptyCount" to JsonPrimitive(c.field("totalCapacity")!!.toInt() - town.menu.size))) }
        // The feedback records lead with the player's own, newest first; a submitted one answers as it is listed.
        "GET /user/settings/feedback" -> data.with("items" to JsonArray(town.feedbackItems(data!!.jsonObject["items"]!!) + (data.jsonObject["items"] as JsonArray)))
        "POST /user/settings/feedback/submit" -> town.feedbackItems(JsonArray(listOf(data!!))).first()
        // Growth notices of the kinds the client knows, each opening its own page (level, earnings, star).
        "GET /home/growth-notices" -> data.with("items" to JsonArray((data!!.jsonObject["items"] as JsonArray).mapIndexed { i, it ->
            it.with("noticeType" to listOf("LEVEL_PROGRESS", "TODAY_GOLD", "STAR_PROGRESS")[i % 3], "actionType" to listOf("OPEN_LEVEL_DETAIL", "OPEN_EARNINGS_RECORD", "OPEN_STAR_APPLY")[i % 3]) }))
        // The earnings record's days are the last days of its window, today (the game's) first, each totalling the records of a day; a day's records
        // carry ids of that day (no two days share one) and fall in it, an hour a round.
        "GET /home/earnings-record/days" -> (data!!.jsonObject["days"] as JsonArray).let { days ->
            val records = SampleJson.sample(SampleJson.descriptorOf("HomeEarningsRecordResponse")!!, "data", 0, 0, town).jsonObject["items"] as JsonArray
            fun sum(k: String) = JsonPrimitive(records.sumOf { it.field(k)!!.toLong() })
            data.with("windowDays" to JsonPrimitive(days.size), "days" to JsonArray(days.mapIndexed { i, d -> java.time.LocalDate.now(gameZone).minusDays(i.toLong()).let { day ->
                d.with("date" to day, "dayStartEpochMillis" to JsonPrimitive(day.atStartOfDay(gameZone).toInstant().toEpochMilli()), "recordCount" to JsonPrimitive(records.size),
                    "goldTotal" to sum("goldIncome"), "expTotal" to sum("expIncome"), "oilCostTotal" to sum("oilCost"), "oilShortageCount" to JsonPrimitive(records.count { it.field("type") == "OIL_SHORTAGE" }),
                    "latestRoundNo" to JsonPrimitive(records.maxOf { it.field("roundNo")!!.toLong() })) } })) }
        "GET /home/earnings-record/list" -> java.time.LocalDate.parse(req["date"].str()).atStartOfDay(gameZone).toInstant().toEpochMilli().let { start ->
            data.with("items" to JsonArray((data!!.jsonObject["items"] as JsonArray).map { it.with("recordId" to "${req["date"].str()}-${it.field("recordId")}",
                "occurredAtEpochMillis" to JsonPrimitive(start + 3_600_000L * it.field("roundNo")!!.toLong())) })) }
        // Broadcast messages are of the channel they are listed under, sent a minute apart up to now.
        // The town channel leads with the player's own shouts; the shout dialog and a shout tell the gold horns left.
        "GET /broadcast/page" -> data.with("pinnedMessage" to data!!.jsonObject["pinnedMessage"]!!.message("SYSTEM", 0),
            "systemTabMessages" to JsonArray((data.jsonObject["systemTabMessages"] as JsonArray).mapIndexed { i, m -> m.message("SYSTEM", i) }),
            "townTabMessages" to JsonArray(town.shouted(data.jsonObject["townTabMessages"]!!) + (data.jsonObject["townTabMessages"] as JsonArray).mapIndexed { i, m -> m.message("TOWN", i) }),
            "latestTownMessageId" to (town.shouted(data.jsonObject["townTabMessages"]!!).firstOrNull()?.get("messageId") ?: data.jsonObject["latestTownMessageId"] ?: JsonNull))
        "GET /broadcast/messages" -> data.with("pinnedMessage" to JsonNull, "hasMore" to JsonPrimitive(false),
            "items" to JsonArray((if (req["channel"].str() == "SYSTEM") emptyList() else town.shouted(data!!.jsonObject["items"]!!)) +
                (data!!.jsonObject["items"] as JsonArray).mapIndexed { i, m -> m.message(req["channel"].str() ?: "TOWN", i) }))
        "POST /broadcast/send" -> data.with("message" to town.shouted(JsonArray(listOf(data!!.jsonObject["message"]!!))).first(), "goldHornCount" to JsonPrimitive(horns(town)))
        "GET /broadcast/shout-dialog" -> data.with("goldHornCount" to JsonPrimitive(horns(town)), "canShout" to JsonPrimitive(horns(town) > 0))
        // A ticket draw's foods are granted in full, none discarded.
        "POST /town-lottery/ingredient-ticket/draw" -> data.with("rewards" to JsonArray((data!!.jsonObject["rewards"] as JsonArray).map { it.granted() }))
        // The scratch card's regions are bands inside the card, revealed once half of each prize is scratched; a draw uses one card, as the draw counts it.
        "GET /town-lottery/scratch-card/page" -> data.with("consume" to data!!.jsonObject["consume"].with("quantity" to JsonPrimitive(1)), "renderer" to data.jsonObject["renderer"].with("regions" to JsonArray((data.jsonObject["renderer"]!!.jsonObject["regions"] as JsonArray).mapIndexed { i, r ->
            r.with("leftRatio" to JsonPrimitive(0.1), "rightRatio" to JsonPrimitive(0.9), "topRatio" to JsonPrimitive(0.1 + 0.27 * i), "bottomRatio" to JsonPrimitive(0.35 + 0.27 * i),
                "cornerRadiusRatio" to JsonPrimitive(0.05), "revealThreshold" to JsonPrimitive(0.5)) })))
        // The market's special round is on sale.
        "GET /market/page" -> data.with("specialRound" to data!!.jsonObject["specialRound"].with("state" to "ACTIVE"))
        // A claimed reservation leaves the claimable ones; one in progress has its minutes less those sped up left, and leaves when none are.
        "GET /market/reserve/accelerate-info" -> data.with("remainMinutes" to JsonPrimitive(maxOf(0, data!!.jsonObject["remainMinutes"].num()!! - (town.spedUp[req["orderId"].num()] ?: 0))))
        "GET /market/reserve/page" -> data.with("inProgress" to JsonArray((data!!.jsonObject["inProgress"] as JsonArray).map { it.with("remainMinutes" to JsonPrimitive(
            it.field("remainMinutes")!!.toLong() - (town.spedUp[it.field("id")!!.toLong()] ?: 0))) }.filter { it.field("remainMinutes")!!.toLong() > 0 }), "claimable" to JsonArray((data!!.jsonObject["claimable"] as JsonArray).filter { town.claimed("market", "id", it.jsonObject["id"]).not() }))
        // A goods detail offers its use.
        "GET /warehouse/goods/detail" -> data.with("action" to data!!.jsonObject["action"].with("type" to "USE"))
        // A goods none of which is held cannot be used; a card's use preview (the stamina card's, the reserve card's) tells what one gives; its use (in Actions) gives it.
        "GET /warehouse/goods/use-preview" -> useCard(town, req["id"].num())?.let { c -> val n = c.held; data.with("userGoodsId" to JsonPrimitive(c.id),
            "goodsCode" to c.code, "name" to c.name, "title" to "使用${c.name}", "quantity" to JsonPrimitive(n), "available" to JsonPrimitive(n > 0), "reason" to if (n > 0) JsonNull else JsonPrimitive("${c.name}不足"),
            "minQuantity" to JsonPrimitive(1), "maxQuantity" to JsonPrimitive(maxOf(1, n)), "defaultQuantity" to JsonPrimitive(1), "desc" to c.desc,
            "effectText" to c.effect(1), "costText" to "消耗1张${c.name}", "confirmText" to "使用") } ?: if (data!!.jsonObject["quantity"].num()!! > 0) data
            else data.with("available" to JsonPrimitive(false), "reason" to "${SampleJson.goodsName(data.field("goodsCode")!!)}不足")
        "POST /warehouse/goods/use" -> useCard(town, req["id"].num())?.let { c -> (req["quantity"].num() ?: 1).let { q -> data.with("userGoodsId" to JsonPrimitive(c.id),
            "goodsCode" to c.code, "name" to c.name, "usedQuantity" to JsonPrimitive(q), "remainingQuantity" to JsonPrimitive(c.held), "message" to c.effect(q)) } } ?: data
        // The page without a restaurant is the player's own, under the player's name, without the kitchenware the player decomposed; the items in its slots are worn.
        "GET /kitchenware/page" -> data.with("isMine" to JsonPrimitive("targetRestId" !in req), *listOfNotNull(("ownerName" to town.userName).takeIf { "targetRestId" !in req }).toTypedArray(), "slots" to JsonArray((data!!.jsonObject["slots"] as JsonArray)
            .filterNot { "targetRestId" !in req && it.field("id") in town.mark("decomposed") }.map { it.with("equipped" to JsonPrimitive(true)) }))
        // A restaurant that can be visited and challenged directly.
        // A player as the player's actions left them: in the blacklist (can be removed from it), applied to (pending), a friend request's applicant under their own name
        // (applying to us: incoming, with its number; accepted: a friend).
        "GET /player/restaurant/detail/overview" -> req["targetRestId"].str().let { id -> val b = id in town.mark("blocked")
            val p = applicants(town).firstOrNull { it.field("restId") == id }; val incoming = p != null && town.waiting(p); val friend = p != null && town.befriended(p)
            data.with("availability" to "AVAILABLE", "applyStatus" to if (incoming) "INCOMING_PENDING" else if (town.appliedTo(id)) "PENDING" else "NONE",
            "applyNo" to if (incoming) p!!["applyNo"]!! else data!!.jsonObject["applyNo"]!!, "relationshipStatus" to if (b) "BLACKLISTED" else if (friend) "FRIEND" else "STRANGER", "canUnblock" to JsonPrimitive(b),
            *p?.let { arrayOf("userName" to it["nickname"]!!, "restaurantName" to it["restaurantName"]!!) }.orEmpty(),
            "chefBattle" to data!!.jsonObject["chefBattle"].with("action" to data.jsonObject["chefBattle"]!!.jsonObject["action"].with("type" to friendBattle(town)))) }
        // The hall is open for challenges.
        // Its challenges left today are the town's base ones and tokens together, with no cooldown running.
        "GET /chef-battle/hall/page" -> data.with("runtime" to data!!.jsonObject["runtime"].with("challengeAllowed" to JsonPrimitive(true)),
            "limit" to data.jsonObject["limit"].with("dailyTotalRemainingCount" to JsonPrimitive(town.assets.getValue("dailyBaseRemainingCount") + town.assets.getValue("chefBattleTokenRemainingCount")), "cooldownRemainingSeconds" to JsonPrimitive(0)))
        // The ranking lists its players by rank, in the asked order.
        "GET /chef-battle/hall/ranking" -> (data!!.jsonObject["players"] as JsonArray).sortedBy { it.field("rankNo")!!.toLong() }.let { p ->
            data.with("players" to JsonArray(if (req["sortOrder"].str() == "DESC") p.reversed() else p)) }
        // The contest is open for signing up; once signed up (kept in the town), the player stays signed; the player's reward can be claimed until it is.
        // Past issues had their champions.
        "GET /chef-battle/contest/page", "POST /chef-battle/contest/signup" -> data.with("issue" to data!!.jsonObject["issue"].contestIssue(town),
            "myPerformance" to data.jsonObject["myPerformance"].with("reward" to data.jsonObject["myPerformance"]!!.jsonObject["reward"].contestReward(town)),
            "lastChampions" to data.jsonObject["lastChampions"].champions())
        "GET /chef-battle/contest/history" -> data.with("items" to JsonArray((data!!.jsonObject["items"] as JsonArray).map { it.champions() }))
        // Only equipping wears the kitchenware (until it is taken off); the other actions need it taken off. Its gem slots are filled as the player filled them.
        "GET /kitchenware/detail", "POST /kitchenware/equip", "POST /kitchenware/unequip", "POST /kitchenware/gem/install", "POST /kitchenware/gem/uninstall", "POST /kitchenware/punch" ->
            (req["id"] ?: req["kitchenwareId"]).str().let { id -> data.with("equipped" to JsonPrimitive("kitchenware|id=$id" in town.mark("equipped")),
                "gems" to JsonArray((data!!.jsonObject["gems"] as JsonArray).map { it.with("filled" to JsonPrimitive("$id|${it.field("slotNo")}" in town.mark("gems"))) })) }
        // An NPC chef battle (played in Games) the player's level allows: before its start ready, else short of its challenge book or of energy (in that order);
        // ongoing while the energy lasts (its time running); at its end (no time left) won or lost on the totals, finished (a tower battle can be fought again).
        // An elder is its own target and counts no tower challenges.
        "GET /npc-chef-battle/page", "POST /npc-chef-battle/start", "POST /npc-chef-battle/continue" -> data!!.jsonObject.let { d ->
            val energy = d["currentEnergy"].num()!! >= d["energyCostPerRound"].num()!!; val book = d["preparationCost"] as? JsonObject; val elder = d["sceneCode"].str() == "ELDER_CHEF_BATTLE"
            val battle = if (d["challengeNo"].str().isNullOrEmpty()) "PREPARING" else if (d["remainingSeconds"].num() != 0L) "ONGOING"
                else if (d["myTotalScore"].num()!! > d["opponentTotalScore"].num()!!) "WIN" else "LOSE"
            val status = when (battle) {
                "PREPARING" -> if (book != null && book["ownedQuantity"].num()!! < book["consumeQuantity"].num()!!) "GOODS_INSUFFICIENT" else if (energy) "READY" else "ENERGY_INSUFFICIENT"
                "ONGOING" -> if (energy) "ONGOING" else "ENERGY_INSUFFICIENT"
                else -> "FINISHED"
            }
            data.with("battleStatus" to battle, "levelEligible" to JsonPrimitive(true), "energyEnough" to JsonPrimitive(energy), "preparationStatus" to status, "canBattle" to JsonPrimitive(status == "READY" || status == "ONGOING"),
                "canRestart" to JsonPrimitive(!elder && status == "FINISHED"), "npcCode" to d[if (elder) "targetCode" else "npcCode"]!!, "dailyChallengeRemainingCount" to if (elder) JsonNull else d["dailyChallengeRemainingCount"]!!,
                *listOf("actionText", "preparationStatusText").map { it to (mapOf("GOODS_INSUFFICIENT" to "挑战书不足", "ENERGY_INSUFFICIENT" to "体力不足", "ONGOING" to "继续赛厨", "FINISHED" to "再来一局")[status]
                    ?: if (book != null) "使用挑战书赛厨" else "开始赛厨") }.toTypedArray()) }
        // A cupboard listed by category holds that category's goods only, each its own food, as many as held; the player's own locked (2) while the player keeps it locked, else unlocked (1).
        "GET /cupboard/list", "GET /friend/cupboard/swap-list" -> req["category"].str()?.toLongOrNull()?.let { c ->
            data.with("cupboardList" to JsonArray((data!!.jsonObject["cupboardList"] as JsonArray).map { val code = "LV${c}_" + it.field("code")
                it.with("category" to JsonPrimitive(c), "code" to code, "amount" to JsonPrimitive(held(town, code, req["targetRestId"].str())),
                    *listOfNotNull(("lockType" to JsonPrimitive(if ("cupboard|code=$code" in town.mark("locked")) 2 else 1)).takeIf { "targetRestId" !in req }).toTypedArray()) }))
        } ?: data
        // A swap answers each side's count left, as the cupboards list it, one food received (the client names the foods).
        "POST /friend/cupboard/swap" -> data.with("receivedCount" to JsonPrimitive(1), "message" to "", "ownRemainCount" to JsonPrimitive(held(town, req["ownFoodCode"].str().orEmpty(), null)),
            "targetRemainCount" to JsonPrimitive(held(town, req["targetFoodCode"].str().orEmpty(), req["targetRestId"].str())))
        "GET /cupboard/item/detail" -> data.with("lockType" to JsonPrimitive(if ("cupboard|code=${req["code"].str()}" in town.mark("locked")) 2 else 1), "amount" to JsonPrimitive(held(town, req["code"].str().orEmpty(), null)))
        // A compose (one or all) or a decompose leaves the food's amount less what it used.
        "POST /cupboard/food/compose", "POST /cupboard/food/composeAll", "POST /cupboard/food/decompose" -> data.with("remainCount" to JsonPrimitive(held(town, req["foodCode"].str().orEmpty(), null)))
        // The medals of a wall order are the asked ones, in the asked order.
        "GET /rest/medal/wall/order/items" -> (data!!.jsonObject["medals"] as JsonArray).let { medals -> data.with("medals" to JsonArray(req["medalCodes"].str().orEmpty().split(',').filter { it.isNotEmpty() }
            .map { code -> medals.firstOrNull { it.field("medalCode") == code } ?: medals[0].with("medalCode" to code) })) }
        // A medal on a public wall is kept for good: no expiry.
        "GET /rest/medal/wall/public/detail" -> data.with("expireAt" to JsonNull)
        // Only the town activity ranking (the last category, of the activity the home carousel opens) names an activity.
        "GET /rank/categories" -> JsonArray((data as JsonArray).mapIndexed { i, c -> if (i < data.size - 1) c.with("activityCode" to JsonNull) else c.with("rankCode" to "TOWN_ACTIVITY", "activityCode" to "ACTIVITY_1") })
        // A gift that can be claimed today offers its claim button.
        "GET /rest/daily-gift" -> data.with("buttonState" to if (data!!.jsonObject["canClaim"].toString() == "true") "Claimable" else "Claimed")
        // The carousel's entries open pages the client knows: the gem shop, the contest, the ingredient battle, the good day, the town activity; it turns every four seconds.
        "GET /home/kpi-carousel" -> (data!!.jsonObject["entries"] as JsonArray).let { es -> data.with("intervalMillis" to JsonPrimitive(4000), "entries" to JsonArray(listOf("GEM_SHOP", "COOKING_CONTEST", "INGREDIENT_BATTLE", "GOOD_DAY", "TOWN_ACTIVITY").mapIndexed { i, page ->
            es[i % es.size].with("entryCode" to "KPI_$page", "sortOrder" to JsonPrimitive(i), "jumpTarget" to JsonObject(mapOf("pageCode" to JsonPrimitive(page)) +
                if (page == "TOWN_ACTIVITY") mapOf("params" to JsonObject(mapOf("activityCode" to JsonPrimitive("ACTIVITY_1")))) else emptyMap())) })) }
        // The venue's activity is in a phase that lets the player supply, take part and submit.
        "GET /town-activity/venue" -> data.with("venue" to allowAll(data!!.jsonObject["venue"]))
        // The activity is ACTIVE and not paused: every permission is open, its points can be spent, and it keeps the five kinds of records the client lists.
        "GET /town-activity/page" -> data.with("activity" to allowAll(data!!.jsonObject["activity"]).let { a -> a.with("points" to a.jsonObject["points"].with("spendable" to JsonPrimitive(true))) },
            "recordTypes" to JsonArray(listOf("BATTLE", "SUPPLY", "SUBMIT", "REDEEM", "DROP").map(::JsonPrimitive)))
        // A growth reward's gift pack is named after the reward it details, claimable until claimed.
        "GET /rest/level-progress-rewards/detail" -> data.with("giftCode" to "progress_reward:" + req["rewardCode"].str(),
            "buttonState" to if (town.claimed("rest", "rewardCode", req["rewardCode"])) "Claimed" else "Claimable")
        // Tasks stand in each state the player acts on: to accept, in progress, to claim.
        // An accepted task stays in progress; the tabs count the tasks of each state.
        "GET /task/list" -> (data!!.jsonObject["items"] as JsonArray).mapIndexed { i, t -> taskState(t, i).accepted(town) }.let { items -> data.with("items" to JsonArray(items),
            "counts" to data.jsonObject["counts"].with(*listOf("available" to "AVAILABLE", "inProgress" to "IN_PROGRESS", "claimable" to "CLAIMABLE").map { (k, state) -> k to JsonPrimitive(items.count { it.field("state") == state }) }.toTypedArray())) }
        "GET /task/detail" -> taskState(data, (req["taskCode"].str()?.substringAfterLast('_')?.toIntOrNull() ?: 1) - 1).accepted(town)
        // An accepted task is in progress.
        "POST /task/accept" -> data.with("state" to "IN_PROGRESS")
        "POST /task/claim" -> data.with("detail" to data!!.jsonObject["detail"].with("state" to "COMPLETED"))
        // Good days are OPEN and unclaimed (until claimed that day), their claim window around now, shown with the MEDAL template in white text.
        "GET /rest/good-days" -> (data!!.jsonObject["activities"] as JsonArray).map { goodDay(it, null, town) }.let { days ->
            data.with("activities" to JsonArray(days), "defaultActivityCode" to days[0]["activityCode"]!!, "entry" to data.jsonObject["entry"].with("claimableCount" to JsonPrimitive(days.count { it["canClaim"] == JsonPrimitive(true) }))) }
        "GET /rest/good-days/detail" -> data.with("activity" to goodDay(data!!.jsonObject["activity"], req["activityCode"], town))
        "POST /rest/good-days/claim" -> data.with("claimStatus" to "CLAIMED")
        // The activity ranking lists the top 100, ten a page.
        "GET /town-activity/ranking" -> data.with("maxRankCount" to JsonPrimitive(100), "pageSize" to JsonPrimitive(10))
        // Friends, temple, ingredient battle.
        // A neighbour search finds the player of that id whatever the relationship: another account's town by its town id, a listed neighbour or a friend request's applicant
        // by restId; each as the player's actions left them (applied to: pending; applying to us: incoming, with its number; accepted: a friend).
        "GET /friend/neighbors/search" -> (data!!.jsonObject["items"] as JsonArray).let { items -> val id = req["townId"].str()
            val found = Accounts.towns.values.firstOrNull { it.townId == id }?.let { t -> listOf(items[0].with("restId" to JsonPrimitive(t.restId), "userName" to t.userName, "restaurantName" to t.name,
                "applyStatus" to if (town.appliedTo(t.restId)) "PENDING" else "NONE")) }
                ?: items.filter { it.field("restId") == id }.ifEmpty { null }
                ?: applicants(town).filter { it.field("restId") == id }.map { p -> val friend = town.befriended(p)
                    items[0].with("restId" to p["restId"]!!, "userId" to p["playerId"]!!, "userName" to p["nickname"]!!, "restaurantName" to p["restaurantName"]!!, "applyNo" to p["applyNo"]!!,
                        "applyStatus" to if (town.waiting(p)) "INCOMING_PENDING" else "NONE", "isFriend" to JsonPrimitive(friend), "relationshipStatus" to if (friend) "FRIEND" else "STRANGER") }
            data.with("items" to JsonArray(found), "total" to JsonPrimitive(found.size)) }
        // Friend requests come from strangers, each under its own number; a handled one stays listed as accepted (a friend: Render lists it) or ignored.
        "GET /friend/notifications" -> applicants(town).map { if (town.waiting(it)) it else it.with("requestStatus" to if (town.befriended(it)) "ACCEPTED" else "REJECTED") }.let { items ->
            data.with("requestItems" to JsonArray(items), "requestTotalCount" to JsonPrimitive(items.size), "pendingRequestCount" to JsonPrimitive(items.count { town.waiting(it) })) }
        "POST /friend/notifications/request/handle" -> data.with("handled" to JsonPrimitive(true),
            "item" to applicant(town, req["applyNo"].str()).with("requestStatus" to if (req["accepted"].str() == "false") "REJECTED" else "ACCEPTED"))
        "POST /friend/notifications/request/accept-all" -> (req["applyNos"] as? JsonArray).orEmpty().mapNotNull { applicant(town, it.str()) }.let { accepted ->
            data.with("items" to JsonArray(accepted.map { it.with("requestStatus" to "ACCEPTED") }), "handledCount" to JsonPrimitive(accepted.size)) }
        // A decomposed food gives food to the cupboard, a recycled goods gold (the player's gold after it); every reward is granted in full and added, and it may be repeated.
        // What is left of the material is what the player holds after it (in the cupboard, or of the warehouse picker's goods).
        "POST /temple/decompose" -> (req["materialType"].str() == "RECYCLE_GOODS").let { goods ->
            if (goods) town.assets.merge("goldCoins", (data!!.jsonObject["rewards"] as JsonArray).sumOf { it.jsonObject["quantity"].num()!! }, Long::plus)
            data.with("resultType" to if (goods) "GOODS_RECYCLE" else "FOOD_SUCCESS",
            "remainingMaterialCount" to JsonPrimitive(req["foodCode"].str()?.let { held(town, it, null) } ?: maxOf(0, ((SampleJson.sample(SampleJson.descriptorOf("WarehousePickerListResponse")!!, "data", 0, 0, town)
                .jsonObject["items"] as JsonArray).firstOrNull { it.field("userGoodsId") == req["userGoodsId"].str() }?.field("quantity")?.toLong() ?: 0) + (town.owned["GOODS_${(req["userGoodsId"].num() ?: 101) - 100}"] ?: 0))),
            "canRepeat" to JsonPrimitive(true), "repeatUnavailableReason" to "", "rewards" to JsonArray((data!!.jsonObject["rewards"] as JsonArray).mapIndexed { i, r -> if (goods)
                r.granted("rewardType" to "GOLD", "inventoryContainer" to "RESOURCE", "ownedCountAfter" to JsonPrimitive(town.assets.getValue("goldCoins")))
                // A food reward is the cupboard's food of its place, at the reward's level, added to what the player holds.
                else Games.foods(town).let { it[i % it.size] }.let { food -> val code = "LV${r.field("foodLevel")}_${food["code"].str()}"
                    town.owned.merge(code, r.jsonObject["quantity"].num()!!, Long::plus)
                    r.granted("rewardType" to "FOOD", "inventoryContainer" to "CUPBOARD", "rewardCode" to code, "rewardName" to food["foodName"]!!, "iconUrl" to food["iconUrl"]!!,
                        "ownedCountAfter" to JsonPrimitive(held(town, code, null))) } })) }
        // A tower floor's NPC is fought in the tower scene and open to challenge; it has the five attributes in order, kitchenware of distinct categories and active sets.
        "GET /temple/lower/tower-npc/detail" -> data.with("sceneCode" to "TOWER_CHEF_BATTLE", "challengeStatus" to "OPEN", "challengeStatusText" to "可挑战", "actionText" to "开始赛厨",
            "canChallenge" to JsonPrimitive(true), "entryBlockedReason" to "", "attributes" to JsonArray(attributes.mapIndexed { i, (code, name) ->
                (data!!.jsonObject["attributes"] as JsonArray)[i % 3].with("attributeCode" to code, "name" to name) }),
            "equippedKitchenware" to JsonArray((data!!.jsonObject["equippedKitchenware"] as JsonArray).zip(kitchenwareSlots) { k, (category, _) -> k.with("categoryCode" to category,
                "attributes" to JsonArray((k.jsonObject["attributes"] as JsonArray).zip(attributes) { a, (code, name) -> a.with("attributeCode" to code, "name" to name) })) }),
            "activeSets" to JsonArray((data.jsonObject["activeSets"] as JsonArray).map { it.with("activated" to JsonPrimitive(true)) }))
        // The elder hall exchanges in its own scene; its elders are fought in the elder scene, each its own target, the first open today and the others in retreat.
        "GET /temple/elder-hall/page" -> data.with("exchangeSceneCode" to "ELDER_HALL", "elders" to JsonArray(elders.mapIndexed { i, code -> (data!!.jsonObject["elders"] as JsonArray)[i % 3].with(
            "sceneCode" to "ELDER_CHEF_BATTLE", "npcCode" to code, "targetCode" to code, "sortNo" to JsonPrimitive(i + 1), "freeOpenToday" to JsonPrimitive(i == 0),
            "dailyStatus" to if (i == 0) "FREE_OPEN" else "IN_RETREAT", "dailyStatusText" to if (i == 0) "今日开放" else "闭关中") }))
        // The last ingredient battle was settled with rewards for the player; once all are claimed, they stay claimed.
        "GET /ingredient-battle/last-result/page" -> ("/ingredient-battle/rewards" in town.claimedAll).let { c ->
            data.with("resultStatus" to "REWARD_AVAILABLE", "rewardClaimed" to JsonPrimitive(c), "allRewardsClaimed" to JsonPrimitive(c), "lastResult" to data!!.jsonObject["lastResult"].despised(town)) }
        // A random formation fills all five slots with cupboard foods of the levels 1..5, one each (the picker allows no level twice).
        "POST /ingredient-battle/signup/random-formation" -> (data!!.jsonObject["formation"] as JsonArray).let { f -> data.with("formation" to JsonArray((1..5).map { lv -> Games.foods(town).random().let { food ->
            f[(lv - 1) % f.size].with("slotIndex" to JsonPrimitive(lv), "level" to JsonPrimitive(lv), "foodCode" to "LV${lv}_${food["code"].str()}", "foodName" to food["foodName"]!!, "iconUrl" to food["iconUrl"]!!, "iconCode" to food["iconCode"]!!) } })) }
        "POST /ingredient-battle/brick-back", "POST /ingredient-battle/brick-back/all-pending", "POST /ingredient-battle/despise-lower", "POST /ingredient-battle/rewards/claim-all" ->
            data!!.jsonObject["lastResult"].takeIf { it is JsonObject }?.let { data.with("lastResult" to it.despised(town).with("resultStatus" to "REWARD_AVAILABLE")) } ?: data
        // A cancellation's status is the one confirmed (until then, the pending one of the answer).
        "GET /auth/cancellation/status" -> town.cancellation?.let { data.with("state" to it) } ?: data
        else -> data
    }

    /** A friend request's applicant: a stranger (ids 151.., past the listed friends' and neighbours'), under an apply number of their own. */
    private fun JsonElement.applicant() = JsonPrimitive(150 + field("applyNo")!!.toLong()).let { id -> this.with("applyNo" to id, "restId" to id, "playerId" to id) }
    /** The applicants of the friend requests, handled or not, as the notifications list them. */
    private fun applicants(town: Town) = (SampleJson.sample(SampleJson.descriptorOf("FriendNotificationPageResponse")!!, "data", 0, 0, town).jsonObject["requestItems"] as JsonArray).map { it.applicant() }
    /** Whether the player accepted [p]'s friend request, and whether it still waits for an answer (an accepted one is handled too). */
    private fun Town.befriended(p: JsonElement) = "friend|applyNo=${p.field("applyNo")}" in mark("added")
    private fun Town.waiting(p: JsonElement) = "friend|applyNo=${p.field("applyNo")}" !in mark("deleted")
    /** Whether the player applied to be friends with the restaurant [restId]. */
    private fun Town.appliedTo(restId: Any?) = "friend|restId=$restId" in mark("applied")
    /** The name of the restaurant [restId]: another account's, a friend request's applicant's, else as sampled for a listed one (as the friends list and its page name it). */
    private fun restaurantName(town: Town, restId: String) = restId.toLongOrNull()?.let { Accounts.towns[it] }?.name ?: applicants(town).firstOrNull { it.field("restId") == restId }?.field("restaurantName")
        ?: SampleJson.sample(SampleJson.descriptorOf("PlayerRestaurantDetailOverviewResponse")!!, "data", ((restId.toLongOrNull() ?: 101) - 101).toInt().coerceIn(0, 98), 0, town).field("restaurantName")!!
    /** The applicant of the friend request [applyNo], or null. */
    fun applicant(town: Town, applyNo: String?): JsonObject? = applicants(town).firstOrNull { it.field("applyNo") == applyNo }

    /** The title worn once the player equipped or took one off (a blank one once taken off); null before, when the sampled one stands. */
    private fun title(town: Town) = town.mark("titled").firstOrNull()?.let { c -> (SampleJson.sample(SampleJson.descriptorOf("RestaurantTitleListResponse")!!, "data", 0, 0, town).jsonObject["titles"] as JsonArray)
        .firstOrNull { it.field("titleCode") == c }?.jsonObject ?: JsonObject(mapOf("titleCode" to JsonPrimitive(""), "titleName" to JsonPrimitive(""))) }
    /** The listed street the player last moved to, or null before a move. */
    private fun street(town: Town) = town.mark("moved").firstOrNull()?.let { c -> (SampleJson.sample(SampleJson.descriptorOf("TownMovePageResponse")!!, "data", 0, 0, town).jsonObject["streets"] as JsonArray)
        .firstOrNull { it.field("streetCode") == c }?.jsonObject }
    /** An answer whose profile (global) wears the title worn and stands on the street last moved to. */
    private fun JsonElement?.worn(town: Town) = this.with("global" to this!!.jsonObject["global"].with(*(title(town)?.let { listOf("restTitleCode" to it["titleCode"]!!, "restTitle" to it["titleName"]!!) }.orEmpty() +
        street(town)?.let { listOf("streetCode" to it["streetCode"]!!, "streetName" to it["name"]!!) }.orEmpty()).toTypedArray()))

    /** The restaurant card's attributes: the client's six, creativity and luck not placed by hand. */
    private val cardAttributes = listOf("COOK" to "厨艺", "KNIFE" to "刀工", "FIRE" to "火候", "FLAVOR" to "调味", "IDEA" to "创意", "LUCK" to "幸运")
    /** The card's rename cards (改名卡) held, as renameCardCount: the sampled ones with those bought, less those renames used; and their goods code. */
    fun renameCards(town: Town) = SampleJson.sample(SampleJson.descriptorOf("RestaurantCardProfileResponse")!!, "card", 0, 0, town).jsonObject.let {
        it.with("renameCardCount" to JsonPrimitive(it["renameCardCount"].num()!! + (town.owned[it.field("renameCardGoodsCode")] ?: 0))) }
    /** The card's reset cards (洗点卡) held, as resetCost: the sampled ones with those bought, less those resets used; and their goods code. */
    fun resetCards(town: Town) = SampleJson.sample(SampleJson.descriptorOf("RestaurantCardProfileResponse")!!, "card", 0, 0, town).jsonObject.let {
        it.with("resetCost" to JsonPrimitive(it["resetCost"].num()!! + (town.owned[it.field("resetCardGoodsCode")] ?: 0))) }
    /** The move cards (搬家卡) held: the move page's sampled ones less those moves used. */
    const val MOVE_CARD = "PROP_MOVE_CARD"
    fun moveCards(town: Town) = SampleJson.sample(SampleJson.descriptorOf("TownMovePageResponse")!!, "data", 0, 0, town).jsonObject["moveCardCount"].num()!! + (town.owned[MOVE_CARD] ?: 0)
    /** The card's points left to place: the sampled ones less those placed. */
    fun unassigned(town: Town) = SampleJson.sample(SampleJson.descriptorOf("RestaurantCardProfileResponse")!!, "card", 0, 0, town).jsonObject["unassignedPoints"].num()!! - town.points.values.sum()
    /** A card with the points left to place, each attribute totalling its kitchenware bonus and the points placed on it, and the reset and rename cards held. */
    private fun JsonElement?.card(town: Town) = (this!!.jsonObject["attributes"] as JsonArray).let { a -> this.with("unassignedPoints" to JsonPrimitive(unassigned(town)),
        "attributes" to JsonArray(cardAttributes.mapIndexed { i, (key, label) -> a[i % a.size].let { it.with("key" to key, "label" to label, "allocatable" to JsonPrimitive(i < 4),
            "total" to JsonPrimitive(it.field("kitchenwareBonus")!!.toLong() + (town.points[key] ?: 0))) } }), "resetCost" to resetCards(town)["resetCost"]!!,
        "renameCardCount" to renameCards(town)["renameCardCount"]!!) }

    /** The gold horn a shout spends (the shout dialog's goods) and how many the player holds: a hundred at first, with those bought, less those shouted. */
    fun horn(town: Town) = SampleJson.sample(SampleJson.descriptorOf("BroadcastShoutDialogResponse")!!, "data", 0, 0, town).jsonObject["goldHornGoodsCode"].str()!!
    fun horns(town: Town) = 100 + (town.owned[horn(town)] ?: 0)
    /** The player's shouts, newest first, in the shape of the listed messages [like] (ids 201.. in the order sent). */
    private fun Town.shouted(like: JsonElement) = shouts.mapIndexed { i, (text, at) -> (like as JsonArray)[0].with("messageId" to JsonPrimitive(200 + shouts.size - i), "channel" to "TOWN",
        "tag" to JsonObject(mapOf("text" to JsonPrimitive(userName))), "content" to JsonObject(mapOf("schemaVersion" to JsonPrimitive(1), "segments" to JsonArray(listOf(JsonObject(mapOf("text" to JsonPrimitive(text))))))),
        "occurredAtEpochMillis" to JsonPrimitive(at), "isPinned" to JsonPrimitive(false), "isSelf" to JsonPrimitive(true)) }

    /** A system gift claim's result, under the name of the listed gift of its id. */
    private fun JsonElement.gift(town: Town) = (SampleJson.sample(SampleJson.descriptorOf("SystemGiftListResponse")!!, "data", 0, 0, town).jsonObject["items"] as JsonArray)
        .firstOrNull { it.field("configId") == field("configId") }?.let { this.with("campaignName" to it.jsonObject["campaignName"]!!) } ?: jsonObject

    /** An activity reward's result, named after the listed reward of its code. */
    private fun JsonElement.activity(town: Town) = (SampleJson.sample(SampleJson.descriptorOf("TownActivityRewardListResponse")!!, "data", 0, 0, town).jsonObject["items"] as JsonArray)
        .firstOrNull { it.field("activityCode") == field("activityCode") }?.let { this.with("activityName" to it.jsonObject["activityName"]!!) } ?: jsonObject

    /** The player's feedback, newest first, in the shape of the listed records [like] (ids 181.. in the order sent), waiting for a reply. */
    private fun Town.feedbackItems(like: JsonElement) = feedback.mapIndexed { i, (text, at) -> (like as JsonArray)[0].with("id" to JsonPrimitive(180 + feedback.size - i),
        "userId" to JsonPrimitive(restId), "userName" to userName, "content" to text, "submittedAt" to java.time.Instant.ofEpochMilli(at).truncatedTo(java.time.temporal.ChronoUnit.SECONDS),
        "developerReply" to "", "status" to "NORMAL") }

    /** The gem crystals (goods the client buys them as): those the player gained by recycling or bought, less those refined. */
    const val CRYSTAL = "PROP_GEM_CRYSTAL"
    fun crystals(town: Town): Long = town.owned[CRYSTAL] ?: 0
    private fun JsonElement?.wallet(town: Town) = this.with("gemCrystal" to JsonPrimitive(crystals(town)))
    /** The refine option of the essence [req] names, as its dialog shows it; a refine uses one essence and its crystals. */
    fun refineOption(town: Town, req: Map<String, JsonElement>) = SampleJson.sample(SampleJson.descriptorOf("GemShopRefineDialogResponse")!!, "data",
        (req["goodsCode"].str()?.substringAfterLast('_')?.toIntOrNull() ?: 1) - 1, 0, town).jsonObject["refineOption"]!!.jsonObject
    private fun JsonElement?.refinable(town: Town) = (crystals(town) >= this!!.jsonObject["crystalCost"].num()!! && jsonObject["owned"].num()!! >= 1).let { can ->
        this.with("essenceCost" to JsonPrimitive(1), "canRefine" to JsonPrimitive(can), "disabledReason" to if (can) JsonNull else JsonPrimitive("宝石结晶或精华不足，暂不能精炼")) }
    /** The crystals a gem of the recycle slot [slotId] gives: fifty for each its sample rewards. */
    fun recycleReward(town: Town, slotId: String?) = 50 * (SampleJson.sample(SampleJson.descriptorOf("GemShopRecycleListResponse")!!, "data", 0, 0, town).jsonObject["recycleSlots"] as JsonArray)
        .first { it.field("id") == slotId }.field("crystalReward")!!.toLong()
    /** A recycle slot, a gem fewer for each recycled. */
    private fun JsonElement.recycled(town: Town) = this.with("crystalReward" to JsonPrimitive(recycleReward(town, field("id"))),
        "ownedCount" to JsonPrimitive(maxOf(0, field("ownedCount")!!.toLong() + (town.owned["GEM_SLOT_${field("id")}"] ?: 0))))

    /** How many specialty recipes the player learned. */
    private fun learned(town: Town) = town.mark("learned").count { it.startsWith("specialty|recipeId=") }

    /** What a player's classroom course costs: to join, its join dialog's tuition in gold; to steal from, its steal dialog's stamina (the course's own sample). */
    fun classroomCost(town: Town, join: Boolean, req: Map<String, JsonElement>): Long = SampleJson.sample(SampleJson.descriptorOf(if (join) "PlayerRestaurantClassroomJoinDialogResponse"
        else "PlayerRestaurantClassroomStealDialogResponse")!!, "data", ((req["courseId"].num() ?: 101) - 101).toInt().coerceIn(0, 98), 0, town).jsonObject[if (join) "tuitionGold" else "energyCost"].num()!!

    /** The staff the player hired and did not fire, as the staff list's rows: each as sampled at its list index (a listed friend's or market worker's), the player under their own name. */
    fun staff(town: Town) = town.mark("hired").map { it.split('/') }.distinctBy { it[0] }.filter { (id) -> "staff|staffRestId=$id" !in town.mark("deleted") }.map { (id, source) ->
        SampleJson.sample(SampleJson.descriptorOf("StaffRowResponse")!!, "staffList", (id.toInt() - 101).coerceIn(0, 98), 1, town).with("staffRestId" to JsonPrimitive(id.toLong()),
            "staffUserId" to JsonPrimitive(id.toLong()), "source" to source, "canFire" to JsonPrimitive(true), "fireButtonText" to "解雇", *listOfNotNull(("nickname" to town.userName).takeIf { source == "SELF" }).toTypedArray()) }
    /** The restaurant ids of the player's staff. */
    private fun hired(town: Town) = staff(town).map { it.field("staffRestId") }.toSet()
    /** A friend on the friends list as the player's staff (of the staff ids [hired]): hired, their button fires them; else it hires them. */
    private fun JsonElement.hiring(hired: Set<String?>) = (field("restId") in hired).let { h ->
        this.with("staffEmploymentStatus" to if (h) "HIRED" else "NOT_HIRED", "canStaffEmployAction" to JsonPrimitive(true), "staffEmployActionText" to if (h) "解雇" else "雇佣") }
    /** The talent market with its staff counts (its page's and a hire's answer alike): a worker is hired (已雇佣) while on the staff, else to hire (雇佣). */
    private fun JsonElement?.market(town: Town) = hired(town).let { ids -> this.with("orders" to JsonArray((this!!.jsonObject["orders"] as JsonArray).map { o -> (o.field("workerRestId") in ids).let { h ->
        o.with("hireStatus" to if (h) "HIRED" else "AVAILABLE", "hireStatusText" to if (h) "已雇佣" else "雇佣", "baseDisableReason" to if (h) JsonPrimitive("已雇佣") else JsonNull) } }),
        "newbieProtected" to SampleJson.sample(SampleJson.descriptorOf("StaffHirePageResponse")!!, "data", 0, 0, town).jsonObject["newbieProtected"]!!).staffed(town) }
    /** Staff counts: the friends and market workers hired, and the hires left (of the staff cap, not taken). */
    private fun JsonElement?.staffed(town: Town) = staff(town).let { s -> this.with("friendCount" to JsonPrimitive(s.count { it.field("source") == "FRIEND" }),
        "marketCount" to JsonPrimitive(s.count { it.field("source") == "MARKET" }),
        *listOfNotNull(this!!.jsonObject["hireAvailable"]?.let { "hireAvailable" to JsonPrimitive(maxOf(0, jsonObject["staffCap"].num()!! - s.size)) }).toTypedArray()) }

    /** A friend's jug with the oil the player added there (its least amount each time), up to its capacity. */
    private fun JsonElement?.oiled(town: Town, req: Map<String, JsonElement>) = this!!.jsonObject.let { d -> this.with("oilMl" to JsonPrimitive(minOf(d["oilCapacityMl"].num()!!,
        d["oilMl"].num()!! + d["minAddOilMl"].num()!! * town.mark("oiled").count { it.substringBefore('/') == req["targetRestId"].str() }))) }

    /** How many of a cupboard food ("LV<level>_<food>") the player holds (the sampled amount, with those swapped, bought, gained or used since), or the friend [restId] holds after the player's swaps there. */
    private fun held(town: Town, code: String, restId: String?) = maxOf(0, (Games.foods(town).firstOrNull { code.endsWith("_" + it["code"].str()) }?.get("amount").num() ?: 0) +
        if (restId == null) town.owned[code] ?: 0 else town.mark("swapped").map { it.split('/') }.filter { it[0] == restId }
            .sumOf { (_, own, target) -> (if (own == code) 2L else 0L) - (if (target == code) 1L else 0L) })

    /** A friend chef battle starts directly while the day's free ones last, then with a challenge post: so a friend (listed, or on their page) is challenged. */
    private fun friendBattle(town: Town) = if (town.assets.getValue("friendBattleFreeRemainingCount") > 0) "DIRECT_START" else "USE_CHALLENGE_POST"
    private fun JsonElement?.challenge(town: Town) = this.with("chefBattle" to this!!.jsonObject["chefBattle"].with("action" to JsonObject(mapOf("type" to JsonPrimitive(friendBattle(town)))),
        "button" to this.jsonObject["chefBattle"]!!.jsonObject["button"].with("text" to "切磋")))

    /** The seat types of each floor, seat by seat (1..12). */
    private val seatTypes = listOf("CUSTOMER", "ROACH", "EMPTY", "PICKY_CUSTOMER", "FREE_MEAL", "CUSTOMER", "ROACH", "CUSTOMER", "EMPTY", "FREE_MEAL", "PICKY_CUSTOMER", "CUSTOMER")
    /** The seats of [floor] of the restaurant [restId], in the shape of its listed seats: a seat the player cleared (or of a type cleared throughout) is empty, one they put a cockroach on holds it. */
    private fun Town.seats(floor: JsonElement, restId: Any?) = JsonArray(seatTypes.mapIndexed { i, type -> (floor.jsonObject["seats"] as JsonArray)[0].with("seatNo" to JsonPrimitive(i + 1),
        "seatType" to if (listOf("$restId/${floor.field("floorNo")}/${i + 1}", "$restId/$type").any { it in mark("cleared") }) "EMPTY"
            else if ("$restId/${floor.field("floorNo")}/${i + 1}" in mark("roached")) "MY_ROACH" else type) })

    /** A cockroach cleanup's finds, each shown by its quantity and (unless discarded) added to the player's goods. */
    private fun JsonElement?.found(town: Town) = this.with("rewards" to JsonArray((this!!.jsonObject["rewards"] as JsonArray).map {
        if (it.field("discarded") != "true") town.owned.merge(it.field("goodsCode")!!, it.field("quantity")!!.toLong(), Long::plus)
        it.with("quantityText" to "x${it.field("quantity")}") }))

    /** The enhance page of the kitchenware [req] names, as sampled. */
    private fun enhanceInfo(town: Town, req: Map<String, JsonElement>) = SampleJson.sample(SampleJson.descriptorOf("KitchenwareEnhanceInfoResponse")!!, "data",
        ((req["id"].num() ?: 101) - 101).toInt().coerceIn(0, 98), 0, town).jsonObject
    /** The enhance wallet of the kitchenware [req] names, its chef seals and purify runes the sampled ones with those bought, less those enhances and purifies used. */
    fun enhanceWallet(town: Town, req: Map<String, JsonElement>) = enhanceInfo(town, req)["wallet"]!!.let { w ->
        w.with(*listOf("chefSeal", "purifyRune").map { k -> k to JsonPrimitive(w.jsonObject[k].num()!! + (town.owned[w.field("${k}GoodsCode")] ?: 0)) }.toTypedArray()) }
    /** What an enhance of the kitchenware [req] names costs in its mode (ONCE, or THIRTY), as its page names it. */
    fun enhanceCost(town: Town, req: Map<String, JsonElement>) = enhanceInfo(town, req)[if (req["mode"].str() == "THIRTY") "thirty" else "once"]!!.jsonObject["cost"]!!.jsonObject

    /** The exchange [req] names, as sampled. */
    private fun exchange(town: Town, req: Map<String, JsonElement>) = SampleJson.sample(SampleJson.descriptorOf("TempleExchangeDetailResponse")!!, "data",
        (req["exchangeCode"].str()?.substringAfterLast('_')?.toIntOrNull() ?: 1) - 1, 0, town)
    /** The exchange [req] names as the player sees it (as sampled unless given [d]): its requirements and activity points held (the sampled ones less those exchanges used),
     *  its quotas less the exchanges made, its rewards what it gives (not what the player holds). */
    fun exchanged(town: Town, req: Map<String, JsonElement>, d: JsonElement = exchange(town, req)) = (town.exchanged[req["exchangeCode"].str()] ?: 0).let { n -> d.with(
        "requirements" to JsonArray((d.jsonObject["requirements"] as JsonArray).map { r -> (town.owned[r.field("itemCode")] ?: 0).let { used ->
            r.with("ownedQuantity" to JsonPrimitive(maxOf(0, r.field("ownedQuantity")!!.toLong() + used)), "usableQuantity" to JsonPrimitive(maxOf(0, r.field("usableQuantity")!!.toLong() + used))) } }),
        "quotas" to JsonArray((d.jsonObject["quotas"] as JsonArray).map { it.with("used" to JsonPrimitive(it.field("used")!!.toLong() + n), "remaining" to JsonPrimitive(maxOf(0, it.field("remaining")!!.toLong() - n))) }),
        "activityPointsRequirement" to ((d.jsonObject["activityPointsRequirement"] as? JsonObject)?.let { p -> p.with("ownedQuantity" to JsonPrimitive(maxOf(0, p.field("ownedQuantity")!!.toLong() + (town.owned[p.field("activityCode")] ?: 0)))) } ?: JsonNull),
        "rewards" to exchange(town, req).jsonObject["rewards"]!!) }

    /** The specialty learn dialog of the recipe [req] names, as the player sees it. */
    fun learnDialog(town: Town, req: Map<String, JsonElement>) = agree("GET", "/specialty/learn/dialog", req, SampleJson.sample(SampleJson.descriptorOf("SpecialtyLearnDialogResponse")!!, "data",
        ((req["recipeId"].num() ?: 101) - 101).toInt().coerceIn(0, 98), 0, town), town)!!.jsonObject

    /** The oil jug's upgrade as its dialog shows it: the town's jug level and capacity, the next (OIL_JUG_STEP ml more), and the goods it requires, held as sampled with those bought, less those upgrades used. */
    const val OIL_JUG_STEP = 500L
    fun oilJug(town: Town) = SampleJson.sample(SampleJson.descriptorOf("OilCanUpgradeInfoResponse")!!, "data", 0, 0, town).jsonObject.let { d ->
        val owned = d["ownedQty"].num()!! + (town.owned[d.field("requiredGoodsCode")] ?: 0); val level = town.assets.getValue("oilLevel"); val capacity = town.assets.getValue("oilCapacityMl")
        d.with("currentOilLevel" to JsonPrimitive(level), "nextOilLevel" to JsonPrimitive(level + 1), "currentOilCapacityMl" to JsonPrimitive(capacity), "nextOilCapacityMl" to JsonPrimitive(capacity + OIL_JUG_STEP),
            "ownedQty" to JsonPrimitive(owned), "hasRequiredGoods" to JsonPrimitive(owned >= d["requiredQty"].num()!!), "canUpgrade" to JsonPrimitive(owned >= d["requiredQty"].num()!!)) }

    /** A card used from a goods dialog (the stamina card, the reserve card): its picker's title, how many the player holds and what [UseCard.effect] n of them give. */
    private class UseCard(val id: Long, val code: String, val name: String, val title: String, val held: Long, val desc: String, val effect: (Long) -> String)
    private fun useCard(town: Town, id: Long?) = when (id) {
        Actions.STAMINA_CARD_ID -> UseCard(id, Actions.STAMINA_CARD, "体力卡", "补充体力", Actions.staminaCards(town), "使用后恢复${Actions.STAMINA_CARD_GIVES}体力") { "体力+${Actions.STAMINA_CARD_GIVES * it}" }
        Actions.RESERVE_CARD_ID -> UseCard(id, Actions.RESERVE_CARD, "预定卡", "增加时长", Actions.reserveCards(town), "使用后预定时长增加${Actions.RESERVE_CARD_GIVES}小时") { "预定时长+${Actions.RESERVE_CARD_GIVES * it}小时" }
        else -> null
    }
    /** The card each card picker (by its scene) lists. */
    private val pickerCards = mapOf("CLASSROOM_STAMINA_CARD" to Actions.STAMINA_CARD_ID, "MARKET_RESERVE_CARD_RECHARGE" to Actions.RESERVE_CARD_ID)

    /** The universal ingredients (万能食材) a study fills its gap with. */
    const val UNIVERSAL = "UNIVERSAL_FOOD"
    /** The study dialog of the recipe [req] names, as the player sees it. */
    fun studyDialog(town: Town, req: Map<String, JsonElement>) = agree("GET", "/recipe/study-dialog", req, SampleJson.sample(SampleJson.descriptorOf("RecipeStudyDialogResponse")!!, "data",
        ((req["recipeId"].num() ?: 101) - 101).toInt().coerceIn(0, 98), 0, town), town)!!.jsonObject

    /** A kitchenware's enhance info, with no failures once the player purified it. */
    private fun JsonElement?.purified(town: Town, req: Map<String, JsonElement>) = if ("kitchenware|id=${req["id"].str()}" !in town.mark("purified")) this!!.jsonObject
        else this.with("kitchenware" to this!!.jsonObject["kitchenware"].with("failCount" to JsonPrimitive(0)))

    /** A free meal, going on at the asked friend's restaurant once started there (until ended). */
    private fun JsonElement?.eating(town: Town, req: Map<String, JsonElement>) = this.with("eating" to JsonPrimitive(req["targetRestId"].str() in town.mark("eating")))

    /** A cupboard drawer of the friend [restId], flipped by the player (for the run: no cooldown) once they flipped it. */
    private fun JsonElement.flipped(town: Town, restId: JsonElement?) = if ("${restId.str()}/${field("slotNo")}" !in town.mark("flipped")) jsonObject
        else this.with("slotStatus" to JsonPrimitive(1), "flippable" to JsonPrimitive(false), "flippedByMe" to JsonPrimitive(true), "cooldownUntilMillis" to JsonNull)

    private fun JsonElement.message(channel: String, i: Int) = this.with("channel" to channel, "occurredAtEpochMillis" to JsonPrimitive(System.currentTimeMillis() - 60_000L * i))

    private fun JsonElement.claimed() = this.with("status" to "CLAIMED", "claimedAt" to java.time.Instant.now().toString(),
        "rewards" to JsonArray((jsonObject["rewards"] as JsonArray).map { it.with("grantStatus" to "GRANTED", "grantedQuantity" to it.jsonObject["quantity"]!!) }))
}
