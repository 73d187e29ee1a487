/*
 * Renders a modal card that asks the player to spend one battle token on an extra challenge
 * against a named opponent. The caller supplies the opponent name, the current token count, the
 * icon URL and two callbacks. The dialog keeps no state of its own and only forwards user actions.
 * A platform dismiss request and the header close button both call onDismiss. The confirm button
 * calls onConfirm and is disabled unless the count is positive. A gradient header with the icon
 * and titles sits above a body holding the opponent line, a cost panel and the action button.
 */
package com.dorbevan.tastytown.ui.battle.dialogs

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.ui.components.DialogCloseButton
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.components.TownDialog
import org.jetbrains.compose.resources.painterResource
import kotlin.collections.listOf

/**
 * The caller owns the token count and any spending. This composable only reports the user's
 * choice, so the caller must update tokenCount after onConfirm for the card to reflect the new
 * balance.
 */
@Composable
fun BattleTokenChallengeDialog(
    opponentName: String,
    tokenCount: Int,
    tokenIconUrl: String,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    // Setting usePlatformDefaultWidth to false removes the platform's width limit, so the Surface
    // below controls the card's width.
    TownDialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        // The width is 90% of what is available, capped at 380dp. On a 360dp-wide window the card
        // is 324dp; on a 600dp window, 90% would be 540dp, so it is clamped to 380dp.
        Surface(
            modifier = Modifier
                .fillMaxWidth(0.9f)
                .widthIn(max = 380.dp),
            shape = RoundedCornerShape(24.dp),
            color = Color(0xFFFFF9EF),
            border = BorderStroke(1.dp, Color(0xFFE6C17D)),
            shadowElevation = 12.dp,
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The background modifier comes before padding, so the gradient fills the whole
                // header, padded area included. Reversing the order would paint only the inner
                // content area.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            brush = Brush.horizontalGradient(
                                listOf(
                                    Color(0xFF4D66A6),
                                    Color(0xFF8565A8),
                                    Color(0xFFC78550),
                                ),
                            ),
                        )
                        .padding(start = 16.dp, top = 13.dp, end = 8.dp, bottom = 13.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // A fixed 48dp tile holds a 42dp centred icon, which leaves a 3dp margin on
                    // each side.
                    Surface(
                        modifier = Modifier.size(48.dp),
                        shape = RoundedCornerShape(14.dp),
                        color = Color(0xFFFFE7B4),
                        border = BorderStroke(1.dp, Color.White.copy(alpha = 0.72f)),
                    ) {
                        Box(contentAlignment = Alignment.Center) {
                            // A URL that is empty or only whitespace skips the async load and
                            // shows the bundled placeholder directly. Otherwise the same
                            // placeholder is passed for both the loading and error states.
                            if (tokenIconUrl.isNotBlank()) {
                                TownAsyncImage(
                                    url = tokenIconUrl,
                                    contentDescription = "赛厨令牌",
                                    modifier = Modifier.size(42.dp),
                                    contentScale = ContentScale.Fit,
                                    placeholder = painterResource(Res.drawable.placeholder_64),
                                    error = painterResource(Res.drawable.placeholder_64),
                                )
                            } else {
                                // This content description differs from the loaded icon's, so
                                // accessibility services can tell that no icon is configured.
                                Image(
                                    painter = painterResource(Res.drawable.placeholder_64),
                                    contentDescription = "赛厨令牌图标未配置",
                                    modifier = Modifier.size(42.dp),
                                )
                            }
                        }
                    }

                    // weight(1f) gives the text column all the width left after the icon tile and
                    // close button. This pushes the close button to the row's end.
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Text("使用赛厨令牌", color = Color.White, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                        // The subtitle explains that the base attempts are used up, which is why a
                        // token is being offered.
                        Text("基础次数已用完，再敲响一场锅", color = Color(0xFFFFEBCD), style = MaterialTheme.typography.bodySmall)
                    }

                    // The close button calls the same onDismiss as an outside tap or back press,
                    // so the caller sees no difference between them.
                    DialogCloseButton(onClick = onDismiss)
                }

                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // A blank or whitespace-only name falls back to a generic label. The line is
                    // capped at two lines with an ellipsis, so long names cannot grow the card.
                    Text(
                        text = "即将挑战 ${opponentName.ifBlank { "这位大厨" }}",
                        color = Color(0xFF4B2F27),
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.bodyLarge,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                    )

                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(16.dp),
                        color = Color(0xFFFFEED1),
                        border = BorderStroke(1.dp, Color(0xFFE7C791)),
                    ) {
                        Column(
                            modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
                            verticalArrangement = Arrangement.spacedBy(7.dp),
                            horizontalAlignment = Alignment.Start,
                        ) {
                            // SpaceBetween places the cost label at the left edge and the amount
                            // at the right edge of the panel.
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Text("本次消耗", color = Color(0xFF765437), style = MaterialTheme.typography.bodyMedium)
                                // The displayed cost is fixed at one token and does not depend on
                                // tokenCount.
                                Text("赛厨令牌 ×1", color = Color(0xFF9C4A2E), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyMedium)
                            }
                            // coerceAtLeast(0) keeps negative input from showing. A count of -3 is
                            // displayed as 0.
                            Text(
                                text = "当前持有 ${tokenCount.coerceAtLeast(0)} 枚 · 体力按赛厨规则扣除",
                                color = Color(0xFF765437),
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                    }

                    // Only a positive count enables the button. A count of 0 or -3 displays as 0
                    // and leaves the button disabled, so onConfirm cannot fire from here without a
                    // token.
                    Button(
                        onClick = onConfirm,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(44.dp),
                        enabled = tokenCount > 0,
                        shape = RoundedCornerShape(14.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(0xFF8F54A0),
                            contentColor = Color.White,
                        ),
                    ) {
                        Text("使用 1 枚赛厨令牌", fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}
