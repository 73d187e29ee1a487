/*
 * Lays out one claim outcome in a column: the bold campaign name, an optional description, a
 * colored status message, and the rewards with their grant status shown.
 */
package com.dorbevan.tastytown.ui.systemgift.dialogs

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

import com.dorbevan.tastytown.ui.components.towntext.TownText
import com.dorbevan.tastytown.ui.systemgift.contract.SystemGiftClaimResultUi

@Composable
internal fun ColumnScope.ClaimResultPanel(result: SystemGiftClaimResultUi) {
    Text(result.campaignName, color = Color(0xFF65401D), fontWeight = FontWeight.Bold)
    // No description line is drawn when description is null.
    result.description?.let {
        TownText(it, style = MaterialTheme.typography.bodySmall)
    }
    // The message takes the warning color if the claim failed or any reward has grantStatus
    // DISCARDED, and green only when both checks pass.
    Text(
        result.message,
        color =
            when {
                !result.success -> Color(0xFFB44F29)
                result.rewards.any { it.grantStatus == "DISCARDED" } -> Color(0xFFB44F29)
                else -> Color(0xFF377650)
            },
        style = MaterialTheme.typography.bodySmall,
    )
    // showGrantStatus is true here, while the detail panel passes false.
    RewardsFlow(rewards = result.rewards, showGrantStatus = true)
}
