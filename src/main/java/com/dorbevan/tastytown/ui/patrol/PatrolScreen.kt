package com.dorbevan.tastytown.ui.patrol

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.components.TownDialog
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import com.dorbevan.tastytown.ui.home.shared.floor.FloorPagedArea
import com.dorbevan.tastytown.ui.home.shared.floor.contract.WhiteMealFriendDialogUi
import com.dorbevan.tastytown.ui.patrol.actions.PatrolActions
import com.dorbevan.tastytown.ui.patrol.state.PatrolUiState

/**
 * 街道巡查：营业指标、员工与上座率、各层座位（点蟑螂驱赶、点白饭好友看详情），以及添油、VIP 清理和搬家。
 */
@Composable
fun PatrolScreen(
    state: PatrolUiState,
    actions: PatrolActions,
) {
    LaunchedEffect(Unit) { actions.onEnter() }
    DisposableEffect(Unit) { OnLeaveDisposable(actions) }
    BackHandlerCompat(enabled = true) {
        actions.onNavigateUp()
        true
    }

    Column(Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(PatrolPalette.PageBg, PatrolPalette.PageBgBottom)))) {
        CommonTopBar(title = "街道巡查", onBackClick = actions::onNavigateUp)
        Column(
            Modifier.weight(1f).fillMaxWidth().verticalScroll(rememberScrollState()).padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Column(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(PatrolPalette.MainCardBrush)
                    .border(1.dp, PatrolPalette.BorderWeak, RoundedCornerShape(16.dp)).padding(14.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("经营指数 ${state.kpi}", color = PatrolPalette.TextPrimary, fontWeight = FontWeight.Bold, fontSize = 18.sp, modifier = Modifier.weight(1f))
                    TownAsyncImage(url = state.countdownIconUrl, contentDescription = null, modifier = Modifier.size(20.dp))
                    Text(" ${state.remainingSec / 60} 分钟", color = PatrolPalette.TextSecondary, fontSize = 13.sp)
                }
                if (state.isClosed) {
                    Text("油壶见底，餐厅已打烊", color = PatrolPalette.Danger, fontWeight = FontWeight.SemiBold,
                        modifier = Modifier.background(PatrolPalette.WarningSoft, RoundedCornerShape(8.dp)).padding(horizontal = 8.dp, vertical = 4.dp))
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Metric("员工 ${state.staffCount}/${state.staffMax}", Modifier.weight(1f))
                    Metric("上座率 ${state.occPercent.toInt()}%", Modifier.weight(1f))
                    TextButton(onClick = remember(actions) { OpenSeatOccupancyRules(actions) }) { Text("说明", color = PatrolPalette.TextSecondary) }
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Metric("蟑螂 ${state.cockroachCount}", Modifier.weight(1f))
                    Metric("白饭好友 ${state.whiteMealCount}", Modifier.weight(1f))
                }
                FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Button(onClick = remember(actions) { OnAddOil(actions) }, colors = ButtonDefaults.buttonColors(containerColor = PatrolPalette.AccentGold, contentColor = PatrolPalette.TextPrimary)) { Text("添油") }
                    OutlinedButton(onClick = remember(actions) { OnStaffAction(actions) }) { Text("员工", color = PatrolPalette.TextPrimary) }
                    OutlinedButton(onClick = remember(actions) { OnMoveHouse(actions) }) { Text("搬家", color = PatrolPalette.TextPrimary) }
                }
                FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedButton(onClick = remember(actions) { OnVipCleanCockroach(actions) }) { Text("VIP 清蟑螂", color = PatrolPalette.GuestAccent) }
                    OutlinedButton(onClick = remember(actions) { OnVipKickGuests(actions) }) { Text("VIP 请走白饭", color = PatrolPalette.GuestAccent) }
                    TextButton(onClick = remember(actions) { OpenVipDialog(actions) }) { Text("VIP 特权", color = PatrolPalette.TextSecondary) }
                }
            }
            FloorPagedArea(
                floorState = state.floorState,
                onSelectFloor = remember(actions) { SelectFloor(actions) },
                onSeatClick = { seatId -> actions.clickSeat(state.floorState.selectedFloor, seatId) },
                onHelp = remember(actions) { OpenSeatOccupancyRules(actions) },
                onUnlockFloor = remember(actions) { UnlockFloor(actions) },
            )
        }
    }

    state.whiteMealDialog?.let { WhiteMealDialog(it, actions) }
}

@Composable
private fun Metric(text: String, modifier: Modifier = Modifier) {
    Text(
        text,
        color = PatrolPalette.TextPrimary,
        fontSize = 13.sp,
        modifier = modifier.background(PatrolPalette.ChipBgWarm, RoundedCornerShape(8.dp))
            .border(1.dp, PatrolPalette.ChipBorderWarm, RoundedCornerShape(8.dp)).padding(horizontal = 8.dp, vertical = 6.dp),
    )
}

/** 白饭好友：谁在蹭饭、蹭了多久；可以赶走（收回体力）或去看看对方。 */
@Composable
private fun WhiteMealDialog(dialog: WhiteMealFriendDialogUi, actions: PatrolActions) {
    val dismiss = remember(actions) { DismissWhiteMealDialog(actions) }
    TownDialog(onDismissRequest = dismiss) {
        Column(
            Modifier.background(PatrolPalette.PageBg, RoundedCornerShape(16.dp)).padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(dialog.title, color = PatrolPalette.TextPrimary, fontWeight = FontWeight.Bold)
            TownAsyncImage(url = dialog.avatarUrl, contentDescription = dialog.name, modifier = Modifier.size(64.dp).clip(CircleShape))
            Text(dialog.name, color = PatrolPalette.TextPrimary, fontWeight = FontWeight.SemiBold)
            Text(dialog.durationText, color = PatrolPalette.TextSecondary, fontSize = 12.sp)
            Text(dialog.message, color = PatrolPalette.TextSecondary, fontSize = 13.sp)
            if (dialog.recoverableEnergy > 0) Text("可收回体力 ${dialog.recoverableEnergy}", color = PatrolPalette.GuestAccent, fontSize = 12.sp)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(onClick = remember(actions) { OnUnderstandWhiteMealFriend(actions) }) { Text(dialog.profileText.ifBlank { "去看看" }) }
                Button(onClick = remember(actions) { OnCatchWhiteMealFriend(actions) }, colors = ButtonDefaults.buttonColors(containerColor = PatrolPalette.Danger)) {
                    Text(dialog.confirmText.ifBlank { "赶走" })
                }
            }
        }
    }
}
