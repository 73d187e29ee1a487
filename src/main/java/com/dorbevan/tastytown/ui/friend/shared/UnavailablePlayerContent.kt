/*
 * Shows a centred message that embeds the raw availability value, with a back button that calls
 * the caller's onBack.
 */
package com.dorbevan.tastytown.ui.friend.shared

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.ui.home.shared.FlatPillButton
import com.dorbevan.tastytown.ui.theme.TtPalette

/** Shown instead of a player's page when the server says the player is not available ([availability] other than "AVAILABLE"). */
@Composable
fun UnavailablePlayerContent(availability: String, onBack: () -> Unit) {
    // spacedBy with CenterVertically both puts 12dp between the two children and centres the pair
    // in the full-size column.
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The availability string is inserted verbatim inside the parentheses, so any server value
        // appears as received.
        Text(text = "该玩家暂不可查看（$availability）", color = TtPalette.brown)
        FlatPillButton(text = "返回", onClick = onBack)
    }
}
