/*
 * Renders three stateless facility dialogs: a detail view, a notice that a VIP slot needs
 * membership, and a confirmation before discarding. Each one takes read-only state and callbacks
 * from its caller and reports every tap through those callbacks. The detail dialog stacks a
 * header, a content card and an action area. Its readOnly flag hides the expiry line and reduces
 * the actions to a single close button, and state.expired chooses between the two action layouts.
 * All buttons in the file are drawn by one shared FacilitySmallButton, so changing its shape or
 * height affects every dialog here.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.ui.components.DialogCloseButton
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.home.shared.clickableNoRipple
import com.dorbevan.tastytown.ui.home.contract.FacilityDetailDialogState
import com.dorbevan.tastytown.ui.home.contract.FacilityDiscardConfirmDialogState
import org.jetbrains.compose.resources.painterResource

/**
 * Holds no state of its own, so whatever the caller passes in state is shown as is. When readOnly
 * is true, the read-only action area wires only onDismiss, so onUnload and onDiscard are never
 * called from this dialog.
 */
@Composable
fun FacilityDetailDialog(
    state: FacilityDetailDialogState,
    onDismiss: () -> Unit,
    onUnload: () -> Unit,
    onDiscard: () -> Unit,
    readOnly: Boolean = false
) {
    // usePlatformDefaultWidth is false so the window does not impose its own width and the Surface
    // modifiers below set the size. A back press and a tap outside both go to onDismiss, the same
    // callback as the header and close buttons.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false
        )
    ) {
        // padding comes before fillMaxWidth, so the 20dp horizontal and 24dp vertical margins stay
        // outside the filled width instead of being eaten by it.
        Surface(
            modifier = Modifier
                .padding(horizontal = 20.dp, vertical = 24.dp)
                .fillMaxWidth()
                .widthIn(max = 400.dp),
            shape = RoundedCornerShape(28.dp),
            color = FacilityDetailPalette.DialogBottom,
            border = BorderStroke(1.dp, FacilityDetailPalette.DialogBorder),
            tonalElevation = 0.dp,
            shadowElevation = 10.dp
        ) {
            // The gradient background is applied before the inner padding, so it covers the whole
            // card including the 16dp and 15dp padded edges. spacedBy(11.dp) puts the same gap
            // between header, content card and action area.
            Column(
                modifier = Modifier
                    .background(
                        Brush.verticalGradient(
                            colors = listOf(FacilityDetailPalette.DialogTop, FacilityDetailPalette.DialogBottom)
                        )
                    )
                    .padding(horizontal = 16.dp, vertical = 15.dp),
                verticalArrangement = Arrangement.spacedBy(11.dp),
                horizontalAlignment = Alignment.Start
            ) {
                FacilityDialogHeader(onDismiss = onDismiss)
                // showExpiration is simply the inverse of readOnly, so the read-only view never
                // shows the expiry block, even for an expired facility.
                FacilityContentBlock(state = state, showExpiration = !readOnly)
                if (readOnly) {
                    // Read-only mode ignores state.expired when choosing actions: it shows one
                    // full-width close button.
                    FacilityReadOnlyActionArea(onDismiss = onDismiss)
                } else {
                    // Only expired is passed down, and it alone decides which of the two button
                    // layouts appears.
                    FacilityActionArea(
                        expired = state.expired,
                        onDismiss = onDismiss,
                        onUnload = onUnload,
                        onDiscard = onDiscard
                    )
                }
            }
        }
    }
}

/**
 * Title row with the close button on the right.
 */
@Composable
private fun FacilityDialogHeader(onDismiss: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) makes the title column take all the space the close button leaves, which pins
        // the button to the end of the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "设施详情",
                color = FacilityDetailPalette.Title,
                fontSize = 19.sp,
                fontWeight = FontWeight.Bold
            )
        }
        // Calls the same onDismiss as the bottom close button and the dialog's dismiss request.
        DialogCloseButton(onClick = onDismiss)
    }
}

