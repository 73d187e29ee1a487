/*
 * Shows a modal purchase dialog for one food item, where the buyer picks a quantity, sees the coin
 * cost and the balance left, and then confirms or cancels. DailyBuyDialog owns the quantity state
 * and derives the total, the remaining coins and the confirm button's state from it.
 * QuantityEditor edits that quantity through minus and plus buttons, a numeric field, quick-amount
 * buttons and a Max button, and reports every change back through its callback. FundsSummaryRow
 * renders the derived numbers, while LevelPill and IconSquareButton are small visual pieces. While
 * busy is true, every dismissal path is ignored or disabled and the edit controls are disabled.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.input.TextFieldLineLimits
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.resources.ui_add_icon
import com.dorbevan.tastytown.resources.ui_reduce_icon
import com.dorbevan.tastytown.ui.components.DialogCloseButton
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.components.input.TownInputDialog
import com.dorbevan.tastytown.ui.components.input.dismissKeyboardOnDispose
import com.dorbevan.tastytown.ui.components.input.keyboardDismissAction
import com.dorbevan.tastytown.ui.components.input.quantityInputTransformation
import com.dorbevan.tastytown.ui.components.input.rememberDraftTextField
import com.dorbevan.tastytown.ui.components.input.rememberTownKeyboardAction
import com.dorbevan.tastytown.ui.components.input.rememberTownKeyboardOptions
import com.dorbevan.tastytown.ui.market.contract.DailyBuyInfo
import com.dorbevan.tastytown.ui.market.shared.MarketDialogPalette
import org.jetbrains.compose.resources.painterResource

/**
 * Calls onConfirm only with a quantity of at least 1 that fits info.maxQuantity and leaves a
 * non-negative coin balance. It never closes itself after confirming, so the caller decides when
 * to remove it. The default quickSlots give buttons for 2, 5, 20 and 50.
 */
