/*
 * Renders a modal card for one dish already placed on today's menu, built entirely from a
 * TodayMenuDishDetailDialogState and four callbacks, with no state of its own beyond remembered
 * text. The styled title, earnings hint and price label are built once per relevant state change,
 * then laid out top to bottom: image panel with badges, title, hint, prompt and an action row.
 * Every user action is passed to the caller. The lock toggle only calls onToggleLock, so the icon
 * and the confirm button's enabled state change only when the caller supplies a new state with a
 * different isLocked.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.ui_jin_bi
import com.dorbevan.tastytown.resources.ui_lock
import com.dorbevan.tastytown.resources.ui_unlock
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.home.contract.TodayMenuDishDetailDialogState
import org.jetbrains.compose.resources.painterResource

/**
 * Stateless: the caller owns the state and must rebuild it after onToggleLock or onConfirm for the
 * dialog to reflect the change. onDismiss fires on back press or an outside tap through the
 * Dialog; the other three fire only from their controls.
 */
@Composable
fun TodayMenuDishDetailDialog(
    state: com.dorbevan.tastytown.ui.home.contract.TodayMenuDishDetailDialogState,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    onOpenManage: () -> Unit,
    onToggleLock: () -> Unit,
) {
    // Exact string match, so any other label, including one with extra spaces, gets the plain
    // brown colour in the title.
    val isPrimaryHeard = state.qualityLabel == "金牌"

    // Keyed on every state field the title reads; isPrimaryHeard comes from qualityLabel, so it is
    // covered by that key too. Changing any other field leaves the cached string in place.
    val titleText = remember(state.cuisineShortLabel, state.dishName, state.qualityLabel) {
        // Three styled spans: the cuisine label in brackets, the dish name, and the quality label.
        // Text outside a span takes the Text's own colour.
        buildAnnotatedString {
            withStyle(SpanStyle(color = Color(0xFF99641B), fontWeight = FontWeight.ExtraBold)) {
                append("【${state.cuisineShortLabel}】")
            }
            withStyle(SpanStyle(color = Color(0xFF5F3A1C), fontWeight = FontWeight.Bold)) {
                append(state.dishName)
            }
            // The separator has no span, so it takes the colour set on the Text that shows the
            // title.
            append(" · ")
            withStyle(
                SpanStyle(
                    color = if (isPrimaryHeard) Color(0xFFD6A92D) else Color(0xFF7A5A3E),
                    fontWeight = FontWeight.SemiBold,
                ),
            ) {
                append(state.qualityLabel)
            }
        }
    }

    // Keyed only on priceGold because that is the only state value read inside the builder.
    val earningsHint = remember(state.priceGold) {
        buildAnnotatedString {
            append("这道菜当前在今日菜单中，客人选中后收益翻倍，")
            withStyle(SpanStyle(color = Color(0xFFE09B1A), fontWeight = FontWeight.Bold)) {
                // shl 1 doubles the price, so a priceGold of 15 shows 30. This matches the doubled
                // earnings described in the sentence before it.
                append("将获得${state.priceGold shl 1}枚金币")
            }
        }
    }

    // Price shown on the badge is the base price, not the doubled figure from the hint above.
    val priceText = remember(state.priceGold) {
        buildAnnotatedString {
            withStyle(SpanStyle(color = Color(0xFF5C4430), fontWeight = FontWeight.SemiBold)) {
                append("${state.priceGold}金币/份")
            }
        }
    }

    // No key, so one TextStyle instance is kept for the lifetime of this composition. Its faint
    // light shadow sits 0.55 px below the badge price text.
    val priceTextStyle = remember {
        TextStyle(
            shadow = Shadow(
                color = Color(0x66FFF9EF),
                offset = Offset(0f, 0.55f),
                blurRadius = 0.9f,
            ),
        )
    }

    // The Surface fills the dialog's width; the gradient and 16 dp padding are applied on the
    // inner Column so they stay inside the rounded shape.
    Dialog(onDismissRequest = onDismiss) {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(22.dp),
            color = MaterialTheme.colorScheme.surface,
            tonalElevation = 4.dp,
            shadowElevation = 8.dp,
        ) {
            Column(
                modifier = Modifier
                    .background(
                        Brush.verticalGradient(
                            listOf(
                                Color(0xFFFFF8EA),
                                Color(0xFFFFF2DD),
                                Color(0xFFFFFAF0),
                            ),
                        ),
                    )
                    .padding(horizontal = 16.dp, vertical = 16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top,
            ) {
                // Clipped to an 18 dp rounded shape before the gradient so the background follows
                // the corners. Children are drawn in order, so both badges sit above the image.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(168.dp)
                        .clip(RoundedCornerShape(18.dp))
                        .background(
                            Brush.verticalGradient(
                                listOf(
                                    Color(0xFFF9EAD6),
                                    Color(0xFFF1DDC1),
                                    Color(0xFFE6CCA7),
                                ),
                            ),
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    // The image is 150 dp tall inside a 168 dp panel and is scaled with Fit, so
                    // the whole picture stays visible. The same placeholder drawable is used while
                    // loading and when loading fails.
                    TownAsyncImage(
                        url = state.imageUrl,
                        contentDescription = state.dishName,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(150.dp)
                            .padding(6.dp),
                        contentScale = ContentScale.Fit,
                        placeholder = painterResource(Res.drawable.placeholder_64),
                        error = painterResource(Res.drawable.placeholder_64),
                    )
                    // Price badge pinned to the panel's bottom-right corner, with a translucent
                    // background so the image shows through.
                    Surface(
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .padding(end = 6.dp, bottom = 6.dp),
                        shape = RoundedCornerShape(12.dp),
                        color = Color(0xFFFDF7EC).copy(alpha = 0.64f),
                        tonalElevation = 0.dp,
                        shadowElevation = 0.dp,
                    ) {
                        // The fixed 18 dp height, a single line and no wrapping keep the badge one
                        // line high even with long prices.
                        Row(
                            modifier = Modifier
                                .height(18.dp)
                                .padding(start = 4.dp, end = 6.dp),
                            horizontalArrangement = Arrangement.spacedBy(3.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Image(
                                painter = painterResource(Res.drawable.ui_jin_bi),
                                contentDescription = "金币图标",
                                modifier = Modifier.size(14.dp),
                            )
                            Text(
                                text = priceText,
                                color = Color(0xFF5C4430),
                                fontSize = 11.sp,
                                lineHeight = 12.sp,
                                fontWeight = FontWeight.Medium,
                                softWrap = false,
                                maxLines = 1,
                                style = priceTextStyle,
                            )
                        }
                    }
                    // Circular lock toggle pinned top-right. indication = null removes the press
                    // ripple; the remembered interaction source keeps one instance across
                    // recompositions.
                    Surface(
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding(top = 12.dp, end = 12.dp)
                            .size(34.dp)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                onClick = onToggleLock,
                            ),
                        shape = CircleShape,
                        color = if (state.isLocked) {
                            // A warmer fill marks the locked state, alongside the icon swap below.
                            Color(0xFFFFE8BD)
                        } else {
                            Color(0xFFFFF6E7)
                        },
                        tonalElevation = 0.dp,
                        shadowElevation = 4.dp,
                    ) {
                        Box(contentAlignment = Alignment.Center) {
                            // Tint is Unspecified so the drawable keeps its own colours instead of
                            // the content colour.
                            Icon(
                                painter = painterResource(if (state.isLocked) Res.drawable.ui_lock else Res.drawable.ui_unlock),
                                contentDescription = if (state.isLocked) "已加锁" else "未加锁",
                                modifier = Modifier.size(18.dp),
                                tint = Color.Unspecified,
                            )
                        }
                    }
                }

                Spacer(Modifier.size(14.dp))

                // Limited to one line with ellipsis, so long cuisine or dish names cut off the
                // quality label first.
                Text(
                    text = titleText,
                    color = Color(0xFF5F3A1C),
                    fontSize = 18.sp,
                    lineHeight = 20.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )

                Spacer(Modifier.size(12.dp))

                // Wraps freely; the 19 sp line height spaces out multi-line hints.
                Text(
                    text = earningsHint,
                    color = Color(0xFF7B5A3E),
                    fontSize = 13.sp,
                    lineHeight = 19.sp,
                )

                Spacer(Modifier.size(4.dp))

                Text(
                    text = "是否替换为其他菜品？",
                    color = Color(0xFF6A4424),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                )

                Spacer(Modifier.size(18.dp))

                // Both buttons use weight(1f), so they split the row width evenly after the 10 dp
                // gap.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Disabled while the dish is locked, so onConfirm can only fire for an
                    // unlocked dish.
                    Button(
                        onClick = onConfirm,
                        modifier = Modifier.weight(1f),
                        enabled = !state.isLocked,
                        shape = RoundedCornerShape(14.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(0xFFF08C24),
                            contentColor = Color.White,
                        ),
                    ) {
                        Text(
                            text = "确定",
                            fontWeight = FontWeight.Black,
                            maxLines = 1,
                        )
                    }
                    // Always enabled, whatever the lock state, so the manage screen can still be
                    // reached for a locked dish.
                    OutlinedButton(
                        onClick = onOpenManage,
                        modifier = Modifier.weight(1f),
                        shape = RoundedCornerShape(14.dp),
                        colors = ButtonDefaults.outlinedButtonColors(
                            contentColor = Color(0xFF7A583C),
                        ),
                    ) {
                        Text(text = "去管理", fontWeight = FontWeight.Black, maxLines = 1)
                    }
                }
            }
        }
    }
}