/**
 * Card with an image and name row, then an optional description, then an optional expiry line,
 * spaced 10dp apart.
 */
@Composable
private fun FacilityContentBlock(
    state: FacilityDetailDialogState,
    showExpiration: Boolean
) {
    Surface(
        shape = RoundedCornerShape(22.dp),
        color = FacilityDetailPalette.Card,
        border = BorderStroke(1.dp, FacilityDetailPalette.CardBorder),
        tonalElevation = 0.dp,
        shadowElevation = 3.dp
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(13.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // The frame has a fixed 78dp size, so the text column beside it gets the rest of
                // the width.
                FacilityImageFrame(imageUrl = state.imageUrl, facilityName = state.facilityName)
                // weight(1f) lets long names wrap inside the remaining width instead of pushing
                // the image. The 3dp top padding offsets the text from the top of the image frame.
                Column(
                    modifier = Modifier.weight(1f).padding(top = 3.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // Capped at two lines with an ellipsis, so a long name cannot grow the card
                    // without limit.
                    Text(
                        text = state.facilityName,
                        color = FacilityDetailPalette.Title,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = 22.sp,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis
                    )
                    // Text and colour depend only on state.expired, not on expireAt, so this line
                    // reads the same whether or not a date is known.
                    Text(
                        text = if (state.expired) "设施已过期，建议及时处理" else "设施效果已生效",
                        color = if (state.expired) FacilityDetailPalette.Expired else FacilityDetailPalette.SubText,
                        fontSize = 12.sp,
                        lineHeight = 16.sp
                    )
                }
            }

            // isNotBlank also skips strings made only of spaces, so an empty or whitespace-only
            // description leaves no empty box in the card.
            if (state.description.isNotBlank()) {
                FacilityDescriptionBlock(text = state.description)
            }

            if (showExpiration) {
                // Branch order matters because expired is tested before expireAt. Expired with a
                // date gives the dated past-tense message, and expired without a date gives the
                // generic expired text. Not expired with a date gives the valid-until message, for
                // example expired=false and expireAt set lands on the third branch. Neither gives
                // the long-term text saying the facility can be unloaded at any time. expireAt is
                // inserted through a string template, so its toString form is what the user sees.
                val expireText = when {
                    state.expired && state.expireAt != null -> "已于 ${state.expireAt} 过期"
                    state.expired -> "设施已过期"
                    state.expireAt != null -> "有效期至 ${state.expireAt}"
                    else -> "长期生效，可随时卸下"
                }
                // Colour follows the same expired flag as the status line above, so the two lines
                // always agree.
                FacilityExpireBlock(
                    text = expireText,
                    color = if (state.expired) FacilityDetailPalette.Expired else FacilityDetailPalette.Valid,
                    expired = state.expired
                )
            }
        }
    }
}

/**
 * The 78dp box is 6dp larger than the 72dp image and centres it, leaving a 3dp margin on each
 * side.
 */
@Composable
private fun FacilityImageFrame(imageUrl: String?, facilityName: String) {
    // takeIf returns null for a blank URL and orEmpty turns null into an empty string. The image
    // component therefore receives a non-null String for null, empty and blank input alike.
    val safeImageUrl = imageUrl?.takeIf(String::isNotBlank).orEmpty()
    // The same painter serves as both placeholder and error image, so loading and failure look
    // identical.
    val fallbackPainter = painterResource(Res.drawable.placeholder_64)

    Box(
        modifier = Modifier.size(78.dp),
        contentAlignment = Alignment.Center
    ) {
        TownAsyncImage(
            url = safeImageUrl,
            contentDescription = facilityName,
            modifier = Modifier
                .size(72.dp)
                .clip(RoundedCornerShape(16.dp)),
            placeholder = fallbackPainter,
            error = fallbackPainter
        )
    }
}

/**
 * clip comes before background so the tinted fill gets rounded corners. The border reuses the same
 * 16dp shape so its outline matches the clipped fill.
 */
