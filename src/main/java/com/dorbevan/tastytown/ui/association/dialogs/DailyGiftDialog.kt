/*
 * Shows the daily gift by turning DailyGiftDialogState into a GiftPackDetail and handing it to
 * GiftPackDialog, along with the claim callback and the claiming flag. Under the standard pack
 * content it adds one block per tier: a heading, then reward chips that wrap onto new lines. Tiers
 * with code "ANNUAL_VIP" use one accent colour pair and all other tiers use another. Dismiss
 * requests are dropped while a claim is in progress.
 */
package com.dorbevan.tastytown.ui.association.dialogs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.ui.association.contract.DailyGiftDialogState
import com.dorbevan.tastytown.ui.home.contract.GiftPackButtonState
import com.dorbevan.tastytown.ui.home.contract.GiftPackDetail
import com.dorbevan.tastytown.ui.home.dialogs.GiftPackDialog

/**
 * Holds no state of its own, so the caller owns the state and reacts to both callbacks.
 */
@Composable
fun DailyGiftDialog(
    state: DailyGiftDialogState,
    onClaim: () -> Unit,
    onDismiss: () -> Unit
) {
    // Maps the daily-gift state onto the shared gift-pack detail so GiftPackDialog renders it.
    val detail = GiftPackDetail(
        giftCode = state.giftCode,
        title = state.title,
        desc = state.desc,
        items = state.items,
        buttonState = if (!state.canClaim && state.buttonState == GiftPackButtonState.Claimable) {
            // A Claimable button is downgraded to KnowIt when the state says claiming is not
            // allowed. For example, canClaim=false with Claimable shows KnowIt, while
            // canClaim=true with Claimable, or any other button state, passes through unchanged.
            GiftPackButtonState.KnowIt
        } else {
            state.buttonState
        },
        statusMessage = state.statusMessage,
        iconUrl = state.iconUrl
    )
    // The dismiss wrapper reads state.claiming, so back or outside taps do nothing mid-claim. It
    // is remembered on state and onDismiss, so a new lambda is built only when one of them
    // changes.
    GiftPackDialog(
        detail = detail,
        onClaim = onClaim,
        onDismiss = remember(state, onDismiss) { { if (!state.claiming) onDismiss() } },
        claiming = state.claiming
    ) {
        // With no tiers, nothing is added below the standard gift-pack content.
        if (state.tiers.isNotEmpty()) {
            Column(
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.Start
            ) {
                state.tiers.forEach { tier ->
                    val isAnnual = tier.tierCode == "ANNUAL_VIP"
                    // Both accent colours are picked once per tier and shared by the heading and
                    // all of that tier's chips.
                    val accent = if (isAnnual) Color(0xFF986017) else Color(0xFF705089)
                    val accentSoft = if (isAnnual) Color(0xFFFFEAC4) else Color(0xFFF0E8F7)
                    Column(verticalArrangement = Arrangement.spacedBy(5.dp)) {
                        Text(
                            text = if (tier.statusText.isBlank()) {
                                // A blank status shows the title alone. Otherwise the status
                                // follows in full-width parentheses, for example "Title（Claimed）".
                                tier.title
                            } else {
                                "${tier.title}（${tier.statusText}）"
                            },
                            color = accent,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold
                        )
                        // Reward chips wrap onto new lines rather than overflowing the row.
                        FlowRow(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(4.dp),
                            verticalArrangement = Arrangement.spacedBy(4.dp)
                        ) {
                            // Each reward text becomes its own chip. An empty list leaves an empty
                            // row under the heading.
                            tier.rewardTexts.forEach { reward ->
                                Surface(
                                    shape = RoundedCornerShape(7.dp),
                                    color = accentSoft
                                ) {
                                    Text(
                                        text = reward,
                                        modifier = Modifier
                                            .padding(horizontal = 7.dp, vertical = 4.dp),
                                        color = accent,
                                        fontSize = 11.sp,
                                        lineHeight = 16.sp
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
