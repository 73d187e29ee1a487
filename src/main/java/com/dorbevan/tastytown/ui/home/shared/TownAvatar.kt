/*
 * Draws a square avatar of the given size, centered and clipped to its bounds. An optional frame
 * image is layered over either a remote avatar or the placeholder_64 drawable, and each layer
 * fills the whole box. Null or blank URLs count as absent, and the box becomes clickable only when
 * a click handler is passed.
 */
package com.dorbevan.tastytown.ui.home.shared

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import org.jetbrains.compose.resources.painterResource

/** Avatar with optional frame overlay and placeholder_64 fallback. */
@Composable
fun TownAvatar(
    avatarUrl: String? = null,
    avatarFrameUrl: String? = null,
    modifier: Modifier = Modifier,
    size: Dp = 72.dp,
    onClick: (() -> Unit)? = null,
) {
    // Remembered so the same interaction source survives recomposition while the clickable
    // modifier uses it.
    val interaction = remember { MutableInteractionSource() }
    // Null, empty and whitespace-only URLs all become null; for example, "  " shows the
    // placeholder instead of attempting a load.
    val avatar = avatarUrl?.takeIf { it.isNotBlank() }
    val frame = avatarFrameUrl?.takeIf { it.isNotBlank() }
    Box(
        modifier = modifier
            .size(size)
            .clipToBounds()
            .then(
                if (onClick != null) {
                    // Passing a null indication means taps draw no ripple or highlight.
                    Modifier.clickable(
                        interactionSource = interaction,
                        indication = null,
                        onClick = onClick,
                    )
                } else {
                    Modifier
                },
            ),
        contentAlignment = Alignment.Center,
    ) {
        if (avatar == null) {
            Image(
                painter = painterResource(Res.drawable.placeholder_64),
                contentDescription = null,
                modifier = Modifier.matchParentSize(),
                contentScale = ContentScale.Fit,
            )
        } else {
            TownAsyncImage(
                url = avatar,
                contentDescription = null,
                modifier = Modifier.matchParentSize(),
                contentScale = ContentScale.Fit,
            )
        }
        // The frame is drawn after the avatar so it sits on top. Its placeholder and error are
        // null, so nothing appears in its place while it loads or if it fails.
        if (frame != null) {
            TownAsyncImage(
                url = frame,
                contentDescription = null,
                modifier = Modifier.matchParentSize(),
                contentScale = ContentScale.Fit,
                placeholder = null,
                error = null,
            )
        }
    }
}
