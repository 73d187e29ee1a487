/*
 * Builds one LazyColumn from state.staffTab: a header panel, a title row with the sort toggle,
 * then either a single status item or one item per staff entry. Every secondary button checks
 * tutorialHireSelf before calling FriendActions, so those taps do nothing during the tutorial. The
 * hire-self button always calls hireSelf, and in tutorial mode it also reports its root bounds and
 * its completion back to the caller. MetricSubHint, TwoColWithDivider and StaffStatusCard are also
 * called from the StaffTabSlots lambdas.
 */
package com.dorbevan.tastytown.ui.friends

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.ui.friend.FriendsUiPalette
import com.dorbevan.tastytown.ui.friend.actions.FriendActions
import com.dorbevan.tastytown.ui.friend.contract.StaffRowUi
import com.dorbevan.tastytown.ui.friend.contract.StaffSortMode
import com.dorbevan.tastytown.ui.friend.contract.StaffSource
import com.dorbevan.tastytown.ui.friend.state.FriendUiState
import com.dorbevan.tastytown.ui.home.shared.FlatPillButton
import com.dorbevan.tastytown.ui.friend.FriendPanel

/**
 * The staff tab: the overview (staff against the cap, seats served, friends and market staff),
 * hiring oneself, the sort toggle, the talent market, and one row per staff member with firing.
 * During the hire-self tutorial only the hire-self button acts.
 */
@Composable
internal fun StaffTab(
    state: FriendUiState,
    actions: FriendActions,
    tutorialHireSelf: Boolean,
    onTutorialActionFinished: () -> Unit,
    onTutorialTargetBoundsChanged: (Rect?) -> Unit,
) {
    // tab and overview are read once per recomposition, so every item below reflects the same
    // snapshot of the state.
    val tab = state.staffTab
    val overview = tab.overview
    // Built from the current list, tutorial flag and actions each time StaffTab recomposes; the
    // else branch below calls its Content for each index.
    val content = StaffItemContent(tab.staffList, tutorialHireSelf, actions)
    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(horizontal = 12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        item {
            FriendPanel(8.dp) {
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    // Shows count over cap with no clamping, so staffValid 3 and staffCap 5 read
                    // "3/5", and a count above the cap is shown as it is.
                    Metric("${overview.staffValid}/${overview.staffCap}", StaffTabSlots.validStaffHint, Modifier.weight(1f))
                    Metric("${overview.seatsCanServe}/${overview.seatsCap}", StaffTabSlots.servableSeatsHint, Modifier.weight(1f))
                    Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                        // Friend count is on the left and market count on the right, matching the
                        // order of the two labels that staffSourceColumns draws below them.
                        Text("${overview.friendCount} | ${overview.marketCount}", fontWeight = FontWeight.Bold, fontSize = 16.sp)
                        StaffTabSlots.staffSourceColumns()
                    }
                }
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                    // Every pill in this row is a no-op while tutorialHireSelf is true.
                    FlatPillButton(text = "营收说明", onClick = { if (!tutorialHireSelf) actions.showStaffOverviewInfo() }, height = 28.dp)
                    // A VIP player sees the plain label and gets the bonus help; a non-VIP player
                    // sees the suffixed label and gets the locked hint instead.
                    FlatPillButton(
                        text = if (tab.bonus.isVip) "外援加成" else "外援加成（VIP）",
                        onClick = { if (!tutorialHireSelf) { if (tab.bonus.isVip) actions.showStaffBonusHelp() else actions.showStaffVipLockedHint() } },
                        height = 28.dp,
                    )
                    FlatPillButton(text = "去人才市场", onClick = { if (!tutorialHireSelf) actions.staffGoTalentMarket() }, height = 28.dp)
                }
                // Unlike the other buttons, this one is not gated by the tutorial flag and is
                // disabled only while tab.loading. onFinished reports back only in tutorial mode.
                // The bounds are sent in root coordinates on every layout pass, but only during
                // the tutorial; this code never sends null.
                Button(
                    onClick = { actions.hireSelf(onFinished = { if (tutorialHireSelf) onTutorialActionFinished() }) },
                    enabled = !tab.loading,
                    modifier = Modifier.fillMaxWidth().onGloballyPositioned { if (tutorialHireSelf) onTutorialTargetBoundsChanged(it.boundsInRoot()) },
                    content = StaffTabSlots.hireSelfButtonLabel,
                )
            }
        }
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("员工列表", fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                // The label reflects the current mode: BySource shows one text, and any other mode
                // shows the other.
                FlatPillButton(
                    text = if (tab.sortMode == StaffSortMode.BySource) "按来源" else "按剩余时间",
                    onClick = { if (!tutorialHireSelf) actions.toggleStaffSortMode() },
                    height = 28.dp,
                )
            }
        }
        // Copied to a local so the null check in the when can smart-cast it to String for
        // StaffStatusCard.
        val error = tab.error
        // Branch order matters: a non-empty list always shows its rows, even while loading or
        // after an error. With an empty list, loading wins over error, so loading=true plus a
        // non-null error still shows the loading card.
        when {
            tab.loading && tab.staffList.isEmpty() -> item(content = StaffTabSlots.loadingItem)
            error != null && tab.staffList.isEmpty() -> item { StaffStatusCard(error) }
            tab.staffList.isEmpty() -> item(content = StaffTabSlots.noStaffItem)
            else -> items(tab.staffList.size) { index -> with(content) { Content(index) } }
        }
    }
}