@Composable
private fun FacilityDescriptionBlock(text: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(FacilityDetailPalette.CardSoft)
            .border(1.dp, Color(0xFFEFE0C6), RoundedCornerShape(16.dp))
            .padding(horizontal = 11.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Thin vertical accent bar, 3dp by 32dp. The very large corner radius rounds its ends
        // fully. The 4dp top padding lowers it to line up with the first text line.
        Box(
            modifier = Modifier
                .padding(top = 4.dp)
                .size(width = 3.dp, height = 32.dp)
                .clip(RoundedCornerShape(999.dp))
                .background(Color(0xFFE4BC7A))
        )
        // weight(1f) gives the text the width left after the bar and the 8dp gap, so long
        // descriptions wrap rather than overflow.
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            color = FacilityDetailPalette.MainText,
            fontSize = 13.sp,
            lineHeight = 19.sp
        )
    }
}

/**
 * Tinted pill showing the expiry sentence. The background alpha is 0.065 when expired and 0.07
 * otherwise. The border alpha is 0.11 in both cases.
 */
@Composable
private fun FacilityExpireBlock(
    text: String,
    color: Color,
    expired: Boolean
) {
    Surface(
        shape = RoundedCornerShape(14.dp),
        color = color.copy(alpha = if (expired) 0.065f else 0.07f),
        border = BorderStroke(1.dp, color.copy(alpha = 0.11f)),
        tonalElevation = 0.dp,
        shadowElevation = 0.dp
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 11.dp, vertical = 7.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // 5dp circular dot drawn in the text colour at 0.82 alpha.
            Box(
                modifier = Modifier
                    .size(5.dp)
                    .clip(CircleShape)
                    .background(color.copy(alpha = 0.82f))
            )
            // weight(1f) lets the sentence wrap next to the fixed-size dot.
            Text(
                text = text,
                modifier = Modifier.weight(1f),
                color = color,
                fontSize = 12.sp,
                lineHeight = 17.sp,
                fontWeight = FontWeight.Medium
            )
        }
    }
}

/**
 * Chooses between two button layouts by expired. Only the non-expired layout offers the unload
 * action.
 */
@Composable
private fun FacilityActionArea(
    expired: Boolean,
    onDismiss: () -> Unit,
    onUnload: () -> Unit,
    onDiscard: () -> Unit
) {
    // Not expired: a full-width 36dp unload button on top, then a row where discard and close
    // share the width equally at 34dp each.
    if (!expired) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(7.dp),
            horizontalAlignment = Alignment.Start
        ) {
            FacilitySmallButton(
                label = "卸下",
                containerColor = FacilityDetailPalette.Unload,
                contentColor = Color.White,
                borderColor = FacilityDetailPalette.Unload,
                onClick = onUnload,
                modifier = Modifier.fillMaxWidth(),
                height = 36.dp
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(9.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Discard is styled softly here, with a tinted fill and a 0.22-alpha border, so
                // unload stays the primary action.
                FacilitySmallButton(
                    label = "丢弃",
                    containerColor = Color(0xFFFFF4F1),
                    contentColor = FacilityDetailPalette.Discard,
                    borderColor = FacilityDetailPalette.Discard.copy(alpha = 0.22f),
                    onClick = onDiscard,
                    modifier = Modifier.weight(1f),
                    height = 34.dp
                )
                FacilitySmallButton(
                    label = "关闭",
                    containerColor = FacilityDetailPalette.NeutralBg,
                    contentColor = FacilityDetailPalette.NeutralText,
                    borderColor = FacilityDetailPalette.NeutralBorder,
                    onClick = onDismiss,
                    modifier = Modifier.weight(1f),
                    height = 34.dp
                )
            }
        }
    } else {
        // Expired: unloading is not offered. Discard becomes a filled primary button beside close,
        // and both are 36dp with equal weight.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(9.dp),
            verticalAlignment = Alignment.Top
        ) {
            FacilitySmallButton(
                label = "丢弃",
                containerColor = FacilityDetailPalette.Discard,
                contentColor = Color.White,
                borderColor = FacilityDetailPalette.Discard,
                onClick = onDiscard,
                modifier = Modifier.weight(1f),
                height = 36.dp
            )
            FacilitySmallButton(
                label = "关闭",
                containerColor = FacilityDetailPalette.NeutralBg,
                contentColor = FacilityDetailPalette.NeutralText,
                borderColor = FacilityDetailPalette.NeutralBorder,
                onClick = onDismiss,
                modifier = Modifier.weight(1f),
                height = 36.dp
            )
        }
    }
}

