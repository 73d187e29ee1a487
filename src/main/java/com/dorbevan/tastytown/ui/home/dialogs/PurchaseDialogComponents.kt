/*
 * Compose building blocks for a shop purchase dialog, all reading the same ShopPurchaseDialogData.
 * The caller works out canAfford, canPurchase, vipActive and totalPay once and passes them in, so
 * the price row, saving line and confirm button stay consistent only if they receive the same
 * values. The quantity editor keeps its own text state and reports parsed numbers through
 * onQuantityChange. The caller owns the real quantity and feeds it back as the quantity parameter,
 * which resets the text. Every component is stateless apart from that editor text and the
 * remembered scroll and interaction objects.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.foundation.Image
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.input.TextFieldLineLimits
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.Dp

import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.resources.ui_add_icon
import com.dorbevan.tastytown.resources.ui_reduce_icon
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.components.input.quantityInputTransformation
import com.dorbevan.tastytown.ui.components.input.rememberDraftTextField
import com.dorbevan.tastytown.ui.components.input.dismissKeyboardOnDispose
import com.dorbevan.tastytown.ui.components.input.keyboardDismissAction
import com.dorbevan.tastytown.ui.components.input.rememberTownKeyboardAction
import com.dorbevan.tastytown.ui.components.input.rememberTownKeyboardOptions
import com.dorbevan.tastytown.ui.home.shared.ColoredAmountText
import com.dorbevan.tastytown.ui.shop.contract.ShopGiftPackItemText
import com.dorbevan.tastytown.ui.shop.contract.ShopPayTab
import com.dorbevan.tastytown.ui.shop.contract.ShopPurchaseDialogData

import kotlin.math.max

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

/**
 * Shows the item image beside its name and description. The column takes the width left over after
 * the 62dp image box and the 10dp spacer.
 */
@Composable
internal fun PurchaseHeader(data: ShopPurchaseDialogData) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
        modifier = Modifier.fillMaxWidth(),
    ) {
        Box(
            modifier = Modifier.size(62.dp),
            contentAlignment = Alignment.Center,
        ) {
            // A blank URL skips the network load and shows the bundled placeholder directly.
            // Otherwise the same placeholder covers both the loading state and a failed load, so
            // the box never renders empty.
            if (data.imageUrl.isNotBlank()) {
                TownAsyncImage(
                    url = data.imageUrl,
                    contentDescription = data.name,
                    modifier = Modifier.size(62.dp),
                    contentScale = ContentScale.Fit,
                    placeholder = painterResource(Res.drawable.placeholder_64),
                    error = painterResource(Res.drawable.placeholder_64),
                )
            } else {
                Image(
                    painter = painterResource(Res.drawable.placeholder_64),
                    contentDescription = data.name,
                    modifier = Modifier.size(62.dp),
                )
            }
        }
        Spacer(modifier = Modifier.width(10.dp))
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(1.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // The name is capped at one line with an ellipsis, so long names cannot push the
            // description out of the header.
            Text(
                text = data.name,
                fontWeight = FontWeight.ExtraBold,
                fontSize = 16.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // A blank or whitespace-only description is replaced with a fixed "no introduction
            // yet" text, so the second line always has content.
            val desc = data.description.ifBlank { "暂无介绍" }
            Text(
                text = desc,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.65f),
                fontSize = 12.sp,
                lineHeight = 14.sp,
                maxLines = 3,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/**
 * Renders nothing for an empty gift list. Otherwise it lays out each gift as a chip that wraps
 * across lines.
 */
@Composable
internal fun GiftItemsPanel(data: ShopPurchaseDialogData) {
    if (data.giftItems.isEmpty()) return
    val giftCount = data.giftItems.size
    // Nine or more gifts switch on scrolling. For example, 8 items lay out at full height, while 9
    // items are capped at 120dp and become vertically scrollable. The title also gains a hint that
    // the panel can be scrolled.
    val shouldScroll = giftCount > 8

    Card(
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFFFFF6E8)),
        border = BorderStroke(1.dp, Color(0xFFFFD9B3)),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 6.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = if (shouldScroll) "礼包详情 · 可上下滑动查看" else "礼包详情",
                color = Color(0xFFB33A2B),
                fontWeight = FontWeight.ExtraBold,
                fontSize = 12.sp,
                lineHeight = 13.sp,
            )
            Spacer(modifier = Modifier.height(5.dp))

            // The scroll state is remembered even when scrolling is off, so the call order stays
            // the same on every composition.
            val scrollState = rememberScrollState()
            FlowRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .then(
                        if (shouldScroll) {
                            Modifier
                                .heightIn(max = 120.dp)
                                .verticalScroll(scrollState)
                        } else {
                            Modifier
                        }
                    ),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                data.giftItems.forEach { item: ShopGiftPackItemText ->
                    val chipShape = RoundedCornerShape(10.dp)
                    // Each chip joins the gift name and its count text with a space. It is limited
                    // to one line, so a long name is cut with an ellipsis instead of breaking the
                    // chip.
                    Text(
                        text = "${item.name} ${item.countText}",
                        modifier = Modifier
                            .background(Color.White.copy(alpha = 0.84f), chipShape)
                            .border(width = 1.dp, color = Color(0xFFFFE1C2), shape = chipShape)
                            .padding(horizontal = 8.dp, vertical = 4.dp),
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.78f),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
        }
    }
}

