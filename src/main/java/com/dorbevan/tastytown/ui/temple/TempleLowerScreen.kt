/*
 * Renders the temple's lower level from a TempleLowerUiState and hands every user event to
 * TempleLowerActions. On entry it calls onEnter once, sets up a leave effect and routes system
 * back to onNavigateUp. The body is a top bar, an optional progress bar and one LazyColumn. Until
 * the state is initialized that list is empty or shows the error; after that it lists the
 * gatekeeper, tower floors, elder hall, the caller's activity module and a return button.
 * FloorCard draws one floor and ElderHallEntryCard the hall. TowerNpcDetailDialog appears whenever
 * the state carries an NPC detail.
 */
package com.dorbevan.tastytown.ui.temple

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.components.TownDialog
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import com.dorbevan.tastytown.ui.temple.actions.TempleLowerActions
import com.dorbevan.tastytown.ui.temple.contract.TempleLowerElderHall
import com.dorbevan.tastytown.ui.temple.contract.TempleLowerTowerFloor
import com.dorbevan.tastytown.ui.temple.contract.TempleLowerTowerNpcDetail
import com.dorbevan.tastytown.ui.temple.state.TempleLowerUiState

/**
 * 灶王神殿下层：守门 NPC、厨塔各层、长老大厅入口与返回中层的通道；点 NPC 头像看详情，点楼层挑战。
 */
