/*
 * Renders one bar game as a tappable card whose stripe and tag colours depend on the game code. A
 * single Surface holds a vertical gradient column with three parts: a coloured stripe, a header
 * row with image, title, optional tag, subtitle and call-to-action pill, then the reward text.
 * Tapping anywhere on the column passes the whole game object to onPlay when the game is enabled.
 */
package com.dorbevan.tastytown.ui.bar.sections

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.dorbevan.tastytown.ui.bar.contract.BarGameUi
import com.dorbevan.tastytown.ui.bar.shared.BarStyle

@Composable
fun BarGameCard(
    game: BarGameUi,
    onPlay: (BarGameUi) -> Unit,
    modifier: Modifier = Modifier
) {
    // Remembered so the clickable keeps one interaction source across recompositions instead of
    // receiving a new one each pass.
    val interaction = remember { MutableInteractionSource() }
    // The same shape is used for the Surface outline and the column clip, so the gradient
    // background and the tap area follow the same rounded corners.
    val shape = RoundedCornerShape(BarStyle.cardRadius)
    // Per-game stripe and chip colours; unknown game codes fall back to the bar theme.
    val accent = when (game.gameCode) {
        "guess_fist" -> GameAccent(
            stripeStart = Color(0xFFF3B363),
            stripeMiddle = Color(0xFFF07A3D),
            stripeEnd = Color(0xFFC88B45),
            chipBackground = Color(0xFFFFE7D8),
            chipText = Color(0xFF9A4D22)
        )
        "guess_cup" -> GameAccent(
            stripeStart = Color(0xFFD8A0BC),
            stripeMiddle = Color(0xFF9B5B7B),
            stripeEnd = Color(0xFF6F3B61),
            chipBackground = Color(0xFFF2E2EB),
            chipText = Color(0xFF75445F)
        )
        "play_darts" -> GameAccent(
            stripeStart = Color(0xFF84CDB8),
            stripeMiddle = Color(0xFF3F9D86),
            stripeEnd = Color(0xFF2F6F64),
            chipBackground = Color(0xFFE0F1EC),
            chipText = Color(0xFF2E6C5F)
        )
        else -> GameAccent(
            stripeStart = BarStyle.brass.copy(alpha = 0.70f),
            stripeMiddle = BarStyle.accent.copy(alpha = 0.72f),
            stripeEnd = BarStyle.brassDeep.copy(alpha = 0.60f),
            chipBackground = BarStyle.chipBg,
            chipText = BarStyle.chipText
        )
    }
    Surface(
        modifier = modifier
            .fillMaxWidth(),
        shape = shape,
        color = BarStyle.cardBg,
        tonalElevation = 0.dp,
        shadowElevation = 2.5.dp,
        border = BorderStroke(
            width = 1.dp,
            color = BarStyle.glowB.copy(alpha = 0.42f)
        )
    ) {
        // Clipping comes before background so the gradient stops at the rounded corners. Clickable
        // comes before padding so the 14dp padding is tappable too. With indication null there is
        // no ripple, and when game.enabled is false taps are ignored but the card looks the same.
        Column(
            modifier = Modifier
                .clip(shape)
                .background(Brush.verticalGradient(listOf(BarStyle.cardBg, BarStyle.cardBg2)))
                .clickable(
                    interactionSource = interaction,
                    indication = null,
                    enabled = game.enabled,
                    onClick = { onPlay(game) }
                )
                .padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // The 6dp stripe uses a 999dp corner radius, far more than half its height, so both
            // ends are fully round. It draws the three accent colours from left to right.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(6.dp)
                    .clip(RoundedCornerShape(999.dp))
                    .background(
                        Brush.horizontalGradient(
                            listOf(
                                accent.stripeStart,
                                accent.stripeMiddle,
                                accent.stripeEnd
                            )
                        )
                    )
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The layout keeps a 46dp slot but the image is drawn 1.25 times larger, at
                // 57.5dp. It therefore spills about 5.75dp past each side, into the 10dp spacer
                // that follows.
                BarRemoteImage(
                    imageUrl = game.imageUrl,
                    contentDescription = "game-${game.title}",
                    modifier = Modifier
                        .size(46.dp)
                        .scale(1.25f)
                )
                Spacer(modifier = Modifier.width(10.dp))
                // Weight 1 gives this column all the width left after the image, the spacers and
                // the pill. Long text is cut short instead of pushing the pill off the card.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // With fill = false the title may shrink to the space left over but does
                        // not stretch. The tag therefore sits right after the title text. Past two
                        // lines the title ends with an ellipsis.
                        Text(
                            text = game.title,
                            modifier = Modifier.weight(1f, fill = false),
                            color = BarStyle.textStrong,
                            style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold),
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis
                        )
                        // An empty or whitespace-only tag skips both the spacer and the pill, so
                        // no stray 8dp gap is left after the title.
                        if (game.tagLabel.isNotBlank()) {
                            Spacer(modifier = Modifier.width(8.dp))
                            RecommendPill(
                                text = game.tagLabel,
                                backgroundColor = accent.chipBackground,
                                textColor = accent.chipText
                            )
                        }
                    }
                    Spacer(modifier = Modifier.height(2.dp))
                    // The subtitle is held to one line, so the header keeps about the same height
                    // for every game.
                    Text(
                        text = game.subtitle,
                        color = BarStyle.textMuted,
                        style = MaterialTheme.typography.bodySmall,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
                Spacer(modifier = Modifier.width(10.dp))
                // No click handler is passed to the pill here; a tap on it falls through to the
                // card's clickable, which calls onPlay.
                BarCtaPill(text = game.entryButtonText)
            }
            // The reward text spans the full card width below the header and has no line limit, so
            // long rewards make the card taller.
            Text(
                text = game.rewardContent,
                modifier = Modifier.fillMaxWidth(),
                color = BarStyle.textMuted,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}
