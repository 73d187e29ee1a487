// Stand-in of the game server for local runs and tests: NOT the real game server.
// What the client's actions change in the town, and what they are refused for (not enough currency).
package com.dorbevan.tastytown.standin

import com.dorbevan.tastytown.standin.StandInServer.num
import com.dorbevan.tastytown.standin.StandInServer.str
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject

object Actions {
    private val paid = setOf("purchase", "buy", "vip-buy", "exchange",
        "punch", "accelerate")

    /** Applies a POST to [town]; returns the refusal toast, or null (with answer fields put in [extra]). */
    fun act(town: Town, path: String, req: Map<String, JsonElement>, extra: MutableMap<String, JsonElement>): String? {
        val last = path.substringAfterLast('/')
        extra["toast"] = JsonPrimitive("操作成功")
        val qty = (req["quantity"] ?: req["count"] ?: req["num"]).num()?.coerceAtLeast(1) ?: 1
        // Of the opens, only a VIP plan is bought (a restaurant opens and a treasure chest opens with its key for nothing).
        if (last in paid || path == "/vip/open") {
            // A shop purchase pays in the currency of the pay tab it was listed under; a global one (its goods previewed) in the currency of its sku.
            val tab = if (path != "/shop/goods/purchase") null else if (!Games.previewed.containsKey(town.restId)) town.shopTab
                else Checked.payTabs.getOrNull(((req["skuId"].num() ?: 101) - 101).toInt())
            val yuanbao = tab == "YUANBAO" || tab == null && (path.contains("gem") || path.startsWith("/vip/") || req["currencyType"].str()?.contains("YUANBAO", true) == true)
            val unit = (req["expectedUnitPrice"] ?: req["unitPrice"] ?: req["price"]).num() ?: req["planCode"].str()?.let(::vipPrice) ?: 100
            // A reservation speed-up pays its dialog's rate a minute for the minutes sped up (the ratio asked of those left, rounded up as the dialog counts them), which are then no longer left.
            val sped = if (last != "accelerate") null else Checked.agree("GET", "/market/reserve/accelerate-info", req, SampleJson.sample(SampleJson.descriptorOf("MarketReserveAccelerateInfoResponse")!!, "data",
                ((req["orderId"].num() ?: 101) - 101).toInt().coerceIn(0, 98), 0, town), town)!!.jsonObject.let { it["ratePerMinute"].num()!! to (it["remainMinutes"].num()!! * (req["accelerateRatio"].num() ?: 100) + 99) / 100 }
            val cost = sped?.let { (rate, minutes) -> rate * minutes } ?: (unit * qty)
            val key = if (tab == "YUANBAO_POINTS") "yuanbaoPoints" else if (yuanbao) "yuanbao" else "goldCoins"
            synchronized(town) { pay(town, key, cost)?.let { return it }; sped?.let { town.spedUp.merge(req["orderId"].num()!!, it.second, Long::plus) } }
            extra["totalPrice"] = JsonPrimitive(cost); extra["unitPrice"] = JsonPrimitive(unit)
            if (last in setOf("purchase", "buy", "vip-buy", "exchange")) {
                val code = Games.previewed.remove(town.restId) ?: goodsCode(req)
                town.owned.merge(code, qty, Long::plus); Games.bought(town, code, qty)
                extra["goodsCode"] = JsonPrimitive(code); extra["grantedQuantity"] = JsonPrimitive(qty)
                SampleJson.goodsName(code)?.let { extra["goodsName"] = JsonPrimitive(it) }
            }
        }
        // "area|name=value" of the ids and codes sent, also under the names list items carry them (id, code, restId...).
        val area = path.split('/')[1]
        val keys = req.flatMap { (k, v) -> (v as? JsonArray)?.map { k.removeSuffix("s") to it } ?: listOf(k to v) }
            .filter { (k, v) -> v is JsonPrimitive && (k.endsWith("Id") || k.endsWith("Code") || k.endsWith("No") || k == "id") }
            .flatMap { (k, v) ->
                val plain = k.removePrefix("target").replaceFirstChar { it.lowercase() }
                listOfNotNull(k, plain, "id".takeIf { k.endsWith("Id") }, "code".takeIf { k.endsWith("Code") })
                    .map { "$area|$it=${(v as JsonPrimitive).content}" }
            }
        when {
            // Accepting all friend requests and liking back all rows go one by one (below).
            last.startsWith("claim-all") || last.endsWith("-all") && !path.startsWith("/friend/notifications/") -> town.claimedAll += path.substringBeforeLast('/')
            last == "like" -> town.mark("liked") += keys
            // Liking back all rows likes back each friend sent, as one like does.
            path == "/friend/notifications/return-like-all" -> town.mark("liked") += (req["targetRestIdList"] as? JsonArray).orEmpty().map { "$area|restId=${it.str()}" }
            last.contains("claim") || last == "read" || last.endsWith("-read") -> {
                town.mark("claimed") += keys; town.assets.merge("goldCoins", 100, Long::plus)
                // The daily gift stays claimed for the day (the businessDate its answers carry), a good day too (by its activity code).
                if (path == "/rest/daily-gift/claim") town.mark("claimed") += "rest|businessDate=${java.time.LocalDate.now()}"
                if (path == "/rest/good-days/claim") town.mark("claimed") += "rest|goodDay=${req["activityCode"].str()}@${java.time.LocalDate.now()}"
            }
            // Today's menu keeps what is listed: listed, unlisted, replaced, filled with every recipe, unlisted all (the locked ones only when asked);
            // a batch lock locks or unlocks every listed recipe.
            path.startsWith("/front-menu/") && last != "lock" -> synchronized(town) {
                val locked = { id: Long -> "front-menu|recipeId=$id" in town.mark("locked") }
                when (last) {
                    "list" -> town.menu += req["recipeId"].num()!!
                    "unlist" -> town.menu -= req["recipeId"].num()!!
                    "replace" -> { town.menu -= req["targetRecipeId"].num()!!; town.menu += req["replacementRecipeId"].num()!! }
                    "random-fill" -> town.menu += 101L..103L
                    "batch-unlist" -> town.menu.removeIf { req["includeLocked"].str() == "true" || !locked(it) }
                    "batch-lock" -> town.menu.forEach { if (req["locked"].str() == "true") town.mark("locked") += "front-menu|recipeId=$it" else town.mark("locked") -= "front-menu|recipeId=$it" }
                }
            }
            last.contains("lock") && last != "block" -> keys.forEach {
                val want = req["locked"].str()?.toBooleanStrictOrNull() ?: (it !in town.mark("locked"))
                if (want) town.mark("locked") += it else town.mark("locked") -= it
            }
            // A recipe study uses the ingredients its dialog needs, of those held, and the universal ones it asks for the gap when used.
            path == "/recipe/study-execute" -> synchronized(town) {
                val d = Checked.studyDialog(town, req)
                (d["needs"] as JsonArray).forEach { town.owned.merge(it.jsonObject["foodCode"].str()!!, -minOf(it.jsonObject["required"].num()!!, it.jsonObject["owned"].num()!!), Long::plus) }
                if (req["useUniversal"].str() == "true") town.owned.merge(Checked.UNIVERSAL, -d["universalRequired"].num()!!, Long::plus)
                town.mark("learned") += keys
            }
            // A specialty learn uses the fragments its dialog needs, of those held (short of them, the player is refused).
            path == "/specialty/learn/execute" -> synchronized(town) {
                val d = Checked.learnDialog(town, req)
                if (d["fragmentOwnedCount"].num()!! < d["fragmentRequiredCount"].num()!!) return "残券不足"
                town.owned.merge(d["fragmentGoodsCode"].str()!!, -d["fragmentRequiredCount"].num()!!, Long::plus); town.mark("learned") += keys
            }
            // A refine uses one essence and the crystals its dialog shows (short of either it is refused); a recycle takes a gem of its slot for the slot's crystals.
            path == "/gem-shop/refine" -> synchronized(town) {
                val o = Checked.refineOption(town, req); val code = req["goodsCode"].str().orEmpty()
                if (Checked.crystals(town) < o["crystalCost"].num()!! || o["owned"].num()!! + (town.owned[code] ?: 0) < 1) return "宝石结晶或精华不足，暂不能精炼"
                town.owned.merge(Checked.CRYSTAL, -o["crystalCost"].num()!!, Long::plus); town.owned.merge(code, -1, Long::plus)
            }
            path == "/gem-shop/recycle" -> {
                town.owned.merge("GEM_SLOT_${req["slotId"].str()}", -1, Long::plus); town.owned.merge(Checked.CRYSTAL, Checked.recycleReward(town, req["slotId"].str()), Long::plus)
            }
            path == "/task/accept" -> town.mark("accepted") += keys
            // An exchange uses the requirements (and activity points) its detail names, of those held (refused when short of one, or of its quotas), gives its rewards and counts against its quotas.
            path == "/exchange/execute" -> synchronized(town) {
                val d = Checked.exchanged(town, req); val needs = (d["requirements"] as JsonArray).map { it.jsonObject }; val points = (d["activityPointsRequirement"] as? JsonObject)
                needs.firstOrNull { it["usableQuantity"].num()!! < it["requiredQuantity"].num()!! * qty }?.let { return "${it["itemName"].str()}不足" }
                if (points != null && points["ownedQuantity"].num()!! < points["requiredQuantity"].num()!! * qty) return "${points["pointsName"].str()}不足"
                if ((d["quotas"] as JsonArray).any { it.jsonObject["remaining"].num()!! < qty }) return "兑换次数已用完"
                needs.forEach { town.owned.merge(it["itemCode"].str()!!, -it["requiredQuantity"].num()!! * qty, Long::plus) }
                points?.let { town.owned.merge(it["activityCode"].str()!!, -it["requiredQuantity"].num()!! * qty, Long::plus) }
                (d["rewards"] as JsonArray).forEach { town.owned.merge(it.jsonObject["goodsCode"].str()!!, it.jsonObject["quantity"].num()!! * qty, Long::plus) }
                town.exchanged.merge(req["exchangeCode"].str().orEmpty(), qty, Long::plus)
            }
            // A cupboard compose spends the stamina its dialog names (short of it, the player is refused) and the food it makes one of (at the all-compose rate its detail names),
            // and adds that one of the next level; all at once, it spends the stamina and food its detail names and adds as many as it names.
            path == "/cupboard/food/compose" || path == "/cupboard/food/composeAll" -> synchronized(town) {
                val d = SampleJson.sample(SampleJson.descriptorOf("FoodDetailResponse")!!, "data", ((req["foodCode"].str()?.substringAfterLast('_')?.toIntOrNull() ?: 1) - 1), 0, town).jsonObject
                val all = last == "composeAll"; val code = req["foodCode"].str().orEmpty()
                val cost = if (all) d["composeAllEnergyCost"].num()!! else SampleJson.sample(SampleJson.descriptorOf("CupboardPageResponse")!!, "data", 0, 0, town).jsonObject["actionCosts"]!!.jsonObject["singleComposeEnergyCost"].num()!!
                pay(town, "stamina", cost)?.let { return it }; extra["energy"] = JsonPrimitive(town.assets.getValue("stamina"))
                town.owned.merge(code, -if (all) d["composeAllConsumeCount"].num()!! else maxOf(1, d["composeAllConsumeCount"].num()!! / maxOf(1, d["composeAllResultCount"].num()!!)), Long::plus)
                town.owned.merge("LV${(code.removePrefix("LV").substringBefore('_').toIntOrNull() ?: 1) + 1}_" + code.substringAfter('_'), if (all) d["composeAllResultCount"].num()!! else 1, Long::plus)
            }
            // A decompose spends the stamina its dialog names (short of it, the player is refused) and takes the good (or food) picked from those the player holds.
            path == "/temple/decompose" -> synchronized(town) {
                val cost = SampleJson.sample(SampleJson.descriptorOf("TempleDecomposeResponse")!!, "data", 0, 0, town).jsonObject[if (req["materialType"].str() == "RECYCLE_GOODS") "goodsEnergyCost" else "foodEnergyCost"].num()!!
                pay(town, "stamina", cost)?.let { return it }; town.owned.merge(goodsCode(req), -1, Long::plus)
            }
            // A cupboard decompose spends the stamina its dialog names (short of it, the player is refused) and one of the food.
            path == "/cupboard/food/decompose" -> synchronized(town) {
                pay(town, "stamina", SampleJson.sample(SampleJson.descriptorOf("CupboardPageResponse")!!, "data", 0, 0, town).jsonObject["actionCosts"]!!.jsonObject["decomposeEnergyCost"].num()!!)?.let { return it }
                extra["energy"] = JsonPrimitive(town.assets.getValue("stamina")); town.owned.merge(req["foodCode"].str().orEmpty(), -1, Long::plus)
            }
            // A furnace compose uses one of each cupboard food put in.
            path == "/temple/compose" -> (req["foodCodes"] as? JsonArray).orEmpty().forEach { town.owned.merge(it.str()!!, -1, Long::plus) }
            // A worship is done for the day.
            path == "/temple/worship" -> town.mark("worshiped") += "${java.time.LocalDate.now()}"
            // A facility goes from the goods picked into an empty slot; unloaded or discarded, its slot is empty again.
            path == "/rest/facility/install" -> {
                val slot = req["slotNo"].num()?.toInt() ?: 0
                if (slot !in 1..5 || town.facilities.containsKey(slot)) return "这个设施位不能安装设施"
                town.facilities[slot] = req["goodsId"].num() ?: 101
                extra["message"] = JsonPrimitive("${town.facility(slot)!!["facilityName"].str()}已安装到${slot}号设施位")
            }
            path.startsWith("/rest/facility/") -> {
                val slot = ((req["facilityId"].num() ?: 0) - 100).toInt()
                val name = town.facility(slot)?.get("facilityName").str() ?: return "没有找到这个设施"
                town.facilities.remove(slot)
                extra["message"] = JsonPrimitive(name + if (last == "unload") "已卸下" else "已丢弃")
            }
            // A saved medal wall order is the account's from now on, at the next revision.
            path == "/rest/medal/wall/order" -> {
                town.wallCodes = (req["orderedMedalCodes"] as? JsonArray)?.mapNotNull { it.str() }
                town.wallSortMode = req["sortMode"].str() ?: town.wallSortMode
                town.wallRevision++
            }
            // Signing up for the contest spends the sign-up dialog's stamina cost, once; short of it, the player is refused.
            path == "/chef-battle/contest/signup" -> synchronized(town) {
                val cost = SampleJson.sample(SampleJson.descriptorOf("ContestChefBattleSignupDialogResponse")!!, "data", 0, 0, town).jsonObject["energy"]!!.jsonObject["signupCost"].num()!!
                if (CONTEST_SIGNED !in town.mark("signed")) {
                    if (town.assets.getValue("stamina") < cost) return "体力不足，报名需要 $cost 体力"
                    town.assets.merge("stamina", -cost, Long::plus); town.mark("signed") += CONTEST_SIGNED
                }
            }
            // A hall challenge spends one of the day's base challenges, else a chef battle token; with neither left it is refused.
            path == "/chef-battle/hall/start" -> synchronized(town) {
                val left = listOf("dailyBaseRemainingCount", "chefBattleTokenRemainingCount").firstOrNull { town.assets.getValue(it) > 0 } ?: return "今日赛厨次数已用完"
                town.assets.merge(left, -1, Long::plus)
            }
            // A friend chef battle is one of the day's free ones, or spends a challenge post once they are used (refused without one).
            path == "/chef-battle/friend/start" -> synchronized(town) {
                if (req["useChallengePost"].str() != "true") {
                    if (town.assets.getValue("friendBattleFreeRemainingCount") < 1) return "今日免费切磋次数已用完"
                    town.assets.merge("friendBattleFreeRemainingCount", -1, Long::plus)
                } else if (challengePosts(town) < 1) return "切磋帖不足" else town.owned.merge(CHALLENGE_POST, -1, Long::plus)
            }
            // Despising the next player lower claims the last result's rewards too.
            path == "/ingredient-battle/despise-lower" -> { town.claimedAll += "/ingredient-battle/rewards"; town.mark("despised") += "${town.mark("despised").size}" }
            // Equipped kitchenware stays worn until taken off; a purified one has no enhance failures left; a gem installed fills the first empty slot until uninstalled.
            path == "/kitchenware/equip" -> town.mark("equipped") += keys
            path == "/kitchenware/unequip" -> town.mark("equipped") -= keys.toSet()
            // A purify uses one purify rune of those its dialog counts (refused without one).
            path == "/kitchenware/enhance-purify" -> synchronized(town) {
                val wallet = Checked.enhanceWallet(town, req)
                if (wallet["purifyRune"].num()!! < 1) return "净化符不足"
                town.owned.merge(wallet["purifyRuneGoodsCode"].str()!!, -1, Long::plus); town.mark("purified") += keys
            }
            path == "/kitchenware/gem/install" -> (1..3).map { "${req["id"].str()}|$it" }.firstOrNull { it !in town.mark("gems") }?.let { town.mark("gems") += it }
            path == "/kitchenware/gem/uninstall" -> town.mark("gems") -= "${req["id"].str()}|${req["slotNo"].str()}"
            // A decomposed kitchenware is gone from the warehouse and the player's kitchenware page (by its id).
            path == "/kitchenware/decompose" -> town.mark("decomposed") += req["id"].str().orEmpty()
            // An enhance uses the gold and chef seals its page names for its mode, and a batch (THIRTY) the purify runes too, of those the page counts (refused when short).
            path == "/kitchenware/enhance" -> synchronized(town) {
                val cost = Checked.enhanceCost(town, req); val wallet = Checked.enhanceWallet(town, req)
                val used = listOf("chefSeal" to cost["chefSealNeed"].num()!!) + listOfNotNull(("purifyRune" to cost["purifyRuneNeed"].num()!!).takeIf { req["mode"].str() == "THIRTY" })
                used.firstOrNull { (k, n) -> wallet[k].num()!! < n }?.let { (k) -> return if (k == "chefSeal") "大厨印章不足" else "净化符不足" }
                pay(town, "goldCoins", cost["goldNeed"].num()!!)?.let { return it }
                used.forEach { (k, n) -> town.owned.merge(wallet["${k}GoodsCode"].str()!!, -n, Long::plus) }
            }
            // The title worn is the one last equipped ("" once taken off).
            path == "/rest/title/equip" || path == "/rest/title/unequip" -> town.mark("titled").let { it.clear(); it += req["titleCode"].str().orEmpty() }
            // A move uses one move card (refused without one); the street is the one last moved to.
            path == "/town-move/execute" -> synchronized(town) {
                if (Checked.moveCards(town) < 1) return "搬家卡不足"
                town.owned.merge(Checked.MOVE_CARD, -1, Long::plus); town.mark("moved").let { it.clear(); it += req["targetStreetCode"].str().orEmpty() }
            }
            // Points placed on a card attribute come out of those left to place; a reset gives them all back.
            path == "/rest/card/attributes/allocate" -> synchronized(town) {
                val points = req["points"].num() ?: 1
                if (Checked.unassigned(town) < points) return "可分配属性点不足"
                town.points.merge(req["key"].str().orEmpty(), points, Long::plus)
            }
            path == "/rest/card/attributes/reset" -> synchronized(town) {
                val card = Checked.resetCards(town)
                if (card["resetCost"].num()!! < 1) return "洗点卡不足"
                town.owned.merge(card["resetCardGoodsCode"].str()!!, -1, Long::plus); town.points.clear()
            }
            path.endsWith("/wall/join") -> town.mark("walled") += keys
            path.endsWith("/wall/remove") -> town.mark("walled") -= keys.toSet()
            // A stamina card used gives its stamina to the town.
            last == "use" && goodsCode(req) == STAMINA_CARD -> synchronized(town) {
                if (staminaCards(town) < qty) return "体力卡不足"
                town.owned.merge(STAMINA_CARD, -qty, Long::plus); town.assets.merge("stamina", STAMINA_CARD_GIVES * qty, Long::plus)
            }
            // A reserve card used adds its hours to the reservation time (预定卡剩余).
            last == "use" && goodsCode(req) == RESERVE_CARD -> synchronized(town) {
                if (reserveCards(town) < qty) return "预定卡不足"
                town.owned.merge(RESERVE_CARD, -qty, Long::plus); Games.give(town, "/market/reserve", "cardRemainHours", RESERVE_CARD_GIVES * qty)
            }
            last == "use" || last == "discard" -> town.owned.merge(goodsCode(req), -qty, Long::plus)
            path.startsWith("/friend/friends/") && (last == "delete" || last == "block") -> {
                town.mark("deleted") += keys
                // A blocked player stays in the blacklist (by restaurant id) until removed from it.
                if (last == "block") town.mark("blocked") += req["targetRestId"].str().orEmpty()
            }
            path == "/user/settings/blacklist/remove" -> town.mark("blocked") -= req["targetRestId"].str().orEmpty()
            path == "/friend/neighbors/apply" -> town.mark("applied") += keys
            // A swap at a friend's cupboard gives two of the player's food for one of theirs ("friend's restaurant id/own food/their food/n", one a swap).
            path == "/friend/cupboard/swap" -> {
                town.owned.merge(req["ownFoodCode"].str().orEmpty(), -2, Long::plus); town.owned.merge(req["targetFoodCode"].str().orEmpty(), 1, Long::plus)
                town.mark("swapped") += "${req["targetRestId"].str()}/${req["ownFoodCode"].str()}/${req["targetFoodCode"].str()}/${town.mark("swapped").size}"
            }
            // Oil added at a friend's restaurant stays in their jug ("friend's restaurant id/n", one an add), paid from the player's gold at the cost sampled for
            // that friend (its answer's goldCost); short of it, the player is refused.
            path == "/friend/friends/add-oil" -> synchronized(town) {
                val cost = SampleJson.number("goldCost", ((req["targetRestId"].num() ?: 101) - 101).toInt().coerceIn(0, 98), null)
                pay(town, "goldCoins", cost)?.let { return it }; extra["goldCost"] = JsonPrimitive(cost)
                town.mark("oiled") += "${req["targetRestId"].str()}/${town.mark("oiled").size}"
            }
            // A flipped cupboard drawer stays flipped: "friend's restaurant id/drawer".
            path == "/friend/cupboard/flip" -> town.mark("flipped") += "${req["targetRestId"].str()}/${req["slotNo"].str()}"
            // Joining a player's classroom pays the course's tuition in gold, stealing from it spends its stamina; short of it, the player is refused.
            path == "/player/restaurant/detail/classroom/join" || path == "/player/restaurant/detail/classroom/steal" -> synchronized(town) {
                pay(town, if (last == "join") "goldCoins" else "stamina", Checked.classroomCost(town, last == "join", req))?.let { return it }
            }
            // A cockroach or freeloading friend driven off leaves its seat empty ("restaurant id/floor/seat"); a VIP clean empties all seats of its kind ("restaurant id/type").
            path == "/patrol/drive-roach-away" || path == "/patrol/drive-white-meal-away" || path == "/friend/friends/detail/drive-roach-away" ->
                town.mark("cleared") += "${req["targetRestId"].str() ?: town.restId}/${req["floorNo"].str()}/${req["seatNo"].str()}"
            // A cockroach placed at a friend's restaurant stays on its seat until driven off ("restaurant id/floor/seat").
            path == "/friend/friends/detail/place-cockroach" -> "${req["targetRestId"].str()}/${req["floorNo"].str()}/${req["seatNo"].str()}".let { town.mark("cleared") -= it; town.mark("roached") += it }
            path.startsWith("/patrol/vip/") -> town.mark("cleared") += "${town.restId}/" + if (last == "clean-cockroaches") "ROACH" else "FREE_MEAL"
            // A free meal started at a friend's restaurant goes on there until it is ended.
            path == "/friend/friends/detail/white-meal/start" -> town.mark("eating") += req["targetRestId"].str().orEmpty()
            path == "/friend/friends/detail/white-meal/end" -> town.mark("eating") -= req["targetRestId"].str().orEmpty()
            // The salary tier applied for at the market stays the work page's selected one.
            path == "/staff/work/submit" -> town.settings["selectedTierCode"] = req["tierCode"] ?: JsonPrimitive("")
            // A staff hired (the player, a friend, or the market's worker of the order, once no bonus decision is asked) is on the staff list until fired ("id/source").
            path.startsWith("/staff/hire/") && req["bonusMode"].str() != "AUTO" -> (if (last == "self") "${town.restId}" else (req["targetRestId"] ?: req["staffWorkStatusId"]).str()).let {
                town.mark("deleted") -= "staff|staffRestId=$it"; town.mark("hired") += "$it/${last.uppercase()}" }
            // A fired staff leaves the staff list (its rows name them staffRestId).
            path == "/staff/fire" -> town.mark("deleted") += keys.map { it.replace("|restId=", "|staffRestId=") }
            // An accepted request adds its applicant as a friend (by its apply number); a handled one waits no more (a request sent to a neighbour only waits).
            path.startsWith("/friend/notifications/request/") -> {
                val applyNos = keys.filter { it.startsWith("$area|applyNo=") }
                if (applyNos.any { Checked.applicant(town, it.substringAfter('=')) == null }) return "没有找到这条好友申请"
                if (req["accepted"].str() != "false") town.mark("added") += applyNos
                town.mark("deleted") += keys
            }
            // Oil fills the jug up to its capacity, at one gold for every five millilitres.
            path == "/resources/addOil" -> synchronized(town) {
                val ml = town.assets.getValue("oilCapacityMl") - town.assets.getValue("oilCurrentMl"); val cost = ml / 5
                pay(town, "goldCoins", cost)?.let { return it }; town.assets["oilCurrentMl"] = town.assets.getValue("oilCapacityMl")
                extra += mapOf("full" to JsonPrimitive(true), "addOil" to JsonPrimitive(ml), "currOil" to JsonPrimitive(town.assets.getValue("oilCurrentMl")), "goldCost" to JsonPrimitive(cost))
            }
            // A shout spends one of the player's gold horns and stays on the town channel.
            path == "/broadcast/send" -> synchronized(town) {
                if (Checked.horns(town) < 1) return "金喇叭不足"
                town.owned.merge(Checked.horn(town), -1, Long::plus); town.shouts.add(0, req["content"].str().orEmpty() to System.currentTimeMillis())
            }
            // A blank name is refused; a rename uses one rename card (refused without one).
            last == "rename" || path == "/rest/open" -> req["restaurantName"].str()?.let {
                if (it.isBlank()) return "餐厅名称不能为空"
                if (last == "rename") synchronized(town) { val card = Checked.renameCards(town)
                    if (card["renameCardCount"].num()!! < 1) return "改名卡不足"
                    town.owned.merge(card["renameCardGoodsCode"].str()!!, -1, Long::plus) }
                town.name = it
            }
            // An oil jug upgrade uses the goods its dialog requires (refused without them) and raises the jug a level, to the capacity it names.
            path == "/rest/oil-can/upgrade" -> synchronized(town) {
                val jug = Checked.oilJug(town)
                if (jug["canUpgrade"] != JsonPrimitive(true)) return "${jug["requiredGoodsName"].str()}不足"
                town.owned.merge(jug["requiredGoodsCode"].str()!!, -jug["requiredQty"].num()!!, Long::plus)
                town.assets.merge("oilLevel", 1, Long::plus); town.assets["oilCapacityMl"] = jug["nextOilCapacityMl"].num()!!
            }
            path == "/tutorials/restaurant-opening/take-over" -> req["userName"].str()?.let {
                if (it.isBlank()) return "昵称不能为空"
                town.userName = it; town.name = "${it}的餐厅"
            }
            // Feedback goes to the player's feedback records (not to the settings).
            path == "/user/settings/feedback/submit" -> town.feedback.add(0, req["content"].str().orEmpty() to System.currentTimeMillis())
            // A guest's cancellation is done once confirmed with the token its asking gave (guest-prepare).
            path == "/user/settings/account-cancellation/guest-confirm" -> {
                if (Accounts.check(req["resultToken"].str(), "cancellation").first !== town || req["confirmation"].str() != "确认注销") return "注销确认无效，请重新申请注销"
                town.cancellation = "COMPLETED"; extra["state"] = JsonPrimitive("COMPLETED"); extra["canResumeGame"] = JsonPrimitive(false)
            }
            // A verified email stays verified.
            path == "/user/settings/email/verification/verify" -> town.settings["emailVerified"] = JsonPrimitive(true)
            path.startsWith("/user/settings/") -> req.forEach { (k, v) ->
                if (k.contains("password", true) || k.contains("code", true) && k != "layoutCode") return@forEach
                val key = k.removePrefix("new").replaceFirstChar { it.lowercase() }
                town.settings[key] = v
                when (key) { "townName" -> town.userName = v.str() ?: town.userName; "townId" -> town.townId = v.str() ?: town.townId }
            }
        }
        if (path == TUTORIAL[town.step].second) town.step++
        if (path == "/rest/open") extra["restStatus"] = JsonPrimitive("OPERATING")
        if (path == "/user/settings/account-cancellation/apply") extra["managementToken"] = JsonPrimitive(Accounts.cancellationToken(town))
        if (path == "/user/settings/account-cancellation/guest-prepare") extra["resultToken"] = JsonPrimitive(Accounts.cancellationToken(town))
        return null
    }

