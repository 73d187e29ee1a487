/*
 * Draws the chef-battle lobby from the state's lobby field and sends user actions to
 * BattleLobbyActions, many of them through small action wrappers built on each composition. Until
 * the lobby is initialized, the screen shows a loading or retry message. After that, LobbyContent
 * builds one lazy list holding the player's card, the energyLottery slot, the zone header, the
 * ranking for the current arena type, the arena pager and the battle feed. The arena type decides
 * the player list, the header's panel colour and whether zone, sort and filter chips appear. Two
 * overlays sit outside the page: a token-challenge confirmation while pendingTokenChallenge is
 * set, and the feed dialog while its visible flag is on.
 */
package com.dorbevan.tastytown.ui.battle

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.toSize
import androidx.compose.ui.window.DialogProperties
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.ui.battle.actions.BattleLobbyActions
import com.dorbevan.tastytown.ui.battle.contract.BattleLobbyArenaSortOrder
import com.dorbevan.tastytown.ui.battle.contract.BattleLobbyArenaType
import com.dorbevan.tastytown.ui.battle.contract.BattleLobbyFeedItemUi
import com.dorbevan.tastytown.ui.battle.contract.BattleLobbyTopPlayerUi
import com.dorbevan.tastytown.ui.battle.dialogs.BattleTokenChallengeDialog
import com.dorbevan.tastytown.ui.battle.state.BattleLobbyFeedDialogFilter
import com.dorbevan.tastytown.ui.battle.state.BattleLobbyLobbyUiState
import com.dorbevan.tastytown.ui.battle.state.BattleLobbyUiState
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.components.TownDialog
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar

/**
 * 赛厨大厅：我的赛厨信息、赛区/擂台排行（可挑战）、赛厨动态，以及赛厨令确认与动态弹窗。
 */
@Composable
fun BattleLobbyScreen(
    state: BattleLobbyUiState,
    actions: BattleLobbyActions,
    energyLottery: @Composable () -> Unit,
) {
    val lobby = state.lobby
    LaunchedEffect(Unit) { actions.onEnter() }
    DisposableEffect(Unit) { LeaveLobbyOnDispose(actions) }
    BackHandlerCompat(enabled = true) { actions.onNavigateUp(); true }

    // Holds the measured page size, starting at 1×1 so the brushes get a non-zero size before the
    // first measure; onSizeChanged updates it, which recomposes and rebuilds both gradients at the
    // real size.
    var size by remember { mutableStateOf(androidx.compose.ui.geometry.Size(1f, 1f)) }
    Surface(color = BattleLobbyPalette.ArenaTop) {
        // The spotlight brush is painted over the page brush, because later backgrounds in a
        // modifier chain draw on top.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .onSizeChanged { size = it.toSize() }
                .background(BattleLobbyPalette.pageBrush(size))
                .background(BattleLobbyPalette.spotlightBrush(size)),
        ) {
            Column(modifier = Modifier.fillMaxSize()) {
                CommonTopBar(
                    title = "赛厨大厅",
                    onBackClick = NavigateUpAction(actions),
                    backgroundBrush = BattleLobbyPalette.topBarBrush(),
                )
                // The order matters: the loading and error messages replace the page only before
                // the first successful load, so later reloads or errors keep the content; a lobby
                // that is not initialized but neither loading nor in error falls through to the
                // content.
                when {
                    lobby.loading && !lobby.initialized -> LobbyMessage("加载中...")
                    lobby.error != null && !lobby.initialized -> LobbyMessage(lobby.error) {
                        Button(onClick = { actions.retryLobby() }, content = BattleLobbyScreenSlots.reloadButtonLabel)
                    }
                    else -> LobbyContent(lobby, actions, energyLottery)
                }
            }
        }
    }

    // Shown whenever a challenge awaits confirmation, with the remaining token count and the token
    // icon taken from the lobby.
    lobby.pendingTokenChallenge?.let { pending ->
        BattleTokenChallengeDialog(
            opponentName = pending.opponentName,
            tokenCount = lobby.chefBattleTokenRemainingCount,
            tokenIconUrl = lobby.chefBattleTokenIconUrl,
            onDismiss = DismissTokenChallengeAction(actions),
            onConfirm = ConfirmTokenChallengeAction(actions),
        )
    }
    // The feed dialog is composed only while its visible flag is set.
    if (lobby.feedMoreDialog.visible) {
        FeedMoreDialog(lobby, actions)
    }
}