/**
 * Stacks a bold 16sp value over a caller-supplied hint, centred within the given modifier's width.
 */
@Composable
private fun Metric(value: String, hint: @Composable () -> Unit, modifier: Modifier) {
    Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(value, fontWeight = FontWeight.Bold, fontSize = 16.sp)
        hint()
    }
}

/**
 * The secondary line under a metric: onSurface at 56% alpha, forced to one line.
 */
@Composable
internal fun MetricSubHint(text: String) {
    Text(text, fontSize = 10.5.sp, maxLines = 1, color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.56f))
}

/** Two labels side by side with a thin divider between them. */
@Composable
internal fun TwoColWithDivider(left: @Composable () -> Unit, right: @Composable () -> Unit, fontSize: TextUnit) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        left()
        // The divider's height in dp equals the font size's number, so 10.5.sp gives a 1dp by
        // 10.5dp bar.
        Box(Modifier.width(1.dp).height(fontSize.value.dp).background(FriendsUiPalette.Divider))
        right()
    }
}

/**
 * Shows a single message in a panel, used for the loading, error and empty states.
 */
@Composable
internal fun StaffStatusCard(text: String) {
    FriendPanel(8.dp) { Text(text, fontSize = 13.sp, color = FriendsUiPalette.CooldownFg) }
}

/** One staff member: position, name, where they came from, time left and buff; fire when allowed. */
@Composable
internal fun StaffRowLine(position: Int, row: StaffRowUi, onOpen: () -> Unit, onFire: () -> Unit) {
    FriendPanel(8.dp) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("$position", fontWeight = FontWeight.Bold, color = FriendsUiPalette.OpenFg)
            // Only this text column opens the member; the position number and the fire button lie
            // outside the clickable area.
            Column(Modifier.weight(1f).clickable(onClick = onOpen)) {
                Text(row.nickname, fontWeight = FontWeight.SemiBold)
                // The when has no else branch, so it covers every StaffSource entry.
                val source = when (row.source) {
                    StaffSource.Self -> "自己"
                    StaffSource.Market -> "市场"
                    StaffSource.Friend -> "好友"
                }
                // Seconds are dropped: 5000 gives 5000/3600 = 1 hour and 5000%3600/60 = 23
                // minutes. A null remainSeconds adds no suffix.
                val remain = row.remainSeconds?.let { " · 剩余${it / 3600}小时${it % 3600 / 60}分钟" }.orEmpty()
                Text(source + remain, fontSize = 12.sp, color = FriendsUiPalette.CooldownFg)
                row.buff?.let { Text(it.description, fontSize = 12.sp, color = FriendsUiPalette.OpenFg) }
            }
            // The fire button appears only when row.canFire is true, and its text comes from the
            // row.
            if (row.canFire) FlatPillButton(text = row.fireButtonText, onClick = onFire, height = 28.dp)
        }
    }
}
