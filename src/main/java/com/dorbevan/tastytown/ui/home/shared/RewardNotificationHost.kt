/*
 * Shows a centered, dismissible reward notification card over the screen while a non-null
 * RewardNotificationUiState is supplied. The host plays a short entrance animation each time a
 * notification with a new id arrives, then hands the state to the card. The card stacks the title,
 * a divider, a scrollable list of reward rows and an optional message. Tapping anywhere on the
 * card reports the notification id through onDismiss, and removing the card is left to whoever
 * supplies the state.
 */
package com.dorbevan.tastytown.ui.home.shared

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.resources.ui_yuan_bao
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.home.state.RewardNotificationItemUi
import com.dorbevan.tastytown.ui.home.state.RewardNotificationUiState
import org.jetbrains.compose.resources.painterResource

/**
 * Renders nothing inside the full-size box when notification is null, so the caller hides the card
 * by passing null.
 */
@Composable
fun RewardNotificationHost(
    notification: RewardNotificationUiState?,
    onDismiss: (Long) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier is applied after fillMaxSize, and safe drawing insets come last, so
    // the card is centered within the area clear of system bars.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .then(modifier)
            .safeDrawingPadding(),
        contentAlignment = Alignment.Center,
    ) {
        // Keying on the id discards the remembered Animatable whenever a different notification
        // replaces the current one, so each new id replays the entrance from 0 instead of staying
        // at 1.
        notification?.let { current ->
            key(current.id) {
                val animation = remember { Animatable(0f) }
                // Runs once per keyed instance; recompositions with the same id do not restart the
                // 280 ms animation.
                LaunchedEffect(Unit) {
                    animation.animateTo(1f, tween(280, easing = FastOutSlowInEasing))
                }
                Box(
                    modifier = Modifier
                        .offset(y = (-32).dp)
                        .padding(horizontal = 16.dp)
                        // Entrance: fade in, slide down and grow as the animation progresses
                        .graphicsLayer {
                            // Read inside graphicsLayer so each animation frame updates only the
                            // layer, not the composition. At value 0 alpha is 0.35, the offset is
                            // -18dp and the scale is 0.9; at 0.5 they are 0.675, -9dp and 0.95; at
                            // 1 they are 1, 0 and 1.
                            val value = animation.value
                            alpha = 0.35f + (value * 0.65f)
                            translationY = (-18.dp.toPx()) * (1f - value)
                            scaleX = 0.9f + (0.1f * value)
                            // Uses the same factor on both axes so the card grows without
                            // distortion.
                            scaleY = scaleX
                        },
                    contentAlignment = Alignment.TopStart,
                ) {
                    RewardNotificationCard(
                        notification = current,
                        onDismiss = onDismiss,
                    )
                }
            }
        }
    }
}

/**
 * The dismiss callback receives this notification's id, so the caller can ignore taps on a card it
 * has already replaced.
 */
@Composable
private fun RewardNotificationCard(
    notification: RewardNotificationUiState,
    onDismiss: (Long) -> Unit,
) {
    val shape = RoundedCornerShape(20.dp)
    // The width is capped at 360dp and then filled, so the card spans narrow screens but stops at
    // 360dp on wide ones. The shadow is drawn before the background under the same shape.
    // Clickable comes before padding, so the padded edges also respond to taps.
    Column(
        modifier = Modifier
            .widthIn(max = 360.dp)
            .fillMaxWidth()
            .shadow(
                elevation = 12.dp,
                shape = shape,
            )
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        RewardNotificationColors.BackgroundTop,
                        RewardNotificationColors.BackgroundBottom,
                    ),
                ),
                shape = shape,
            )
            .border(1.5.dp, RewardNotificationColors.Border, shape)
            .clickable { onDismiss(notification.id) }
            .padding(16.dp),
    ) {
        Text(
            text = notification.title,
            color = RewardNotificationColors.Gold,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.height(8.dp))
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(RewardNotificationColors.Gold.copy(alpha = 0.25f)),
        )
        Spacer(Modifier.height(10.dp))
        // Caps the reward list at 224dp; longer lists scroll inside the card while the title and
        // message stay fixed.
        Column(
            modifier = Modifier
                .heightIn(max = 224.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // An empty rewards list leaves only the spacing around the divider.
            notification.rewards.forEach { reward ->
                RewardNotificationItem(reward)
            }
        }
        // A blank message drops both the text and its spacer, so no gap is left at the bottom.
        if (notification.message.isNotBlank()) {
            Spacer(Modifier.height(10.dp))
            Text(
                text = notification.message,
                color = RewardNotificationColors.SecondaryText,
                fontSize = 12.sp,
                lineHeight = 17.sp,
            )
        }
    }
}

@Composable
private fun RewardNotificationItem(
    item: RewardNotificationItemUi,
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Shared by all three icon branches, so a discarded reward's icon is dimmed to 0.55
        // whichever image source it uses.
        val modifier = Modifier
            .size(44.dp)
            .alpha(if (item.discarded) 0.55f else 1f)
        // Branch order matters: the YUANBAO goods code always uses the bundled drawable, even when
        // an icon URL is present.
        when {
            item.goodsCode == "YUANBAO" -> {
                Image(
                    painter = painterResource(Res.drawable.ui_yuan_bao),
                    contentDescription = item.goodsName,
                    modifier = modifier,
                    contentScale = ContentScale.Fit,
                )
            }
            // A blank URL shows the placeholder directly, without starting a network load.
            item.iconUrl.isBlank() -> {
                Image(
                    painter = painterResource(Res.drawable.placeholder_64),
                    contentDescription = item.goodsName,
                    modifier = modifier,
                    contentScale = ContentScale.Fit,
                )
            }
            else -> {
                // The same placeholder covers both loading and failure, so a broken URL looks like
                // a missing icon.
                TownAsyncImage(
                    url = item.iconUrl,
                    contentDescription = item.goodsName,
                    modifier = modifier,
                    contentScale = ContentScale.Fit,
                    placeholder = painterResource(Res.drawable.placeholder_64),
                    error = painterResource(Res.drawable.placeholder_64),
                )
            }
        }
        // The weighted column takes the leftover width, pushing the quantity text to the row's
        // end.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = item.goodsName,
                color = RewardNotificationColors.Text,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
            )
            // Discarded rewards get an extra muted note under the name, and their quantity
            // switches from gold to the muted color.
            if (item.discarded) {
                Text(
                    text = "未入库（库存限制）",
                    color = RewardNotificationColors.MutedText,
                    fontSize = 11.sp,
                )
            }
        }
        Text(
            text = item.quantityText,
            color = if (item.discarded) RewardNotificationColors.MutedText else RewardNotificationColors.Gold,
            fontSize = 19.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
