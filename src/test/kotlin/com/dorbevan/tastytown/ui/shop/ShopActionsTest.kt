/*
 * Tests ShopActions against a LocalServer.reply that answers each shop path with the fixed JSON
 * envelopes declared here. shop() clears the recorded requests and installs those routes. It then
 * opens Shop from Home, enters, waits for the goods, runs the test's steps, leaves, and returns
 * the view model for checks afterwards. The goods balance depends on whether a purchase request
 * has been recorded, 500 before and 400 after. The preview's canPurchase flag decides whether a
 * confirm is sent on or refused.
 */
package com.dorbevan.tastytown.ui.shop

import com.dorbevan.tastytown.core.network.LocalServer
import com.dorbevan.tastytown.core.network.LocalServer.Reply
import com.dorbevan.tastytown.core.network.LocalServer.envelope
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.shop.actions.ShopActions
import com.dorbevan.tastytown.ui.shop.contract.ShopPayTab
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

/** The shop: goods load for the current pay tab, a purchase goes through its preview, and what may not be bought is refused. */
class ShopActionsTest {
    /**
     * One secondary tab per pay tab, GOLD to POPULAR and YUANBAO to PROPS. The tab-switch check
     * depends on PROPS.
     */
    private val page = envelope("0", data = """{"secondaryTabsByPayTab":[
        {"payTab":"GOLD","secondaryTabs":[{"code":"POPULAR","label":"人气"}]},
        {"payTab":"YUANBAO","secondaryTabs":[{"code":"PROPS","label":"道具"}]}]}""")
    /**
     * A single goods item, skuId 7 at price 100. currencyBalance is what globalUiState shows as
     * goldCoins.
     */
    private fun goods(balance: Int) = envelope("0", data = """{"mainTab":"GOLD","subTab":"POPULAR","page":1,"pageSize":10,"total":1,"hasMore":false,"currencyBalance":$balance,
        "items":[{"skuId":7,"imageUrl":"","name":"铁锅","originalPrice":100}]}""")
    /**
     * unavailableReason is the text the refusal test expects as pendingTipMessage when canPurchase
     * is false.
     */
    private fun preview(canPurchase: Boolean) = envelope("0", data = """{"skuId":7,"shopGoodsCode":"S7","goodsCode":"G7","mainTab":"GOLD","currencyType":"GOLD",
        "imageUrl":"","name":"铁锅","description":"","originalPrice":100,"maxPurchaseQuantity":5,"canPurchase":$canPurchase,"unavailableReason":"已达上限"}""")
    /**
     * The purchase reports goldCoins 400, which matches the goods balance served after a purchase.
     */
    private val purchase = envelope("0", data = """{"skuId":7,"shopGoodsCode":"S7","goodsCode":"G7","goodsName":"铁锅","unitPrice":100,"totalPrice":100,
        "quantity":1,"grantedQuantity":1,"currentOwnedQuantity":1,"toast":"购买成功","assets":{"goldCoins":400}}""")

    /**
     * Polls every 10 ms. withTimeout throws once 10 s pass with the check still false.
     */
    private suspend fun until(check: () -> Boolean) = withTimeout(10_000) { while (!check()) delay(10) }

    private fun shop(canPurchase: Boolean, steps: suspend (HomeViewModel, ShopActions) -> Unit): HomeViewModel {
        // Clearing first means the path checks in each test see only that test's requests.
        LocalServer.seen.clear()
        LocalServer.reply = { seen ->
            Reply(200, when (seen.path) {
                "/api/v1/shop/page" -> page
                "/api/v1/shop/goods" -> goods(if (LocalServer.seen.any { it.path.endsWith("/purchase") }) 400 else 500)
                "/api/v1/shop/goods/purchase-preview" -> preview(canPurchase)
                "/api/v1/shop/goods/purchase" -> purchase
                else -> envelope("0")
            })
        }
        val vm = HomeViewModel()
        // Home as the root, then Shop on top, so the shop is entered through navigation.
        vm.resetRootTop(Screen.Home)
        vm.navigateTo(Screen.Shop)
        runBlocking {
            val actions = ShopActions(vm, this)
            actions.onEnter()
            until { vm.homeUiState.value.shop.shopGoodsInitialized }
            steps(vm, actions)
            // onLeave runs inside runBlocking, before it waits for the launched work to finish.
            actions.onLeave()
        }
        return vm
    }

    @Test
    fun aConfirmedPurchaseClosesTheDialogAndTakesTheNewBalance() {
        val vm = shop(canPurchase = true) { vm, actions ->
            assertEquals(listOf("铁锅"), vm.homeUiState.value.shop.shopItems.map { it.name })
            // 500 is the goods currencyBalance before any purchase.
            assertEquals(500, vm.homeUiState.value.globalUiState.goldCoins)
            actions.openShopPurchaseDialog(7)
            until { vm.homeUiState.value.shop.shopPurchaseDialog != null }
            // 100 matches the unit price the preview and goods report for sku 7.
            actions.confirmShopPurchase(expectedUnitPrice = 100)
            until { vm.homeUiState.value.shop.shopPurchaseDialog == null }
        }
        assertTrue(LocalServer.seen.any { it.path == "/api/v1/shop/goods/purchase" && it.body.contains("\"skuId\":7") })
        // 400 comes from the purchase result and the goods reloaded after it.
        assertEquals(400, vm.homeUiState.value.globalUiState.goldCoins)
    }

    @Test
    fun goodsThatCannotBeBoughtAreRefusedAndAnotherTabTakesItsOwnCategory() {
        shop(canPurchase = false) { vm, actions ->
            actions.openShopPurchaseDialog(7)
            until { vm.homeUiState.value.shop.shopPurchaseDialog != null }
            // Checked without a wait: the refusal reason from the preview appears as the tip, and
            // no purchase request is sent.
            actions.confirmShopPurchase(expectedUnitPrice = 100)
            assertEquals("已达上限", vm.homeUiState.value.shop.shopPurchaseDialog?.pendingTipMessage)
            assertFalse(LocalServer.seen.any { it.path == "/api/v1/shop/goods/purchase" })

            // Switching to Yuanbao picks that tab's first category from the loaded page, PROPS,
            // with no goods error.
            actions.selectShopPayTab(ShopPayTab.Yuanbao)
            val shop = vm.homeUiState.value.shop
            assertEquals(ShopPayTab.Yuanbao, shop.shopCurrentPayTab)
            assertEquals("PROPS", shop.shopCurrentGoodsCategory.code)
            assertNull(shop.shopGoodsError)
        }
    }
}
