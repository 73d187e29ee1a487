/*
 * Shows a modal detail dialog for one cupboard food item, with a title row, an image with its
 * description and count, an optional hint and a block of action buttons. The top-level composable
 * holds the only local state, a bulk-exchange confirm flag keyed on the item code. The hint text
 * and ActionBlock both read that flag, and ActionBlock changes it through onConfirmModeChange. In
 * normal mode the hint comes from lockType and streetUsed, and the buttons offer lock toggling,
 * entry to bulk exchange and a single exchange. In confirm mode the hint explains the bulk
 * exchange and the buttons become cancel and confirm. Stamina from LocalGlobalUiState is compared
 * with actionCosts for the single exchange and with the item's own composeAllEnergyCost for the
 * bulk one.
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import org.jetbrains.compose.resources.painterResource
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.ui.components.DialogCloseButton
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardActionCosts
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardItemDetail
import com.dorbevan.tastytown.ui.foundation.LocalAdaptiveViewportInfo
import com.dorbevan.tastytown.ui.home.LocalGlobalUiState
import com.dorbevan.tastytown.ui.theme.TtPalette

// 食材详情弹窗：根据类型显示不同操作按钮。
// actionCosts 提供单次兑换的体力消耗；未配置时禁用单次兑换按钮。
@Composable
fun FoodDetailDialog(
    detail: CupboardItemDetail,
    actionCosts: CupboardActionCosts,
    onDismiss: () -> Unit,
    onUnlockClick: () -> Unit, // 加锁/减锁回调
    onSingleExchange: () -> Unit,
    onAllExchange: () -> Unit
) {
    // Applied inside the gradient column, so the gradient reaches the Surface edges while content
    // sits 16dp in from the sides and 14dp from the top and bottom.
    val horizontalPadding = 16.dp
    val verticalPadding = 14.dp
    // frameWidth and frameHeight may each be null, and the fallbacks below handle each one
    // separately.
    val viewportInfo = LocalAdaptiveViewportInfo.current
    // Caps the width at 90% of the frame, e.g. a 400dp frame gives 360dp. Without frame info it
    // falls back to 420dp.
    val maxDialogWidth = viewportInfo.frameWidth?.times(0.9f) ?: 420.dp

    // Dp.Unspecified as the max leaves the height uncapped when the frame height is unknown.
    val maxDialogHeight = viewportInfo.frameHeight?.times(0.9f) ?: Dp.Unspecified

    // Keyed on detail.code, so the bulk-exchange confirm mode resets to false when the dialog
    // shows a different item.
    var confirmAllComposeState by remember(detail.code) {
        // Starting false means each newly shown item opens in normal mode, with the lock and
        // exchange buttons rather than the cancel and confirm pair.
        mutableStateOf(false)
    }

    // The same onDismiss serves the platform dismiss request, the header close button and the
    // button shown for unusable item types. The exchange and lock callbacks below do not call it.
    Dialog(onDismissRequest = onDismiss) {
        // The size caps sit on the Surface, so its rounded shape and elevation follow the capped
        // size rather than the full content size.
        Surface(
            color = MaterialTheme.colorScheme.surface,
            shape = RoundedCornerShape(24.dp),
            tonalElevation = 4.dp,
            shadowElevation = 8.dp,
            modifier = Modifier
                .widthIn(
                    max = maxDialogWidth
                )
                .heightIn(
                    max = maxDialogHeight
                )
        ) {
            // The background is painted before padding, so the warm-to-white gradient also fills
            // the padded margin.
            Column(
                modifier = Modifier
                    .background(
                        Brush.verticalGradient(
                            listOf(
                                Color(0xFFFFF7E6),
                                Color(0xFFFFFFFF)
                            )
                        )
                    )
                    .padding(horizontal = horizontalPadding, vertical = verticalPadding)
            ) {
                DialogHeader(detail.name, onDismiss)
                Spacer(Modifier.size(8.dp))
                // 基础信息区（主图、描述、数量）
                BasicInfoBlock(detail)
                Spacer(Modifier.size(12.dp))
                // Confirm mode replaces the lock hint entirely, so hintText is either the bulk
                // explanation or the lock advice and never both.
                val hintText = if (confirmAllComposeState) {
                    // Missing counts read as 0, so the text still renders before the bulk figures
                    // arrive.
                    val consumeCount = detail.composeAllConsumeCount ?: 0
                    val resultCount = detail.composeAllResultCount ?: 0
                    // A null or non-positive cost prints "--" instead of a number. Cost 5 renders
                    // "本次体力-5", and cost 0 renders "本次体力---".
                    val energyCostText =
                        detail.composeAllEnergyCost?.takeIf { it > 0 }?.toString() ?: "--"
                    // Clamped at 0 so a consume count above the stock never yields a negative
                    // remainder. Count 10 and consume 8 leaves 2, so the suffix is shown. Count 3
                    // and consume 8 gives 0, so there is no suffix.
                    val remain = (detail.count - consumeCount).coerceAtLeast(0)
                    val remainSuffix = if (remain > 0) "，剩余${remain}个食材保留在橱柜中" else ""
                    "本次将使用【${detail.name}×${consumeCount}】尝试兑换出${resultCount}个高级食材${remainSuffix}。本次体力-${energyCostText}。若橱柜已满或者随机获得的高一级食材达到上限，则系统会将无法放入橱柜的新食材丢弃，请确认是否开始一键兑换。"
                } else {
                    // Lock type 0 or any unknown value shows no hint. A null streetUsed also gives
                    // null, so the hint block is skipped.
                    when (detail.lockType) {
                        0 -> null
                        1 -> {
                            // For lockType 1 (unlocked), streetUsed 3 gives the "used by 3
                            // recipes, consider locking" text, and streetUsed 0 gives the "not
                            // used on this street" line.
                            detail.streetUsed?.let {
                                if (it > 0) "当前街道有 " + it + " 个相关食谱使用了该食材\n" + "建议加锁，避免被好友翻走。" else "当前街道食谱暂时没有使用该食材"
                            }
                        }
                        2 -> {
                            // For lockType 2 (locked), a positive count puts the usage line before
                            // the locked note. Zero shows only the locked note.
                            detail.streetUsed?.let {
                                if (it > 0) "当前街道有 " + it + " 个相关食谱使用了该食材\n" + "已加锁，可避免被好友翻走。" else "该食材已加锁，可避免被好友翻走。"
                            }
                        }
                        else -> {
                            null
                        }
                    }
                }
                // 提示文案（兑换说明或加锁建议）
                if (hintText != null) {
                    Text(
                        text = hintText,
                        style = MaterialTheme.typography.bodyMedium.copy(
                            fontSize = 13.sp,
                            lineHeight = 18.sp
                        ),
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.85f),
                        modifier = Modifier.fillMaxWidth()
                    )
                    // The spacer is emitted only together with the hint, so a null hint leaves no
                    // extra gap above the buttons.
                    Spacer(Modifier.size(10.dp))
                }
                // ActionBlock gets the confirm flag by value and changes it only through
                // onConfirmModeChange, which writes the remembered state here. The hint above and
                // the buttons therefore switch together on the next recomposition.
                ActionBlock(
                    ui = detail,
                    actionCosts = actionCosts,
                    confirmAllComposeState = confirmAllComposeState,
                    onConfirmModeChange = {
                        confirmAllComposeState = it
                    },
                    onToggleLock = onUnlockClick,
                    onSingleExchange = onSingleExchange,
                    onAllExchange = onAllExchange,
                    onDismiss = onDismiss
                )
            }
        }
    }
}

/**
 * The title takes weight 1f and has no line limit, so a long name wraps within the remaining width
 * while the close button stays at the right edge.
 */
