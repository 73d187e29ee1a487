/*
 * Cooking dialogs: how to make a dish, the result of a cook, and two confirmations before the
 * current specialty dish is discarded. All of them draw through SpecialtyDialogFrame and
 * DialogLine, so blank text fields vanish. None holds state; the ui models and arguments supply
 * the text, and the callbacks report taps.
 */
package com.dorbevan.tastytown.ui.specialty.dialogs

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyCookMethodDialogUi
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyCookReplaceConfirmDialogUi
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyCookResultDialogUi

@Composable
fun CookMethodDialog(ui: SpecialtyCookMethodDialogUi, onDismiss: () -> Unit) {
    // A read-only dialog with a single Close button; any blank detail, note or rumor text is
    // skipped.
    SpecialtyDialogFrame(
        title = "${ui.dishName}(${ui.level}级)的做法",
        onDismiss = onDismiss,
        buttons = { TextButton(onClick = onDismiss) { Text("关闭") } }
    ) {
        DialogLine(ui.detailText)
        DialogLine(ui.noteText)
        DialogLine(ui.rumorText)
    }
}

@Composable
fun CookResultDialog(ui: SpecialtyCookResultDialogUi, onDismiss: () -> Unit) {
    // The title joins the dish, its level and the two badges, for example "X(2级) success ·
    // quality".
    SpecialtyDialogFrame(
        title = "${ui.dishName}(${ui.level}级) ${ui.successBadgeText} · ${ui.qualityBadgeText}",
        onDismiss = onDismiss,
        buttons = { TextButton(onClick = onDismiss) { Text("好的") } }
    ) {
        DialogLine(ui.line1)
        DialogLine(ui.line2)
        // With 5 portions at price 20 and a totalRevenue of 100, this line reads "5份 · quality ·
        // 单价20 · 总收入100". Here totalRevenue is shown as given, not computed.
        DialogLine("${ui.result.portionCount}份 · ${ui.result.qualityText} · 单价${ui.result.priceGold} · 总收入${ui.result.totalRevenue}")
        if (ui.isTownRecordBroken) DialogLine("打破小镇纪录！")
        // The town record line depends only on a non-blank holderName; it shows whether or not
        // isTownRecordBroken is set.
        if (ui.record.holderName.isNotBlank()) {
            DialogLine("小镇纪录：${ui.record.holderName} ${ui.record.qualityText} ${ui.record.totalRevenue} ${ui.record.timeText}")
        }
    }
}

/** Another dish is still on the specialty slot: cooking this one discards it. */
@Composable
fun CookReplaceConfirmDialog(
    ui: SpecialtyCookReplaceConfirmDialogUi,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    val dish = ui.currentDish
    SpecialtyDialogFrame(
        title = "替换特色菜",
        onDismiss = onDismiss,
        buttons = {
            TextButton(onClick = onDismiss) { Text("取消") }
            TextButton(onClick = onConfirm) { Text("丢弃并烹制") }
        }
    ) {
        DialogLine("当前特色菜：${dish.dishName}(${dish.level}级) ${dish.qualityText}，剩余${dish.portionLeft}份")
        DialogLine(dish.ruleHint)
        DialogLine("烹制新特色菜将丢弃当前剩余的份数，确定吗？")
    }
}

/** Last word before the active specialty dish is discarded. */
@Composable
fun ActiveCookDiscardConfirmDialog(
    dishName: String,
    level: Int,
    submitting: Boolean,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    // Both buttons are disabled while submitting, but the frame's onDismissRequest still calls
    // onDismiss on a back press or an outside tap.
    SpecialtyDialogFrame(
        title = "丢弃特色菜",
        onDismiss = onDismiss,
        buttons = {
            TextButton(onClick = onDismiss, enabled = !submitting) { Text("取消") }
            TextButton(onClick = onConfirm, enabled = !submitting) { Text("确认丢弃") }
        }
    ) { DialogLine("丢弃后${dishName}(${level}级)剩余的份数将清空，确定丢弃吗？") }
}
