/*
 * Renders the shop from a ShopUiState snapshot and sends every tap to ShopActions; the only state
 * it remembers itself is the chip row's scroll position. ShopScreen chooses between the Bazaar
 * branch (BazaarContent) and the goods branch. The goods branch shows category chips, the balance
 * for the current currency, a loading, error, empty or list area of ShopItemRow cards, and a
 * pager. Balances and VIP level come from LocalGlobalUiState, not from the shop state. The preview
 * and purchase dialogs are drawn after the main column whenever their state is non-null.
 */
package com.dorbevan.tastytown.ui.shop

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.home.LocalGlobalUiState
import com.dorbevan.tastytown.ui.home.dialogs.ShopPurchaseDialog
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import com.dorbevan.tastytown.ui.shop.actions.ShopActions
import com.dorbevan.tastytown.ui.shop.contract.BazaarActivityPoints
import com.dorbevan.tastytown.ui.shop.contract.ShopItem
import com.dorbevan.tastytown.ui.shop.contract.ShopPayTab
import com.dorbevan.tastytown.ui.shop.dialogs.ShopGoodsPreviewDialog
import com.dorbevan.tastytown.ui.shop.state.ShopUiState

/**
 * The shop: one tab per currency, the goods of the chosen tab and category with a pager (the Bazaar
 * tab lists its exchange entries and the player's points instead), and the preview and purchase
 * dialogs the actions open. What a purchase costs is confirmed by the server.
 */
