package com.dorbevan.tastytown.ui.market

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.market.actions.MarketActions
import com.dorbevan.tastytown.ui.market.contract.DailyBuyInfo
import com.dorbevan.tastytown.ui.market.contract.DailyMarketItem
import com.dorbevan.tastytown.ui.market.contract.SpecialDealItem
import com.dorbevan.tastytown.ui.market.shared.MarketHeaderCard
import com.dorbevan.tastytown.ui.market.state.MarketUiState

/**
 * Shared by the fallback cards so they match the other cards' corners.
 */
private val CardRadius = 18.dp

// List content of the market screen: header, special deals, reservation prompt,
// activity module and daily market.
private fun LazyListScope.marketItems(
    state: MarketUiState,
    actions: MarketActions,
    activityModule: @Composable () -> Unit,
) {
    item {
        MarketHeaderCard(
            npcName = "菜园姐",
            npcUrl = state.npcUrl,
            welcomeText = state.welcomeMessage.ifBlank { "欢迎光临，今天也有新鲜好菜！" },
            announcement = state.announcement,
        )
    }

    item {
        Spacer(modifier = Modifier.height(4.dp))
    }

    item {
        // Read once into a local so the null check smart-casts and the buy lambda captures this
        // exact round. Keying remember on round rebuilds the callback for a new round, so a
        // purchase never carries an old roundId.
        val round = state.specialRound
        if (round != null) {
            // Marked busy while loading, after any error, or while a special or daily purchase is
            // still submitting.
            SpecialDealCard(
                items = round.items,
                nextPromo = round.nextRoundPreview.takeIf { it.isNotBlank() },
                busy = state.loading || state.error != null || state.specialBuySubmitting || state.dailyBuySubmitting,
                onBuyClick = remember(actions, round) {
                    { item: SpecialDealItem -> actions.buySpecial(item, round.roundId) }
                },
            )
        } else {
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(CardRadius),
                colors = CardDefaults.cardColors(containerColor = MarketPalette.cardBackground),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
                border = BorderStroke(1.dp, MarketPalette.specialBorder),
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 24.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // With no current round, a non-blank next-round preview fills the slot,
                    // clipped to two lines. Otherwise the empty-state text shows.
                    if (state.nextRoundPreview.isBlank()) {
                        Text(
                            text = "暂无特价菜，请稍后再来",
                            color = MarketPalette.textSecondary,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    } else {
                        Text(
                            text = state.nextRoundPreview,
                            color = MarketPalette.leafGreenDeep,
                            maxLines = 2,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                }
            }
        }
    }

    item {
        Spacer(modifier = Modifier.height(4.dp))
    }

    item {
        // Any count above zero switches the description to the pickup prompt. Zero or a negative
        // count shows the generic text.
        val claimable = state.reserveClaimableCount
        ReservationCard(
            hint = "可预定 1~4 级食材",
            desc = if (claimable > 0) {
                "预定的${claimable}个食材已到货，快去领取吧"
            } else {
                "支持多种街道常见食材的提前锁定与到货提醒"
            },
            actionText = "预定",
            onReserveClick = remember(actions) {
                { actions.navigateTo(Screen.Reserve) }
            },
        )
    }

    // The caller supplies this module, so its content and state live outside this list.
    item {
        activityModule()
    }

    item {
        WelfareModuleCard()
    }

    item {
        if (state.dailyItems.isNotEmpty()) {
            // A tap does not buy. It only asks for buy info on the item's food code.
            DailyMarketCard(
                items = state.dailyItems,
                onBuyClick = remember(actions) {
                    { item: DailyMarketItem ->
                        actions.loadDailyBuyInfo(item.foodCode)
                    }
                },
            )
        } else {
            // An empty daily list shows this placeholder card instead of the market.
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(CardRadius),
                colors = CardDefaults.cardColors(containerColor = MarketPalette.cardBackground),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
                border = BorderStroke(1.dp, MarketPalette.dailyBorder),
            ) {
                Text(
                    text = "该功能仍在推进中，敬请期待~",
                    modifier = Modifier.padding(16.dp),
                    color = MarketPalette.textSecondary,
                )
            }
        }
    }

    item {
        ModuleEntryCard(
            title = "领取优惠券",
            description = "小票、满减活动和日常优惠汇总，点击领取抵扣券",
            actionText = ">",
        )
    }

}

/**
 * The unit price comes from the loaded buy info, not from the list item, and qty is passed through
 * unchecked.
 */
private fun dailyBuyAction(actions: MarketActions, info: DailyBuyInfo, qty: Int) {
    actions.buyDaily(
        foodCode = info.foodCode,
        quantity = qty,
        unitPrice = info.priceCoins,
    )
}