@Composable
private fun DialogHeader(title: String, onDismiss: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Text(
            text = title,
            style = MaterialTheme.typography.titleMedium.copy(
                color = TtPalette.brown,
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold
            ),
            modifier = Modifier.weight(1f)
        )
        DialogCloseButton(onDismiss)
    }
}

/**
 * A fixed 96dp image box sits on the left, and the text column takes all remaining width.
 */
@Composable
private fun BasicInfoBlock(ui: CupboardItemDetail) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Clip comes before background, so both the tinted fill and the image drawn inside share
        // the 18dp rounded corners.
        Box(
            modifier = Modifier
                .size(96.dp)
                .clip(RoundedCornerShape(18.dp))
                .background(Color(0xFFFFF3D7)),
            contentAlignment = Alignment.Center
        ) {
            NetworkImageFromUrl(
                url = ui.imageUrl,
                contentDescription = ui.name,
                modifier = Modifier
                    .fillMaxSize()
            )
        }
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // With maxLines 2, any description beyond two lines is not shown.
            Text(
                text = ui.description,
                style = MaterialTheme.typography.bodyMedium.copy(
                    fontSize = 14.sp,
                    lineHeight = 18.sp
                ),
                color = TtPalette.textPrimary,
                maxLines = 2
            )
            Spacer(Modifier.size(4.dp))
            // Shows the raw count as given, including 0.
            Text(
                text = "数量：${ui.count}",
                style = MaterialTheme.typography.bodyMedium.copy(fontSize = 13.sp),
                color = TtPalette.textSecondary
            )
        }
    }
}

