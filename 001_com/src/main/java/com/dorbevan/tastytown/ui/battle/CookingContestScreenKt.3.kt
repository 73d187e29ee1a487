package com.dorbevan.tastytown.ui.battle

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.ui.battle.contract.CookingContestPrizeRowUi
import com.dorbevan.tastytown.ui.home.shared.TextLinkAction

// Body of the current prizes card: a header, one row per prize with its tier strip,
// title and view link, and an optional hint line.
@Composable
private fun currentPrizesCardContent(
    prizeRows: List<CookingContestPrizeRowUi>,
    hintText: String,
    onViewPrize: (String) -> Unit,
) {
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(
            text = "本届奖品",
            color = CookingContestPalette.textStrong,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.ExtraBold
        )
        // An empty list leaves just the header and the optional hint.
        prizeRows.forEach { row ->
            val rowShape = RoundedCornerShape(12.dp)
            // Only the left corners are rounded, matching rowShape's 12dp, so the strip sits flush
            // inside the clipped row and its right edge meets the text area squarely.
            val stripShape = RoundedCornerShape(topStart = 12.dp, topEnd = 0.dp, bottomEnd = 0.dp, bottomStart = 12.dp)
            // 仅在允许查看时整行可点击。
            val clickable = row.viewEnabled
            // clip comes before clickable, so the press ripple stays inside the rounded outline.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    // 用内在高度让左侧阶位色条拉伸到整行高度。
                    // - IntrinsicSize.Min：让本行高度等于内容高度
                    // - fillMaxHeight()：让左侧色条跟随本行高度伸缩
                    .height(IntrinsicSize.Min)
                    .clip(rowShape)
                    // 中性半透明行底。
                    .background(Color(0x1AFFFFFF), rowShape)
                    .border(1.dp, CookingContestPalette.cardStroke, rowShape)
                    .clickable(enabled = clickable) { onViewPrize(row.tierCode) },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // Only "CHAMPION" and "RUNNER_UP" get their own gradient pair; every other tier
                // code, including unexpected ones, falls back to the third pair, so a new tier
                // still renders a strip.
                val (c0, c1) = when (row.tierCode) {
                    "CHAMPION" -> Color(0xFFE4A63F) to Color(0xFFC9832A)
                    "RUNNER_UP" -> Color(0xFFC98A32) to Color(0xFFA86A24)
                    else -> Color(0xFFAF742C) to Color(0xFF8B5520)
                }
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(46.dp)
                        .background(Brush.verticalGradient(listOf(c0, c1)), stripShape),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = row.tierName,
                        color = Color.White.copy(alpha = 0.95f),
                        style = MaterialTheme.typography.bodyMedium,
                        fontWeight = FontWeight.ExtraBold,
                        maxLines = 1,
                    )
                }
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 8.dp, top = 8.dp, end = 10.dp, bottom = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    // weight(1f) gives the title only the width left beside the link, so a long
                    // title is ellipsized instead of pushing the link out of the row.
                    Text(
                        text = row.giftPack.title,
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.bodySmall,
                        color = CookingContestPalette.textMid,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    // The link repeats the row's own click and passes the same tierCode, so
                    // onViewPrize receives a tier code, not a gift pack identifier.
                    if (row.viewEnabled) {
                        TextLinkAction(
                            text = "查看",
                            onClick = { onViewPrize(row.tierCode) },
                        )
                    }
                }
            }
        }
        // A hint that is empty or only whitespace adds no line and no extra spacing.
        if (hintText.isNotBlank()) {
            Text(
                text = hintText,
                color = CookingContestPalette.textWeak,
                style = MaterialTheme.typography.labelSmall
            )
        }
    }
}
