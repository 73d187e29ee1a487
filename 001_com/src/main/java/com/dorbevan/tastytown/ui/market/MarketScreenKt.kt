package com.dorbevan.tastytown.ui.market

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.ui.home.LocalGlobalUiState
import com.dorbevan.tastytown.ui.market.contract.DailyMarketItem
import com.dorbevan.tastytown.ui.market.contract.SpecialDealItem

// This part of the file holds the special-deal row and the daily market card, with the
// layout constants they share.
private val CardRadius = 18.dp
private val IngredientRowMinHeight = 44.dp

@Composable
private fun SpecialDealRow(
    item: SpecialDealItem,
    busy: Boolean,
    onBuyClick: (SpecialDealItem) -> Unit
) {
    // Any VIP level above zero counts as VIP.
    val vip = LocalGlobalUiState.current.vipLevel > 0
    val purchased = item.purchased
    // Only this exact reason text marks an item sold out. Any other refusal on an unpurchased item
    // counts as paused, so the three states never overlap and purchased wins over both.
    val soldOut = !purchased && !item.canBuy && item.unavailableReason == "售罄"
    val paused = !item.canBuy && !purchased && !soldOut

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = IngredientRowMinHeight),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IngredientAvatar(iconCode = item.iconCode, iconUrl = item.iconUrl)
        Spacer(Modifier.width(4.dp))

        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weighted name gives way first and ellipsizes on one line, so the level chip,
            // stock text and button keep their width.
            Text(
                text = item.name,
                modifier = Modifier.weight(1f),
                color = MarketPalette.textPrimary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                softWrap = false,
                style = MaterialTheme.typography.bodyLarge.copy(
                    fontWeight = FontWeight.Medium
                )
            )
            Spacer(Modifier.width(4.dp))
            LevelChipSmall(level = item.level)
        }

        Spacer(Modifier.width(4.dp))
        // A blank stockText falls back to the numeric stock, clamped so a negative count shows as
        // 0 (for example, -3 becomes "库存：0").
        val infoText = item.stockText.ifBlank { "库存：" + item.stock.coerceAtLeast(0) }
        Text(
            text = infoText,
            color = MarketPalette.textPrimary,
            softWrap = false,
            maxLines = 1,
            style = MaterialTheme.typography.bodySmall.copy(
                fontWeight = FontWeight.SemiBold
            )
        )

        Spacer(Modifier.width(8.dp))
        // Branch order sets priority. VIP colouring applies only when the item is none of sold
        // out, purchased or paused.
        val (containerColor, contentColor) = when {
            soldOut -> MarketPalette.soldOutContainer to MarketPalette.soldOutText
            purchased -> MarketPalette.purchasedContainer to MarketPalette.purchasedText
            paused -> MarketPalette.pausedContainer to MarketPalette.pausedText
            vip -> MarketPalette.vipPurchaseContainer to MarketPalette.vipPurchaseText
            else -> MarketPalette.clayOrange to Color.White
        }

        // Clickability follows purchasable and busy, not the canBuy flag used for the colour
        // states above.
        val enabled = !busy && item.purchasable

        val shape = RoundedCornerShape(10.dp)
        val border = BorderStroke(1.dp, contentColor.copy(alpha = 0.24f))
        val elevation = ButtonDefaults.buttonElevation(defaultElevation = 2.dp, pressedElevation = 0.dp)
        val padding = PaddingValues(horizontal = 6.dp, vertical = 4.dp)
        // Disabled colours copy the enabled ones, so a disabled button keeps its state colour
        // instead of the default greyed look.
        val colors = ButtonDefaults.buttonColors(
            containerColor = containerColor,
            contentColor = contentColor,
            disabledContainerColor = containerColor,
            disabledContentColor = contentColor
        )

        // Keyed on item and callback, so the click lambda keeps its identity across recompositions
        // until either one changes.
        val onClick = remember(item, onBuyClick) { { onBuyClick(item) } }

        Button(
            onClick = onClick,
            enabled = enabled,
            shape = shape,
            colors = colors,
            elevation = elevation,
            border = border,
            contentPadding = padding
        ) {
            SpecialDealButtonContent(
                isPaused = paused,
                item = item,
                isSoldOut = soldOut,
                isPurchased = purchased,
                vip = vip
            )
        }
    }
}

@Composable
private fun DailyMarketCard(
    items: List<DailyMarketItem>,
    onBuyClick: (DailyMarketItem) -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(CardRadius),
        colors = CardDefaults.cardColors(containerColor = MarketPalette.cardBackground),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
        border = BorderStroke(1.dp, MarketPalette.dailyBorder)
    ) {
        DailyMarketCardContent(items = items, onBuyClick = onBuyClick)
    }
}
