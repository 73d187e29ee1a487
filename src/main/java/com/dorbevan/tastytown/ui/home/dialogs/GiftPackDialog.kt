/*
 * Renders a GiftPackDetail inside GiftPanelDialog, the shared panel that places each child in a
 * centred, spaced column. The header row, description, item list, the caller's extraContent and
 * the status line stack in that order. The bottom button's action, enabled flag and body are all
 * derived from buttonState together with the claiming flag. The dialog holds no state; claiming is
 * read only from its parameter.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.ui.components.DialogCloseButton
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.components.TownDialog
import com.dorbevan.tastytown.ui.home.contract.GiftPackButtonState
import com.dorbevan.tastytown.ui.home.contract.GiftPackDetail

/**
 * GiftInk colours the title, description and item names; GiftAccent colours the badge, the counts
 * and the button.
 */
private val GiftInk = Color(0xFF5A3B22)
private val GiftAccent = Color(0xFFE0892B)

/**
 * A gift pack: icon, title, badge and description, the items it holds, then one button by
 * buttonState: Claimable claims (disabled while claiming), Claimed shows it is taken, KnowIt only
 * closes. extraContent is drawn below the items (the daily gift adds its tiers there).
 */
@Composable
fun GiftPackDialog(
    detail: GiftPackDetail,
    onClaim: () -> Unit,
    onDismiss: () -> Unit,
    claiming: Boolean = false,
    extraContent: @Composable ColumnScope.() -> Unit = {},
) {
    GiftPanelDialog(onDismiss) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // A blank URL draws no image and leaves the title at the row's start.
            if (detail.iconUrl.isNotBlank()) {
                TownAsyncImage(url = detail.iconUrl, contentDescription = detail.title, modifier = Modifier.size(40.dp))
            }
            Column(Modifier.weight(1f).padding(horizontal = 8.dp)) {
                Text(detail.title, color = GiftInk, fontWeight = FontWeight.Bold, fontSize = 17.sp)
                // A null or blank badge draws nothing under the title.
                detail.badge?.takeIf { it.isNotBlank() }?.let {
                    Text(it, color = GiftAccent, fontSize = 12.sp)
                }
            }
            DialogCloseButton(onClick = onDismiss)
        }
        if (detail.desc.isNotBlank()) Text(detail.desc, color = GiftInk.copy(alpha = 0.8f), fontSize = 13.sp)
        Surface(shape = RoundedCornerShape(12.dp), color = Color.White.copy(alpha = 0.7f), modifier = Modifier.fillMaxWidth()) {
            Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                detail.items.forEach { item ->
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                        Text(item.name, color = GiftInk, fontSize = 14.sp)
                        // countText wins when set; otherwise the raw count is shown, so count 5
                        // with a blank countText reads ×5.
                        Text(item.countText.ifBlank { "×${item.count}" }, color = GiftAccent, fontSize = 14.sp)
                    }
                }
            }
        }
        // Drawn between the item list and the status line, inside the same centred column, so it
        // gets the same 10dp spacing.
        extraContent()
        if (detail.statusMessage.isNotBlank()) Text(detail.statusMessage, color = GiftInk.copy(alpha = 0.7f), fontSize = 12.sp)
        // Only Claimable routes the tap to onClaim; Claimed and KnowIt route it to onDismiss.
        val claimable = detail.buttonState == GiftPackButtonState.Claimable
        // Enabled works out as follows. Claimable and idle is on, and Claimable while claiming is
        // off. Claimed is always off. KnowIt is on whatever claiming says.
        Button(
            onClick = if (claimable) onClaim else onDismiss,
            enabled = !(claimable && claiming) && detail.buttonState != GiftPackButtonState.Claimed,
            colors = ButtonDefaults.buttonColors(containerColor = GiftAccent),
            modifier = Modifier.fillMaxWidth(0.7f),
        ) {
            // The spinner stands in for the label only while a Claimable pack is being claimed.
            if (claimable && claiming) {
                CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp, color = Color.White)
            } else {
                // The when covers all three button states with no else, so a new state must get
                // its label here.
                Text(
                    when (detail.buttonState) {
                        GiftPackButtonState.Claimable -> "领取"
                        GiftPackButtonState.Claimed -> "已领取"
                        GiftPackButtonState.KnowIt -> "我知道了"
                    },
                )
            }
        }
    }
}

/** The gift-coloured panel both a gift pack and the goods dialog stand in: cream gradient, gold border. */
@Composable
internal fun GiftPanelDialog(onDismiss: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    // content becomes the Column's body directly, so callers' children are centred and spaced 10dp
    // apart; the panel takes 88% of the available width.
    TownDialog(onDismissRequest = onDismiss) {
        Surface(
            shape = RoundedCornerShape(16.dp),
            border = BorderStroke(1.dp, Color(0xFFEBC98F)),
            modifier = Modifier.fillMaxWidth(0.88f),
        ) {
            Column(
                Modifier
                    .background(Brush.verticalGradient(listOf(Color(0xFFFFF3DC), Color(0xFFFFFCF6))))
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                content = content,
            )
        }
    }
}
