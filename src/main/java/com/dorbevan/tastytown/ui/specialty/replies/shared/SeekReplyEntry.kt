/*
 * Draws the reply entry as a notification pill whose shadow pulses while count is positive. A
 * repeating transition moves a value from 0 to 1 and back, and that value sets the shadow's
 * elevation. When count is zero or below, the shadow is flat and no animation runs.
 */
package com.dorbevan.tastytown.ui.specialty.replies.shared

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.ui_jiao_shi_tong_zhi
import com.dorbevan.tastytown.ui.friend.contract.FriendNotificationEntryType
import com.dorbevan.tastytown.ui.friend.shared.FriendNotificationPill

@Composable
fun SeekReplyEntry(
    count: Int,
    label: String,
    onClick: () -> Unit,
) {
    // The transition is created only inside this branch, so it leaves composition and stops once
    // count is no longer positive.
    val pulse = if (count > 0) {
        val transition = rememberInfiniteTransition("seek-reply-unread")
        // Each leg takes 1,500 ms, and Reverse plays it back, so one full cycle from 0 to 1 and
        // back to 0 lasts 3,000 ms.
        val animated by transition.animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 1_500, easing = FastOutSlowInEasing),
                repeatMode = RepeatMode.Reverse,
            ),
            label = "seek-reply-glow",
        )
        animated
    } else {
        0f
    }

    // Elevation maps pulse onto 1 to 5 dp; for example, a pulse of 0.5 gives 1 plus 4 times 0.5,
    // which is 3 dp. With clip set to false, the pill's content is not cut to the rounded shadow
    // shape.
    FriendNotificationPill(
        count = count,
        type = FriendNotificationEntryType.Requests,
        onClick = onClick,
        modifier = Modifier.shadow(
            elevation = if (count > 0) (1f + 4f * pulse).dp else 0.dp,
            shape = RoundedCornerShape(10.dp),
            clip = false,
            ambientColor = Color(0xFFE9A13B).copy(alpha = 0.50f),
            spotColor = Color(0xFFE9A13B).copy(alpha = 0.65f),
        ),
        iconSize = 24.dp,
        contentDescription = label,
        iconRes = Res.drawable.ui_jiao_shi_tong_zhi,
    )
}
