/*
 * Shows the outcome of a recipe identification as a modal dialog built entirely from the
 * RecipeIdentifyResultUi passed in, with TempleUpperActions as the only way out of it. Dismissing
 * the dialog, the header close button and the secondary close button all call
 * closeRecipeIdentifyResult, so closing behaves the same from any path. The success flag drives
 * the rest of the layout: it picks the narrator label and colour, the failure icon, whether the
 * recipe card appears and which continue action and button layout are used. The private
 * displayGoodsName extension formats the reward name the same way for the recipe card and the gain
 * row.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.dorbevan.tastytown.ui.components.DialogCloseButton
import com.dorbevan.tastytown.ui.foundation.LocalAdaptiveViewportInfo
import com.dorbevan.tastytown.ui.temple.actions.TempleUpperActions
import com.dorbevan.tastytown.ui.temple.contract.RecipeIdentifyResultUi
import com.dorbevan.tastytown.ui.temple.contract.RecipeIdentifyRewardUi

/**
 * 鉴定结果弹窗
 */
@Composable
fun RecipeIdentifyResultDialog(actions: TempleUpperActions, ui: RecipeIdentifyResultUi) {
    // 弹窗内容最大宽度为视口宽度的 94%，视口宽度未知时为 700dp
    val adaptiveViewportInfo = LocalAdaptiveViewportInfo.current
    // Example: a frame width of 400dp gives a cap of 376dp. The Surface below then takes 92% of
    // the window width, limited to this cap.
    val resultDialogMaxWidth = adaptiveViewportInfo.frameWidth?.times(0.94f) ?: 700.dp
    // Keyed on actions, so the same lambda instance is reused across recompositions until a
    // different actions object arrives. Back presses and outside taps route through it.
    val dismissResultDialog = remember(actions) { { actions.closeRecipeIdentifyResult() } }
    // Turning off the platform default width lets the Surface's own width modifiers decide the
    // dialog width.
    Dialog(
        onDismissRequest = dismissResultDialog,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        // The Surface is transparent and clips to its 22dp shape, so the gradient drawn by the
        // Column inside shows through with rounded corners.
        Surface(
            modifier = Modifier
                .fillMaxWidth(0.92f)
                .widthIn(max = resultDialogMaxWidth)
                .padding(vertical = 20.dp),
            shape = RoundedCornerShape(22.dp),
            color = Color.Transparent,
            shadowElevation = 12.dp,
            border = androidx.compose.foundation.BorderStroke(1.dp, RecipeIdentifyPalette.gold.copy(alpha = 0.52f)),
        ) {
            val resultDialogGradientColors = listOf(
                RecipeIdentifyPalette.backgroundTop,
                RecipeIdentifyPalette.backgroundMiddle,
                RecipeIdentifyPalette.backgroundBottom,
            )
            // The background comes before verticalScroll, so the gradient fills the visible area
            // and stays still while the content scrolls. The padding comes after, so it scrolls
            // with the content.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        brush = Brush.verticalGradient(resultDialogGradientColors),
                    )
                    .verticalScroll(rememberScrollState())
                    .padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Calls the same close action as the dialog dismissal, remembered separately for
                // the header.
                val closeAction = remember(actions) { { actions.closeRecipeIdentifyResult() } }
                ResultHeader(
                    title = ui.title,
                    onClose = closeAction,
                )

                // On success a narrator label is shown in gold. On failure the label reads as a
                // failure heading in crimson, and the failure icon is turned on.
                val narratorLabel = if (ui.success) "老道：" else "鉴定失败！"
                val narratorColor = if (ui.success) RecipeIdentifyPalette.goldBright else RecipeIdentifyPalette.crimsonBright
                ResultSpeakBlock(
                    label = narratorLabel,
                    labelColor = narratorColor,
                    message = ui.message,
                    showFailureIcon = !ui.success,
                    failureIconUrl = ui.failureIconUrl,
                )

                // 奖励段落
                if (ui.reward.rewardType != "NONE" && ui.reward.quantity > 0) {
                    // The recipe card is shown only on success. The gain row below is shown in
                    // both outcomes whenever a reward passes the check above. A reward with
                    // quantity 0, or with type "NONE", hides both.
                    if (ui.success) {
                        SuccessRecipeCard(reward = ui.reward)
                    }
                    GainRow(reward = ui.reward)
                }

                // Success shows a close button and a continue button side by side, each at weight
                // 1f so they split the width equally. Failure shows only a full-width continue
                // button.
                if (ui.success) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // A function reference to the same close action, remembered against
                        // actions like the other close lambdas.
                        val secondaryClose = remember(actions) { actions::closeRecipeIdentifyResult }
                        Button(
                            onClick = secondaryClose,
                            modifier = Modifier.weight(1f),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = RecipeIdentifyPalette.surfaceSelected,
                                contentColor = RecipeIdentifyPalette.goldBright,
                            ),
                            border = androidx.compose.foundation.BorderStroke(1.dp, RecipeIdentifyPalette.border),
                            contentPadding = PaddingValues(vertical = 12.dp),
                        ) {
                            Text("关闭鉴定结果", fontSize = 12.sp, fontWeight = FontWeight.ExtraBold)
                        }
                        // Built once per actions instance and passed as the click handler. It is a
                        // different object from the one used in the failure branch.
                        val continueAction = remember(actions) { ContinueRecipeIdentifyFirst(actions) }
                        ResultContinueButton(
                            onClick = continueAction,
                            modifier = Modifier.weight(1f),
                        )
                    }
                } else {
                    // The failure branch uses ContinueRecipeIdentifySecond rather than the First
                    // variant, also remembered against actions.
                    val continueSolo = remember(actions) { ContinueRecipeIdentifySecond(actions) }
                    ResultContinueButton(
                        onClick = continueSolo,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            }
        }
    }
}

