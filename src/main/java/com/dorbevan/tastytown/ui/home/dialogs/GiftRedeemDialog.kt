/*
 * Shows a GiftRedeemDialogState as an input dialog and reports each user action back through
 * callbacks: code edits, redeem, clear and dismiss. The state's loading flag locks the field and
 * both buttons at once. The result area below reads resultMessage, resultOk, successContent,
 * rewards and renderMode. Rewards go into a lazy list or grid chosen by renderMode.
 * ItemRowWithIcon and ItemCellNoIcon each draw one GiftRedeemReward, as an icon row or as a
 * text-only cell.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.input.TextFieldLineLimits
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.ui.association.contract.GiftRedeemDialogState
import com.dorbevan.tastytown.ui.association.contract.GiftRedeemItemRenderMode
import com.dorbevan.tastytown.ui.association.contract.GiftRedeemReward
import com.dorbevan.tastytown.ui.components.DialogCloseButton
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.components.input.TownInputDialog
import com.dorbevan.tastytown.ui.components.input.rememberDraftTextField
import com.dorbevan.tastytown.ui.components.towntext.TownText

/**
 * The gift code dialog of the association: the code field, redeem and clear, then the result:
 * the message, or the success text and the rewards as the server's render mode lays them out.
 */
@Composable
fun GiftRedeemDialog(
    state: GiftRedeemDialogState,
    onDismiss: () -> Unit,
    onCodeChange: (String) -> Unit,
    onRedeem: () -> Unit,
    onClear: () -> Unit,
) {
    // The editable text lives in the draft field's state, seeded from state.codeInput with edits
    // passed to onCodeChange; the text field below edits that state, not a String.
    val field = rememberDraftTextField(text = state.codeInput, onTextChange = onCodeChange).state
    TownInputDialog(onDismissRequest = onDismiss) {
        // widthIn caps the panel at 520dp on wide screens; narrower screens give it less.
        Surface(modifier = Modifier.widthIn(max = 520.dp), shape = RoundedCornerShape(24.dp), color = Color(0xFFFFFBF2)) {
            Column(Modifier.padding(horizontal = 14.dp, vertical = 12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("礼包兑换", fontWeight = FontWeight.Bold, fontSize = 16.sp, modifier = Modifier.weight(1f))
                    DialogCloseButton(onClick = onDismiss)
                }
                // Disabled while loading, so the code stays fixed during a redeem; SingleLine
                // keeps the code on one line.
                OutlinedTextField(
                    state = field,
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !state.loading,
                    label = { GiftRedeemCodeLabel() },
                    placeholder = { GiftRedeemHintLabel() },
                    lineLimits = TextFieldLineLimits.SingleLine,
                )
                // Both buttons share the loading lock, and the redeem label switches to its
                // in-progress text while loading.
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    TextButton(onClick = onClear, enabled = !state.loading) { Text("清空") }
                    TextButton(onClick = onRedeem, enabled = !state.loading) { Text(if (state.loading) "兑换中…" else "兑换") }
                }
                // Only an explicit resultOk of false takes the theme's error colour; true or null
                // use the fixed ink colour.
                state.resultMessage?.let {
                    Text(it, color = if (state.resultOk == false) MaterialTheme.colorScheme.error else Color(0xFF6B4A2B), fontSize = 13.sp)
                }
                // successContent, when present, is drawn by TownText below the message, and both
                // can show at once.
                state.successContent?.let { TownText(it) }
                val rewards = state.rewards
                // The 280dp cap bounds every reward list, so many rewards scroll inside it instead
                // of making the dialog taller.
                val listModifier = Modifier.fillMaxWidth().heightIn(max = 280.dp)
                // Empty rewards draw no list at all. SmallIcon and LEGACY get their own layouts,
                // and any other mode falls to the default column.
                if (rewards.isNotEmpty()) when (state.renderMode) {
                    GiftRedeemItemRenderMode.SmallIcon -> LazyColumn(listModifier) {
                        items(rewards.size, contentType = GiftRedeemItemsBlock2ContentType(GiftRedeemItemsBlock2DefaultKey, rewards), itemContent = giftRedeemItemsBlock2Content(rewards))
                    }
                    // LEGACY lays the rewards in a fixed three-column grid, so seven rewards fill
                    // rows of 3, 3 and 1.
                    GiftRedeemItemRenderMode.LEGACY -> LazyVerticalGrid(GridCells.Fixed(3), listModifier) {
                        items(rewards.size, contentType = GiftRedeemItemsBlock3ContentType(GiftRedeemItemsBlock3DefaultKey, rewards), itemContent = giftRedeemItemsBlock3GridContent(rewards))
                    }
                    else -> LazyColumn(listModifier) {
                        items(rewards.size, contentType = GiftRedeemItemsBlock1ContentType(GiftRedeemItemsBlock1DefaultKey, rewards), itemContent = giftRedeemItemsBlock1Content(rewards))
                    }
                }
            }
        }
    }
}

/** A reward as a row: its icon at the given size, name and granted quantity, and the grant message. */
@Composable
internal fun ItemRowWithIcon(reward: GiftRedeemReward, iconSize: Dp) {
    // The name takes the spare width, which pushes a non-blank grant message to the row's end; for
    // example, name Flour and quantity 3 read "Flour x3".
    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        TownAsyncImage(url = reward.imageUrl, contentDescription = reward.name, modifier = Modifier.size(iconSize))
        Text("${reward.name} x${reward.grantedQuantity}", fontSize = 13.sp, modifier = Modifier.weight(1f))
        if (reward.grantMessage.isNotBlank()) Text(reward.grantMessage, fontSize = 11.sp, color = Color(0xFF8A7560))
    }
}

/** A reward as a text-only cell: name and granted quantity. */
@Composable
internal fun ItemCellNoIcon(reward: GiftRedeemReward) {
    // Name over quantity, both centred, with no image and no grant message.
    Column(Modifier.padding(4.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(reward.name, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        Text("x${reward.grantedQuantity}", fontSize = 11.sp, color = Color(0xFF8A7560))
    }
}