@Composable
fun DailyBuyDialog(
    info: DailyBuyInfo,
    onDismiss: () -> Unit,
    onConfirm: (quantity: Int) -> Unit,
    quickSlots: List<Int> = listOf(2, 5, 20, 50), // 快捷数量按钮
    busy: Boolean = false, // 提交中禁用按钮/交互
    notice: String = "" // 提示文字，空白时不显示
) {
    val cs = MaterialTheme.colorScheme
    val cupboard = info.maxQuantity
    // Keyed on foodCode, so opening the dialog for a different food resets the quantity to 1,
    // while recompositions for the same food keep the chosen amount. Every write goes through the
    // editor callback's coerceAtLeast(1), so the value never drops below 1.
    val quantity = remember(info.foodCode) { mutableIntStateOf(1) }
    val shape = RoundedCornerShape(24.dp)
    // Recomputed on each composition from the current quantity. For example, price 30 at quantity
    // 4 gives a total of 120; with 100 gold, remain is -20 and okEnabled is false.
    val total = info.priceCoins * quantity.intValue
    val remain = info.goldCoins - total
    val okEnabled = remain >= 0
    // Stock is checked here rather than in the editor, whose plus button and field cap at 99. A
    // quantity above maxQuantity stays selectable but disables confirm. With maxQuantity 0, Max
    // still picks 1, and this check then fails.
    val withinStock = quantity.intValue <= cupboard

    // Dismiss requests from the dialog container are dropped while busy, so a purchase in progress
    // keeps its dialog on screen.
    TownInputDialog(
        onDismissRequest = {
            if (!busy) {
                onDismiss()
            }
        },
    ) {
        // Height is capped at 560dp, and the gradient column inside paints over the surface
        // colour.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = 560.dp),
            shape = shape,
            color = MarketDialogPalette.Background,
            tonalElevation = 4.dp,
            shadowElevation = 8.dp,
        ) {
            Column(
                modifier = Modifier
                    .background(
                        Brush.verticalGradient(
                            colors = listOf(
                                MarketDialogPalette.Background,
                                MarketDialogPalette.BackgroundEnd,
                            ),
                        ),
                    )
                    .padding(horizontal = 16.dp, vertical = 14.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Header
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    // weight(1f) lets the name take the leftover width and ellipsize on one line,
                    // which keeps the close button in view.
                    Text(
                        text = info.foodName,
                        modifier = Modifier.weight(1f),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
                    )
                    // Uses the same busy guard as the container's dismiss request.
                    DialogCloseButton(onClick = { if (!busy) onDismiss() })
                }
                Spacer(Modifier.size(8.dp))

                // Item area
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    // 左：图标
                    Box(
                        modifier = Modifier
                            .size(96.dp)
                            .clip(RoundedCornerShape(18.dp))
                            .background(MarketDialogPalette.Icon),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The same placeholder is used for loading and for errors, so a missing or
                        // failing icon still fills the 84dp slot.
                        TownAsyncImage(
                            url = info.iconUrl,
                            contentDescription = info.foodName,
                            contentScale = ContentScale.Fit,
                            placeholder = painterResource(Res.drawable.placeholder_64),
                            error = painterResource(Res.drawable.placeholder_64),
                            modifier = Modifier.size(84.dp),
                        )
                    }

                    Spacer(Modifier.size(12.dp))

                    // 右：等级与价格
                    Column(
                        modifier = Modifier
                            .weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                            // 等级徽章
                            LevelPill(level = info.foodLevel)
                            Spacer(Modifier.size(8.dp))
                            // The price is shown as its plain number with no grouping, matching
                            // the funds figures below.
                            Text(
                                text = "单价：${info.priceCoins} 金币",
                                color = cs.onSurfaceVariant,
                                style = MaterialTheme.typography.bodyMedium,
                            )
                        }
                        Spacer(Modifier.size(6.dp))
                        Text(
                            text = "小贴士：${info.tip}",
                            color = cs.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }

                Spacer(Modifier.size(12.dp))
                HorizontalDivider(color = cs.outlineVariant.copy(alpha = 0.35f))
                Spacer(Modifier.size(12.dp))

                // Notice banner（可选）
                if (notice.isNotBlank()) {
                    // Shown only when notice has non-whitespace text; an empty or blank notice
                    // takes no space, including its spacer.
                    Text(text = notice, color = cs.primary, style = MaterialTheme.typography.bodySmall)
                    Spacer(Modifier.size(8.dp))
                }

                // 数量编辑器（含快捷数量与最大）
                QuantityEditor(
                    quantity = quantity.intValue,
                    onQuantityChange = { quantity.intValue = it.coerceAtLeast(1) },
                    quickSlots = quickSlots,
                    maxValue = cupboard.coerceAtLeast(1),
                    maxQuantity = 99,
                    enabled = !busy,
                )

                Spacer(Modifier.size(10.dp))

                // 资金概览
                FundsSummaryRow(current = info.goldCoins, cost = total, remain = remain, highlightInsufficient = !okEnabled)

                Spacer(Modifier.size(14.dp))

                // Footer 操作
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Disabled while busy, matching the other dismissal paths.
                    OutlinedButton(
                        onClick = keyboardDismissAction(onDismiss),
                        modifier = Modifier.weight(1f),
                        enabled = !busy,
                    ) { Text("取消") }
                    Button(
                        onClick = keyboardDismissAction {
                            // Repeats the enabled condition so the purchase is sent only if every
                            // check still holds when the click is handled.
                            if (!busy && withinStock && okEnabled && (quantity.intValue > 0)) {
                                onConfirm(quantity.intValue)
                            }
                        },
                        modifier = Modifier.weight(1f),
                        enabled = !busy && withinStock && okEnabled && (quantity.intValue > 0),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = cs.primary,
                            contentColor = cs.onPrimary,
                        ),
                        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                    ) {
                        // The label reports the first failing condition in the order busy, stock,
                        // coins. For example, a quantity that is over stock and also unaffordable
                        // shows 达到上限, not 金币不足.
                        val label = when {
                            busy -> "处理中…"
                            !withinStock -> "达到上限"
                            !okEnabled -> "金币不足"
                            else -> "确认购买"
                        }
                        Text(text = label)
                    }
                }
            }
        }
    }
}

/* =========================
 * 子组件
 * =======================*/

