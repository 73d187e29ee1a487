/*
 * Draws a broadcast entry's avatar in a clipped box, taking its click action and accessible label
 * from the entry's first content segment. When the frame is hidden, the box shrinks and the avatar
 * is scaled up to fill it.
 */
package com.dorbevan.tastytown.ui.home.shared

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.scale
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.ui.components.towntext.TownTextActionDispatcher
import com.dorbevan.tastytown.ui.home.state.BroadcastHistoryItemUi

@Composable
fun BroadcastPlayerAvatar(
    item: BroadcastHistoryItemUi,
    dispatcher: TownTextActionDispatcher,
    showFrame: Boolean
) {
    val segment = item.content.segments.firstOrNull()
    // The avatar is clickable only if the first segment's action is supported by the dispatcher;
    // otherwise the click handler stays null.
    val avatarAction = segment?.action?.takeIf(dispatcher::supports)
    val avatarClick: (() -> Unit)? = avatarAction?.let { action ->
        { dispatcher.dispatch(action) }
    }
    val avatarSize = if (showFrame) 40.dp else 34.dp
    val effectiveAvatarFrameUrl = if (showFrame) item.avatarFrameUrl else null
    // 34 dp times 1.117647 is about 38 dp, so an unframed avatar overflows its box slightly and
    // clipToBounds trims the edge.
    val avatarContentScale = if (showFrame) 1.0f else 1.117647f
    Box(
        modifier = Modifier
            .size(avatarSize)
            .clipToBounds(),
        contentAlignment = Alignment.Center
    ) {
        TownAvatar(
            avatarUrl = item.avatarUrl,
            avatarFrameUrl = effectiveAvatarFrameUrl,
            size = avatarSize,
            onClick = avatarClick,
            modifier = Modifier
                .scale(avatarContentScale)
                .semantics { contentDescription = "${segment?.text.orEmpty()}的头像" }
        )
    }
}
