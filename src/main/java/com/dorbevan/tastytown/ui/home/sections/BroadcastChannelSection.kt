/*
 * Builds the home's broadcast board from two message lists and a selected channel that the caller
 * owns. This composable only reports chip, shout and "more" taps back through callbacks. The
 * selected channel decides which list appears below the optional pinned card, and every card sends
 * its text actions to the shared dispatcher.
 */
package com.dorbevan.tastytown.ui.home.sections

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.ui.components.towntext.TownTextActionDispatcher
import com.dorbevan.tastytown.ui.home.BroadcastHistoryCard
import com.dorbevan.tastytown.ui.home.contract.BroadcastChannel
import com.dorbevan.tastytown.ui.home.state.BroadcastHistoryItemUi
import com.dorbevan.tastytown.ui.theme.TtPalette

/**
 * The home's broadcast board: a chip per channel (the town one marked while it has unread
 * messages), the pinned message and the selected channel's latest messages, with the shout and
 * history entries.
 */
@Composable
fun BroadcastChannelSection(
    pinnedMessage: BroadcastHistoryItemUi?,
    townMessages: List<BroadcastHistoryItemUi>,
    systemMessages: List<BroadcastHistoryItemUi>,
    selectedChannel: BroadcastChannel,
    hasUnreadTown: Boolean,
    actionDispatcher: TownTextActionDispatcher,
    onSelectChannel: (BroadcastChannel) -> Unit,
    onShoutClick: () -> Unit,
    onMoreClick: (BroadcastChannel) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Any channel other than Town shows the system list.
    val messages = if (selectedChannel == BroadcastChannel.Town) townMessages else systemMessages
    Column(modifier, verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // One chip per enum entry, in declaration order. The label is "系统" for System and "小镇"
            // for every other entry, and only Town can show the unread badge.
            BroadcastChannel.entries.forEach { channel ->
                FilterChip(
                    selected = channel == selectedChannel,
                    onClick = { onSelectChannel(channel) },
                    label = {
                        BadgedBox(badge = { if (channel == BroadcastChannel.Town && hasUnreadTown) Badge() }) {
                            Text(if (channel == BroadcastChannel.System) "系统" else "小镇")
                        }
                    },
                )
            }
            // The weighted row takes the width left after the chips and pushes both buttons to the
            // end.
            Row(Modifier.weight(1f), horizontalArrangement = Arrangement.End) {
                TextButton(onClick = onShoutClick) { Text("喊话", fontSize = 12.sp) }
                // "更多" passes the channel selected now, so the caller knows which channel's
                // history was asked for.
                TextButton(onClick = { onMoreClick(selectedChannel) }) { Text("更多", fontSize = 12.sp) }
            }
        }
        pinnedMessage?.let { BroadcastHistoryCard(item = it, onTextAction = actionDispatcher) }
        // The pinned card is drawn before this check, so it still shows above the "暂无广播"
        // placeholder when the list is empty.
        if (messages.isEmpty()) {
            Text("暂无广播", color = TtPalette.textSecondary, fontSize = 12.sp, modifier = Modifier.padding(vertical = 6.dp))
        }
        messages.forEach { BroadcastHistoryCard(item = it, onTextAction = actionDispatcher) }
    }
}