    /** The "signed" mark of a player signed up for the cooking contest. */
    const val CONTEST_SIGNED = "chef-battle|contest"

    /** A VIP plan's price in 元宝: ten a day of its plan code (VIP_31D, VIP_365D). */
    fun vipPrice(planCode: String): Long? = planCode.removePrefix("VIP_").removeSuffix("D").toLongOrNull()?.times(10)

    /** The stamina card (the client's PROP_FITNESS_CARD, goods id 199) and the stamina one gives; a town holds three at the start. */
    const val STAMINA_CARD = "PROP_FITNESS_CARD"
    const val STAMINA_CARD_ID = 199L
    /** Takes [cost] of the asset [key] (金币, 体力, 元宝 or 元宝积分) from [town]; short of it, the refusal toast, and nothing taken. */
    fun pay(town: Town, key: String, cost: Long): String? {
        val name = mapOf("goldCoins" to "金币", "stamina" to "体力", "yuanbao" to "元宝", "yuanbaoPoints" to "元宝积分").getValue(key)
        if (town.assets.getValue(key) < cost) return "${name}不足，需要 $cost $name"
        town.assets.merge(key, -cost, Long::plus); return null
    }

    const val STAMINA_CARD_GIVES = 50L
    fun staminaCards(town: Town): Long = 3 + (town.owned[STAMINA_CARD] ?: 0)

