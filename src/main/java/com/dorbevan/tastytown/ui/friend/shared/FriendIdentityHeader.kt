/*
 * Draws a friend's identity row: avatar on the left, a middle column with the nickname, a level
 * tag and an open or closed status tag, an optional one-line subtitle, and an optional trailing
 * slot on the right. FriendIdentityHeader builds the row and picks the status colours from isOpen.
 * FriendHeaderTag draws each pill-shaped tag.
 */
package com.dorbevan.tastytown.ui.friend.shared

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.ui.friend.FriendsUiPalette
import com.dorbevan.tastytown.ui.home.shared.TownAvatar
import com.dorbevan.tastytown.ui.theme.TtPalette

@Composable
internal fun FriendIdentityHeader(
    nickname: String,
    level: Int,
    isOpen: Boolean,
    avatarUrl: String? = null,
    avatarFrameUrl: String? = null,
    restaurantName: String? = null,
    secondaryText: String? = null,
    modifier: Modifier = Modifier,
    trailingContent: (@Composable () -> Unit)? = null
) {
    // All three status values come from the one isOpen flag, so the label and its background and
    // text colours always match.
    val statusText = if (isOpen) "营业中" else "已打烊"
    val statusBg = if (isOpen) FriendsUiPalette.OpenBg else FriendsUiPalette.CooldownBg
    val statusFg = if (isOpen) FriendsUiPalette.OpenFg else FriendsUiPalette.CooldownFg

    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start
    ) {
        TownAvatar(
            avatarUrl = avatarUrl,
            avatarFrameUrl = avatarFrameUrl,
            size = 40.dp
        )
        Spacer(modifier = Modifier.width(2.dp))
        // weight(1f) gives this column whatever width the avatar and trailing content leave, so a
        // long nickname or subtitle is cut off with an ellipsis instead of pushing the trailing
        // content out of the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(1.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(
                    text = nickname,
                    color = TtPalette.brown,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.padding(end = 2.dp)
                )
                // For example, level 12 gives the tag "Lv.12" in FriendHeaderTag's default
                // colours; only the status tag overrides them.
                FriendHeaderTag(text = "Lv.$level")
                Spacer(modifier = Modifier.width(6.dp))
                FriendHeaderTag(text = statusText, bg = statusBg, fg = statusFg)
            }

            // The subtitle appears only when secondaryText has non-blank text. A restaurantName
            // with no secondaryText is never shown.
            if (!secondaryText.isNullOrBlank()) {
                // For example, restaurantName "Noodle Bar" and secondaryText "2 dishes" give
                // "Noodle Bar · 2 dishes". A null or blank restaurantName gives just "2 dishes",
                // with no separator.
                val subtitleText = buildAnnotatedString {
                    if (!restaurantName.isNullOrBlank()) {
                        // pushStyle and pop limit the colour to the restaurant name. The separator
                        // and secondaryText keep the Text's dimmed black.
                        pushStyle(SpanStyle(color = FriendsUiPalette.RestaurantNameFg))
                        append(restaurantName)
                        pop()
                        append(" · ")
                    }
                    append(secondaryText)
                }
                Text(
                    text = subtitleText,
                    color = Color.Black.copy(alpha = 0.58f),
                    fontSize = 11.5.sp,
                    lineHeight = 12.5.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }

        // The 8.dp gap is added only together with trailing content, so the row has no empty gap
        // when the slot is absent.
        if (trailingContent != null) {
            Spacer(modifier = Modifier.width(8.dp))
            trailingContent()
        }
    }
}

@Composable
private fun FriendHeaderTag(
    text: String,
    bg: Color = Color(0xFFFFC46B).copy(alpha = 0.16f),
    fg: Color = Color(0xFF7A3B1E)
) {
    // clip comes before background so the fill takes the rounded shape. padding comes after
    // background so the tinted area includes the horizontal inset.
    Box(
        modifier = Modifier
            .height(20.dp)
            .clip(RoundedCornerShape(9.dp))
            .background(bg)
            .padding(horizontal = 4.dp, vertical = 0.dp),
        contentAlignment = Alignment.Center
    ) {
        // Inside the fixed 20.dp height, the text is limited to one line with an ellipsis. The tag
        // never grows taller for long labels.
        Text(
            text = text,
            color = fg,
            fontSize = 11.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 12.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.offset(y = (-0.5).dp)
        )
    }
}