@Composable
fun ShopScreen(
    state: ShopUiState,
    pointsSummary: BazaarActivityPoints?,
    actions: ShopActions,
) {
    // With Unit as the key, onEnter runs once when the screen enters composition and never again
    // on recomposition.
    LaunchedEffect(Unit) { actions.onEnter() }
    // Keyed on Unit, so this is set up once, and ShopScreenLeaveEffect must return the
    // DisposableEffectResult whose disposal runs when the screen leaves composition.
    DisposableEffect(Unit) { ShopScreenLeaveEffect(actions) }
    // The handler is always enabled and sends back presses to the same onNavigateUp the top bar
    // uses, yielding true after the call.
    BackHandlerCompat(true) {
        actions.onNavigateUp()
        true
    }
    // Read once here, so the balance line, the VIP price flag and both dialogs all use the same
    // global snapshot.
    val global = LocalGlobalUiState.current
    Column(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        CommonTopBar(title = "商店", onBackClick = actions::onNavigateUp)
        // The VIP entrance row shows only while VIP pricing is on, and the same flag also gates
        // VIP prices in the item cards.
        if (state.shopVipPricingEnabled) {
            Row(
                modifier = Modifier.fillMaxWidth().clickable(onClick = actions::openVipFromShop).padding(horizontal = 12.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                TownAsyncImage(url = state.shopVipEntrance.vipIconUrl, contentDescription = null, modifier = Modifier.size(24.dp))
                // A blank or whitespace-only title falls back to the level, so vipLevel 3 shows
                // "VIP 3".
                Text(state.shopVipEntrance.title.ifBlank { "VIP ${state.shopVipEntrance.vipLevel}" }, fontWeight = FontWeight.SemiBold)
                Text(state.shopVipEntrance.subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
            }
        }
        // indexOf gives -1 when the current tab is not in shopPayTabs, and coerceAtLeast(0) then
        // points the indicator at the first tab instead of passing an invalid index.
        TabRow(selectedTabIndex = state.shopPayTabs.indexOf(state.shopCurrentPayTab).coerceAtLeast(0)) {
            state.shopPayTabs.forEach { tab ->
                Tab(selected = tab == state.shopCurrentPayTab, onClick = { actions.selectShopPayTab(tab) }, text = { Text(tab.label) })
            }
        }
        // Bazaar replaces the chips, balance, list and pager entirely, and weight(1f) gives its
        // content the height left below the tabs.
        if (state.shopCurrentPayTab == ShopPayTab.Bazaar) {
            BazaarContent(state, pointsSummary, actions, Modifier.weight(1f))
        } else {
            Row(
                modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // Chips are matched by code rather than object equality, so a category rebuilt
                // with the same code still shows as selected.
                state.shopGoodsCategories.forEach { category ->
                    FilterChip(
                        selected = category.code == state.shopCurrentGoodsCategory.code,
                        onClick = { actions.selectShopGoodsCategory(category) },
                        label = { Text(category.label) },
                    )
                }
            }
            // Any tab other than Gold or Yuanbao falls through to yuanbaoPoints. Bazaar never
            // reaches this branch, so in practice that case is YuanbaoPoints.
            val balance = when (state.shopCurrentPayTab) {
                ShopPayTab.Gold -> global.goldCoins
                ShopPayTab.Yuanbao -> global.yuanbao
                else -> global.yuanbaoPoints
            }
            // Shows the tab's currency label and balance, e.g. "金币：120" on the Gold tab with 120
            // coins.
            Text("${state.shopCurrentPayTab.label}：$balance", modifier = Modifier.padding(horizontal = 12.dp), fontSize = 13.sp)
            // weight(1f) gives the list only the leftover height, which keeps the pager row below
            // it on screen.
            Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                // A page-level error wins over a goods error when both are set.
                val error = state.shopPageError ?: state.shopGoodsError
                // Order matters: the spinner and the error only replace the list while it is
                // empty, so a reload or a failed load with items already present keeps showing
                // those items.
                when {
                    state.shopLoading && state.shopItems.isEmpty() -> CircularProgressIndicator()
                    error != null && state.shopItems.isEmpty() -> Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(error, color = MaterialTheme.colorScheme.error)
                        TextButton(onClick = actions::retryShopLoad, content = ShopScreenSlots.reloadButtonLabel)
                    }
                    // Empty with no loading and no error. A null title falls back to the default
                    // text, and a null message drops its line.
                    state.shopItems.isEmpty() -> Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(state.shopEmptyTitle ?: "暂无商品", fontWeight = FontWeight.SemiBold)
                        state.shopEmptyMessage?.let { Text(it, fontSize = 12.sp) }
                    }
                    else -> LazyColumn(
                        modifier = Modifier.fillMaxSize().padding(horizontal = 12.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // skuId keys keep item identity across reloads. The keys must be unique
                        // within a page, because LazyColumn throws on duplicate keys.
                        items(state.shopItems.size, key = { state.shopItems[it].skuId }) { index ->
                            val item = state.shopItems[index]
                            // The VIP price is offered only if VIP pricing is enabled and the
                            // player's vipLevel is above zero.
                            ShopItemRow(
                                item = item,
                                vipActive = state.shopVipPricingEnabled && global.vipLevel > 0,
                                onPreview = { actions.openShopGoodsPreviewDialog(item.skuId) },
                                onBuy = { actions.openShopPurchaseDialog(item.skuId) },
                            )
                        }
                    }
                }
            }
            // Ceiling division with a minimum of one page. A total of 45 with page size 20 gives
            // 44 / 20 + 1 = 3. A total of 0 or less gives 1, and a page size of 0 is treated as 1
            // so it never divides by zero.
            val totalPages = if (state.shopGoodsTotal <= 0) 1 else (state.shopGoodsTotal - 1) / state.shopPageSize.coerceAtLeast(1) + 1
            // None of the buttons is disabled at the first or last page. The shown index is
            // shopCurrentPage exactly as the state holds it.
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                TextButton(onClick = actions::shopGoodsFirstPage) { Text("首页") }
                TextButton(onClick = actions::shopGoodsPrevPage) { Text("上一页") }
                Text("${state.shopCurrentPage}/$totalPages")
                TextButton(onClick = actions::shopGoodsNextPage) { Text("下一页") }
                TextButton(onClick = actions::shopGoodsLastPage) { Text("末页") }
            }
        }
    }
    // Drawn outside the Column, so it sits over the whole screen. Buying from the preview closes
    // the preview before opening the purchase dialog for the same skuId.
    state.shopGoodsPreviewDialog?.let { preview ->
        ShopGoodsPreviewDialog(
            state = preview,
            vipLevel = global.vipLevel,
            onDismiss = actions::closeShopGoodsPreviewDialog,
            onBuy = {
                actions.closeShopGoodsPreviewDialog()
                actions.openShopPurchaseDialog(preview.item.skuId)
            },
        )
    }
    // The available amount follows the purchase's own currencyType, not the selected tab, so the
    // balance always matches the currency being paid.
    state.shopPurchaseDialog?.let { purchase ->
        ShopPurchaseDialog(
            state = purchase,
            vipLevel = global.vipLevel,
            availableAmount = when (purchase.data.currencyType) {
                ShopPayTab.Gold -> global.goldCoins
                ShopPayTab.Yuanbao -> global.yuanbao
                else -> global.yuanbaoPoints
            },
            onClose = actions::closeShopPurchaseDialog,
            onQuantityChange = actions::setShopPurchaseQty,
            onConfirm = actions::confirmShopPurchase,
            onPendingTipConsumed = actions::consumeShopPurchaseTip,
        )
    }
}

/**
 * One goods card. A tap anywhere on the card calls onPreview, and only the button calls onBuy.
 */