// ─── 内部子块 ─────────────────────────────────────────────────────────────

@Composable
private fun ResultHeader(title: String, onClose: () -> Unit) {
    // The title takes weight 1f, so the close button always keeps its own width at the right edge.
    // A long title is cut to one line with an ellipsis.
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = title,
            color = RecipeIdentifyPalette.goldBright,
            fontSize = 16.sp,
            fontWeight = FontWeight.ExtraBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f),
        )
        DialogCloseButton(
            onClick = onClose,
        )
    }
}

/**
 * Shows the narrator label over the result message inside an elevated card. When showFailureIcon
 * is set, a 56dp remote image plus a 10dp gap sit to the left of the text. Otherwise the text
 * column starts at the card's padding.
 */
@Composable
private fun ResultSpeakBlock(
    label: String,
    labelColor: Color,
    message: String,
    showFailureIcon: Boolean,
    failureIconUrl: String,
) {
    Card(
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = RecipeIdentifyPalette.surfaceElevated),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
        border = androidx.compose.foundation.BorderStroke(1.dp, RecipeIdentifyPalette.border.copy(alpha = 0.68f)),
    ) {
        Row(modifier = Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
            if (showFailureIcon) {
                RecipeIdentifyRemoteImage(
                    imageUrl = failureIconUrl,
                    contentDescription = "鉴定失败",
                    modifier = Modifier.size(56.dp),
                )
                Spacer(modifier = Modifier.width(10.dp))
            }
            // Weight 1f lets the text column fill whatever width the optional icon leaves, so long
            // messages wrap instead of pushing the card wider.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = label,
                    color = labelColor,
                    fontSize = 12.5.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Text(
                    text = message,
                    color = RecipeIdentifyPalette.textPrimary.copy(alpha = 0.92f),
                    fontSize = 12.5.sp,
                    lineHeight = 17.sp,
                )
            }
        }
    }
}

/**
 * Shows the rewarded item's remote icon next to a fixed success line and the formatted name. The
 * same formatted name is used as the image's content description.
 */