/**
 * Centred message with an optional slot below it for a retry button; the slot defaults to nothing.
 */
@Composable
private fun LobbyMessage(text: String, action: @Composable () -> Unit = {}) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(text = text, color = BattleLobbyPalette.TextMid)
        action()
    }
}

@Composable
private fun LobbyContent(lobby: BattleLobbyLobbyUiState, actions: BattleLobbyActions, energyLottery: @Composable () -> Unit) {
    // The arena type picks which list feeds the ranking section, one list per type.
    val players = when (lobby.arenaType) {
        BattleLobbyArenaType.ZoneRank -> lobby.topPlayers
        BattleLobbyArenaType.EntryChallenge -> lobby.entryChallengePlayers
        BattleLobbyArenaType.Arena -> lobby.arenaPlayers
    }
    // One profile callback is built here and shared by all ranking rows.
    val onPlayerProfile = OpenRankPlayerProfileItem(actions)
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        item { MyProfileCard(lobby, actions) }
        item { energyLottery() }
        item { ZoneHeader(lobby, actions) }
        when {
            // Ranking branches in order: loading replaces the list only while it is empty, so a
            // refresh keeps the old rows; a ranking error shows retry even when rows exist; then
            // comes the empty note; otherwise there is one row per player, keyed by restId, which
            // must be unique within the list. Example: loading with three players already present
            // draws the three rows.
            lobby.rankingLoading && players.isEmpty() -> item { LobbyMessage("排行加载中...") }
            lobby.rankingError != null -> item {
                LobbyMessage(lobby.rankingError) {
                    TextButton(onClick = { actions.retryRanking() }, content = BattleLobbyScreenSlots.retryButtonLabel)
                }
            }
            players.isEmpty() -> item { LobbyMessage("暂无排行") }
            else -> items(players, key = { it.restId }) { player ->
                PlayerRow(player, onProfile = onPlayerProfile, onChallenge = { actions.challengePlayer(player) }, enabled = !lobby.submitting)
            }
        }
        // The pager row exists only in the Arena view.
        if (lobby.arenaType == BattleLobbyArenaType.Arena) {
            item { ArenaPager(lobby, actions) }
        }
        item {
            Text(text = lobby.footerHint, color = BattleLobbyPalette.TextWeak, fontSize = 11.sp)
        }
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("赛厨动态", fontWeight = FontWeight.Bold, color = BattleLobbyPalette.TextStrong, modifier = Modifier.weight(1f))
                TextButton(onClick = OpenFeedMoreAction(actions)) { Text("更多", color = BattleLobbyPalette.GoldDeep) }
            }
        }
        // The empty note is added only for an empty feed, and the items call below then adds
        // nothing.
        if (lobby.feed.isEmpty()) {
            item { Text("暂无动态", color = BattleLobbyPalette.TextWeak, fontSize = 12.sp) }
        }
        // FeedRow reports a record id, but this row callback ignores it and opens the opponent of
        // the feed item the row was built for.
        val openOpponent = OpenFeedOpponentProfileAction(actions)
        items(lobby.feed, key = { it.recordId }) { feed ->
            FeedRow(feed, { _ -> openOpponent(feed) }, OpenFeedRecordDetailAction(actions))
        }
        // A trailing spacer item closes the list.
        item(content = BattleLobbyScreenSlots.itemGapSpacer)
    }
}

/**
 * Card with the player's own battle data and the main lobby buttons; the cooldown, runtime-message
 * and quick-challenge-reason lines appear only when they apply.
 */
