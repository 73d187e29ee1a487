package com.dorbevan.tastytown.ui.market

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.ui.market.shared.MarketFoodIcon

private val CardRadius = 18.dp
private val IngredientIconSize = 28.dp
private val IngredientIconCorner = 8.dp

@Composable
private fun IngredientAvatar(
    iconCode: String,
    size: Dp = IngredientIconSize,
    corner: Dp = IngredientIconCorner,
    iconUrl: String = ""
) {
    // Size is set before clip so the rounding applies to the final square. Crop fills that square.
    MarketFoodIcon(
        code = iconCode,
        iconUrl = iconUrl,
        modifier = Modifier
            .size(size)
            .clip(RoundedCornerShape(corner)),
        contentDescription = "食材图标",
        contentScale = ContentScale.Crop
    )
}

/**
 * Only levels 1 to 3 have their own colors. Any other value, including 0 and negatives, uses the
 * "high" palette.
 */
private fun levelPillBackground(level: Int): Color = when (level) {
    1 -> MarketPalette.level1Bg
    2 -> MarketPalette.level2Bg
    3 -> MarketPalette.level3Bg
    else -> MarketPalette.levelHighBg
}

/**
 * Must stay in step with levelPillBackground so each level gets matching text and fill colors.
 */
private fun levelPillTextColor(level: Int): Color = when (level) {
    1 -> MarketPalette.level1Text
    2 -> MarketPalette.level2Text
    3 -> MarketPalette.level3Text
    else -> MarketPalette.levelHighText
}

@Composable
private fun LevelChipSmall(level: Int) {
    // Clip comes before background, and the border reuses the same 7dp shape, so fill and outline
    // share the rounded corners. The outline is the text color at 22% alpha.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(7.dp))
            .background(levelPillBackground(level))
            .border(0.5.dp, levelPillTextColor(level).copy(alpha = 0.22f), RoundedCornerShape(7.dp))
            .padding(horizontal = 6.dp, vertical = 3.dp)
    ) {
        // The level is printed as given with no clamping, so 0 or 12 shows as "0级" or "12级" on the
        // high-level colors.
        Text(
            text = "${level}级",
            color = levelPillTextColor(level),
            style = MaterialTheme.typography.labelMedium
        )
    }
}

@Composable
private fun PromoInlineFooter(text: String) {
    // 底缘提示条：渐变衬底 + 文案，超出两行省略。
    val bg = Brush.horizontalGradient(
        colors = listOf(
            MarketPalette.footerStart,
            MarketPalette.footerMiddle,
            Color.Transparent
        )
    )
    // Clip comes before background so the gradient is cut to the 12dp corners. The border takes
    // the same shape so it follows that edge.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(bg)
            .border(1.dp, MarketPalette.dailyBorder, RoundedCornerShape(12.dp))
            .padding(start = 4.dp, top = 8.dp, end = 2.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Text(
            text = text,
            color = MarketPalette.leafGreenDeep,
            style = MaterialTheme.typography.bodySmall,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis
        )
    }
}

@Composable
private fun ReservationCard(
    hint: String,
    desc: String,
    actionText: String,
    onReserveClick: () -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(CardRadius),
        colors = CardDefaults.cardColors(containerColor = MarketPalette.cardBackground),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
        border = BorderStroke(1.dp, MarketPalette.dailyBorder)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1 gives the text column only the width left after the button, so long text
            // wraps instead of pushing the button out.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = hint,
                    style = MaterialTheme.typography.labelMedium,
                    color = MarketPalette.leafGreenMuted
                )
                Spacer(Modifier.height(2.dp))
                // No maxLines is set, so a long desc makes the card taller.
                Text(
                    text = desc,
                    style = MaterialTheme.typography.bodySmall,
                    lineHeight = 18.sp,
                    color = MarketPalette.warmBrown
                )
            }
            Spacer(Modifier.width(10.dp))
            Button(
                onClick = onReserveClick,
                shape = RoundedCornerShape(20.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MarketPalette.leafGreenStrong,
                    contentColor = Color.White
                ),
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 10.dp)
            ) {
                Text(actionText, fontWeight = FontWeight.Medium)
            }
        }
    }
}
