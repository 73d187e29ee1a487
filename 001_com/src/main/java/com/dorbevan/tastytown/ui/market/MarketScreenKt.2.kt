package com.dorbevan.tastytown.ui.market

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.ui.market.contract.DailyMarketItem

/**
 * Shared by the row's minimum height and the price column's fixed height.
 */
private val IngredientRowMinHeight = 44.dp

// Draws one daily market entry with its avatar, name, level chip, prices,
// discount tag and buy button.
@Composable
private fun DailyRow(
    item: DailyMarketItem,
    onBuyClick: (DailyMarketItem) -> Unit,
) {
    // An item that is not purchasable counts as sold out: the button is disabled and its label
    // changes.
    val isSoldOut = !item.purchasable

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = IngredientRowMinHeight),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // 头像
        IngredientAvatar(iconCode = item.iconCode, iconUrl = item.iconUrl)

        Spacer(Modifier.width(8.dp))

        // 名称 + 等级
        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weight with fill = false lets a long name shrink and end in an ellipsis while the
            // level chip keeps its size and sits right after the name, not at the far end of the
            // group.
            Text(
                text = item.name,
                style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.Medium),
                color = MarketPalette.textPrimary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                modifier = Modifier.weight(1f, fill = false),
            )
            Spacer(Modifier.width(8.dp))
            LevelChipSmall(level = item.level)
        }

        Spacer(Modifier.width(8.dp))

        // 价格 + 优惠
        Column(
            modifier = Modifier.height(IngredientRowMinHeight),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.End,
        ) {
            Text(
                text = "${item.priceCoins} 金币",
                style = MaterialTheme.typography.bodyMedium,
                color = if (item.discounted) MarketPalette.leafGreenDeep else MarketPalette.textSecondary,
                fontWeight = if (item.discounted) FontWeight.Bold else FontWeight.Normal,
                maxLines = 1,
            )
            // The struck-through base price and discount tag appear only for discounted items,
            // matching the green bold price above.
            if (item.discounted) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = item.basePriceCoins.toString(),
                        style = MaterialTheme.typography.labelSmall,
                        color = MarketPalette.textSecondary,
                        textDecoration = TextDecoration.LineThrough,
                        maxLines = 1,
                    )
                    Text(
                        text = "优惠",
                        style = MaterialTheme.typography.labelSmall,
                        color = MarketPalette.leafGreenDeep,
                        maxLines = 1,
                        modifier = Modifier
                            .background(
                                MarketPalette.discountBackground,
                                RoundedCornerShape(4.dp),
                            )
                            .border(
                                0.5.dp,
                                MarketPalette.dailyBorder,
                                RoundedCornerShape(4.dp),
                            )
                            .padding(horizontal = 3.dp, vertical = 1.dp),
                    )
                }
            }
        }

        Spacer(Modifier.width(8.dp))

        // When disabled, the button uses the sold-out colors instead of the orange ones.
        Button(
            onClick = { onBuyClick(item) },
            enabled = isSoldOut.not(),
            shape = RoundedCornerShape(10.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = MarketPalette.clayOrange,
                contentColor = Color.White,
                disabledContainerColor = MarketPalette.soldOutContainer,
                disabledContentColor = MarketPalette.soldOutText,
            ),
            elevation = ButtonDefaults.buttonElevation(
                defaultElevation = 2.dp,
                pressedElevation = 0.dp,
            ),
            border = BorderStroke(
                width = 1.dp,
                color = MarketPalette.clayOrangeDeep.copy(alpha = 0.25f),
            ),
            contentPadding = PaddingValues(horizontal = 8.dp, vertical = 4.dp),
        ) {
            Text(
                text = if (isSoldOut) "已售罄" else "购买",
                style = MaterialTheme.typography.bodySmall,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}