@Composable
private fun ShopItemRow(item: ShopItem, vipActive: Boolean, onPreview: () -> Unit, onBuy: () -> Unit) {
    Surface(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onPreview),
        shape = RoundedCornerShape(14.dp),
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
    ) {
        Row(modifier = Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            TownAsyncImage(url = item.imageUrl, contentDescription = item.name, modifier = Modifier.size(48.dp))
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                // The grant count shows only above one, so name "Tea" with grantNum 3 reads
                // "Tea×3" and grantNum 1 reads "Tea".
                Text(if (item.grantNum > 1) "${item.name}×${item.grantNum}" else item.name, fontWeight = FontWeight.SemiBold)
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // The VIP price applies only to Yuanbao items while VIP is active. In every
                    // other case it is null, even when the item carries one.
                    val vipPrice = item.vipPrice?.takeIf { vipActive && item.payTab == ShopPayTab.Yuanbao }
                    // The original price is struck through only when a VIP price is shown beside
                    // it.
                    Text(
                        "${item.originalPrice}${item.payTab.label}",
                        fontSize = 13.sp,
                        textDecoration = if (vipPrice != null) TextDecoration.LineThrough else null,
                    )
                    vipPrice?.let { Text("VIP $it", fontSize = 13.sp, color = Color(0xFFB4601E)) }
                }
                // Joins tag labels with the owned count, e.g. one tag "Hot" and 2 owned give "Hot
                // · 已拥有2". The line is left out when there are no tags and nothing is owned.
                if (item.marketingTags.isNotEmpty() || item.currentOwnedQuantity > 0) {
                    Text(
                        (item.marketingTags.map { it.label } + listOfNotNull(item.currentOwnedQuantity.takeIf { it > 0 }?.let { "已拥有$it" })).joinToString(" · "),
                        fontSize = 12.sp,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
            Button(onClick = onBuy) { Text("购买") }
        }
    }
}

/**
 * Bazaar tab body: header texts, the points summary when given, the activity error, then the same
 * loading, error, empty or list order as the goods area.
 */
@Composable
private fun BazaarContent(state: ShopUiState, pointsSummary: BazaarActivityPoints?, actions: ShopActions, modifier: Modifier) {
    val page = state.bazaarPage
    Column(modifier = modifier.fillMaxWidth().padding(horizontal = 12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        if (page.title.isNotBlank()) Text(page.title, fontWeight = FontWeight.Bold)
        if (page.subtitle.isNotBlank()) Text(page.subtitle, fontSize = 12.sp)
        pointsSummary?.let { points ->
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                TownAsyncImage(url = points.iconUrl, contentDescription = null, modifier = Modifier.size(20.dp))
                Text("${points.pointsName}：${points.balance}", fontWeight = FontWeight.SemiBold)
                // A paused summary shows its pauseReason. When it is not paused, or is paused with
                // a null reason, phaseLabel shows instead.
                Text(points.pauseReason?.takeIf { points.paused } ?: points.phaseLabel, fontSize = 12.sp)
            }
        }
        // The activity error is shown apart from bazaarError and never hides the entries.
        page.activityError?.let { Text(it, color = MaterialTheme.colorScheme.error, fontSize = 12.sp) }
        when {
            // As in the goods area, loading and bazaarError take over only while entries is empty.
            state.bazaarLoading && page.entries.isEmpty() -> Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            state.bazaarError != null && page.entries.isEmpty() -> Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                Text(state.bazaarError, color = MaterialTheme.colorScheme.error)
                TextButton(onClick = actions::reloadBazaar, content = com.dorbevan.tastytown.ui.shop.sections.ShopBazaarSectionSlots.reloadButtonLabel)
            }
            page.entries.isEmpty() -> Text("暂无可兑换的物品", modifier = Modifier.fillMaxWidth())
            else -> LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // exchangeCode is the item key, so codes must be unique within one page.
                items(page.entries.size, key = { page.entries[it].exchangeCode }) { index ->
                    val entry = page.entries[index]
                    // The whole card is the only tap target and passes its exchangeCode to
                    // openBazaarExchange.
                    Surface(
                        modifier = Modifier.fillMaxWidth().clickable { actions.openBazaarExchange(entry.exchangeCode) },
                        shape = RoundedCornerShape(14.dp),
                        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
                    ) {
                        Row(modifier = Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                            TownAsyncImage(url = entry.leading.iconUrl, contentDescription = entry.title, modifier = Modifier.size(40.dp))
                            Column(modifier = Modifier.weight(1f)) {
                                Text(entry.title, fontWeight = FontWeight.SemiBold)
                                Text(entry.subtitle, fontSize = 12.sp)
                            }
                        }
                    }
                }
            }
        }
    }
}
