/*
 * Renders a modal that spends coins to shorten a reservation's remaining time and hands the chosen
 * percentage to onConfirm. The only local state is one remembered slider value. On each
 * recomposition it is rounded to a whole percent, and from that come the minutes saved, the coin
 * cost, the time left and whether the owned coins cover the cost. Those derived values set the
 * summary colours, show or hide the shortfall line and enable or disable the confirm button. The
 * private chip and summary-row helpers only draw what the main composable passes them, and every
 * Int coerceIn call in this file resolves to the file-private clamp at the end.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.dorbevan.tastytown.ui.market.shared.MarketDialogPalette

import kotlin.math.ceil
import kotlin.math.roundToInt

/**
 * 「加速预定」弹窗：
 * - 入参：visible/onDismiss/remainMinutes/etaText/ownedCoins/ratePerMinute/tip/defaultPercent/onConfirm(percent)
 * - 交互：Slider 拖动百分比 + 快捷按钮(清零/10%/50%/100%)
 * - 计算：加速分钟 = ceil(总剩余分钟 * 百分比)；消耗金币 = 分钟 * ratePerMinute；加速后剩余 = max(0, 总 - 加速)
 */
@Composable
fun ReserveAccelerateDialog(
    visible: Boolean,
    onDismiss: () -> Unit,
    remainMinutes: Long,
    etaText: String,
    ownedCoins: Long,
    ratePerMinute: Int = 100,
    tip: String = "",
    defaultPercent: Int = 50,
    onConfirm: (Int) -> Unit
) {
    // Returning before remember means the slider state leaves composition while the dialog is
    // hidden, so each reopening starts again from defaultPercent rather than from the last dragged
    // value.
    if (!visible) return

    // 弹窗整体圆角
    val shape = RoundedCornerShape(16.dp)

    // 滑块当前值（0~100）
    var sliderValue by remember { mutableStateOf(defaultPercent.coerceIn(0, 100).toFloat()) }
    // The slider is continuous, so sliderValue can hold fractions. Rounding here makes 49.6 read
    // as 50, and that whole number feeds the cost maths, the percent label, the chip highlight and
    // onConfirm.
    val pct = sliderValue.roundToInt().coerceIn(0, 100)

    // 计算加速分钟/消耗金币与剩余时间
    val accelMin = ceil(remainMinutes * (pct / 100.0)).toLong().coerceAtLeast(0L)
    // Example with ratePerMinute 100: remainMinutes 95 at pct 10 gives 9.5, which accelMin above
    // rounds up to 10 minutes, so needCoins is 1000 and afterMin is 85. An Int multiplied by a
    // Long yields a Long here.
    val needCoins = accelMin * ratePerMinute
    // At pct 100, accelMin equals remainMinutes and the result is 0. The clamp also keeps a
    // negative remainMinutes from showing a negative remainder.
    val afterMin = (remainMinutes - accelMin).coerceAtLeast(0L)
    // When pct is 0, needCoins is 0 and enough is true, so every check that reacts to a shortage
    // also tests needCoins > 0.
    val enough = ownedCoins >= needCoins

    // With the platform default width turned off, the dialog's width comes only from the Surface
    // below: 16dp side padding and full width up to 420dp.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // 居中容器：限宽圆角 Surface
        Surface(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 20.dp)
                .widthIn(max = 420.dp)
                .fillMaxWidth(),
            shape = shape,
            color = ReserveAcceleratePalette.DialogBackground,
            contentColor = ReserveAcceleratePalette.TextPrimary
        ) {
            // The gradient fills the whole Surface, so it covers the Surface colour, and the
            // Surface shape clips it to the rounded corners. The inner scrolling column uses
            // weight with fill = false, so on short screens it shrinks and scrolls while the title
            // and button row keep their space.
            Column(
                modifier = Modifier
                    .background(Brush.verticalGradient(listOf(MarketDialogPalette.Background, MarketDialogPalette.BackgroundEnd)))
                    .padding(horizontal = 20.dp, vertical = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "加速预定",
                    color = ReserveAcceleratePalette.TextPrimary,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleLarge
                )

                // 可滚动内容区：说明 + 比例选择 + 摘要（弹性权重）
                Column(
                    modifier = Modifier
                        .weight(1f, fill = false)
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // 说明容器
                    Column(
                        modifier = Modifier
                            .clip(RoundedCornerShape(12.dp))
                            .background(ReserveAcceleratePalette.NoticeContainer)
                            .border(0.5.dp, ReserveAcceleratePalette.Border, RoundedCornerShape(12.dp))
                            .padding(10.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // ifBlank also treats a whitespace-only tip as missing. A non-blank tip
                        // replaces the whole text, so etaText and the rate appear only in this
                        // default message.
                        val tipText = tip.ifBlank { "说明:拖动滑块选择要加速的比例;费用固定为${ratePerMinute}金币/分钟。\n当前剩余:$etaText" }
                        Text(
                            text = tipText,
                            color = ReserveAcceleratePalette.TextSecondary,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }

                    // 比例选择容器
                    Column(
                        modifier = Modifier
                            .clip(RoundedCornerShape(12.dp))
                            .background(ReserveAcceleratePalette.SoftContainer)
                            .border(0.5.dp, ReserveAcceleratePalette.Border, RoundedCornerShape(12.dp))
                            .padding(horizontal = 12.dp, vertical = 10.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // 当前百分比
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = "加速比例",
                                color = ReserveAcceleratePalette.TextPrimary,
                                style = MaterialTheme.typography.bodyMedium
                            )
                            // This shows the rounded pct, not the raw slider float, so the label
                            // always matches the numbers in the summary.
                            Text(
                                text = "$pct%",
                                color = ReserveAcceleratePalette.LeafGreenDeep,
                                fontWeight = FontWeight.SemiBold,
                                style = MaterialTheme.typography.titleSmall
                            )
                        }

                        Spacer(Modifier.height(6.dp))
                        // No steps are set, so dragging produces fractional values. The coerce in
                        // onValueChange holds the stored value to 0..100 on top of the slider's
                        // own range.
                        Slider(
                            value = sliderValue,
                            onValueChange = { v -> sliderValue = v.coerceIn(0f, 100f) },
                            modifier = Modifier.fillMaxWidth().height(28.dp),
                            valueRange = 0f..100f,
                            colors = SliderDefaults.colors(
                                thumbColor = ReserveAcceleratePalette.LeafGreen,
                                activeTrackColor = ReserveAcceleratePalette.LeafGreen,
                                inactiveTrackColor = ReserveAcceleratePalette.Divider
                            )
                        )

                        // 快捷比例按钮
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Each chip writes an exact value into sliderValue. Selection compares
                            // the rounded pct, so a drag that lands on 9.6 also highlights the 10%
                            // chip.
                            JumpPill(text = "清零", selected = pct == 0) { sliderValue = 0f }
                            JumpPill(text = "10%", selected = pct == 10) { sliderValue = 10f }
                            JumpPill(text = "50%", selected = pct == 50) { sliderValue = 50f }
                            JumpPill(text = "100%", selected = pct == 100) { sliderValue = 100f }
                        }
                    }

                    // 花费摘要容器
                    Column(
                        modifier = Modifier
                            .clip(RoundedCornerShape(12.dp))
                            .background(
                                if (enough) ReserveAcceleratePalette.SummaryEnoughContainer
                                else ReserveAcceleratePalette.SummaryDangerContainer
                            )
                            .border(
                                0.5.dp,
                                if (enough) ReserveAcceleratePalette.LeafGreen.copy(alpha = 0.45f) else ReserveAcceleratePalette.Error.copy(alpha = 0.45f),
                                RoundedCornerShape(12.dp)
                            )
                            .padding(12.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        SummaryRow("拥有金币", "$ownedCoins")
                        // Red styling appears only when coins fall short and there is a real cost,
                        // so pct 0 never turns these rows red.
                        SummaryRow("加速", "$accelMin 分钟", emphasize = true, danger = !enough && needCoins > 0)
                        SummaryRow("消耗金币", "$needCoins 金币", emphasize = true, danger = !enough && needCoins > 0)
                        // 加速后剩余展示为人类可读
                        val afterH = afterMin / 60
                        // Example: afterMin 125 splits into 2 hours and 5 minutes.
                        val afterM = afterMin % 60
                        // 125 becomes "2小时5分钟", 120 drops the minutes and shows "2小时", and
                        // anything under an hour, including 0, shows minutes only, such as "0分钟".
                        val afterJson = if (afterH > 0 && afterM > 0) "${afterH}小时${afterM}分钟" else if (afterH > 0) "${afterH}小时" else "${afterM}分钟"
                        SummaryRow("加速后剩余", "$afterJson")
                        // The shortfall is needCoins minus ownedCoins: with needCoins 1000 and
                        // ownedCoins 600 it reads 400, and the clamp keeps it at 0 or more.
                        if (!enough && needCoins > 0) {
                            Text(
                                text = "金币不足，还差 ${(needCoins - ownedCoins).coerceAtLeast(0L)} 金币",
                                color = ReserveAcceleratePalette.Error,
                                style = MaterialTheme.typography.labelSmall
                            )
                        }
                    }
                }

                // 操作区：取消 / 确定
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // This local shape shadows the dialog's 16dp shape only inside the button row.
                    // The cancel button uses it, while the confirm button builds its own identical
                    // 12dp shape.
                    val shape = RoundedCornerShape(12.dp)
                    OutlinedButton(
                        onClick = onDismiss,
                        modifier = Modifier
                            .weight(1f)
                            .height(40.dp),
                        shape = shape,
                        colors = ButtonDefaults.outlinedButtonColors(
                            contentColor = ReserveAcceleratePalette.TextSecondary
                        ),
                        border = BorderStroke(
                            0.5.dp,
                            ReserveAcceleratePalette.Border
                        ),
                        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 0.dp)
                    ) { Text("取消") }
                    // The click handler repeats the enabled test and passes on only the rounded
                    // percentage. The minutes and cost computed above are used only for display in
                    // this function.
                    Button(
                        onClick = { if (needCoins > 0 && enough) onConfirm(pct) },
                        enabled = needCoins > 0 && enough,
                        modifier = Modifier
                            .weight(1f)
                            .height(40.dp),
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = ReserveAcceleratePalette.LeafGreenDeep,
                            contentColor = Color.White,
                            disabledContainerColor = ReserveAcceleratePalette.SoftContainer,
                            disabledContentColor = ReserveAcceleratePalette.TextTertiary.copy(alpha = 0.55f)
                        ),
                        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 0.dp)
                    ) { Text(text = "确定") }
                }
            }
        }
    }
}

