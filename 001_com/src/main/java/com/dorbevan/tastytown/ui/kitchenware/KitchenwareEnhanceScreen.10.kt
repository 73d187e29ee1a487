package com.dorbevan.tastytown.ui.kitchenware

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

// Card shown once an item has reached its maximum enhancement level.
@Composable
private fun MaxEnhanceReachedCard(reason: String) {
    val cardShape = RoundedCornerShape(18.dp)
    // Remembered so the border brush is built once rather than on every recomposition. With no
    // start or end given, the gradient runs diagonally across the card's full bounds.
    val maxBrush = remember {
        Brush.linearGradient(
            listOf(
                KitchenwareEnhancePalette.maxStrokeBright,
                KitchenwareEnhancePalette.maxStrokeDeep.copy(alpha = 0.72f)
            )
        )
    }
    // The clip comes before the background so the top strip's square lower corners and its 14dp
    // top corners are trimmed to the card's 18dp outline. The border is added after the
    // background, so it draws over the gradient and the strip.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(cardShape)
            .background(
                Brush.verticalGradient(
                    listOf(KitchenwareEnhancePalette.maxPanelTop, KitchenwareEnhancePalette.maxPanelBottom)
                ),
                cardShape
            )
            .border(1.dp, maxBrush, cardShape)
    ) {
        Column {
            // Accent strip along the top edge: a deep–bright–deep gradient puts the brightest
            // color in the middle of the width.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(8.dp)
                    .background(
                        Brush.horizontalGradient(
                            listOf(
                                KitchenwareEnhancePalette.maxStrokeDeep,
                                KitchenwareEnhancePalette.maxStrokeBright,
                                KitchenwareEnhancePalette.maxStrokeDeep
                            )
                        ),
                        RoundedCornerShape(topStart = 14.dp, topEnd = 14.dp)
                    )
            )
            Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 12.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(
                        modifier = Modifier
                            .size(46.dp)
                            .background(
                                Brush.verticalGradient(
                                    listOf(KitchenwareEnhancePalette.maxBadgeTop, KitchenwareEnhancePalette.maxBadgeBottom)
                                ),
                                RoundedCornerShape(14.dp)
                            )
                            .border(1.dp, KitchenwareEnhancePalette.maxStrokeBright, RoundedCornerShape(14.dp)),
                        contentAlignment = Alignment.Center
                    ) {
                        Text("MAX", color = Color.White, fontWeight = FontWeight.ExtraBold, style = MaterialTheme.typography.titleSmall)
                    }
                    Spacer(modifier = Modifier.width(10.dp))
                    // The weight gives this column whatever width is left after the 46dp badge and
                    // the 10dp spacer. A long reason therefore wraps and ends in an ellipsis after
                    // two lines instead of pushing the badge aside.
                    Column(modifier = Modifier.weight(1f)) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                "已达顶级",
                                color = KitchenwareEnhancePalette.maxTitle,
                                fontWeight = FontWeight.ExtraBold,
                                style = MaterialTheme.typography.titleMedium
                            )
                            Spacer(modifier = Modifier.width(8.dp))
                            StatusPill("强化圆满", KitchenwareEnhancePalette.maxStrokeBright.copy(alpha = 0.24f), KitchenwareEnhancePalette.maxTitle)
                        }
                        Spacer(modifier = Modifier.height(5.dp))
                        Text(
                            reason,
                            color = KitchenwareEnhancePalette.maxBody,
                            style = MaterialTheme.typography.bodySmall,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }
                Spacer(modifier = Modifier.height(12.dp))
                // Equal weights split the width evenly after the 8dp gap. For example, a 300dp row
                // gives each chip 146dp.
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    MaxStateChip("品质封顶", Modifier.weight(1f))
                    MaxStateChip("无需强化", Modifier.weight(1f))
                }
            }
        }
    }
}
