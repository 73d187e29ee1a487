/*
 * Shows a modal dialog for an ingredient lottery ticket: a header with the title and ticket count,
 * a banner card with an icon and texts, a rewards card, and a draw button. The caller owns all
 * state. It passes in the count, the drawing flag and the reward list, and it receives taps
 * through onDismiss and onDrawOnce, so the dialog itself keeps nothing between recompositions
 * beyond remembered layout values. Every text apart from the reward status comes from the ui
 * contract. Rewards are laid out two per row by IngredientRewardsGrid, and each entry is drawn by
 * IngredientRewardCell.
 */
package com.dorbevan.tastytown.ui.lottery.dialogs

import androidx.compose.foundation.Image
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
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
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.ui.components.DialogCloseButton
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.lottery.contract.IngredientLotteryRewardUi
import com.dorbevan.tastytown.ui.lottery.contract.IngredientLotteryTicketDialogUi
import org.jetbrains.compose.resources.painterResource

@Composable
fun IngredientLotteryTicketDialog(
    ui: IngredientLotteryTicketDialogUi,
    ingredientLotteryTicketCount: Long,
    drawing: Boolean,
    rewards: List<IngredientLotteryRewardUi>,
    onDismiss: () -> Unit,
    onDrawOnce: () -> Unit
) {
    // Dialog calls onDismissRequest on a back press or a tap outside, and the close button below
    // calls the same onDismiss, so all three ways of closing go through one callback.
    Dialog(onDismissRequest = onDismiss) {
        // widthIn caps the dialog at 520dp on wide screens, while narrower screens still let it
        // shrink to fit.
        Surface(
            modifier = Modifier.widthIn(max = 520.dp),
            shape = RoundedCornerShape(24.dp),
            color = Color(0xFFFFF7E5),
            tonalElevation = 2.dp,
            shadowElevation = 12.dp,
            border = BorderStroke(1.dp, Color(0xFFE7B85E))
        ) {
            // Kept with remember and no keys, so the same gradient brush is reused across
            // recompositions instead of being rebuilt each time the count or drawing flag changes.
            val bgBrush = remember {
                Brush.verticalGradient(
                    listOf(Color(0xFFFFFAEC), Color(0xFFFFEBC0), Color(0xFFFFD68E))
                )
            }
            // The clip comes before background so the gradient is cut to the Surface's 24dp
            // rounded corners instead of painting square corners over them.
            Column(
                modifier = Modifier
                    .clip(RoundedCornerShape(24.dp))
                    .background(bgBrush)
                    .padding(horizontal = 14.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The weight lets the title column take all the width the close button leaves,
                    // which pins the button to the end of the row.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = ui.title,
                            color = Color(0xFF672B19),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.ExtraBold
                        )
                        // A String plus a Long concatenates the count onto the label, for example
                        // a label of "Tickets: " with a count of 3 shows "Tickets: 3"; the label
                        // must carry its own separator.
                        Text(
                            text = ui.countLabel + ingredientLotteryTicketCount,
                            color = Color(0xFFA04B25),
                            fontSize = 12.sp
                        )
                    }
                    DialogCloseButton(onClick = onDismiss)
                }

                val shape = RoundedCornerShape(18.dp)
                Card(
                    shape = shape,
                    colors = CardDefaults.cardColors(
                        containerColor = Color.Transparent
                    ),
                    elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
                    border = BorderStroke(1.dp, Color(0xFFE7C078))
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(12.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Box(
                            modifier = Modifier
                                .size(78.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            // A blank iconUrl skips the async loader and shows the bundled
                            // placeholder directly; otherwise the same placeholder is passed for
                            // both the loading and the error state.
                            if (ui.iconUrl.isNotBlank()) {
                                TownAsyncImage(
                                    url = ui.iconUrl,
                                    contentDescription = ui.title,
                                    modifier = Modifier.fillMaxSize(),
                                    placeholder = painterResource(Res.drawable.placeholder_64),
                                    error = painterResource(Res.drawable.placeholder_64)
                                )
                            } else {
                                Image(
                                    painter = painterResource(Res.drawable.placeholder_64),
                                    contentDescription = ui.title,
                                    modifier = Modifier.fillMaxSize()
                                )
                            }
                        }
                        // The weight makes the text column fill the width left after the fixed
                        // 78dp icon box and the 12dp spacing.
                        Column(
                            modifier = Modifier.weight(1f),
                            verticalArrangement = Arrangement.Top
                        ) {
                            // The banner is limited to two lines and ellipsized, so long text
                            // cannot push the description down; the description below has no line
                            // limit.
                            Text(
                                text = ui.bannerText,
                                color = Color(0xFF672B19),
                                fontSize = 13.sp,
                                lineHeight = 18.sp,
                                maxLines = 2,
                                overflow = TextOverflow.Ellipsis
                            )
                            Spacer(Modifier.height(6.dp))
                            Text(
                                text = ui.description,
                                color = Color(0xFF844329).copy(alpha = 0.84f),
                                fontSize = 12.sp
                            )
                        }
                    }
                }

                Card(
                    shape = RoundedCornerShape(18.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.Transparent),
                    elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
                    border = BorderStroke(1.dp, Color(0xFFE7BE72))
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(12.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        Text(
                            text = ui.rewardTitle,
                            color = Color(0xFF6A2D1B),
                            fontSize = 13.sp,
                            fontWeight = FontWeight.ExtraBold
                        )
                        // An empty list shows emptyRewardText instead of the grid, so
                        // IngredientRewardsGrid is only called with at least one reward.
                        if (rewards.isEmpty()) {
                            Text(
                                text = ui.emptyRewardText,
                                color = Color(0xFF875038).copy(alpha = 0.78f),
                                fontSize = 12.sp
                            )
                        } else {
                            IngredientRewardsGrid(rewards)
                        }
                    }
                }

                // The button only reports the tap; any change to the count, the drawing flag or
                // the rewards has to arrive back through the parameters.
                Button(
                    onClick = onDrawOnce,
                    enabled = ingredientLotteryTicketCount >= 1L && !drawing,
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(16.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFFD85F32),
                        contentColor = Color(0xFFFFF9E9),
                        disabledContainerColor = Color(0xFFD8B98E),
                        disabledContentColor = Color(0xFF7E6757)
                    )
                ) {
                    // While drawing, a small spinner and an 8dp gap go before the label; the
                    // spinner is colored white explicitly because the disabled button would
                    // otherwise apply its muted content color.
                    if (drawing) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(16.dp),
                            color = Color.White,
                            strokeWidth = 2.dp
                        )
                        Spacer(Modifier.width(8.dp))
                    }
                    Text(
                        text = ui.drawButtonText,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
        }
    }
}

