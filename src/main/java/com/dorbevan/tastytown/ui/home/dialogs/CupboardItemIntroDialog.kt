/*
 * Renders a modal dialog for one cupboard item from a CupboardItemDetail. It shows a title row
 * with a close button, a 96dp image tile beside the count and description, and a full-width button
 * at the bottom. The size caps come from LocalAdaptiveViewportInfo, read once per composition
 * before the Dialog opens. The image tile hands off to NetworkImageOrPlaceholder, which picks a
 * bundled placeholder or TownAsyncImage depending on the URL. The dialog keeps no state of its
 * own, so showing or hiding it rests entirely with the caller.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.ui.components.DialogCloseButton
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardItemDetail
import com.dorbevan.tastytown.ui.foundation.LocalAdaptiveViewportInfo

import org.jetbrains.compose.resources.painterResource

/**
 * Shows one cupboard item's image, count and description. Every close path calls onDismiss, and
 * the caller decides whether the dialog stays shown.
 */
@Composable
fun CupboardItemIntroDialog(
    detail: CupboardItemDetail,
    countLabel: String = "数量",
    onDismiss: () -> Unit,
) {
    // The frame width and height are nullable, and the two caps below derive from them with
    // separate fallbacks.
    val adaptive = LocalAdaptiveViewportInfo.current
    // The dialog width is capped at 90% of the viewport frame when its width is known, otherwise
    // at 420dp. For example, a 400dp frame gives a 360dp cap.
    val dialogMaxWidth = adaptive.frameWidth?.times(0.90f) ?: 420.dp
    // With no known frame height the cap is Dp.Unspecified, so heightIn sets no height limit and
    // the dialog grows with its content.
    val dialogMaxHeight = adaptive.frameHeight?.times(0.90f) ?: Dp.Unspecified

    // With default dialog properties, a back press or a tap outside the surface also reaches
    // onDismiss through onDismissRequest.
    Dialog(onDismissRequest = onDismiss) {
        // Only maximum sizes are set, so a surface whose content is smaller than the caps shrinks
        // to fit it.
        Surface(
            modifier = Modifier
                .widthIn(
                    max = dialogMaxWidth,
                )
                .heightIn(
                    max = dialogMaxHeight,
                ),
            shape = RoundedCornerShape(24.dp),
            color = MaterialTheme.colorScheme.surface,
            tonalElevation = 3.dp,
            shadowElevation = 10.dp,
        ) {
            // The background comes before padding in the modifier chain, so the gradient also
            // fills the padded margin. The Surface's 24dp shape clips the gradient's corners.
            Column(
                modifier = Modifier
                    .background(
                        Brush.verticalGradient(
                            colors = listOf(
                                Color(0xFFFFF7E6),
                                Color.White,
                            )
                        )
                    )
                    .padding(horizontal = 16.dp, vertical = 14.dp)
                ,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Giving the name weight 1f lets the close button keep its natural size at the end
                // of the row. A long name wraps instead of pushing the button out.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    Text(
                        text = detail.name,
                        modifier = Modifier.weight(1f),
                        color = Color(0xFF5A2D14),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    DialogCloseButton(onDismiss)
                }

                Spacer(modifier = Modifier.height(10.dp))

                // Top alignment keeps the tile level with the first text line, even when a long
                // description makes the text column taller than 96dp.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // clip comes before background, so the fallback fill gets the rounded corners,
                    // and the image drawn inside is clipped to the same 18dp shape.
                    Box(
                        modifier = Modifier
                            .size(96.dp)
                            .clip(RoundedCornerShape(18.dp))
                            .background(Color(0xFFFFF3D7)),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The item name doubles as the image's content description.
                        NetworkImageOrPlaceholder(
                            url = detail.imageUrl,
                            modifier = Modifier.fillMaxSize(),
                            contentDescription = detail.name,
                        )
                    }

                    // The weight gives this column whatever width the tile and gap leave over. At
                    // the full 360dp cap, 360 minus 32dp of padding is 328, minus 96 for the tile
                    // and 12 for the gap, which leaves 220dp for text.
                    Column(
                        modifier = Modifier.weight(1f),
                    ) {
                        // The count goes into the label through a string template with a
                        // full-width colon between them. A caller can replace the label but not
                        // the separator.
                        Text(
                            text = "$countLabel：${detail.count}",
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.70f),
                            fontSize = 13.sp,
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        // isBlank treats empty and whitespace-only descriptions alike and shows
                        // the fixed fallback text for both.
                        Text(
                            text = if (detail.description.isBlank()) "暂无介绍" else detail.description,
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.85f),
                            fontSize = 13.sp,
                            lineHeight = 18.sp,
                        )
                    }
                }

                Spacer(modifier = Modifier.height(14.dp))

                // This button calls the same onDismiss as the close button and the dialog's own
                // dismiss request.
                Button(
                    onClick = onDismiss,
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(14.dp),
                ) {
                    // The button label is fixed text and does not follow countLabel.
                    Text("介绍")
                }
            }
        }
    }
}

/**
 * The helper is private, so only the image tile in this file uses it. It applies Crop scaling in
 * both branches, so the placeholder and a loaded image fill the square tile the same way.
 */
@Composable
private fun NetworkImageOrPlaceholder(
    url: String?,
    modifier: Modifier,
    contentDescription: String?,
) {
    // Null or blank URLs show the bundled placeholder and start no image load. Other URLs use the
    // same placeholder while loading and when loading fails, so the 96dp tile never stays empty.
    if (url.isNullOrBlank()) {
        Image(
            painter = painterResource(Res.drawable.placeholder_64),
            contentDescription = contentDescription,
            modifier = modifier,
            contentScale = ContentScale.Crop,
        )
    } else {
        // The isNullOrBlank contract smart-casts url to a non-null String here. The placeholder
        // and error slots each get their own painterResource call for the same drawable.
        TownAsyncImage(
            url = url,
            contentDescription = contentDescription,
            modifier = modifier,
            contentScale = ContentScale.Crop,
            placeholder = painterResource(Res.drawable.placeholder_64),
            error = painterResource(Res.drawable.placeholder_64),
        )
    }
}
