/*
 * Tests five temple pages, each through its own actions and TempleRepository. visit() serves a
 * fixed path-to-JSON map and answers 404 for other paths. It starts a HomeViewModel at Home, moves
 * to the page's screen, builds the actions through make and calls onEnter, then waits until none
 * of four loading flags is set. After that it runs the test's steps and returns the view model.
 * The elders, chests and treasurePage helpers build the page JSON. The mystery recipe test instead
 * scripts a single path and leaves the rest to LocalServer.standIn.
 */
package com.dorbevan.tastytown.ui.temple

import com.dorbevan.tastytown.core.network.LocalServer
import com.dorbevan.tastytown.core.network.LocalServer.Reply
import com.dorbevan.tastytown.core.network.LocalServer.envelope
import com.dorbevan.tastytown.data.repository.AuthRepository
import com.dorbevan.tastytown.data.repository.ExchangeRepository
import com.dorbevan.tastytown.data.repository.TempleRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.navigation.NpcChefBattleSceneCode
import com.dorbevan.tastytown.ui.temple.actions.ElderHallActions
import com.dorbevan.tastytown.ui.temple.actions.TempleLowerActions
import com.dorbevan.tastytown.ui.temple.actions.TempleMiddleActions
import com.dorbevan.tastytown.ui.temple.actions.TempleTreasureActions
import com.dorbevan.tastytown.ui.temple.actions.TempleUpperActions
import com.dorbevan.tastytown.ui.temple.contract.TempleTreasureChestCode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNotNull
import kotlin.test.assertTrue

/** The temple's pages through their actions and TempleRepository, against the local server. */
class TempleActionsTest {
    /**
     * A is bound to FeatureActions so that onEnter can be called on any page's actions. steps
     * defaults to nothing for tests that only check the load.
     */
    private fun <A : FeatureActions> visit(screen: Screen, routes: Map<String, String>, make: (HomeViewModel, CoroutineScope) -> A, steps: suspend (HomeViewModel, A) -> Unit = { _, _ -> }): HomeViewModel {
        // Only exact paths in routes are answered with 200 and their body. Any other path gets
        // 404.
        LocalServer.reply = { seen -> routes[seen.path]?.let { Reply(200, it) } ?: Reply(404) }
        val vm = HomeViewModel()
        vm.resetRootTop(Screen.Home)
        vm.navigateTo(screen)
        runBlocking {
            val actions = make(vm, this)
            actions.onEnter()
            // One condition covers every page visit serves, since each page has its own loading or
            // busy flag.
            while (vm.homeUiState.value.run { elderHall.loading || temple.templeTreasure.busy || templeMiddle.loading || templeLower.loading }) delay(10)
            steps(vm, actions)
        }
        return vm
    }

    /**
     * Five elders: index 0 is FREE_OPEN and open today, and the rest are IN_RETREAT. targetCode is
     * T plus the index and entryTitle is 长老 plus the index, all joined into one JSON array.
     */
    private val elders = listOf("ELDER_YI_YA", "ELDER_SHAN_ZU", "ELDER_TAI_HE", "ELDER_FAN_ZHENG", "ELDER_YI_YIN").mapIndexed { i, code ->
        val (status, text) = if (i == 0) "FREE_OPEN" to "今日开放" else "IN_RETREAT" to "闭关中"
        """{"sceneCode":"ELDER_CHEF_BATTLE","targetCode":"T$i","npcCode":"$code","iconUrl":"","entryTitle":"长老$i","entrySubtitle":"切磋","sortNo":$i,"freeOpenToday":${i == 0},"dailyStatus":"$status","dailyStatusText":"$text"}"""
    }.joinToString(",", "[", "]")

    @Test
    fun theElderHallListsItsFiveEldersAndAnElderOpensTheBattle() {
        val page = envelope("0", data = """{"imageUrl":"","title":"长老大厅","content":"五位长老","exchangeSceneCode":"ELDER_HALL","elders":$elders}""")
        // Clicking the first elder, the free-open one whose target is T0.
        val vm = visit(Screen.ElderHall, mapOf("/api/v1/temple/elder-hall/page" to page), { vm, scope -> ElderHallActions(vm, scope, TempleRepository(), ExchangeRepository()) }) { vm, actions ->
            actions.onElderClick(vm.homeUiState.value.elderHall.elders.first())
        }
        assertEquals(listOf("长老0", "长老1", "长老2", "长老3", "长老4"), vm.homeUiState.value.elderHall.elders.map { it.entryTitle })
        val battle = assertIs<Screen.NpcChefBattle>(vm.currentScreen)
        // The battle screen carries the clicked elder's targetCode.
        assertEquals("T0", battle.targetCode)
    }