/**
 * The normal unit price is always shown. When vipActive is true it is dimmed and struck through,
 * marking the VIP price as the one that applies.
 */
@Composable
internal fun PriceRow(
    data: ShopPurchaseDialogData,
    vipActive: Boolean,
    canAfford: Boolean,
) {
    val normalUnitPrice = data.originalPrice
    // If vipPrice is null, the VIP unit price falls back to the original price. In practice it is
    // only displayed when vipPrice is non-null.
    val vipUnitPrice = data.vipPrice ?: normalUnitPrice
    val unitLabel = data.currencyType.label
    Row(
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Yuanbao prices get the "original price" prefix, and every other currency gets "selling
        // price". For example, originalPrice 100 with label L reads "原价:100L".
        Text(
            text = "${if (data.currencyType == ShopPayTab.Yuanbao) "原价" else "售价"}:${normalUnitPrice}${unitLabel}",
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = if (vipActive) 0.45f else 0.72f),
            fontSize = 12.sp,
            textDecoration = if (vipActive) TextDecoration.LineThrough else TextDecoration.None,
        )

        // The VIP price appears only for Yuanbao items that actually define a vipPrice. It is
        // emphasised in red and bold only when VIP is active.
        if (data.currencyType == ShopPayTab.Yuanbao && data.vipPrice != null) {
            Spacer(modifier = Modifier.width(10.dp))
            Text(
                text = "VIP:${vipUnitPrice}${unitLabel}",
                color = if (vipActive) Color(0xFFB33A2B) else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.62f),
                fontSize = 12.sp,
                fontWeight = if (vipActive) FontWeight.Black else FontWeight.SemiBold,
            )
        }

        // The weighted spacer pushes the insufficient-balance warning to the right edge.
        Spacer(modifier = Modifier.weight(1f))
        // The insufficient-balance warning is suppressed for Bazaar, even when canAfford is false.
        if (!canAfford && data.currencyType != ShopPayTab.Bazaar) {
            Text(
                text = "${unitLabel}余额不足",
                color = Color(0xFFB33A2B),
                fontWeight = FontWeight.ExtraBold,
                fontSize = 12.sp,
            )
        }
    }
}

/**
 * Shows the player's balance in the dialog's currency next to how many units can still be bought.
 * The balance text takes all remaining width.
 */
@Composable
internal fun BalanceRow(
    data: ShopPurchaseDialogData,
    availableAmount: Long,
) {
    val unitLabel = data.currencyType.label
    Row(
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ColoredAmountText(
            label = "我的${unitLabel}：",
            amountText = availableAmount.toString(),
            numberColor = when (data.currencyType) {
                ShopPayTab.Gold -> Color(0xFFFFBE3E)
                ShopPayTab.Yuanbao -> Color(0xFF9B8AFF)
                ShopPayTab.YuanbaoPoints -> Color(0xFFFF7E9A)
                ShopPayTab.Bazaar -> Color(0xFF4ECDC4)
            },
            modifier = Modifier.weight(1f),
            maxLines = 1,
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = "剩余可购:${data.maxPurchaseQuantity}",
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
            fontSize = 12.sp,
            maxLines = 1,
        )
    }
}