@Composable
private fun MyProfileCard(lobby: BattleLobbyLobbyUiState, actions: BattleLobbyActions) {
    val my = lobby.my
    val shape = RoundedCornerShape(16.dp)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(BattleLobbyPalette.CardBg, shape)
            .border(1.dp, BattleLobbyPalette.Stroke, shape)
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The title falls back to the area name when it is blank.
            Text(
                text = my.chefBattleTitleName.ifBlank { my.areaName },
                fontWeight = FontWeight.ExtraBold,
                color = BattleLobbyPalette.GoldDeep,
                modifier = Modifier.weight(1f),
            )
            // A rank of zero or below reads as not ranked.
            Text(text = if (my.myRank > 0) "第${my.myRank}名" else "未上榜", color = BattleLobbyPalette.TextStrong, fontWeight = FontWeight.Bold)
        }
        Text(text = "声望 ${my.prestigeText}  ·  连胜 ${my.winStreak}", color = BattleLobbyPalette.TextMid, fontSize = 12.sp)
        Row(
            modifier = Modifier.clickable(onClick = OpenSignatureDishAction(actions)),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The dish icon and its gap are drawn only when an icon URL is present; the whole row
            // triggers the signature-dish action.
            if (my.signatureDishIconUrl.isNotBlank()) {
                TownAsyncImage(url = my.signatureDishIconUrl, contentDescription = null, modifier = Modifier.size(28.dp))
                Spacer(Modifier.width(6.dp))
            }
            Text(text = "招牌菜：" + my.signatureDishText.ifBlank { "未设置" }, color = BattleLobbyPalette.TextMid, fontSize = 12.sp)
        }
        // The daily total is shown beside its two parts, base attempts and token attempts, as the
        // lobby reports them.
        Text(
            text = "今日剩余 ${lobby.dailyTotalRemainingCount} 次（基础 ${lobby.dailyBaseRemainingCount}，赛厨令 ${lobby.chefBattleTokenRemainingCount}）",
            color = BattleLobbyPalette.TextWeak,
            fontSize = 12.sp,
        )
        // The cooldown shows in seconds, and only while it is positive.
        if (lobby.cooldownRemainingSeconds > 0) {
            Text(text = "冷却中：${lobby.cooldownRemainingSeconds} 秒", color = BattleLobbyPalette.Urgent, fontSize = 12.sp)
        }
        // The runtime message is shown only when challenges are not allowed and the message is not
        // blank.
        if (!lobby.challengeAllowed && lobby.runtimeMessage.isNotBlank()) {
            Text(text = lobby.runtimeMessage, color = BattleLobbyPalette.Urgent, fontSize = 12.sp)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Quick challenge needs availability and no submission in flight; the label names the
            // target when one is known and is cut to one line.
            Button(
                onClick = { actions.quickChallenge() },
                enabled = my.quickChallengeAvailable && !lobby.submitting,
            ) {
                Text(if (my.quickTargetName.isNotBlank()) "快速挑战 ${my.quickTargetName}" else "快速挑战", maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
            TextButton(onClick = GoCookFromLobbyAction(actions)) { Text("去烹饪") }
            TextButton(onClick = OpenRulesAction(actions)) { Text("规则") }
            TextButton(onClick = RefreshLobbyAction(actions)) { Text("刷新") }
        }
        // The reason shows only while quick challenge is unavailable.
        if (!my.quickChallengeAvailable && my.quickChallengeDisabledReason.isNotBlank()) {
            Text(text = my.quickChallengeDisabledReason, color = BattleLobbyPalette.TextWeak, fontSize = 11.sp)
        }
    }
}

/**
 * Header panel whose colour follows the arena type; outside the arena it offers entry with the
 * remaining count, and inside it offers the way back plus the zone, sort and filter chips.
 */