@Composable
private fun SuccessRecipeCard(reward: RecipeIdentifyRewardUi) {
    val imageName = reward.displayGoodsName()
    Card(
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = RecipeIdentifyPalette.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
        border = androidx.compose.foundation.BorderStroke(1.dp, RecipeIdentifyPalette.border.copy(alpha = 0.58f)),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The 76dp box centres a 72dp image, which leaves a 2dp margin on each side.
            Box(modifier = Modifier.size(76.dp), contentAlignment = Alignment.Center) {
                RecipeIdentifyRemoteImage(
                    imageUrl = reward.iconUrl,
                    contentDescription = imageName,
                    modifier = Modifier.size(72.dp),
                )
            }
            Spacer(modifier = Modifier.width(12.dp))
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = "鉴定成功！",
                    color = RecipeIdentifyPalette.jade,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                )
                // Allows up to two lines because the name may have a level suffix added, as in
                // "红烧肉(2级)·残卷".
                Text(
                    text = imageName,
                    color = RecipeIdentifyPalette.textPrimary.copy(alpha = 0.92f),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}

/**
 * Prints the formatted name followed by "×" and the quantity. The discarded flag switches both the
 * prefix and the colour: a kept reward of 3 reads "获得：name×3" in the primary text colour, while a
 * discarded one uses the 奖励已丢弃 prefix in crimson.
 */
@Composable
private fun GainRow(reward: RecipeIdentifyRewardUi) {
    val goodsDisplayName = reward.displayGoodsName()
    val isDiscarded = reward.discarded
    Card(
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = RecipeIdentifyPalette.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
        border = androidx.compose.foundation.BorderStroke(1.dp, RecipeIdentifyPalette.border.copy(alpha = 0.58f)),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = if (isDiscarded) {
                    "奖励已丢弃：$goodsDisplayName×${reward.quantity}"
                } else {
                    "获得：$goodsDisplayName×${reward.quantity}"
                },
                color = if (isDiscarded) {
                    RecipeIdentifyPalette.crimsonBright
                } else {
                    RecipeIdentifyPalette.textPrimary.copy(alpha = 0.92f)
                },
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/**
 * Shared by both outcome branches with the same colours and label. The caller supplies the
 * modifier, which is weight(1f) in the success row and fillMaxWidth on failure.
 */
@Composable
private fun ResultContinueButton(
    onClick: () -> Unit,
    modifier: Modifier,
) {
    Button(
        onClick = onClick,
        modifier = modifier,
        colors = ButtonDefaults.buttonColors(
            containerColor = RecipeIdentifyPalette.gold,
            contentColor = RecipeIdentifyPalette.ink,
        ),
        contentPadding = PaddingValues(vertical = 12.dp),
    ) {
        Text("继续鉴定", fontSize = 12.sp, fontWeight = FontWeight.ExtraBold)
    }
}

/**
 * Matches a level written with ASCII parentheses, such as "(3级)". Full-width parentheses do not
 * match this pattern.
 */
private val FRAGMENT_LEVEL_IN_NAME = Regex("""\(\d+级\)""")

/** 获得行与成功菜谱卡共用的名称：goodsName 中未含等级时补上 (x级)。 */
private fun RecipeIdentifyRewardUi.displayGoodsName(): String {
    val baseName = goodsName
    // The name comes back unchanged when it is blank, when fragmentLevel is zero or negative, or
    // when it already contains a level such as "(2级)". This prevents the level from being added
    // twice.
    if (baseName.isBlank() || fragmentLevel <= 0 || FRAGMENT_LEVEL_IN_NAME.containsMatchIn(baseName)) {
        return baseName
    }
    // The level is placed before the "·残卷" suffix so the suffix stays at the end. With level 2,
    // "红烧肉·残卷" becomes "红烧肉(2级)·残卷", and a plain "红烧肉" becomes "红烧肉(2级)".
    return if (baseName.endsWith("·残卷")) {
        baseName.removeSuffix("·残卷") + "(${fragmentLevel}级)·残卷"
    } else {
        "$baseName(${fragmentLevel}级)"
    }
}