/**
 * Chooses among three layouts, checked in order: special item types, then confirm mode, then
 * normal mode. All availability flags are computed up front from the detail, actionCosts and
 * current stamina, so each layout reads the same values.
 */
@Composable
private fun ActionBlock(
    ui: CupboardItemDetail,
    actionCosts: CupboardActionCosts,
    confirmAllComposeState: Boolean,
    onConfirmModeChange: (Boolean) -> Unit,
    onToggleLock: () -> Unit,
    onSingleExchange: () -> Unit,
    onAllExchange: () -> Unit,
    onDismiss: () -> Unit
) {
    val globalState = LocalGlobalUiState.current
    // One stamina value gates both exchange buttons, though each compares it with a different cost
    // source.
    val currentEnergy = globalState.stamina
    // A null streetUsed counts as 0, so no lock or unlock button appears when usage is unknown.
    val hasStreetUsed = (ui.streetUsed ?: 0) > 0
    // The bulk exchange needs at least 4 consumed and 2 produced. Consume 4 with result 2 passes.
    // Consume 3 fails.
    val canComposeAll =
        (ui.composeAllConsumeCount ?: 0) >= 4 && (ui.composeAllResultCount ?: 0) >= 2
    // A single exchange needs at least 2 of the item in stock.
    val canCompose = ui.count >= 2
    // Until actionCosts is initialized, or while its cost is 0, the single exchange counts as
    // unavailable rather than free.
    val singleEnergyAvailable = actionCosts.initialized && actionCosts.singleComposeEnergyCost > 0
    // The bulk cost comes from the item detail, not from actionCosts. Null or 0 marks the bulk
    // exchange as unavailable.
    val bulkEnergyAvailable = (ui.composeAllEnergyCost ?: 0) > 0
    // 单次兑换按 actionCosts 的固定体力判断，一键兑换按 composeAllEnergyCost 的总消耗判断。
    val singleEnergySufficient =
        singleEnergyAvailable && currentEnergy >= actionCosts.singleComposeEnergyCost
    // The Int.MAX_VALUE fallback is never reached while bulkEnergyAvailable is true, because that
    // flag already requires a non-null positive cost. With stamina 30, cost 40 gives false and
    // cost 25 gives true.
    val bulkEnergySufficient =
        bulkEnergyAvailable && currentEnergy >= (ui.composeAllEnergyCost ?: Int.MAX_VALUE)

    // These two item types are checked first, so they never reach confirm mode or any exchange
    // button. Their only button just closes the dialog.
    if (ui.itemType == "universal_food" || ui.itemType == "mysterious_food") {
        // The button stays enabled with the fixed label "不可用", so tapping it only dismisses the
        // dialog.
        Button(
            onClick = { onDismiss() },
            shape = RoundedCornerShape(14.dp),
            modifier = Modifier.fillMaxWidth()
        ) { Text("不可用") }
    } else if (confirmAllComposeState) {
        // In confirm mode, cancel and confirm each take weight 1f and split the row evenly.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Remembered per onConfirmModeChange, so the click lambda is rebuilt only when that
            // callback changes.
            val cancelCompose = remember(onConfirmModeChange) {
                { onConfirmModeChange(false) }
            }
            OutlinedButton(
                onClick = cancelCompose,
                modifier = Modifier.weight(1f),
                colors = ButtonDefaults.outlinedButtonColors(
                    contentColor = TtPalette.textPrimary
                )
            ) {
                Text("取消")
            }
            // Only stamina gates the confirm button. canComposeAll is not checked again here,
            // because it only decides whether the entry button was shown. Confirming does not
            // clear the confirm flag itself, so that is left to the caller or to a change of item
            // code.
            Button(
                onClick = onAllExchange,
                enabled = bulkEnergySufficient,
                colors = ButtonDefaults.buttonColors(
                    containerColor = TtPalette.orangeDeep,
                    contentColor = Color.White,
                    disabledContainerColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.12f),
                    disabledContentColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.38f)
                ),
                modifier = Modifier.weight(1f)
            ) {
                Text(
                    when {
                        // Missing cost takes precedence over low stamina, so an unconfigured cost
                        // never reads as "not enough stamina".
                        !bulkEnergyAvailable -> "暂不可用"
                        // With stamina 10 and cost 12 the label reads "体力不足". With stamina 12 and
                        // cost 12 it reads "确认兑换".
                        !bulkEnergySufficient -> "体力不足"
                        else -> "确认兑换"
                    }
                )
            }
        }
    } else {
        // The normal-mode row can hold zero, one or two buttons, depending on the lock state and
        // on whether bulk exchange is offered.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 锁定 / 解锁按钮显示规则：
            val lockButtonsRow: @Composable () -> Unit = {
                if (hasStreetUsed) {
                    // A lockType of 0, or any value other than 1 or 2, produces no button even
                    // when streetUsed is positive. Both labels call the same onToggleLock, so the
                    // caller decides the direction of the toggle.
                    when (ui.lockType) {
                        1 -> { // 当前未锁定 -> 显示上锁按钮
                            OutlinedButton(
                                onClick = onToggleLock,
                                modifier = Modifier.weight(1f),
                                colors = ButtonDefaults.outlinedButtonColors(
                                    contentColor = TtPalette.orangeDeep
                                )
                            ) {
                                Text(
                                    text = "加锁",
                                    maxLines = 1,
                                    softWrap = false,
                                    style = MaterialTheme.typography.bodyMedium,
                                )
                            }
                        }
                        2 -> { // 已锁定 -> 显示解锁按钮
                            OutlinedButton(
                                onClick = onToggleLock,
                                modifier = Modifier.weight(1f),
                                colors = ButtonDefaults.outlinedButtonColors(
                                    contentColor = TtPalette.orangeDeep
                                ),
                            ) {
                                Text(
                                    text = "减锁",
                                    maxLines = 1,
                                    softWrap = false,
                                )
                            }
                        }
                    }
                }
            }

            // Lock button first, bulk button second. Each takes weight 1f, so when only one is
            // present it fills the row.
            lockButtonsRow()

            // The entry button needs both canComposeAll and composeType 1. Tapping it only sets
            // the confirm flag, and onAllExchange runs later from the confirm button.
            val composeAllButton: @Composable () -> Unit = {
                if (canComposeAll && ui.composeType == 1) {
                    val openComposeAll = remember(onConfirmModeChange) {
                        { onConfirmModeChange(true) }
                    }
                    // This button has no enabled condition, so stamina for the bulk exchange is
                    // checked only on the confirm screen.
                    Button(
                        onClick = openComposeAll,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = TtPalette.orangeDeep,
                            contentColor = Color.White
                        ),
                        modifier = Modifier.weight(1f)
                    ) {
                        Text("一键兑换")
                    }
                }
            }

            composeAllButton()
        }
        // Emitted even when the row above has no buttons.
        Spacer(Modifier.size(8.dp))
        // 单次兑换按钮（仅 composeType==1），数量与体力满足后可用
        if (ui.composeType == 1) {
            // Enabled only with at least 2 in stock and enough stamina. With count 2, stamina 5
            // and cost 3 it is enabled. Count 1 disables it, but the label depends only on the
            // energy checks, so a stock shortfall does not change the text.
            Button(
                onClick = onSingleExchange,
                enabled = canCompose && singleEnergySufficient,
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    contentColor = Color.White,
                    disabledContainerColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.12f),
                    disabledContentColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.38f)
                ),
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(
                    when {
                        // As with the bulk button, a missing or unloaded cost is reported before
                        // low stamina.
                        !singleEnergyAvailable -> "暂不可用"
                        !singleEnergySufficient -> "体力不足"
                        else -> "兑换 1 个高级食材"
                    }
                )
            }
        }
    }
}

/**
 * Picks the bundled placeholder or TownAsyncImage. The default Crop scale fills the 96dp box and
 * trims whatever overflows.
 */
@Composable
private fun NetworkImageFromUrl(
    url: String?,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
    contentScale: ContentScale = ContentScale.Crop
) {
    // A null or blank URL skips the network load and shows the bundled placeholder directly.
    if (url.isNullOrBlank()) {
        Image(
            painter = painterResource(Res.drawable.placeholder_64),
            contentDescription = contentDescription,
            contentScale = contentScale,
            modifier = modifier
        )
    } else {
        // The same placeholder covers loading and failure, so a broken URL looks the same as a
        // missing one.
        TownAsyncImage(
            url = url,
            contentDescription = contentDescription,
            contentScale = contentScale,
            modifier = modifier,
            placeholder = painterResource(Res.drawable.placeholder_64),
            error = painterResource(Res.drawable.placeholder_64),
        )
    }
}