/**
 * Lays out rewards two per row, with equal weights so both cells share the row width evenly. The
 * chunking is remembered against the rewards list, so it is redone only when a different list is
 * passed. For example, 5 rewards become rows of 2, 2 and 1.
 */
@Composable
private fun IngredientRewardsGrid(
    rewards: List<IngredientLotteryRewardUi>
) {
    // Two reward cells per row
    val rows = remember(rewards) { rewards.chunked(2) }
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // chunked never produces an empty chunk, so row[0] always exists; only the last row can
        // have a single entry.
        rows.forEach { row ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                IngredientRewardCell(
                    reward = row[0],
                    modifier = Modifier.weight(1f)
                )
                if (row.size > 1) {
                    IngredientRewardCell(
                        reward = row[1],
                        modifier = Modifier.weight(1f)
                    )
                } else {
                    // A weighted spacer fills the missing second slot, so a lone last cell keeps
                    // half the width instead of stretching across the whole row.
                    Spacer(Modifier.weight(1f))
                }
            }
        }
    }
}

/**
 * Draws one reward as a rounded, bordered chip with an icon on the left, and the name, quantity,
 * level and status on the right. The caller's modifier is applied first, so the row weight from
 * the grid sizes the chip before it is clipped, filled, bordered and padded.
 */
@Composable
private fun IngredientRewardCell(
    reward: IngredientLotteryRewardUi,
    modifier: Modifier = Modifier
) {
    // The clip comes before background so the fill follows the 12dp corners, and the border is
    // drawn with the same shape so the two line up.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .background(Color(0xFFFFF0CE).copy(alpha = 0.88f))
            .border(1.dp, Color(0xFFE7C47E), RoundedCornerShape(12.dp))
            .padding(horizontal = 8.dp, vertical = 7.dp),
        horizontalArrangement = Arrangement.spacedBy(7.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The 26dp image is centered inside a 28dp box, leaving a 1dp margin on each side; the
        // icon fallback follows the same blank-URL rule as the banner icon.
        Box(
            modifier = Modifier
                .size(28.dp),
            contentAlignment = Alignment.Center
        ) {
            if (reward.iconUrl.isNotBlank()) {
                TownAsyncImage(
                    url = reward.iconUrl,
                    contentDescription = reward.foodName,
                    modifier = Modifier.size(26.dp),
                    placeholder = painterResource(Res.drawable.placeholder_64),
                    error = painterResource(Res.drawable.placeholder_64)
                )
            } else {
                Image(
                    painter = painterResource(Res.drawable.placeholder_64),
                    contentDescription = reward.foodName,
                    modifier = Modifier.size(26.dp)
                )
            }
        }
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top
        ) {
            // The name and quantity are joined with " x", for example a name of "Flour" and a
            // quantity of 3 show "Flour x3", on one ellipsized line.
            Text(
                text = reward.foodName + " x" + reward.quantity,
                color = Color(0xFF6A2D1B),
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // Any discardedQuantity above 0 picks the discarded status text and the theme error
            // color; zero picks the other status text in green. Both show the level number first.
            Text(
                text = if (reward.discardedQuantity > 0) "${reward.foodLevel}级 · 已丢弃" else "${reward.foodLevel}级 · 已入柜",
                color = if (reward.discardedQuantity > 0) {
                    MaterialTheme.colorScheme.error
                } else {
                    Color(0xFF337A4F)
                },
                fontSize = 10.sp,
                maxLines = 1
            )
        }
    }
}