/**
 * The only action in read-only mode, a full-width close button wired to onDismiss.
 */
@Composable
private fun FacilityReadOnlyActionArea(
    onDismiss: () -> Unit
) {
    FacilitySmallButton(
        label = "关闭",
        containerColor = FacilityDetailPalette.NeutralBg,
        contentColor = FacilityDetailPalette.NeutralText,
        borderColor = FacilityDetailPalette.NeutralBorder,
        onClick = onDismiss,
        modifier = Modifier.fillMaxWidth(),
        height = 36.dp
    )
}

/**
 * Uses the default dialog properties, unlike the detail dialog, and fills 92% of the width the
 * dialog window allows. onConfirm is reachable only through the second button. Cancel and any
 * dismiss request both call onDismiss.
 */
@Composable
fun FacilityVipRequiredDialog(
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    Dialog(onDismissRequest = onDismiss) {
        Surface(
            modifier = Modifier
                .fillMaxWidth(0.92f)
                .widthIn(max = 400.dp),
            shape = RoundedCornerShape(26.dp),
            color = Color(0xFFF1E7FF),
            border = BorderStroke(1.dp, Color(0xFFD8C2FF)),
            tonalElevation = 0.dp,
            shadowElevation = 10.dp
        ) {
            Column(
                modifier = Modifier.padding(17.dp),
                verticalArrangement = Arrangement.spacedBy(11.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "VIP设施位",
                    color = Color(0xFF8B5CF6),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = "开通VIP才能使用该设施位",
                    color = FacilityDetailPalette.MainText,
                    fontSize = 13.sp,
                    lineHeight = 19.sp
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(9.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Cancel sits on the left and shares the row equally with the confirm button
                    // through weight(1f).
                    FacilitySmallButton(
                        label = "取消",
                        containerColor = Color.White.copy(alpha = 0.7f),
                        contentColor = FacilityDetailPalette.NeutralText,
                        borderColor = Color(0xFFD8C2FF),
                        onClick = onDismiss,
                        modifier = Modifier.weight(1f),
                        height = 36.dp
                    )
                    // The only control wired to onConfirm. The caller decides what happens next.
                    FacilitySmallButton(
                        label = "去开通VIP",
                        containerColor = Color(0xFF8B5CF6),
                        contentColor = Color.White,
                        borderColor = Color(0xFF8B5CF6),
                        onClick = onConfirm,
                        modifier = Modifier.weight(1f),
                        height = 36.dp
                    )
                }
            }
        }
    }
}

/**
 * Confirmation shown before a discard. It reads only facilityName and remainingTimeText from
 * state. The dialog's dismiss request and the cancel button both call onDismiss, and only the
 * confirm button calls onConfirm.
 */
@Composable
fun FacilityDiscardConfirmDialog(
    state: FacilityDiscardConfirmDialogState,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    Dialog(onDismissRequest = onDismiss) {
        Surface(
            modifier = Modifier
                .fillMaxWidth(0.92f)
                .widthIn(max = 400.dp),
            shape = RoundedCornerShape(26.dp),
            color = FacilityDetailPalette.DialogBottom,
            border = BorderStroke(1.dp, FacilityDetailPalette.DialogBorder),
            tonalElevation = 0.dp,
            shadowElevation = 10.dp
        ) {
            // Same gradient as the detail dialog, drawn before the 17dp padding so it fills the
            // whole card.
            Column(
                modifier = Modifier
                    .background(
                        Brush.verticalGradient(
                            colors = listOf(FacilityDetailPalette.DialogTop, FacilityDetailPalette.DialogBottom)
                        )
                    )
                    .padding(17.dp),
                verticalArrangement = Arrangement.spacedBy(11.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "确认丢弃设施？",
                    color = FacilityDetailPalette.Title,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
                // The facility name is placed inside quotation marks in a fixed sentence. An empty
                // name still renders the sentence, just with empty quotes.
                Text(
                    text = "“${state.facilityName}”仍可使用，丢弃后无法恢复。",
                    color = FacilityDetailPalette.MainText,
                    fontSize = 13.sp,
                    lineHeight = 19.sp
                )

                // Fixed consequence notice, tinted with the discard colour so it matches the
                // confirm button.
                FacilityDiscardNotice(
                    title = "丢弃结果",
                    content = "设施将立即移除，设施位会释放，且不会返还仓库道具。",
                    color = FacilityDetailPalette.Discard
                )
                // remainingTimeText is shown verbatim. Any formatting of the remaining duration
                // has to happen before it reaches this dialog.
                FacilityDiscardNotice(
                    title = "剩余有效期",
                    content = state.remainingTimeText,
                    color = Color(0xFFB47A25)
                )

                // Cancel on the left, confirm on the right, each taking half the row through
                // weight(1f).
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(9.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    FacilitySmallButton(
                        label = "取消",
                        containerColor = FacilityDetailPalette.NeutralBg,
                        contentColor = FacilityDetailPalette.NeutralText,
                        borderColor = FacilityDetailPalette.NeutralBorder,
                        onClick = onDismiss,
                        modifier = Modifier.weight(1f),
                        height = 36.dp
                    )
                    FacilitySmallButton(
                        label = "确认丢弃",
                        containerColor = FacilityDetailPalette.Discard,
                        contentColor = Color.White,
                        borderColor = FacilityDetailPalette.Discard,
                        onClick = onConfirm,
                        modifier = Modifier.weight(1f),
                        height = 36.dp
                    )
                }
            }
        }
    }
}

/**
 * Tinted notice box. The title uses the accent colour and the body uses SubText. The 0.07 fill and
 * 0.11 border alphas match the non-expired expiry pill.
 */
@Composable
private fun FacilityDiscardNotice(
    title: String,
    content: String,
    color: Color
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(15.dp),
        color = color.copy(alpha = 0.07f),
        border = BorderStroke(1.dp, color.copy(alpha = 0.11f)),
        tonalElevation = 0.dp,
        shadowElevation = 0.dp
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 9.dp),
            verticalArrangement = Arrangement.spacedBy(3.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = title,
                color = color,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = content,
                color = FacilityDetailPalette.SubText,
                fontSize = 13.sp,
                lineHeight = 18.sp
            )
        }
    }
}

/**
 * Draws every button in this file. The caller's modifier comes first, so weight or fillMaxWidth
 * from the caller is applied before the fixed height. height defaults to 36dp, and only the
 * non-expired discard and close buttons pass 34dp.
 */
@Composable
private fun FacilitySmallButton(
    label: String,
    containerColor: Color,
    contentColor: Color,
    borderColor: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    height: Dp = 36.dp
) {
    // One shape instance is shared by clip and border, so the fill and outline corners always
    // match.
    val shape = RoundedCornerShape(14.dp)
    // clip comes before background so the fill is rounded. The click handler is attached last,
    // after clip, background and border.
    Box(
        modifier = modifier
            .height(height)
            .clip(shape)
            .background(containerColor)
            .border(1.dp, borderColor, shape)
            .clickableNoRipple(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // lineHeight equals fontSize, which keeps a single-line label compact inside the fixed
        // 34dp or 36dp height. The 8dp horizontal padding keeps the text off the edges when the
        // button is narrow.
        Text(
            text = label,
            modifier = Modifier.padding(PaddingValues(horizontal = 8.dp)),
            color = contentColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 14.sp
        )
    }
}