    /** The reserve card (goods id 198) of the reservation's 增加时长 and the hours one adds; a town holds three at the start. */
    const val RESERVE_CARD = "PROP_RESERVE_CARD"
    const val RESERVE_CARD_ID = 198L
    const val RESERVE_CARD_GIVES = 24L
    fun reserveCards(town: Town): Long = 3 + (town.owned[RESERVE_CARD] ?: 0)

    /** The friend chef battle's challenge post (切磋帖) and how many a town holds: two at the start, with those bought, less those spent. */
    const val CHALLENGE_POST = "PROP_CHALLENGE_POST"
    fun challengePosts(town: Town): Long = 2 + (town.owned[CHALLENGE_POST] ?: 0)

    /** The goods code of the item a request names (a food by its code; the stand-in's goods code GOODS_n is the item with id 100+n, the stamina card id 199, the reserve card 198). */
    private fun goodsCode(req: Map<String, JsonElement>): String = req["goodsCode"].str() ?: req["foodCode"].str()
        ?: ((req["skuId"] ?: req["goodsId"] ?: req["userGoodsId"] ?: req["id"]).num() ?: 101).let { if (it == STAMINA_CARD_ID) STAMINA_CARD else if (it == RESERVE_CARD_ID) RESERVE_CARD else "GOODS_${it - 100}" }
}