    /**
     * One chest per TempleTreasureChestCode entry, in entry order. keys[i] becomes the i-th
     * chest's remainingQuantity, so keys needs a value for each entry. The tests pass five.
     */
    private fun chests(keys: List<Int>) = TempleTreasureChestCode.entries.mapIndexed { i, code ->
        """{"chestCode":"$code","chestName":"${code}箱","imageUrl":"","remainingQuantity":${keys[i]},"sortNo":$i}"""
    }.joinToString(",", "[", "]")

    private fun treasurePage(keys: List<Int>) = envelope("0", data = """{"pageTitle":"灶王宝藏","introText":"用钥匙开箱","battleSceneCode":"TREASURE","chests":${chests(keys)}}""")

    @Test
    fun openingAChestShowsItsRewardsAndTheKeysLeftOnEveryChest() {
        // IRON is left with 2 keys. Its reward of 5 gold splits into 3 granted and 2 discarded,
        // with a reason.
        val opened = envelope("0", data = """{"chestCode":"IRON","chestName":"铁箱","remainingQuantity":2,"rewards":[
            {"rewardType":"GOLD","rewardCode":"gold","rewardName":"金币","imageUrl":"","quantity":5,"grantedQuantity":3,"discardedQuantity":2,"discardReason":"仓库已满"}]}""")
        // Every chest starts with 3 keys.
        val vm = visit(Screen.TempleTreasure, mapOf("/api/v1/temple/treasure/page" to treasurePage(List(5) { 3 }), "/api/v1/temple/treasure/chest/open" to opened),
            { vm, scope -> TempleTreasureActions(vm, scope, TempleRepository()) }) { vm, actions ->
            actions.openChest(TempleTreasureChestCode.IRON)
            while (vm.homeUiState.value.temple.templeTreasure.openResult == null) delay(10)
        }
        val state = vm.homeUiState.value.temple.templeTreasure
        // Opening IRON moves all five chests from 3 to 2. The remaining count returned for the
        // opened chest is applied to every chest.
        assertEquals(List(5) { 2L }, state.chests.map { it.remainingQuantity })
        assertEquals("仓库已满", assertNotNull(state.openResult).rewards.single().discardReason)
        assertEquals(false, state.busy)
    }

    @Test
    fun aTreasurePageWhoseChestsDisagreeOnKeysIsRefused() {
        // Four chests with 3 keys and one with 2 do not agree, so the page is refused.
        val vm = visit(Screen.TempleTreasure, mapOf("/api/v1/temple/treasure/page" to treasurePage(listOf(3, 3, 3, 3, 2))),
            { vm, scope -> TempleTreasureActions(vm, scope, TempleRepository()) })
        val state = vm.homeUiState.value.temple.templeTreasure
        assertEquals(false, state.initialized)
        // A refused page leaves initialized false and sets error.
        assertNotNull(state.error)
    }

    @Test
    fun theMiddleFloorListsItsEntriesAndAnAttackEntryOpensItsTreasureBattle() {
        fun entry(code: String, type: String, target: String, sort: Int) =
            """{"entryCode":"$code","navigationType":"$type","navigationTarget":"$target","iconUrl":"","title":"$code","description":"说明","footHint":"提示","sortNo":$sort,"ongoing":false}"""
        val page = envelope("0", data = """{"npcUrl":"","npcName":"守门人","npcMessage":"欢迎","activitySectionTitle":"活动","activitySectionSubtitle":"限时",
            "activityEntries":[${entry("BOSS", "NPC_ATTACK_SCENE", "SCENE_1", 1)}],"treasureEntry":${entry("TEMPLE_TREASURE", "TEMPLE_TREASURE", "", 9)}}""")
        val vm = visit(Screen.TempleMiddle, mapOf("/api/v1/temple/middle/page" to page), { vm, scope -> TempleMiddleActions(vm, scope, TempleRepository()) }) { vm, actions ->
            actions.onEntryClick(vm.homeUiState.value.templeMiddle.activityEntries.single())
        }
        assertEquals("TEMPLE_TREASURE", vm.homeUiState.value.templeMiddle.treasureEntry.entryCode)
        // An NPC_ATTACK_SCENE entry opens TempleTreasureBattle with its navigationTarget as the
        // scene.
        assertEquals(Screen.TempleTreasureBattle("SCENE_1"), vm.currentScreen)
    }

