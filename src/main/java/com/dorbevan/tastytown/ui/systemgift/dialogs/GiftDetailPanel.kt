/*
 * Shows one claimable gift as a column: a bold title, a description, an optional claim deadline,
 * the rewards without grant status, and a full-width claim button. A tap on the button passes the
 * gift's configId to onClaim, and the UI state controls whether the button can be tapped.
 */
package com.dorbevan.tastytown.ui.systemgift.dialogs

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

import com.dorbevan.tastytown.ui.components.towntext.TownText
import com.dorbevan.tastytown.ui.systemgift.contract.SystemGiftItemUi
import com.dorbevan.tastytown.ui.systemgift.state.SystemGiftUiState

@Composable
internal fun ColumnScope.GiftDetailPanel(
    gift: SystemGiftItemUi,
    state: SystemGiftUiState,
    onClaim: (configId: Long) -> Unit,
) {
    Text(gift.campaignName, color = Color(0xFF65401D), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
    TownText(gift.description, style = MaterialTheme.typography.bodySmall)
    // The deadline row appears only when endAt is non-null. 'T' becomes a space and the text is
    // cut to 16 characters, so a yyyy-MM-ddTHH:mm:ss value shows as yyyy-MM-dd HH:mm.
    gift.endAt?.let { endAt ->
        Text(
            "领取截止：" + endAt.replace('T', ' ').take(16),
            color = Color(0xFF99754F),
            style = MaterialTheme.typography.labelSmall,
        )
    }
    RewardsFlow(rewards = gift.rewards, showGrantStatus = false)
    // The button is disabled while either a submit or a load is in progress.
    val claimEnabled = !state.submitting && !state.loading
    // Keying remember on onClaim and gift reuses one click action across recompositions until
    // either of them changes.
    val onClaimClick =
        remember(onClaim, gift) {
            ClaimGiftAction(onClaim, gift)
        }
    Button(
        onClick = onClaimClick,
        modifier = Modifier.fillMaxWidth(),
        enabled = claimEnabled,
    ) {
        Text("一键领取")
    }
}