/**
 * Shows at most one line. An unavailable reason wins over the VIP saving hint, and if neither
 * applies nothing is drawn.
 */
@Composable
internal fun SavingOrUnavailableLine(
    data: ShopPurchaseDialogData,
    vipLevel: Int,
    vipActive: Boolean,
    canPurchase: Boolean,
    totalPay: Long,
) {
    val unitLabel = data.currencyType.label
    // The reason is consulted only when canPurchase is false. A null or blank reason falls through
    // to the saving branch instead of showing an empty red line.
    val unavailableReason = if (canPurchase) null else data.unavailableReason
    val showSaving = data.currencyType == ShopPayTab.Yuanbao && data.vipPrice != null
    when {
        !unavailableReason.isNullOrBlank() -> {
            Text(
                text = unavailableReason,
                color = Color(0xFFB33A2B),
                fontWeight = FontWeight.ExtraBold,
                fontSize = 12.sp,
            )
        }

        showSaving -> {
            val vipUnitPrice = data.vipPrice ?: data.originalPrice
            // The saving is the per-unit difference times the quantity, floored at zero. For
            // example, 100 original, 80 VIP and quantity 3 give 60. A VIP price above the original
            // gives 0 rather than a negative number.
            val savingTotal = max(0L, data.originalPrice - vipUnitPrice) * data.quantity
            // A positive vipLevel phrases the saving as applying to this purchase. Level 0 phrases
            // it as what opening VIP would save.
            val savingText = if (vipLevel > 0) {
                "本次购买预计节省${savingTotal}${unitLabel}"
            } else {
                "开通VIP预计节省${savingTotal}${unitLabel}"
            }
            Text(
                text = savingText,
                color = Color(0xFFB33A2B),
                fontWeight = FontWeight.ExtraBold,
                fontSize = 12.sp,
            )
        }
    }
}

@Composable
internal fun PurchaseButton(
    submitting: Boolean,
    canPurchase: Boolean,
    canAfford: Boolean,
    totalPay: Long,
    currencyLabel: String,
    onConfirm: () -> Unit,
) {
    // The button is enabled only when nothing is being submitted, the item is purchasable and the
    // balance covers totalPay.
    val canClick = !submitting && canPurchase && canAfford
    Button(
        onClick = keyboardDismissAction(onConfirm),
        enabled = canClick,
        modifier = Modifier
            .fillMaxWidth()
            .height(44.dp),
        shape = RoundedCornerShape(14.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color(0xFFE96E22),
            disabledContainerColor = Color(0xFFE96E22).copy(alpha = 0.35f),
        ),
    ) {
        // The checks run in order, so the label reflects the first blocking condition. While
        // submitting, it shows the in-progress text even if the player cannot afford the item. The
        // cost appears in both the shortfall and confirm labels, for example "确认购买（60L）".
        val text = when {
            submitting -> "购买中..."
            !canPurchase -> "不可购买"
            !canAfford -> "${currencyLabel}余额不足（需${totalPay}${currencyLabel}）"
            else -> "确认购买（${totalPay}${currencyLabel}）"
        }
        Text(
            text = text,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            color = Color.White,
            fontWeight = FontWeight.ExtraBold,
        )
    }
}

/**
 * The field text is kept as a string, separate from the quantity, so the user can type partial
 * input. Only text that parses as an Int is reported upward.
 */
