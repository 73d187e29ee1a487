/*
 * Shows a modal Compose dialog that asks the user to spend challenge-post items to challenge an
 * opponent again, driven by a ChefBattleChallengePostDialogState and three callbacks. The main
 * composable stacks a full-screen scrim under a centered card and hands the icon, title and
 * owned-count row to ChallengePostHeader and the cost and explanation panel to
 * ChallengePostNotice. The state's submitting flag locks the dialog in several places: it blocks
 * scrim and back dismissal, disables the cancel button and changes the confirm label. The owned
 * count decides whether the action button buys or confirms. Two standalone RowScope label lambdas
 * close the file.
 */
package com.dorbevan.tastytown.ui.friend.dialogs

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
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
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.friend.contract.ChefBattleChallengePostDialogState
import org.jetbrains.compose.resources.painterResource
import androidx.compose.foundation.layout.RowScope

@Composable
internal fun ChefBattleChallengePostDialog(
    state: ChefBattleChallengePostDialogState,
    onDismiss: () -> Unit,
    onBuy: () -> Unit,
    onConfirm: () -> Unit
) {
    val challengePost = state.challengePost
    // False while a request is in flight or when nothing is owned. Because the confirm button only
    // appears when ownedCount > 0, inside that branch this reduces to !submitting.
    val canConfirm = !state.submitting && challengePost.ownedCount > 0
    // Separate remembered sources keep the scrim and the card from sharing press state, and
    // remember keeps each instance stable across recompositions.
    val overlaySource = remember { MutableInteractionSource() }
    val contentSource = remember { MutableInteractionSource() }
    // One shape is shared by the shadow, the clip and the border so the outline and the shadow
    // follow the same rounded corners.
    val dialogShape = RoundedCornerShape(24.dp)

    // Turning off the platform default width lets the dialog window span the screen, so the custom
    // scrim covers everything and the card's width is set only by widthIn below.
    Dialog(
        // 提交中不允许关闭弹窗
        onDismissRequest = { if (!state.submitting) onDismiss() },
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = Color.Transparent
        ) {
            // Children of a Box are drawn in order, so the card sits above the scrim and takes
            // touches first; only taps outside the card reach the scrim.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                // 遮罩层：点击关闭弹窗
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color(0x8A15352E))
                        .clickable(
                            interactionSource = overlaySource,
                            indication = null,
                            enabled = !state.submitting,
                            onClick = { onDismiss() }
                        )
                )
                // 卡片上的空 clickable 吃掉内部点击，不传到遮罩层
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .widthIn(max = 390.dp)
                        .padding(horizontal = 20.dp, vertical = 24.dp)
                        .clickable(
                            interactionSource = contentSource,
                            indication = null,
                            onClick = {}
                        ),
                    shape = dialogShape,
                    color = Color.Transparent,
                    shadowElevation = 10.dp
                ) {
                    // Modifier order matters here: clip comes before background so the gradient
                    // respects the rounded corners, the border is drawn on the clipped edge, and
                    // padding comes last so content is inset from the border.
                    Column(
                        modifier = Modifier
                            .clip(dialogShape)
                            .background(
                                Brush.verticalGradient(
                                    listOf(
                                        Color(0xFFFFF8E8),
                                        Color(0xFFE7FBF3),
                                        Color(0xFFFFF5DF)
                                    )
                                )
                            )
                            .border(1.dp, Color(0xFF77B9A5), dialogShape)
                            .padding(horizontal = 14.dp, vertical = 14.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // A blank goods name falls back to a default label, and the same fallback
                        // is used again in the notice below so both panels show the same name.
                        ChallengePostHeader(
                            title = "使用切磋帖",
                            opponentName = state.opponentName,
                            goodsName = challengePost.goodsName.ifBlank { "切磋帖" },
                            iconUrl = challengePost.iconUrl,
                            ownedCount = challengePost.ownedCount
                        )

                        // consumeCount is clamped to at least 1, so 0 or a negative value shows as
                        // 1. The fallback main sentence uses the same clamped count and fallback
                        // name; for example, a count of 0 and a blank name produce a sentence with
                        // 1 and the default label. subText is passed through unchanged.
                        ChallengePostNotice(
                            goodsName = challengePost.goodsName.ifBlank { "切磋帖" },
                            consumeCount = challengePost.consumeCount.coerceAtLeast(1L),
                            mainText = challengePost.mainText.ifBlank {
                                "今日已和该对象切磋过，使用${challengePost.consumeCount.coerceAtLeast(1L)}张${challengePost.goodsName.ifBlank { "切磋帖" }}可再次切磋。"
                            },
                            subText = challengePost.subText
                        )

                        // Weights of 1 and 1.05 split the row width, so the action button comes
                        // out slightly wider than the cancel button.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            // Disabled while submitting, matching the guarded onDismissRequest and
                            // the scrim's enabled flag, so no path can close the dialog
                            // mid-request.
                            OutlinedButton(
                                onClick = onDismiss,
                                modifier = Modifier.weight(1f),
                                enabled = !state.submitting,
                                shape = RoundedCornerShape(14.dp),
                                colors = ButtonDefaults.outlinedButtonColors(
                                    contentColor = Color(0xFF26685D),
                                    disabledContentColor = Color(0xFF7A8D88)
                                ),
                                border = BorderStroke(1.dp, Color(0xFF84B9AA))
                            ) {
                                Text("取消")
                            }

                            // Zero and negative counts both route to the buy button, so the user
                            // is never offered a confirm they cannot pay for.
                            if (challengePost.ownedCount <= 0) {
                                Button(
                                    onClick = onBuy,
                                    modifier = Modifier.weight(1.05f),
                                    enabled = !state.submitting,
                                    shape = RoundedCornerShape(14.dp),
                                    colors = ButtonDefaults.buttonColors(
                                        containerColor = Color(0xFFFFC35A),
                                        contentColor = Color(0xFF633900),
                                        disabledContainerColor = Color(0xFFE0CFA9),
                                        disabledContentColor = Color(0xFF8E7F67)
                                    )
                                ) {
                                    Text("购买", fontWeight = FontWeight.ExtraBold)
                                }
                            } else {
                                // Uses canConfirm, so it greys out with the disabled colours while
                                // submitting.
                                Button(
                                    onClick = onConfirm,
                                    modifier = Modifier.weight(1.05f),
                                    enabled = canConfirm,
                                    shape = RoundedCornerShape(14.dp),
                                    colors = ButtonDefaults.buttonColors(
                                        containerColor = Color(0xFF168B74),
                                        contentColor = Color.White,
                                        disabledContainerColor = Color(0xFFB9D9D0),
                                        disabledContentColor = Color(0xFF55736B)
                                    )
                                ) {
                                    // The label switches while a request is in flight, and
                                    // maxLines = 1 keeps the button height fixed when the text
                                    // changes.
                                    Text(
                                        text = if (state.submitting) "切磋中" else "确认切磋",
                                        fontWeight = FontWeight.ExtraBold,
                                        maxLines = 1
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Builds the top row from left to right: the goods icon in a gradient tile, the title and opponent
 * line, then a badge with the owned count.
 */
@Composable
private fun ChallengePostHeader(
    title: String,
    opponentName: String,
    goodsName: String,
    iconUrl: String,
    ownedCount: Long
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(56.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(Brush.verticalGradient(listOf(Color(0xFFFFE19B), Color(0xFFFFB950))))
                .border(1.dp, Color(0xFFB77A19), RoundedCornerShape(16.dp)),
            contentAlignment = Alignment.Center
        ) {
            // A blank URL skips network loading and shows the bundled placeholder directly. With a
            // URL, the same placeholder covers both the loading state and the failure state.
            if (iconUrl.isNotBlank()) {
                TownAsyncImage(
                    url = iconUrl,
                    contentDescription = goodsName,
                    modifier = Modifier.size(46.dp),
                    contentScale = ContentScale.Fit,
                    placeholder = painterResource(Res.drawable.placeholder_64),
                    error = painterResource(Res.drawable.placeholder_64)
                )
            } else {
                Image(
                    painter = painterResource(Res.drawable.placeholder_64),
                    contentDescription = goodsName,
                    modifier = Modifier.size(42.dp),
                    contentScale = ContentScale.Fit
                )
            }
        }

        // weight(1f) gives this column the width left over after the icon and badge, so long
        // titles or opponent names are ellipsized instead of pushing the badge off the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            Text(
                text = title,
                color = Color(0xFF115D51),
                fontWeight = FontWeight.ExtraBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.titleMedium
            )
            // A blank opponent name falls back to a generic label so the line never reads as just
            // the prefix.
            Text(
                text = "挑战 ${opponentName.ifBlank { "对方餐厅" }}",
                color = Color(0xFF527A70),
                fontSize = 12.sp,
                lineHeight = 14.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }

        Column(
            modifier = Modifier
                .clip(RoundedCornerShape(14.dp))
                .background(Color(0xFFD9F4EA))
                .border(1.dp, Color(0xFF8BCBBB), RoundedCornerShape(14.dp))
                .padding(horizontal = 10.dp, vertical = 7.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "持有",
                color = Color(0xFF4D7B72),
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 11.sp
            )
            // Clamped at 0, so a negative count from the state shows as 0 rather than a minus
            // sign.
            Text(
                text = ownedCount.coerceAtLeast(0L).toString(),
                color = Color(0xFF0F6E5E),
                fontSize = 18.sp,
                fontWeight = FontWeight.ExtraBold,
                lineHeight = 20.sp
            )
        }
    }
}

/**
 * Renders the cost panel as four stacked parts: a cost row, the main explanation, a divider and
 * the secondary text.
 */
@Composable
private fun ChallengePostNotice(
    goodsName: String,
    consumeCount: Long,
    mainText: String,
    subText: String
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(Color(0xFFFFFBF1))
            .border(1.dp, Color(0xFFE9CB92), RoundedCornerShape(18.dp))
            .padding(horizontal = 12.dp, vertical = 11.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "本次消耗",
                color = Color(0xFF7D6034),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.width(6.dp))
            // The count is clamped to at least 1 here too, so any caller gets a count of at least
            // 1 in the display regardless of what it passes in.
            Text(
                text = "$goodsName x${consumeCount.coerceAtLeast(1L)}",
                color = Color(0xFF0E7562),
                fontSize = 14.sp,
                fontWeight = FontWeight.ExtraBold
            )
        }
        Text(
            text = mainText,
            color = Color(0xFF463829),
            fontSize = 14.sp,
            lineHeight = 21.sp,
            fontWeight = FontWeight.SemiBold
        )
        // A 1dp-high full-width Box acts as the divider line between the main and secondary text.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(Color(0xFFEEDFBF))
        )
        // Rendered even when subText is blank, which leaves an empty text below the divider.
        Text(
            text = subText,
            color = Color(0xFF80694A),
            fontSize = 12.sp,
            lineHeight = 17.sp
        )
    }
}

/**
 * The RowScope receiver matches the content slot of Button and OutlinedButton, so this lambda can
 * be passed directly as a button's content. It keeps to a single bold line.
 */
internal val cancelBoldLabel: @Composable RowScope.() -> Unit = {
    Text(text = "取消", fontWeight = FontWeight.Bold, maxLines = 1)
}

/**
 * Same RowScope content shape as cancelBoldLabel, with an extra-bold weight. maxLines = 1 keeps
 * the longer purchase label on one line.
 */
internal val buyPostLabel: @Composable RowScope.() -> Unit = {
    Text(text = "购买切磋帖", fontWeight = FontWeight.ExtraBold, maxLines = 1)
}