@Composable
private fun ZoneHeader(lobby: BattleLobbyLobbyUiState, actions: BattleLobbyActions) {
    val panel = when (lobby.arenaType) {
        BattleLobbyArenaType.ZoneRank -> BattleLobbyPalette.ArenaPanelBgZoneRank
        BattleLobbyArenaType.EntryChallenge -> BattleLobbyPalette.ArenaPanelBgEntryChallenge
        BattleLobbyArenaType.Arena -> BattleLobbyPalette.ArenaPanelBgArena
    }
    Column(
        modifier = Modifier.fillMaxWidth().background(panel, RoundedCornerShape(14.dp)).padding(10.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(text = lobby.zoneTitle, fontWeight = FontWeight.ExtraBold, color = BattleLobbyPalette.TextStrong)
                Text(text = lobby.zoneSubtitle, fontSize = 12.sp, color = BattleLobbyPalette.TextMid)
            }
            if (lobby.arenaType == BattleLobbyArenaType.Arena) {
                TextButton(onClick = BackToZoneRankAction(actions)) { Text(lobby.backToZoneButtonText) }
            } else {
                TextButton(onClick = EnterArenaAction(actions)) { Text("擂台区（剩余${lobby.arenaRemainingCount}次）") }
            }
        }
        if (lobby.arenaType == BattleLobbyArenaType.Arena) {
            val switchZone = SwitchArenaZoneAction(actions)
            val switchSort = SwitchArenaSortAction(actions)
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                // One chip per configured area; an unopened area appends its status text in
                // brackets, and the chip for the selected zone is highlighted.
                lobby.areaConfigs.forEach { area ->
                    LobbyChip(
                        text = area.areaName + if (area.opened) "" else "（${area.statusText}）",
                        selected = area.zone == lobby.arenaSelectedZone,
                        onClick = { switchZone(area.zone) },
                    )
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // The sort chip is always drawn as selected and flips the order on tap: when it
                // shows ascending, a tap asks for Desc, and the reverse.
                val asc = lobby.arenaPager.sortOrder == BattleLobbyArenaSortOrder.Asc
                LobbyChip(text = if (asc) "排名升序" else "排名降序", selected = true) {
                    switchSort(if (asc) BattleLobbyArenaSortOrder.Desc else BattleLobbyArenaSortOrder.Asc)
                }
                // The only-challengeable chip reflects the pager's flag; the toggle action is
                // expected to flip it.
                LobbyChip(text = "只看可挑战", selected = lobby.arenaPager.onlyChallengeable, onClick = ToggleArenaOnlyChallengeableAction(actions))
            }
        }
    }
}

/**
 * Pill-shaped clickable text; the 999dp radius fully rounds the ends, and because padding comes
 * after clickable, the padded area also takes taps.
 */
@Composable
private fun LobbyChip(text: String, selected: Boolean, onClick: () -> Unit) {
    val shape = RoundedCornerShape(999.dp)
    Text(
        text = text,
        fontSize = 12.sp,
        color = if (selected) Color.White else BattleLobbyPalette.TextMid,
        modifier = Modifier
            .background(if (selected) BattleLobbyPalette.GoldDeep else BattleLobbyPalette.CardBgSoft, shape)
            .border(1.dp, BattleLobbyPalette.Stroke, shape)
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 4.dp),
    )
}

/**
 * Ranking row in which the whole row opens the player's profile. The challenge button appears only
 * when showChefBattleButton is set, and it is enabled only when the caller allows it and the
 * player can be battled; otherwise the player's reason is shown under the name.
 */
@Composable
private fun PlayerRow(
    player: BattleLobbyTopPlayerUi,
    onProfile: (BattleLobbyTopPlayerUi) -> Unit,
    onChallenge: () -> Unit,
    enabled: Boolean,
) {
    val shape = RoundedCornerShape(12.dp)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .background(BattleLobbyPalette.CardBg, shape)
            .border(1.dp, BattleLobbyPalette.Stroke, shape)
            .clickable { onProfile(player) }
            .padding(horizontal = 12.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = "${player.rank}", fontWeight = FontWeight.ExtraBold, color = BattleLobbyPalette.Gold, modifier = Modifier.width(36.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(text = player.name, color = BattleLobbyPalette.TextStrong, maxLines = 1, overflow = TextOverflow.Ellipsis)
            if (!player.canChefBattle && player.cannotChefBattleReason.isNotBlank()) {
                Text(text = player.cannotChefBattleReason, color = BattleLobbyPalette.TextWeak, fontSize = 11.sp)
            }
        }
        if (player.showChefBattleButton) {
            Button(onClick = onChallenge, enabled = enabled && player.canChefBattle) { Text("挑战") }
        }
    }
}

/**
 * Paging controls for a 1-based page index: first and previous need a page above 1, while next and
 * last need a page below totalPages. Example: page 1 of 1 disables all four buttons.
 */
@Composable
private fun ArenaPager(lobby: BattleLobbyLobbyUiState, actions: BattleLobbyActions) {
    val pager = lobby.arenaPager
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        TextButton(onClick = ArenaFirstPageAction(actions), enabled = pager.pageIndex > 1) { Text("首页") }
        TextButton(onClick = ArenaPrevPageAction(actions), enabled = pager.pageIndex > 1) { Text("上一页") }
        Text(text = "${pager.pageIndex}/${pager.totalPages}", color = BattleLobbyPalette.TextMid)
        TextButton(onClick = ArenaNextPageAction(actions), enabled = pager.pageIndex < pager.totalPages) { Text("下一页") }
        TextButton(onClick = ArenaLastPageAction(actions), enabled = pager.pageIndex < pager.totalPages) { Text("末页") }
    }
}