/**
 * Draws one quick-select chip. The 999dp corner radius gives fully rounded ends at any chip
 * height, and a click goes straight to the given callback.
 */
@Composable
private fun JumpPill(text: String, selected: Boolean, onClick: () -> Unit) {
    // A selected chip fills with LeafGreen and uses white semibold text. An unselected chip
    // matches the dialog background and uses secondary-colour text.
    val bg = if (selected) ReserveAcceleratePalette.LeafGreen else ReserveAcceleratePalette.DialogBackground
    val fg = if (selected) Color.White else ReserveAcceleratePalette.TextSecondary
    // When a chip is selected, its border keeps the 0.5dp width but becomes fully transparent, so
    // only unselected chips show an outline.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(999.dp))
            .background(bg)
            .border(0.5.dp, if (selected) ReserveAcceleratePalette.LeafGreen.copy(alpha = 0f) else ReserveAcceleratePalette.Border, RoundedCornerShape(999.dp))
            .clickable { onClick() }
            .padding(horizontal = 12.dp, vertical = 6.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = fg,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

/**
 * Lays out a label on the left and a value on the right of a full-width row. dim fades only the
 * label, while emphasize and danger affect only the value.
 */
@Composable
private fun SummaryRow(label: String, value: String, dim: Boolean = false, emphasize: Boolean = false, danger: Boolean = false) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = label,
            color = if (dim) ReserveAcceleratePalette.TextTertiary.copy(alpha = 0.7f) else ReserveAcceleratePalette.TextSecondary,
            style = MaterialTheme.typography.bodySmall
        )
        Text(
            text = value,
            color = when {
                // danger is tested first, so a row that is both emphasized and in danger shows the
                // error colour but keeps the emphasized semibold titleSmall style.
                danger -> ReserveAcceleratePalette.Error
                emphasize -> ReserveAcceleratePalette.ClayOrangeDeep
                else -> ReserveAcceleratePalette.TextPrimary
            },
            fontWeight = if (emphasize) FontWeight.SemiBold else FontWeight.Normal,
            style = if (emphasize) MaterialTheme.typography.titleSmall else MaterialTheme.typography.bodyMedium
        )
    }
}

// 百分比钳制到 0~100
private fun Int.coerceIn(min: Int, max: Int): Int {
    // The min and max arguments are ignored and the range is fixed at 0..100. A same-package
    // declaration takes priority over the default-imported standard coerceIn, so
    // defaultPercent.coerceIn(0, 100) and the clamp on pct above both call this function.
    if (this < 0) return 0
    if (this > 100) return 100
    return this
}