@Composable
fun TempleLowerScreen(
    state: TempleLowerUiState,
    actions: TempleLowerActions,
    activityLoading: Boolean,
    activityModule: @Composable () -> Unit,
) {
    // Keyed on Unit, so onEnter runs when the screen enters composition, not on recomposition; it
    // runs again only after the screen leaves and comes back.
    LaunchedEffect(Unit) { actions.onEnter() }
    // Also keyed on Unit; the DisposableEffectResult that TempleLowerLeaveEffect returns decides
    // what runs when the screen leaves composition.
    DisposableEffect(Unit) { TempleLowerLeaveEffect(actions) }
    // Enabled unconditionally, so system back goes to onNavigateUp while this screen is composed;
    // the lambda then yields true.
    BackHandlerCompat(enabled = true) {
        actions.onNavigateUp()
        true
    }

    val pageBg = Brush.verticalGradient(listOf(TempleLowerPalette.PageTop, TempleLowerPalette.PageMiddle, TempleLowerPalette.PageBottom))
    // Built from the current floors and state on each composition; the items call below invokes it
    // with its LazyItemScope and the floor index.
    val floorItem = TempleLowerFloorItem(state.towerFloors, state, actions)
    Surface(color = TempleLowerPalette.PageBottom) {
        Column(Modifier.fillMaxSize()) {
            // remember(actions) keeps one click object while actions stays the same instance and
            // builds a new one when it changes, so recomposition alone hands the bar no new
            // callback.
            CommonTopBar(
                title = "灶王神殿·下层",
                onBackClick = remember(actions) { TempleLowerNavigateUpClick(actions) },
                backgroundColor = TempleLowerPalette.TopBarMiddle,
                backgroundBrush = Brush.verticalGradient(listOf(TempleLowerPalette.TopBarStart, TempleLowerPalette.TopBarMiddle, TempleLowerPalette.TopBarEnd)),
                contentColor = Color.White,
            )
            // Either flag shows the bar, so it stays until the screen data and the activity module
            // have both finished loading.
            if (state.loading || activityLoading) {
                LinearProgressIndicator(Modifier.fillMaxWidth(), color = TempleLowerPalette.Vermilion, trackColor = TempleLowerPalette.PageTop)
            }
            // weight(1f) gives the list all height left below the top bar and the optional
            // progress bar.
            LazyColumn(
                modifier = Modifier.weight(1f).fillMaxWidth().background(pageBg),
                contentPadding = PaddingValues(12.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Before initialization the list holds only the error, if there is one; with no
                // error it is empty.
                if (!state.initialized) {
                    state.error?.let { item { Text(it, color = TempleLowerPalette.Vermilion) } }
                    // This exits only the LazyColumn content lambda; the dialog check below still
                    // runs.
                    return@LazyColumn
                }
                item { GatekeeperCard(npcUrl = state.npcUrl, npcName = state.npcName, npcMessage = state.npcMessage, modifier = Modifier.fillMaxWidth()) }
                item { SectionTitle(title = "厨塔", hint = state.towerSectionSubtitle) }
                // Keys are towerNpcCode, so each floor needs a distinct code. LazyColumn rejects
                // duplicate keys, and stable keys keep item state with its floor when the list
                // changes order.
                items(state.towerFloors.size, key = { state.towerFloors[it].towerNpcCode }) { index -> floorItem(this, index) }
                item(content = TempleLowerScreenSlots.elderHallTitleItem)
                // The card itself disables this click when hall.canEnter is false.
                item { ElderHallEntryCard(state.elderHall, remember(actions) { TempleLowerElderHallClick(actions) }) }
                // Placed as an item so the caller's module scrolls with the list.
                item { activityModule() }
                item(content = TempleLowerScreenSlots.passageTitleItem)
                item {
                    // A plain lambda rebuilt on each composition that navigates to
                    // Screen.TempleMiddle.
                    NavButton(text = "返回灶王神殿【中层】", sub = "神殿挑战，宝藏通道", onClick = { actions.navigateTo(Screen.TempleMiddle) })
                }
            }
        }
    }

    // Composed whenever the state holds a detail, whether or not it is initialized; dismissal and
    // the close button both call closeTowerNpcDetailDialog.
    state.towerNpcDetailDialog?.let { detail ->
        TowerNpcDetailDialog(detail, onClose = actions::closeTowerNpcDetailDialog, onAction = actions::onTowerNpcDetailAction)
    }
}

/** 厨塔一层：NPC 头像（点开详情）、层名、开放时间与状态；可挑战时整卡可点。 */
@Composable
internal fun FloorCard(
    floor: TempleLowerTowerFloor,
    detailLoading: Boolean,
    onAvatarClick: () -> Unit,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(18.dp)
    // The whole card calls onClick whatever canChallenge is; canChallenge only picks the border
    // and status colors. Clip comes before background so the gradient follows the 18dp corners.
    Row(
        modifier = Modifier.fillMaxWidth().clip(shape)
            .background(Brush.horizontalGradient(listOf(TempleLowerPalette.PaperDeep, TempleLowerPalette.PaperLight)))
            .border(1.dp, if (floor.canChallenge) TempleLowerPalette.GoldOutline else TempleLowerPalette.MutedOutline, shape)
            .clickable(onClick = onClick)
            .padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // While detailLoading is true the spinner takes the avatar's 48dp place, so there is no
        // avatar to tap until loading ends.
        if (detailLoading) {
            CircularProgressIndicator(Modifier.size(48.dp), color = TempleLowerPalette.Vermilion)
        } else {
            // The avatar's own clickable sits inside the card's, so a tap on it goes to
            // onAvatarClick instead of onClick.
            TownAsyncImage(url = floor.iconUrl, contentDescription = floor.title, modifier = Modifier.size(48.dp).clip(CircleShape).clickable(onClick = onAvatarClick))
        }
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            // For example, floorNo 3 and title "X" give "第3层 · X", kept to one line with an
            // ellipsis.
            Text("第${floor.floorNo}层 · ${floor.title}", color = TempleLowerPalette.PrimaryText, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // A blank subtitle is left out entirely, so the card gets shorter.
            if (floor.subtitle.isNotBlank()) Text(floor.subtitle, color = TempleLowerPalette.BodyText, fontSize = 12.sp, maxLines = 2)
            // For example, requiredLevel 20 gives "Lv.20 · " followed by openTimeText.
            Text("Lv.${floor.requiredLevel} · ${floor.openTimeText}", color = TempleLowerPalette.SecondaryText, fontSize = 11.sp)
        }
        Text(floor.statusText, color = if (floor.canChallenge) TempleLowerPalette.Vermilion else TempleLowerPalette.SecondaryText, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
    }
}

@Composable
private fun ElderHallEntryCard(hall: TempleLowerElderHall, onClick: () -> Unit) {
    val shape = RoundedCornerShape(18.dp)
    // enabled = hall.canEnter turns off row taps. The button below takes the same flag, so both
    // ways in agree.
    Row(
        modifier = Modifier.fillMaxWidth().clip(shape).background(TempleLowerPalette.ElderSurface)
            .border(1.dp, TempleLowerPalette.ElderOutline, shape)
            .clickable(enabled = hall.canEnter, onClick = onClick)
            .padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        TownAsyncImage(url = hall.iconUrl, contentDescription = hall.title, modifier = Modifier.size(48.dp))
        Column(Modifier.weight(1f)) {
            Text(hall.title, color = TempleLowerPalette.PrimaryText, fontWeight = FontWeight.Bold)
            Text(hall.subtitle, color = TempleLowerPalette.BodyText, fontSize = 12.sp, maxLines = 2)
            // Blank status text is skipped rather than shown as an empty line.
            if (hall.statusText.isNotBlank()) Text(hall.statusText, color = TempleLowerPalette.ElderAccent, fontSize = 11.sp)
        }
        // goButtonLabel must be a RowScope lambda to fill the button's content slot.
        OutlinedButton(
            onClick = onClick,
            enabled = hall.canEnter,
            border = BorderStroke(1.dp, TempleLowerPalette.ElderAccent),
            content = TempleLowerScreenSlots.goButtonLabel,
        )
    }
}

@Composable
private fun TowerNpcDetailDialog(detail: TempleLowerTowerNpcDetail, onClose: () -> Unit, onAction: () -> Unit) {
    TownDialog(onDismissRequest = onClose) {
        Column(
            Modifier.background(TempleLowerPalette.Surface, RoundedCornerShape(18.dp)).padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                TownAsyncImage(url = detail.iconUrl, contentDescription = detail.npcName, modifier = Modifier.size(52.dp).clip(CircleShape))
                Column {
                    // Two spaces separate name and level, as in "X  Lv.30".
                    Text("${detail.npcName}  Lv.${detail.npcLevel}", color = TempleLowerPalette.Heading, fontWeight = FontWeight.Bold)
                    Text(detail.locationText, color = TempleLowerPalette.SecondaryText, fontSize = 12.sp)
                }
            }
            Text("声望 ${detail.prestige} · 战力 ${detail.power}", color = TempleLowerPalette.BodyText, fontSize = 13.sp)
            // winRatePercent is shown as given, not derived from the counts here. For example, 10
            // matches, 7 wins and a percent of 70 read "对战 10 场 · 胜 7 场 · 胜率 70%".
            Text("对战 ${detail.matchCount} 场 · 胜 ${detail.winCount} 场 · 胜率 ${detail.winRatePercent}%", color = TempleLowerPalette.BodyText, fontSize = 13.sp)
            // The dish row, icon included, appears only when the dish has a name.
            if (detail.specialtyDishName.isNotBlank()) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    TownAsyncImage(url = detail.specialtyDishIconUrl, contentDescription = null, modifier = Modifier.size(24.dp))
                    Text(" 拿手菜：${detail.specialtyDishName} Lv.${detail.specialtyDishLevel}", color = TempleLowerPalette.BodyText, fontSize = 13.sp)
                }
            }
            detail.attributes.forEach {
                // A bonus of 0 adds nothing, giving "X 120"; a bonus of 15 gives "X 120 (+15)".
                Text("${it.name} ${it.value}" + if (it.bonus != 0) " (+${it.bonus})" else "", color = TempleLowerPalette.SecondaryText, fontSize = 12.sp)
            }
            // One ellipsized line per equipped item, in list order.
            detail.equippedKitchenware.forEach { Text("厨具：${it.name} Lv.${it.level}", color = TempleLowerPalette.SecondaryText, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis) }
            if (detail.challengeStatusText.isNotBlank()) Text(detail.challengeStatusText, color = TempleLowerPalette.Vermilion, fontSize = 12.sp)
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                TextButton(onClick = onClose) { Text("关闭") }
                Button(onClick = onAction, colors = ButtonDefaults.buttonColors(containerColor = TempleLowerPalette.Vermilion)) {
                    // A blank actionText falls back to "挑战".
                    Text(detail.actionText.ifBlank { "挑战" })
                }
            }
        }
    }
}
