/*
 * Renders a modal confirmation for learning a specialty dish from a SpecialtyLearnConfirmDialogUi
 * state, and works out locally whether the learn button is enabled from coupon counts, restaurant
 * star level, canLearn and a submitting flag. The platform Dialog hosts a self-drawn dimmed
 * overlay plus a content card, and the card swallows its own taps so that only taps outside it
 * dismiss. Inside the card, two LearnDialogSection cards show the coupon requirement and the star
 * condition, each with a LearnDialogChip status pill, followed by a tip box and a cancel/confirm
 * row. The caller owns all state; the composable only reports intents through onDismiss, onConfirm
 * and onGoCoupon and never changes ui.
 */
package com.dorbevan.tastytown.ui.specialty.dialogs

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.ui.components.DialogCloseButton
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.foundation.LocalAdaptiveViewportInfo
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyLearnConfirmDialogUi
import org.jetbrains.compose.resources.painterResource

/**
 * Holds no state besides two remembered interaction sources, so every value below is recomputed
 * from ui on each recomposition. onConfirm can fire only while canConfirm is true, and onGoCoupon
 * only while the dish is unlearned and coupons are short.
 */
@Composable
fun LearnConfirmDialog(
    ui: SpecialtyLearnConfirmDialogUi,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    onGoCoupon: () -> Unit
) {
    // The comparison is inclusive: owned 3 against need 3 counts as enough, owned 2 does not. A
    // need count of 0 passes for any owned count of 0 or more.
    val couponEnough = ui.couponOwnedCount >= ui.couponNeedCount
    // Same inclusive rule for stars: current 2 against required 2 passes, current 1 fails.
    val starEnough = ui.currentRestaurantStar >= ui.requiredRestaurantStar
    // All four conditions must hold. ui.learned is not checked here, so only canLearn, the two
    // comparisons and isSubmitting gate the confirm button; while isSubmitting is true the button
    // is disabled even if everything else passes.
    val canConfirm = ui.canLearn && couponEnough && starEnough && !ui.isSubmitting

    // ifBlank also treats whitespace-only text as missing. For example, a blank couponName with
    // dishName "X" shows "X残券" in the requirement row and in the icon description.
    val couponName = ui.couponName.ifBlank { "${ui.dishName}残券" }
    // The fallbacks build text from the raw ints plus a suffix, so required 3 with blank text
    // shows "3星". The same pattern applies to the current star text below.
    val requiredStarText = ui.requiredRestaurantStarText.ifBlank { "${ui.requiredRestaurantStar}星" }
    val currentStarText = ui.currentRestaurantStarText.ifBlank { "${ui.currentRestaurantStar}星" }

    // The first matching branch wins, so the priority is learned, then star shortfall, then coupon
    // shortfall. A player short on both sees only the star message, even though the coupon section
    // is drawn above the star section.
    val tipText = when {
        ui.learned -> "已学习该特色菜，可前往烹制或教室开课"
        !starEnough -> "同学，你现在的餐厅星级还不能学习该等级的特色菜哦！"
        !couponEnough -> "残券不足，先去鉴定神秘食谱再来学习"
        else -> "学习后即可前往烹制"
    }
    // The tip colours follow canConfirm, not tipText. A learned dish whose canLearn is false
    // therefore shows the learned message in the non-confirm palette.
    val tipBg = if (canConfirm) Color(0xFFFFF1DC) else Color(0xFFFFEAD8)
    val tipFg = if (canConfirm) Color(0xFF795336) else Color(0xFF995B2F)

    val info = LocalAdaptiveViewportInfo.current
    // frameHeight is nullable. When present, the card is capped at 72% of it, so an 800.dp frame
    // gives a 576.dp cap; when null, a fixed 520.dp cap applies. Content taller than the cap
    // scrolls inside the card.
    val dialogMaxHeight = info.frameHeight?.let { it * 0.72f } ?: 520.dp
    // Both sources are remembered so they survive recomposition. Both clickables that use them
    // pass indication = null, so neither the overlay nor the card shows a ripple.
    val overlayInteractionSource = remember { MutableInteractionSource() }
    val contentInteractionSource = remember { MutableInteractionSource() }

    // usePlatformDefaultWidth = false lets the dialog window span the screen width, so the overlay
    // below can cover it and the card can stretch to full width minus its padding.
    // onDismissRequest maps platform-raised requests, such as back, to the same onDismiss.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        val shape = RoundedCornerShape(22.dp)
        // The transparent Surface only hosts the overlay and the card; the visible dimming comes
        // from the overlay Box.
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = Color.Transparent
        ) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                // Declared first in the Box, so it sits beneath the card. Taps outside the card
                // land on this clickable and dismiss, the same outcome as the close and cancel
                // buttons.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color(0x7A26180F))
                        .clickable(
                            interactionSource = overlayInteractionSource,
                            indication = null,
                            onClick = onDismiss
                        )
                )
                // The padding comes after heightIn, so the 20.dp top and bottom padding counts
                // inside the dialogMaxHeight cap. The no-op clickable comes after the padding, so
                // it covers the card area inside that padding.
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = dialogMaxHeight)
                        .padding(horizontal = 16.dp, vertical = 20.dp)
                        // swallow clicks so the overlay underneath doesn't dismiss
                        .clickable(
                            interactionSource = contentInteractionSource,
                            indication = null,
                            onClick = {}
                        ),
                    shape = shape,
                    color = Color.Transparent,
                    shadowElevation = 6.dp
                ) {
                    // clip comes before background and border so the gradient stays inside the
                    // rounded shape. Because padding comes before verticalScroll, the 14/12.dp
                    // inset stays fixed while the rows scroll within it.
                    Column(
                        modifier = Modifier
                            .clip(shape)
                            .background(
                                Brush.verticalGradient(
                                    listOf(
                                        Color(0xFFFFFCF5),
                                        Color(0xFFFFF7EA),
                                        Color(0xFFFFFBF4)
                                    )
                                )
                            )
                            .border(1.dp, Color(0xFFE7CCA1), shape)
                            .padding(horizontal = 14.dp, vertical = 12.dp)
                            .verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        // The header row puts the title block before the close button, and the
                        // close button dismisses the same way as cancel.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // weight(1f) gives the title column all the width the close button
                            // leaves, which pins the button to the end.
                            Column(
                                modifier = Modifier.weight(1f),
                                verticalArrangement = Arrangement.spacedBy(2.dp)
                            ) {
                                Text(
                                    "学习特色菜",
                                    color = Color(0xFF4E301B),
                                    fontWeight = FontWeight.ExtraBold,
                                    style = MaterialTheme.typography.titleMedium
                                )
                                Text(
                                    "学会后可用于烹制与上架",
                                    color = Color(0xFF8D6E52),
                                    style = MaterialTheme.typography.labelSmall
                                )
                            }
                            DialogCloseButton(onClick = onDismiss)
                        }

                        // The dish summary card uses a tight 2.dp start padding, so the 64.dp-wide
                        // icon box sits almost flush with the border.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(16.dp))
                                .background(Color(0xFFFFF6E7))
                                .border(1.dp, Color(0xFFE8D1AA), RoundedCornerShape(16.dp))
                                .padding(start = 2.dp, top = 8.dp, end = 10.dp, bottom = 8.dp),
                            horizontalArrangement = Arrangement.spacedBy(2.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // requiredSize on the image ignores this Box's 48.dp height. The 64.dp
                            // image therefore extends 8.dp above and below the box, centred, while
                            // the row measures the box at 48.dp.
                            Box(
                                modifier = Modifier.width(64.dp).height(48.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                // A blank URL skips the async loader and shows the bundled
                                // placeholder directly. A non-blank URL is given the same
                                // placeholder for both its loading and error painters, so the slot
                                // never looks empty.
                                if (ui.iconUrl.isNotBlank()) {
                                    TownAsyncImage(
                                        url = ui.iconUrl,
                                        contentDescription = ui.dishName,
                                        modifier = Modifier.requiredSize(64.dp),
                                        contentScale = ContentScale.Fit,
                                        placeholder = painterResource(Res.drawable.placeholder_64),
                                        error = painterResource(Res.drawable.placeholder_64)
                                    )
                                } else {
                                    Image(
                                        painter = painterResource(Res.drawable.placeholder_64),
                                        contentDescription = ui.dishName,
                                        modifier = Modifier.requiredSize(64.dp),
                                        contentScale = ContentScale.Fit
                                    )
                                }
                            }
                            Column(
                                modifier = Modifier.weight(1f),
                                verticalArrangement = Arrangement.spacedBy(4.dp)
                            ) {
                                // Kept to one ellipsized line so a long dish name cannot push the
                                // chips down. A dish "X" at level 3 reads "X(3级)".
                                Text(
                                    "${ui.dishName}(${ui.level}级)",
                                    color = Color(0xFF4A2F1B),
                                    fontWeight = FontWeight.ExtraBold,
                                    style = MaterialTheme.typography.bodyLarge,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis
                                )
                                Row(
                                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                                    verticalAlignment = Alignment.Top
                                ) {
                                    LearnDialogChip(
                                        text = "特色菜",
                                        bg = Color(0xFFFFE7B7),
                                        border = Color(0xFFE1B86A),
                                        textColor = Color(0xFF8E5A18)
                                    )
                                    // The text depends only on ui.learned. Any unlearned dish
                                    // shows 可学习 here, whatever its coupon count or star level; the
                                    // sections below show the shortfalls.
                                    LearnDialogChip(
                                        text = if (ui.learned) "已学习" else "可学习",
                                        bg = Color(0xFFF4EBDD),
                                        border = Color(0xFFE0C8A5),
                                        textColor = Color(0xFF76543A)
                                    )
                                }
                            }
                        }

                        // The status text depends only on learned and couponEnough. A learned dish
                        // shows 已学习 even if its coupons are now short.
                        LearnDialogSection(
                            title = "学习所需",
                            statusText = when {
                                ui.learned -> "已学习"
                                couponEnough -> "可学习"
                                else -> "残券不足"
                            },
                            statusBg = if (ui.learned) Color(0xFFE7F4EC) else if (couponEnough) Color(0xFFE7F4EC) else Color(0xFFFFE9DA),
                            statusBorder = if (ui.learned) Color(0xFFB7D6C1) else if (couponEnough) Color(0xFFB7D6C1) else Color(0xFFE2B082),
                            statusColor = if (ui.learned) Color(0xFF467457) else if (couponEnough) Color(0xFF467457) else Color(0xFF9A5B2C)
                        ) {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(10.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Box(
                                    modifier = Modifier.size(40.dp),
                                    contentAlignment = Alignment.Center
                                ) {
                                    // This is the same blank-URL fallback as the dish icon, but
                                    // fillMaxSize fits the image to the 40.dp box instead of
                                    // overflowing it.
                                    if (ui.couponIconUrl.isNotBlank()) {
                                        TownAsyncImage(
                                            url = ui.couponIconUrl,
                                            contentDescription = couponName,
                                            modifier = Modifier.fillMaxSize(),
                                            contentScale = ContentScale.Fit,
                                            placeholder = painterResource(Res.drawable.placeholder_64),
                                            error = painterResource(Res.drawable.placeholder_64)
                                        )
                                    } else {
                                        Image(
                                            painter = painterResource(Res.drawable.placeholder_64),
                                            contentDescription = couponName,
                                            modifier = Modifier.fillMaxSize(),
                                            contentScale = ContentScale.Fit
                                        )
                                    }
                                }
                                Column(
                                    modifier = Modifier.weight(1f),
                                    verticalArrangement = Arrangement.spacedBy(3.dp)
                                ) {
                                    // The need count follows the × sign. A need of 5 for coupon
                                    // "C" reads "C ×5", and the line below shows the owned count
                                    // for comparison.
                                    Text(
                                        "$couponName ×${ui.couponNeedCount}",
                                        color = Color(0xFF4E321F),
                                        fontWeight = FontWeight.SemiBold,
                                        style = MaterialTheme.typography.bodyMedium
                                    )
                                    Text(
                                        "当前拥有:${ui.couponOwnedCount}",
                                        color = Color(0xFF876446),
                                        style = MaterialTheme.typography.bodySmall
                                    )
                                }
                            }

                            // The get-coupons pill shows only in the exact case where the status
                            // chip reads 残券不足. It is the only control that calls onGoCoupon.
                            if (!ui.learned && !couponEnough) {
                                Box(
                                    modifier = Modifier
                                        .clip(RoundedCornerShape(999.dp))
                                        .background(Color(0xFFFFF6EA))
                                        .border(1.dp, Color(0xFFE6CDA7), RoundedCornerShape(999.dp))
                                        .clickable(onClick = onGoCoupon)
                                        .padding(horizontal = 12.dp, vertical = 5.dp),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Text(
                                        "去获取",
                                        color = Color(0xFF7A5430),
                                        fontWeight = FontWeight.SemiBold,
                                        style = MaterialTheme.typography.bodySmall
                                    )
                                }
                            }
                        }

                        // The star condition ignores ui.learned, so a learned dish with too few
                        // stars still shows 星级不足 here.
                        LearnDialogSection(
                            title = "学习条件",
                            statusText = if (starEnough) "已达成" else "星级不足",
                            statusBg = if (starEnough) Color(0xFFE7F4EC) else Color(0xFFFFE9DA),
                            statusBorder = if (starEnough) Color(0xFFB7D6C1) else Color(0xFFE2B082),
                            statusColor = if (starEnough) Color(0xFF467457) else Color(0xFF9A5B2C)
                        ) {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    "餐厅星级",
                                    color = Color(0xFF4E321F),
                                    fontWeight = FontWeight.SemiBold,
                                    style = MaterialTheme.typography.bodyMedium
                                )
                                // The weighted Spacer takes the free width, pushing the
                                // required/current text to the row's end.
                                Spacer(Modifier.weight(1f))
                                Text(
                                    "需要:$requiredStarText  当前:$currentStarText",
                                    color = Color(0xFF876446),
                                    style = MaterialTheme.typography.bodySmall
                                )
                            }
                        }

                        // The tip box draws its background from tipBg and its text from tipFg.
                        // Both switch with canConfirm, while the text itself comes from the
                        // priority chain in tipText.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(12.dp))
                                .background(tipBg)
                                .border(1.dp, Color(0xFFE5CEAB), RoundedCornerShape(12.dp))
                                .padding(horizontal = 10.dp, vertical = 8.dp),
                            contentAlignment = Alignment.TopStart
                        ) {
                            Text(
                                tipText,
                                color = tipFg,
                                lineHeight = 18.sp,
                                style = MaterialTheme.typography.bodySmall
                            )
                        }

                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            // Cancel calls the same onDismiss as the overlay, close button and
                            // platform dismiss requests, so the caller cannot tell these
                            // dismissals apart.
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .clip(RoundedCornerShape(999.dp))
                                    .background(Color(0xFFFFF6EA))
                                    .border(1.dp, Color(0xFFE5CDA8), RoundedCornerShape(999.dp))
                                    .clickable(onClick = onDismiss)
                                    .padding(vertical = 10.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    "取消",
                                    color = Color(0xFF775334),
                                    fontWeight = FontWeight.SemiBold,
                                    style = MaterialTheme.typography.bodyMedium
                                )
                            }

                            // clickable(enabled = canConfirm) turns taps into no-ops while the
                            // conditions fail. The grey gradient and border mark that state, and
                            // the orange gradient appears only when onConfirm can actually fire.
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .clip(RoundedCornerShape(999.dp))
                                    .background(
                                        if (canConfirm)
                                            Brush.verticalGradient(listOf(Color(0xFFFFD98E), Color(0xFFF1A447)))
                                        else
                                            Brush.verticalGradient(listOf(Color(0xFFD6CEC2), Color(0xFFC6BDAF)))
                                    )
                                    .border(
                                        1.dp,
                                        if (canConfirm) Color(0xFFE3B56E) else Color(0xFFD0C6B8),
                                        RoundedCornerShape(999.dp)
                                    )
                                    .clickable(enabled = canConfirm, onClick = onConfirm)
                                    .padding(vertical = 10.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                // The label priority is submitting, then learned, then the
                                // default. The label never shows star or coupon shortfalls; those
                                // appear only in the sections, the tip and the greyed colours.
                                Text(
                                    when {
                                        ui.isSubmitting -> "学习中..."
                                        ui.learned -> "已学习"
                                        else -> "确认学习"
                                    },
                                    color = if (canConfirm) Color(0xFF5A3617) else Color(0xFF8B8173),
                                    fontWeight = FontWeight.Bold,
                                    style = MaterialTheme.typography.bodyMedium
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws a bordered rounded card with a title row and a trailing status chip coloured by the
 * caller's three colours. It then runs content in the card's ColumnScope, so the caller's rows
 * stack below the title with 8.dp spacing.
 */
@Composable
private fun LearnDialogSection(
    title: String,
    statusText: String,
    statusBg: Color,
    statusBorder: Color,
    statusColor: Color,
    content: @Composable ColumnScope.() -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Color(0xFFFFFCF6))
            .border(1.dp, Color(0xFFE8D7B8), RoundedCornerShape(16.dp))
            .padding(horizontal = 10.dp, vertical = 9.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                title,
                color = Color(0xFF573822),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleSmall
            )
            // The weighted Spacer pushes the status chip to the row's end, whatever the title's
            // length.
            Spacer(Modifier.weight(1f))
            LearnDialogChip(
                text = statusText,
                bg = statusBg,
                border = statusBorder,
                textColor = statusColor
            )
        }
        // Because content runs as a ColumnScope extension, callers can use Column-only modifiers
        // such as weight in their rows.
        content()
    }
}

/**
 * Draws a small pill label. The 999.dp corner radius is larger than half of any chip height here,
 * and RoundedCornerShape clamps it to half the shorter side, so both ends become full semicircles.
 */
@Composable
private fun LearnDialogChip(
    text: String,
    bg: Color,
    border: Color,
    textColor: Color
) {
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(999.dp))
            .background(bg)
            .border(1.dp, border, RoundedCornerShape(999.dp))
            .padding(horizontal = 8.dp, vertical = 3.dp),
        contentAlignment = Alignment.Center
    ) {
        // labelSmall plus the 3.dp vertical padding keeps the chip short enough to sit beside a
        // title without raising the row's height much.
        Text(
            text,
            color = textColor,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.labelSmall
        )
    }
}