@Composable
internal fun PurchaseQuantityEditor(
    quantity: Int,
    onQuantityChange: (Int) -> Unit,
    minQuantity: Int,
    maxQuantity: Int,
    enabled: Boolean,
) {
    // Keyed on quantity, so a new quantity from the caller rebuilds the text state, and any draft
    // the user had not committed is discarded.
    val quantityText = remember(quantity) { mutableStateOf(quantity.toString()) }

    // Keep the shown text in step with quantity changes coming from outside.
    LaunchedEffect(quantity) {
        // The effect also clamps the number into the allowed range. For example, quantity 12 with
        // a maximum of 10 shows "10". The clamped value is not sent back through onQuantityChange.
        quantityText.value = quantity.coerceIn(minQuantity, maxQuantity).toString()
    }

    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = "购买数量",
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.SemiBold,
            fontSize = 13.sp,
        )
        Spacer(modifier = Modifier.weight(1f))

        PurchaseIconOnlyButton(
            size = 32.dp,
            iconRes = Res.drawable.ui_reduce_icon,
            contentDescription = "减少",
            enabled = enabled,
        ) {
            // Non-digits are stripped before parsing, and empty or unparsable text counts as 1.
            // Empty text with a minimum of 1 therefore gives 0, which is raised to 1.
            val current = quantityText.value.filter(Char::isDigit).toIntOrNull() ?: 1
            // The decrement is only bounded below by minQuantity.
            val next = (current - 1).coerceAtLeast(minQuantity)
            quantityText.value = next.toString()
            onQuantityChange(next)
        }

        Spacer(modifier = Modifier.width(10.dp))

        // Edits go to the local text first. An empty field parses to null, so clearing the box
        // does not change the caller's quantity.
        val inputState = rememberDraftTextField(
            text = quantityText.value,
            onTextChange = { next ->
                quantityText.value = next
                next.toIntOrNull()?.let(onQuantityChange)
            },
        )
        OutlinedTextField(
            state = inputState.state,
            enabled = enabled,
            modifier = Modifier
                .width(128.dp)
                .heightIn(min = 32.dp)
                .dismissKeyboardOnDispose(),
            textStyle = TextStyle(
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 13.sp,
                fontWeight = FontWeight.Black,
            ),
            placeholder = {
                Text(text = "数量", fontSize = 13.sp)
            },
            inputTransformation = quantityInputTransformation(
                min = minQuantity,
                max = maxQuantity,
            ),
            lineLimits = TextFieldLineLimits.SingleLine,
            keyboardOptions = rememberTownKeyboardOptions(
                KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                    imeAction = ImeAction.Done,
                ),
            ),
            onKeyboardAction = rememberTownKeyboardAction(),
            colors = OutlinedTextFieldDefaults.colors(
                focusedContainerColor = Color.White,
                unfocusedContainerColor = Color.White,
                disabledContainerColor = Color(0xFFF7F7F7),
                cursorColor = Color(0xFF2D5B5A),
                focusedBorderColor = Color(0xFF2D5B5A),
                unfocusedBorderColor = Color(0x22000000),
                disabledBorderColor = Color(0x22000000),
                focusedTextColor = MaterialTheme.colorScheme.onSurface,
                unfocusedTextColor = MaterialTheme.colorScheme.onSurface,
                disabledTextColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.45f),
            ),
        )

        Spacer(modifier = Modifier.width(10.dp))

        PurchaseIconOnlyButton(
            size = 32.dp,
            iconRes = Res.drawable.ui_add_icon,
            contentDescription = "增加",
            enabled = enabled,
        ) {
            // Parsing matches the decrement button. The result is clamped on both sides, so at
            // maxQuantity a press leaves the value unchanged but still reports it.
            val current = quantityText.value.filter(Char::isDigit).toIntOrNull() ?: 1
            val next = (current + 1).coerceIn(minQuantity, maxQuantity)
            quantityText.value = next.toString()
            onQuantityChange(next)
        }
    }
}

/**
 * A plain clickable icon with no ripple, because the indication is null. A disabled button is
 * shown at 38% opacity and ignores clicks through clickable's enabled flag.
 */
@Composable
private fun PurchaseIconOnlyButton(
    size: Dp,
    iconRes: DrawableResource,
    contentDescription: String,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    val alpha = if (enabled) 1f else 0.38f
    // The interaction source is remembered so the same instance survives recomposition instead of
    // being recreated on each pass.
    val interactionSource = remember { MutableInteractionSource() }

    Box(
        modifier = Modifier
            .size(size)
            .alpha(alpha)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = enabled,
                role = Role.Button,
                onClick = onClick,
            ),
        contentAlignment = Alignment.Center,
    ) {
        // The icon fills 72% of the box. For example, a 32dp button draws a 23.04dp image, centred
        // with a margin on each side.
        Image(
            painter = painterResource(iconRes),
            contentDescription = contentDescription,
            modifier = Modifier.size(size * 0.72f),
        )
    }
}
