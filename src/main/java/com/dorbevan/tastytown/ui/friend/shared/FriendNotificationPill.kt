/*
 * Draws a tappable pill with an icon, a label and an optional count. The label comes from
 * labelOverride if given, otherwise from the entry type. The icon falls back to the
 * friend-notification drawable when iconRes is null. The accessibility description is the explicit
 * contentDescription if given, otherwise the same label text shown on screen.
 */
package com.dorbevan.tastytown.ui.friend.shared

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.ui_hao_you_tong_zhi
import com.dorbevan.tastytown.ui.friend.contract.FriendNotificationEntryType
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

/**
 * The small entry pill of friend notifications: icon, label and the unread count; [labelOverride]
 * and [iconRes] let other entries (seek replies) reuse it.
 */
@Composable
fun FriendNotificationPill(
    count: Int,
    type: FriendNotificationEntryType,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    contentHeight: Dp = 24.dp,
    labelOverride: String? = null,
    iconRes: DrawableResource? = null,
    iconSize: Dp = 18.dp,
    contentDescription: String? = null,
) {
    // The when has no else branch, so it must cover every entry of the enum; a non-null
    // labelOverride skips it entirely, whatever the type.
    val label = labelOverride ?: when (type) {
        FriendNotificationEntryType.Requests -> "好友申请"
        FriendNotificationEntryType.ReturnLikes -> "回赞"
        FriendNotificationEntryType.None -> "好友通知"
    }
    // The semantics description sits on the Surface itself, so the whole pill is announced as one
    // element.
    Surface(
        onClick = onClick,
        modifier = modifier.semantics { this.contentDescription = contentDescription ?: label },
        shape = RoundedCornerShape(10.dp),
        color = Color(0xFFFFF3DC),
    ) {
        // contentHeight sets the row height and 6dp horizontal padding sits on top of it; the
        // Surface wraps the result.
        Row(
            Modifier.height(contentHeight).padding(horizontal = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon's contentDescription is null because the Surface's semantics already names
            // the pill.
            Image(painterResource(iconRes ?: Res.drawable.ui_hao_you_tong_zhi), contentDescription = null, modifier = Modifier.size(iconSize))
            Text(label, color = Color(0xFF7A4A1E), fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
            // Zero or negative counts hide the number but keep the pill.
            if (count > 0) {
                // Counts above 99 collapse, so 150 shows "99+" while 42 shows "42".
                Text(if (count > 99) "99+" else count.toString(), color = Color(0xFFD6452F), fontSize = 11.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}
