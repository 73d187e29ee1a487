/*
 * Shows a modal coupon dialog built from a MysteryCouponDialogUi state and an image URL: a header
 * with the image, a title and an optional subtitle, then a scrollable list of source entries, then
 * a row with a close button and a primary button. Data flows one way, from the state into private
 * helpers that keep no state of their own except the list's scroll position. The two callbacks go
 * straight to the button row, and onClose also serves as the dialog's dismiss handler. Blank texts
 * either fall back to built-in labels or hide their element, depending on the field.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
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
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.components.TownDialog
import com.dorbevan.tastytown.ui.home.contract.MysteryCouponDialogUi
import com.dorbevan.tastytown.ui.home.contract.MysteryCouponSourceUi

/**
 * Dismissing the dialog only ever reaches onClose. onPrimaryAction fires only from the primary
 * button, and only while that button is enabled.
 */
@Composable
fun MysteryCouponDialog(
    state: MysteryCouponDialogUi,
    couponImageUrl: String,
    onClose: () -> Unit,
    onPrimaryAction: () -> Unit
) {
    // Back press and an outside tap both call onClose, the same callback as the close button.
    TownDialog(
        onDismissRequest = onClose,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true
        )
    ) {
        // The surface colour is transparent, so what shows is the gradient painted by the inner
        // Column, clipped to the 22dp rounded shape inside the gold border. The whole card is
        // capped at 460dp tall.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = 460.dp),
            shape = RoundedCornerShape(22.dp),
            color = Color.Transparent,
            tonalElevation = 0.dp,
            shadowElevation = 10.dp,
            border = BorderStroke(1.dp, Color(0xFFD6A64C))
        ) {
            // The background is applied before the padding, so the gradient also fills the 16dp
            // inset. As a worked budget, the list at its 210dp cap plus 26dp of spacers, 42dp of
            // buttons and 32dp of padding makes 310dp, which leaves 150dp for the header under the
            // card's cap.
            Column(
                modifier = Modifier
                    .background(
                        Brush.verticalGradient(
                            listOf(
                                Color(0xFFFFF4C7),
                                Color(0xFFFFE0A1),
                                Color(0xFFF5C776)
                            )
                        )
                    )
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // 神秘礼券的顶部区域。
                MysteryCouponHeader(
                    state = state,
                    couponImageUrl = couponImageUrl
                )
                // The 12dp and 14dp spacers set the gaps above and below the source list, since
                // the parent Column uses Arrangement.Top with no spacing.
                Spacer(modifier = Modifier.height(12.dp))
                // The whole list is passed unfiltered, and blank entries are skipped one by one
                // inside MysteryCouponSourceItem.
                MysteryCouponSourceList(state.items)
                Spacer(modifier = Modifier.height(14.dp))
                // Both callbacks are forwarded unchanged, so the close button and dismissal share
                // the same onClose.
                MysteryCouponButtons(
                    closeText = state.closeButtonText,
                    primaryText = state.primaryButtonText,
                    onClose = onClose,
                    onPrimaryAction = onPrimaryAction
                )
            }
        }
    }
}

@Composable
private fun MysteryCouponHeader(
    state: MysteryCouponDialogUi,
    couponImageUrl: String
) {
    // The header panel is dark brown at 92% alpha, so a little of the gradient behind it shows
    // through.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        color = Color(0xFF6A3F1E).copy(alpha = 0.92f),
        border = BorderStroke(1.dp, Color(0xFFFFF1AA).copy(alpha = 0.65f))
    ) {
        // The image keeps its fixed 64dp width and the text column takes the rest through
        // weight(1f), so long text is ellipsized rather than pushing the image aside.
        Row(
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 11.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Crop fills the 64 by 38 box and trims any image whose aspect ratio differs. The
            // content description is a fixed string that does not depend on the state.
            TownAsyncImage(
                url = couponImageUrl,
                contentDescription = "神秘礼券",
                modifier = Modifier.size(width = 64.dp, height = 38.dp),
                contentScale = ContentScale.Crop
            )
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(3.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // A title that is empty or only whitespace falls back to the built-in label. The
                // title is kept to one line.
                Text(
                    text = state.title.ifBlank { "获取神秘礼券" },
                    color = Color(0xFFFFF8D7),
                    style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // Without a subtitle the column holds one line, and the row centres it against the
                // 38dp image.
                if (state.subtitle.isNotBlank()) {
                    // Only reached when the subtitle is not blank. It may wrap to two lines and is
                    // ellipsized after that.
                    Text(
                        text = state.subtitle,
                        color = Color(0xFFFFE8B2),
                        style = MaterialTheme.typography.bodySmall,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }
    }
}

@Composable
private fun MysteryCouponSourceList(items: List<MysteryCouponSourceUi>) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = Color(0xFFFFFAE3).copy(alpha = 0.9f),
        border = BorderStroke(1.dp, Color(0xFFD7A74F).copy(alpha = 0.58f))
    ) {
        // Because heightIn comes before verticalScroll, the scroll viewport is capped at 210dp and
        // taller content scrolls. Because padding comes after verticalScroll, the 12dp and 10dp
        // inset sits inside the scrolled content and moves with the items.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = 210.dp)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(9.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Items render in list order, and the list does not deduplicate them.
            items.forEach { item ->
                MysteryCouponSourceItem(item)
            }
        }
    }
}

@Composable
private fun MysteryCouponSourceItem(item: MysteryCouponSourceUi) {
    // A blank title emits nothing, so the item takes no slot and no 9dp gap in the list. An
    // all-blank list leaves only the 20dp of vertical padding.
    if (item.title.isBlank()) return

    // Each row is a 7dp dot, a 9dp gap and the weighted title. The title has no line limit, so a
    // long one wraps and the dot stays centred against the whole wrapped block.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(9.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(7.dp)
                .background(Color(0xFF8A4F20), CircleShape)
        )
        Text(
            text = item.title,
            modifier = Modifier.weight(1f),
            color = Color(0xFF4A2B16),
            style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.SemiBold)
        )
    }
}

@Composable
private fun MysteryCouponButtons(
    closeText: String,
    primaryText: String,
    onClose: () -> Unit,
    onPrimaryAction: () -> Unit
) {
    // Each button has weight(1f), so the two split the width evenly after the 10dp gap; a 300dp
    // row gives each button 145dp.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top
    ) {
        // The close button is always enabled. A blank close text shows the fallback label, so the
        // button never appears empty.
        OutlinedButton(
            onClick = onClose,
            modifier = Modifier
                .weight(1f)
                .height(42.dp),
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.outlinedButtonColors(
                containerColor = Color(0xFFFFE9B3),
                contentColor = Color(0xFF5B351A)
            ),
            border = BorderStroke(1.dp, Color(0xFFB6762B))
        ) {
            Text(
                text = closeText.ifBlank { "关闭" },
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
        // The button is enabled only when primaryText is not blank. A blank text therefore shows
        // the fallback label in the disabled colours, and tapping it cannot call onPrimaryAction.
        Button(
            onClick = onPrimaryAction,
            modifier = Modifier
                .weight(1f)
                .height(42.dp),
            enabled = primaryText.isNotBlank(),
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color(0xFF7B3F98),
                contentColor = Color(0xFFFFF4C8),
                disabledContainerColor = Color(0xFFC7A47A),
                disabledContentColor = Color(0xFFFFF4C8).copy(alpha = 0.72f)
            )
        ) {
            // The fallback label only appears while the button is disabled, because any non-blank
            // text is shown as given.
            Text(
                text = primaryText.ifBlank { "确定" },
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