/** 一条赛厨动态：时间、前缀、对手名（可点）、后缀、连胜与结果标签；整行点开对战详情。 */
@Composable
internal fun FeedRow(
    feed: BattleLobbyFeedItemUi,
    onOpponentClick: (String) -> Unit,
    onRecordClick: (BattleLobbyFeedItemUi) -> Unit,
) {
    val shape = RoundedCornerShape(10.dp)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(BattleLobbyPalette.CardBgSoft, shape)
            .clickable { onRecordClick(feed) }
            .padding(horizontal = 10.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Text(text = feed.time, fontSize = 11.sp, color = BattleLobbyPalette.TextWeak)
        Text(text = feed.prefixText, fontSize = 12.sp, color = BattleLobbyPalette.TextMid)
        // The opponent name has its own click, which reports the record id; weight with fill false
        // lets it shrink and ellipsize before the tags are pushed out, without stretching to fill
        // the row.
        Text(
            text = feed.opponentName,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            color = BattleLobbyPalette.GoldDeep,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f, fill = false).clickable { onOpponentClick(feed.recordId) },
        )
        // A streak count, when present, is appended to the suffix; for example, 3 adds " 3连胜".
        Text(text = feed.suffixText + (feed.streakCount?.let { " ${it}连胜" } ?: ""), fontSize = 12.sp, color = BattleLobbyPalette.TextMid)
        // Successful results take the gold colour, and others take the weak text colour.
        Text(
            text = feed.resultTagText,
            fontSize = 11.sp,
            color = if (feed.success) BattleLobbyPalette.GoldDeep else BattleLobbyPalette.TextWeak,
        )
    }
}

/**
 * Full feed dialog with filter chips, optional hint and error lines, and a height-capped list of
 * items; the close button and a dismiss request call the same action.
 */
@Composable
private fun FeedMoreDialog(lobby: BattleLobbyLobbyUiState, actions: BattleLobbyActions) {
    val dialog = lobby.feedMoreDialog
    val dismiss = DismissFeedMoreDialogAction(actions)
    // The platform default width is turned off so that the content's 0.9 width fraction sets the
    // dialog's width.
    TownDialog(onDismissRequest = dismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Column(
            modifier = Modifier
                .fillMaxWidth(0.9f)
                .background(BattleLobbyPalette.CardBg, RoundedCornerShape(18.dp))
                .padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("赛厨动态", fontWeight = FontWeight.ExtraBold, color = BattleLobbyPalette.TextStrong, modifier = Modifier.weight(1f))
                TextButton(onClick = dismiss) { Text("关闭") }
            }
            val switchFilter = SwitchFeedMoreFilterAction(actions)
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // One chip per filter value, highlighted when it matches the dialog's current
                // filter; a tap switches to that filter.
                BattleLobbyFeedDialogFilter.entries.forEach { filter ->
                    LobbyChip(text = "全部", selected = filter == dialog.filter) { switchFilter(filter) }
                }
            }
            // The hint and error lines appear only when their text is not blank.
            if (dialog.hintText.isNotBlank()) Text(dialog.hintText, fontSize = 11.sp, color = BattleLobbyPalette.TextWeak)
            if (dialog.error.isNotBlank()) Text(dialog.error, fontSize = 12.sp, color = BattleLobbyPalette.Urgent)
            val openOpponent = OpenFeedOpponentProfileAction(actions)
            // The opponent callback maps the reported record id back to its item in dialog.items
            // and does nothing when no item matches.
            val item = BattleLobbyFeedMoreItem(
                items = dialog.items,
                onOpponentClick = { recordId -> dialog.items.firstOrNull { it.recordId == recordId }?.let(openOpponent) },
                onRecordClick = OpenFeedRecordDetailAction(actions),
            )
            // The list is capped at 420dp tall so that it scrolls inside the dialog.
            LazyColumn(modifier = Modifier.heightIn(max = 420.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // Items are addressed by index, and the item renderer is invoked with the lazy
                // item scope and that index.
                items(count = dialog.items.size, contentType = BattleLobbyFeedMoreContentType(BattleLobbyFeedMoreKeyDefault, dialog.items)) { index ->
                    item(this, index)
                }
            }
        }
    }
}