@Composable
private fun LevelPill(level: Int) {
    // Levels 1 to 3 each get their own colour; every other value, including 0, negatives and 4 or
    // more, shares the last one.
    val bg = when (level) {
        1 -> Color(0xFFEFEDD8)
        2 -> Color(0xFFDAE9BD)
        3 -> Color(0xFFDCECEE)
        else -> Color(0xFFF8DE93)
    }
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(7.dp))
            .background(bg)
            .padding(horizontal = 6.dp, vertical = 3.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(text = "${level}级", color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.labelMedium)
    }
}

/**
 * Keeps a local text copy of the quantity so the field can hold partial input. Only the plus and
 * minus buttons clamp what they report; the field, the quick slots and Max pass their values
 * through unchanged. maxQuantity bounds the plus button, the displayed text and the field's input
 * transformation, while maxValue only sets what Max picks and whether Max is shown (it is hidden
 * at 0).
 */
@Composable
private fun QuantityEditor(
    quantity: Int,
    onQuantityChange: (Int) -> Unit,
    quickSlots: List<Int>,
    maxQuantity: Int,
    maxValue: Int = 0, // 最大可买，0 表示不显示 Max
    enabled: Boolean = true,
) {
    val cs = MaterialTheme.colorScheme
    // Keyed on quantity, so every quantity change, from inside or outside, creates a fresh text
    // state starting at that value.
    val input = remember(quantity) { mutableStateOf(quantity.toString()) }
    // 同步外部变更
    LaunchedEffect(quantity) {
        // Runs after each quantity change and rewrites the text clamped into 1..maxQuantity
        // (raised to at least 1). For example, quantity 150 with maxQuantity 99 displays 99, and
        // quantity 0 displays 1.
        input.value = quantity.coerceIn(1, maxQuantity.coerceAtLeast(1)).toString()
    }
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(text = "购买数量", style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.SemiBold))
        Spacer(Modifier.size(6.dp))
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            // IconSquareButton has no enabled flag, so each click handler checks enabled itself.
            IconSquareButton(
                size = 32.dp,
                iconRes = Res.drawable.ui_reduce_icon,
                contentDescription = "减少",
                onClick = {
                    if (enabled) {
                        // Only the digit characters are parsed, and empty or unparsable text
                        // counts as 1. For example, "12" gives 11, and "" gives 0, which is raised
                        // back to 1.
                        val cur = input.value.filter { it.isDigit() }.toIntOrNull() ?: 1
                        val v = (cur - 1).coerceAtLeast(1)
                        input.value = v.toString()
                        // The text is set before the parent is notified; the new quantity then
                        // rekeys input with the same value.
                        onQuantityChange(v)
                    }
                },
            )
            Spacer(Modifier.size(8.dp))
            // Only text that parses fully as an Int is reported. Empty, partial or overflowing
            // text updates the field but leaves the parent's quantity alone, and a parsed 0 or
            // negative number is raised to 1 by DailyBuyDialog's callback.
            val field = rememberDraftTextField(
                text = input.value,
                onTextChange = { raw ->
                    input.value = raw
                    raw.toIntOrNull()?.let(onQuantityChange)
                },
            )
            // When disabled, the field switches to the Soft container colour. Typed input first
            // passes through quantityInputTransformation with bounds 1..maxQuantity.
            OutlinedTextField(
                state = field.state,
                modifier = Modifier
                    .weight(1f)
                    .heightIn(min = 36.dp)
                    .widthIn(min = 96.dp)
                    .dismissKeyboardOnDispose(),
                enabled = enabled,
                textStyle = MaterialTheme.typography.bodyLarge.copy(fontFamily = FontFamily.Monospace),
                placeholder = { Text("1") },
                inputTransformation = quantityInputTransformation(
                    min = 1,
                    max = maxQuantity,
                ),
                keyboardOptions = rememberTownKeyboardOptions(
                    KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Done),
                ),
                onKeyboardAction = rememberTownKeyboardAction(),
                lineLimits = TextFieldLineLimits.SingleLine,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedContainerColor = MarketDialogPalette.Input,
                    unfocusedContainerColor = MarketDialogPalette.Input,
                    disabledContainerColor = MarketDialogPalette.Soft,
                ),
            )
            Spacer(Modifier.size(8.dp))
            IconSquareButton(
                size = 32.dp,
                iconRes = Res.drawable.ui_add_icon,
                contentDescription = "增加",
                onClick = {
                    if (enabled) {
                        val cur = input.value.filter { it.isDigit() }.toIntOrNull() ?: 1
                        // Capped at maxQuantity, not at maxValue, so plus can go past stock.
                        // coerceIn needs maxQuantity to be at least 1. For example, "99" stays at
                        // 99 when maxQuantity is 99.
                        val v = (cur + 1).coerceIn(1, maxQuantity)
                        input.value = v.toString()
                        onQuantityChange(v)
                    }
                },
            )
        }
        Spacer(Modifier.size(8.dp))
        // 快捷数量
        val slots = quickSlots.distinct().sorted()
        // Slots are de-duplicated and sorted ascending before layout, so 20, 5, 5 shows ×5 then
        // ×20. Every slot button and Max share the row width equally through weight(1f). Slot
        // values are not clamped, so a slot above stock disables confirm in the dialog.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
            slots.forEach { n ->
                OutlinedButton(
                    onClick = { onQuantityChange(n); input.value = n.toString() },
                    modifier = Modifier.weight(1f),
                    enabled = enabled,
                    shape = RoundedCornerShape(6.dp),
                    contentPadding = PaddingValues(horizontal = 6.dp, vertical = 4.dp),
                ) { Text("×$n", style = MaterialTheme.typography.labelSmall) }
            }
            // DailyBuyDialog always passes at least 1, so Max always appears there; only the
            // default of 0 hides it.
            if (maxValue > 0) {
                OutlinedButton(
                    onClick = {
                        onQuantityChange(maxValue)
                        input.value = maxValue.toString()
                    },
                    modifier = Modifier.weight(1f),
                    enabled = enabled,
                    shape = RoundedCornerShape(6.dp),
                    contentPadding = PaddingValues(horizontal = 6.dp, vertical = 4.dp),
                ) { Text(text = "Max", style = MaterialTheme.typography.labelSmall) }
            }
        }
    }
}

