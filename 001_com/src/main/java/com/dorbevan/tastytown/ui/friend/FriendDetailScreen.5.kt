package com.dorbevan.tastytown.ui.friend

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.ui.friend.actions.FriendDetailActions
import com.dorbevan.tastytown.ui.friend.contract.FriendChefBattleStatus
import com.dorbevan.tastytown.ui.home.contract.FacilitySlotUi
import com.dorbevan.tastytown.ui.home.shared.FlatPillButton
import com.dorbevan.tastytown.ui.home.shared.floor.state.FloorState

// Row content of QuickActionsBar.
@Composable
private fun quickActionsBarContent(
    onFlipCupboard: () -> Unit,
    onFreeEat: () -> Unit,
    onSwapFood: () -> Unit,
    onBattle: () -> Unit,
    chefBattle: FriendChefBattleStatus,
) {
    // 四个功能按钮
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // All four buttons use weight 1f, so each gets a quarter of the width left after the 10.dp
        // side padding and the three 8.dp gaps.
        FlatPillButton(
            text = "\u7ffb\u67dc", // 翻柜
            modifier = Modifier.weight(1f),
            onClick = onFlipCupboard,
            containerColor = Color(0xFFFFE2AD).copy(alpha = 0.95f),
            borderColor = Color(0xFF8A5A24).copy(alpha = 0.14f),
            contentColor = Color(0xFF6B3F14),
        )
        FlatPillButton(
            text = "\u767d\u98df", // 白食
            modifier = Modifier.weight(1f),
            onClick = onFreeEat,
            containerColor = Color(0xFFE2F4E7).copy(alpha = 0.95f),
            borderColor = Color(0xFF2B6B3C).copy(alpha = 0.12f),
            contentColor = Color(0xFF1F5A33),
        )
        FlatPillButton(
            text = "\u6362\u6750", // 换材
            modifier = Modifier.weight(1f),
            onClick = onSwapFood,
            containerColor = Color(0xFFFFD8A0).copy(alpha = 0.95f),
            borderColor = Color(0xFF8A5A24).copy(alpha = 0.13f),
            contentColor = Color(0xFF6B3F14),
        )
        // This is the only button that passes enabled, taken from chefBattle.button.enabled. It is
        // also the only emphasized one.
        FlatPillButton(
            text = "\u5207\u78cb", // 切磋
            modifier = Modifier.weight(1f),
            onClick = onBattle,
            enabled = chefBattle.button.enabled,
            emphasized = true,
            containerColor = Color(0xFFBFEFE6).copy(alpha = 0.96f),
            borderColor = Color(0xFF167D6A).copy(alpha = 0.16f),
            contentColor = Color(0xFF0F5F50).copy(alpha = 0.96f),
        )
    }
}

// Column content of FacilitiesCard: a title and at most five facility slots in a row.
@Composable
private fun facilitiesCardContent(
    slots: List<FacilitySlotUi>,
    onClickSlot: (FacilitySlotUi) -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        FriendSectionTitle(title = "\u9910\u5385\u8bbe\u65bd") // 餐厅设施
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Only the first five slots are drawn, and any beyond that are dropped. Each shown
            // slot has weight 1f, so with fewer than five the slots present split the full width
            // (three slots get a third each). An empty list leaves just the title.
            slots.take(5).forEach { slot ->
                FriendFacilitySlot(
                    slot = slot,
                    modifier = Modifier.weight(1f),
                    onClick = { onClickSlot(slot) },
                )
            }
        }
    }
}

// Seat click handler used by FloorsCard; forwards the seat on the currently selected floor.
private fun floorsCardSeatClick(actions: FriendDetailActions, floorState: FloorState, seatId: String) {
    // The floor is read from floorState when the click happens, so the same seatId is paired with
    // whichever floor is selected at that moment.
    actions.clickSeat(floorState.selectedFloor, seatId)
}
