/*
 * Renders the shared goods dialog inside GiftPanelDialog and picks the content by the type of the
 * state. The detail view uses readOnly, expiry, dialog style and the item's action to decide
 * whether discard, use or neither sits next to the close button. The use-confirm view lays out a
 * preview and passes it back with its default quantity. GoodsHeader gives both views the same row
 * of icon, name, count and tag.
 */
package com.dorbevan.tastytown.ui.home.shared

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.home.contract.GiftPackButtonState
import com.dorbevan.tastytown.ui.home.contract.GoodsActionType
import com.dorbevan.tastytown.ui.home.contract.GoodsDetail
import com.dorbevan.tastytown.ui.home.contract.GoodsDialogState
import com.dorbevan.tastytown.ui.home.contract.GoodsDialogStyle
import com.dorbevan.tastytown.ui.home.contract.GoodsUsePreview
import com.dorbevan.tastytown.ui.home.dialogs.GiftPanelDialog

/**
 * Ink is for main text and muted for secondary lines, in both views.
 */
private val GoodsInk = Color(0xFF5A3B22)
private val GoodsMuted = Color(0xFF9A7650)

/**
 * The shared goods dialog. Detail shows the item (icon, name, count, tag, description, validity
 * and a gift pack's contents) with its use button, or discard when it has expired; UseConfirm
 * shows the use preview and confirms with the preview's default quantity.
 */
@Composable
fun GoodsDialog(
    state: GoodsDialogState,
    onDismiss: () -> Unit,
    onUse: (GoodsDetail) -> Unit,
    onDiscard: (GoodsDetail) -> Unit,
    onConfirmUse: (GoodsUsePreview, Int) -> Unit,
) {
    GiftPanelDialog(onDismiss) {
        when (state) {
            is GoodsDialogState.Detail -> GoodsDetailContent(state, onDismiss, onUse, onDiscard)
            is GoodsDialogState.UseConfirm -> GoodsUseConfirmContent(state.preview, onDismiss, onConfirmUse)
        }
    }
}

@Composable
private fun ColumnScope.GoodsDetailContent(
    state: GoodsDialogState.Detail,
    onDismiss: () -> Unit,
    onUse: (GoodsDetail) -> Unit,
    onDiscard: (GoodsDetail) -> Unit,
) {
    val detail = state.detail
    // The header tag uses badge first and tag second; when both are null no tag line shows.
    GoodsHeader(detail.iconUrl, detail.name, "拥有 ${detail.count}", detail.badge ?: detail.tag)
    if (detail.description.isNotBlank()) Text(detail.description, color = GoodsInk, fontSize = 13.sp)
    if (detail.validityText.isNotBlank()) Text(detail.validityText, color = GoodsMuted, fontSize = 12.sp)
    // Gift contents are listed only for the GiftPack style with at least one item.
    if (detail.dialogStyle == GoodsDialogStyle.GiftPack && detail.giftItems.isNotEmpty()) {
        Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text("礼包内含", color = GoodsInk, fontWeight = FontWeight.Bold, fontSize = 13.sp)
            detail.giftItems.forEach { Text("${it.name} ${it.countText}", color = GoodsInk, fontSize = 12.sp) }
        }
    }
    // A gift pack that is claimed or only informative, and a read-only detail, offer no use.
    val usable = !state.readOnly && !detail.expired && when (detail.dialogStyle) {
        // Example: a GiftPack whose giftButtonState is null or Claimable is usable; any other
        // button state is not.
        GoodsDialogStyle.GiftPack -> detail.giftButtonState == null || detail.giftButtonState == GiftPackButtonState.Claimable
        // A default-style item is usable unless its action type is NONE.
        GoodsDialogStyle.Default -> detail.action.type != GoodsActionType.NONE
    }
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        OutlinedButton(onClick = onDismiss, modifier = Modifier.weight(1f)) { Text("关闭") }
        when {
            // Expiry is checked first, so an expired item that is not read-only shows discard and
            // never use. A read-only detail never shows discard. When neither branch matches, only
            // the close button remains.
            detail.expired && !state.readOnly -> Button(onClick = { onDiscard(detail) }, modifier = Modifier.weight(1f)) { Text("丢弃") }
            // While claiming, the button is disabled and reads "领取中…"; otherwise it shows the
            // action's label, or "使用" when that is null.
            usable -> Button(onClick = { onUse(detail) }, enabled = !state.claiming, modifier = Modifier.weight(1f)) {
                Text(if (state.claiming) "领取中…" else detail.action.label ?: "使用")
            }
        }
    }
}

@Composable
private fun ColumnScope.GoodsUseConfirmContent(
    preview: GoodsUsePreview,
    onDismiss: () -> Unit,
    onConfirmUse: (GoodsUsePreview, Int) -> Unit,
) {
    // The header shows the preview title, or the name when the title is blank, and never a tag.
    GoodsHeader(preview.iconUrl, preview.title.ifBlank { preview.name }, "拥有 ${preview.count}", null)
    if (preview.desc.isNotBlank()) Text(preview.desc, color = GoodsInk, fontSize = 13.sp)
    if (preview.effectText.isNotBlank()) Text(preview.effectText, color = GoodsInk, fontSize = 12.sp)
    if (preview.costText.isNotBlank()) Text(preview.costText, color = GoodsMuted, fontSize = 12.sp)
    // An unavailable preview shows its reason, or a general notice when the reason is null, and
    // the confirm button below is disabled.
    if (!preview.available) Text(preview.reason ?: "暂时无法使用", color = Color(0xFFB44F29), fontSize = 12.sp)
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        OutlinedButton(onClick = onDismiss, modifier = Modifier.weight(1f)) { Text("取消") }
        // Confirm always sends the preview's defaultQuantity; this dialog offers no way to choose
        // a quantity.
        Button(
            onClick = { onConfirmUse(preview, preview.defaultQuantity) },
            enabled = preview.available,
            modifier = Modifier.weight(1f),
        ) { Text(preview.confirmText.ifBlank { "确认使用" }) }
    }
}

@Composable
private fun GoodsHeader(iconUrl: String, name: String, countText: String, tag: String?) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
        TownAsyncImage(url = iconUrl, contentDescription = name, modifier = Modifier.size(56.dp))
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(name, color = GoodsInk, fontWeight = FontWeight.Bold, fontSize = 16.sp)
            Text(countText, color = GoodsMuted, fontSize = 12.sp)
            // isNullOrBlank hides the tag line for both null and blank text.
            if (!tag.isNullOrBlank()) Text(tag, color = Color(0xFFE0892B), fontSize = 11.sp)
        }
    }
}