    @Test
    fun anOpenTowerFloorOfTheLowerFloorOpensItsChefBattle() {
        // Floors 5 down to 1. Only floor 5 is enabled and can be challenged with status OPEN. The
        // rest are DISABLED.
        val floors = (5 downTo 1).joinToString(",", "[", "]") { no ->
            val open = no == 5
            """{"sceneCode":"TOWER_CHEF_BATTLE","targetCode":"F$no","towerNpcCode":"N$no","floorNo":$no,"iconUrl":"","title":"第${no}层","subtitle":"守关","requiredLevel":10,
                "openStartTime":"00:00","openEndTime":"23:59","openTimeText":"00:00-23:59","enabled":$open,"withinOpenTime":true,"levelEligible":true,"canChallenge":$open,
                "entryBlockedReason":"","status":"${if (open) "OPEN" else "DISABLED"}","statusText":"${if (open) "可挑战" else "暂未开放"}"}"""
        }
        val page = envelope("0", data = """{"npcUrl":"","npcName":"塔主","npcMessage":"来战","towerSectionSubtitle":"五层厨塔","towerFloors":$floors,
            "elderHall":{"iconUrl":"","title":"长老大厅","subtitle":"五位长老","requiredLevel":45,"canEnter":true,"levelEligible":false,"canChallenge":false,"status":"LEVEL_LOCKED","statusText":"45级可挑战"}}""")
        val vm = visit(Screen.TempleLower, mapOf("/api/v1/temple/lower/page" to page), { vm, scope -> TempleLowerActions(vm, scope, TempleRepository()) }) { vm, actions ->
            val (open, closed) = vm.homeUiState.value.templeLower.towerFloors.partition { it.canChallenge }
            actions.onFloorClick(closed.first()) // a closed floor only says why
            assertEquals(Screen.TempleLower, vm.currentScreen)
            actions.onFloorClick(open.single())
        }
        // The open floor opens NpcChefBattle for TOWER_CHEF_BATTLE with its targetCode F5.
        assertEquals(Screen.NpcChefBattle(NpcChefBattleSceneCode.TOWER_CHEF_BATTLE, "F5"), vm.currentScreen)
    }

    /** The identify dialog is scripted (the stand-in's sample fails its checks); the purchase preview is the stand-in's. */
    @Test
    fun buyingTheMysteryRecipeOpensThePurchaseOfItsGoods() {
        // One identify method with a single quantity option.
        val method = """{"methodCode":"M_1","content":"","goodsCode":"G_2","goodsName":"鉴定符","iconUrl":"","ownedCount":1,"purchaseGoodsCode":"P_2",
            "minQuantity":1,"maxQuantity":5,"defaultQuantity":1,"fragmentLevelMin":1,"fragmentLevelMax":3,"quantityOptions":[{"quantity":1,"successRatePercent":40}]}"""
        val identify = envelope("0", data = """{"defaultMethodCode":"M_1","mysteryRecipe":{"goodsCode":"G_1","goodsName":"神秘食谱","iconUrl":"","ownedCount":0,
            "purchaseGoodsCode":"MYSTERY_RECIPE"},"methods":[$method]}""")
        // Only the recipe-identify path is scripted. Everything else, including the purchase
        // preview, comes from LocalServer.standIn.
        LocalServer.reply = { seen -> if (seen.path == "/api/v1/temple/recipe-identify") Reply(200, identify) else LocalServer.standIn(seen) }
        val vm = HomeViewModel()
        runBlocking {
            AuthRepository.registerGuest()
            // One 20 s limit covers both wait loops, which poll every 10 ms.
            withTimeout(20_000) {
                val actions = TempleUpperActions(vm, this, TempleRepository(), ExchangeRepository())
                actions.openRecipeIdentify()
                while (vm.homeUiState.value.templeUpper.recipeIdentify == null) delay(10)
                // Buying the mystery recipe opens the global purchase dialog for its
                // purchaseGoodsCode.
                actions.purchaseMysteryRecipe()
                while (vm.homeUiState.value.dialogs.globalPurchaseDialog == null) delay(10)
            }
        }
        // orEmpty treats a missing query as empty, so the check fails rather than throwing.
        // MYSTERY_RECIPE is the purchaseGoodsCode from the scripted identify reply.
        assertTrue(LocalServer.seen.any { it.path == "/api/v1/shop/goods/global-purchase-preview" && it.query.orEmpty().contains("MYSTERY_RECIPE") })
    }
}