/**
 * Lays out three equal-width figures separated by thin weighted gaps. Remain may be negative, in
 * which case it prints with its minus sign and takes the error colour when highlightInsufficient
 * is set.
 */
@Composable
private fun FundsSummaryRow(current: Long, cost: Long, remain: Long, highlightInsufficient: Boolean) {
    val cs = MaterialTheme.colorScheme
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        FundsBlock("当前金币", current, cs.onSurface)
        Spacer(Modifier.weight(0.05f))
        FundsBlock("所需金币", cost, cs.onSurface)
        Spacer(Modifier.weight(0.05f))
        FundsBlock("购买后剩余", remain, if (highlightInsufficient) cs.error else cs.primary)
    }
}

/**
 * The RowScope receiver lets each block take weight(1f) inside FundsSummaryRow's row. The value
 * prints as its plain toString in a monospace font.
 */
@Composable
private fun RowScope.FundsBlock(label: String, value: Long, color: Color) {
    Column(
        modifier = Modifier.weight(1f),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(text = label, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelMedium)
        Text(text = value.toString(), color = color, style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.SemiBold, fontFamily = FontFamily.Monospace))
    }
}

/**
 * Draws a rounded clickable square whose icon is inset by 8dp overall, so a 32dp button holds a
 * 24dp image. It is always clickable, so any disabling is left to onClick.
 */
@Composable
private fun IconSquareButton(
    size: androidx.compose.ui.unit.Dp = 32.dp,
    iconRes: org.jetbrains.compose.resources.DrawableResource,
    contentDescription: String,
    onClick: () -> Unit,
) {
    Box(
        modifier = Modifier
            .size(size)
            .clip(RoundedCornerShape(10.dp))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        androidx.compose.foundation.Image(
            painter = painterResource(iconRes),
            contentDescription = contentDescription,
            modifier = Modifier.size(size - 8.dp),
            contentScale = ContentScale.Fit,
        )
    }
}
