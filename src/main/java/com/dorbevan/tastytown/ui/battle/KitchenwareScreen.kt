/*
 * Shows a kitchenware library page, either the player's own or another restaurant's, built
 * entirely from a KitchenwareListUiState that it reads and never changes. Every user gesture is
 * forwarded to KitchenwareActions, mostly through small action objects. KitchenwareScreen runs the
 * lifecycle calls, picks a loading, error or content body, and stacks up to three dialogs, each
 * driven by its own nullable state field. KitchenwareContent lays out the scrolling list: a
 * header, the injected energyLottery slot, one row per slot, sets, income buffs and navigation
 * buttons. The private helpers only render the rows that this list and the dialogs need.
 */
package com.dorbevan.tastytown.ui.battle

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.ui.battle.actions.KitchenwareActions
import com.dorbevan.tastytown.ui.battle.contract.KitchenwareBuffRow
import com.dorbevan.tastytown.ui.battle.contract.KitchenwareItem
import com.dorbevan.tastytown.ui.battle.contract.KitchenwareOwnerMode
import com.dorbevan.tastytown.ui.battle.contract.KitchenwareSetUi
import com.dorbevan.tastytown.ui.battle.contract.KitchenwareSlot
import com.dorbevan.tastytown.ui.battle.state.KitchenwareListUiState
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.components.TownDialog
import com.dorbevan.tastytown.ui.friend.dialogs.ChefBattleChallengePostDialog
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import com.dorbevan.tastytown.ui.home.shared.FlatPillButton
import com.dorbevan.tastytown.ui.home.shared.TownAvatar
import com.dorbevan.tastytown.ui.kitchenware.KitchenwareAttrIcon
import com.dorbevan.tastytown.ui.kitchenware.shared.KitchenwareHeaderCard
import com.dorbevan.tastytown.ui.kitchenware.shared.toKitchenwareHeaderUi

/**
 * 厨具库：自己的或他人的五件厨具、套装、收益加成；他人页可发起切磋，自己的页可换装与前往塔中获取。
 */
@Composable
internal fun KitchenwareScreen(
    targetRestId: Long?,
    state: KitchenwareListUiState,
    actions: KitchenwareActions,
    energyLottery: @Composable () -> Unit,
) {
    // Keyed on targetRestId, so the load runs on first composition and again whenever the target
    // restaurant changes, but not on other recompositions.
    LaunchedEffect(targetRestId) { actions.load(targetRestId) }
    // Keyed on Unit, so onEnter runs once per entry into composition; the value returned by
    // KitchenwareDisposeEffect is the cleanup that Compose runs when the screen leaves
    // composition.
    DisposableEffect(Unit) {
        actions.onEnter()
        KitchenwareDisposeEffect(actions)
    }
    // System back goes to the same onNavigateUp as the top bar's back arrow.
    BackHandlerCompat(enabled = true) { actions.onNavigateUp(); true }

    // Any owner mode other than Mine is treated as someone else's page, which changes the title,
    // the header button and whether replace actions appear.
    val mine = state.ownerMode == KitchenwareOwnerMode.Mine
    Surface(color = BattleLobbyPalette.CardBgSoft) {
        Column(modifier = Modifier.fillMaxSize()) {
            CommonTopBar(
                title = if (mine) "我的厨具" else "${state.ownerName}的厨具",
                onBackClick = { actions.onNavigateUp() },
                backgroundBrush = BattleLobbyPalette.topBarBrush(),
            )
            // Full-screen loading and error messages appear only before the first successful load;
            // once initialized is true, a reload or an error keeps the existing content on screen
            // (loading = true with initialized = true still shows the content).
            when {
                state.loading && !state.initialized -> KitchenwareMessage("加载中...")
                state.error != null && !state.initialized -> Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.fillMaxWidth()) {
                    KitchenwareMessage(state.error)
                    FlatPillButton(text = "重试", onClick = KitchenwareRetryAction(actions))
                }
                else -> KitchenwareContent(state, mine, actions, energyLottery)
            }
        }
    }

    // The dialogs sit outside the Surface; each is visible exactly while its state field is
    // non-null, so closing one means the actions must clear that field.
    state.otherDetailDialogItem?.let { item ->
        TownDialog(onDismissRequest = KitchenwareDismissOtherDetailAction(actions), properties = DialogProperties(usePlatformDefaultWidth = false)) {
            Column(
                modifier = Modifier.fillMaxWidth(0.88f).background(BattleLobbyPalette.CardBg, RoundedCornerShape(16.dp)).padding(14.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                KitchenwareHeaderCard(header = item.toKitchenwareHeaderUi())
                KitchenwareItemDetails(item)
                FlatPillButton(text = "关闭", onClick = KitchenwareDismissOtherDetailAction(actions))
            }
        }
    }
    state.selectedSet?.let { set ->
        TownDialog(onDismissRequest = KitchenwareCloseSetAction(actions), properties = DialogProperties(usePlatformDefaultWidth = false)) {
            Column(
                modifier = Modifier.fillMaxWidth(0.88f).background(BattleLobbyPalette.CardBg, RoundedCornerShape(16.dp)).padding(14.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                Text(text = "${set.setName}（${set.equipped}/${set.total}）", fontWeight = FontWeight.ExtraBold, color = BattleLobbyPalette.TextStrong)
                // sortedWith returns a new list, so the state's tier order is untouched; tiers
                // whose active flag is set are drawn in gold and the rest in the weak colour.
                set.tiers.sortedWith(KitchenwareTierComparator()).forEach { tier ->
                    Text(
                        text = "${tier.required}件：${tier.bonusText}",
                        fontSize = 13.sp,
                        color = if (tier.active) BattleLobbyPalette.GoldDeep else BattleLobbyPalette.TextWeak,
                    )
                }
                FlatPillButton(text = "关闭", onClick = KitchenwareCloseSetAction(actions))
            }
        }
    }
    // The dismiss, buy and confirm callbacks all forward to actions; the dialog itself only
    // renders the state it is given.
    state.chefBattleChallengePostDialog?.let { dialog ->
        ChefBattleChallengePostDialog(
            state = dialog,
            onDismiss = KitchenwareCloseChallengePostAction(actions),
            onBuy = KitchenwareBuyChallengePostAction(actions),
            onConfirm = KitchenwareConfirmChallengePostAction(actions),
        )
    }
}

@Composable
private fun KitchenwareMessage(text: String) {
    Text(text = text, color = BattleLobbyPalette.TextMid, modifier = Modifier.padding(24.dp))
}

@Composable
private fun KitchenwareContent(state: KitchenwareListUiState, mine: Boolean, actions: KitchenwareActions, energyLottery: @Composable () -> Unit) {
    // These three callbacks are built once per composition of the content and shared by every slot
    // and set row below.
    val onDetail = KitchenwareDetailAction(actions)
    val onReplace = KitchenwareReplaceAction(actions)
    val onOpenSet = KitchenwareOpenSetAction(actions)
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Another player's page adds their avatar; the trailing button is the player's own card on
        // their own page and a challenge button on anyone else's.
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                if (!mine) {
                    TownAvatar(avatarUrl = state.otherAvatarUrl, avatarFrameUrl = state.otherAvatarFrameUrl, size = 48.dp)
                    Spacer(Modifier.width(8.dp))
                }
                Column(modifier = Modifier.weight(1f)) {
                    Text(text = state.ownerName, fontWeight = FontWeight.ExtraBold, color = BattleLobbyPalette.TextStrong)
                    Text(text = "厨具总属性 ${state.totalAttrPoints}", fontSize = 12.sp, color = BattleLobbyPalette.TextMid)
                }
                if (mine) {
                    FlatPillButton(text = "我的名片", onClick = KitchenwareOpenMyCardAction(actions))
                } else {
                    FlatPillButton(text = "切磋", onClick = KitchenwareChallengeAction(actions))
                }
            }
        }
        // The caller supplies this energy lottery slot, so it appears in the list without this
        // file knowing its content.
        item { energyLottery() }
        // Iterating the enum rather than state.slots gives all five slots a row in declaration
        // order, even when a slot is missing from the state; an entry with id 0 or less counts as
        // empty, and the slot name serves as a stable list key.
        KitchenwareSlot.entries.forEach { slot ->
            val item = state.slots.firstOrNull { it.slot == slot && it.id > 0L }
            item(key = slot.name) {
                // Tapping a filled row opens its details; tapping an empty row opens the replace
                // flow on the player's own page and does nothing on someone else's.
                KitchenwareSlotRow(
                    slot = slot,
                    item = item,
                    mine = mine,
                    onClick = { if (item != null) onDetail(item.id) else if (mine) onReplace(slot) },
                    onReplace = { onReplace(slot) },
                )
            }
        }
        // The set section, title included, is left out entirely when the owner has no sets.
        if (state.sets.isNotEmpty()) {
            item { SectionTitle("套装") }
            state.sets.forEach { set -> item { KitchenwareSetRow(set, onOpenSet) } }
        }
        // The income section is always shown; BuffRows writes a placeholder when a category has no
        // rows.
        item { SectionTitle("收益加成") }
        item { BuffRows("烹饪", state.income.cooking) }
        item { BuffRows("餐厅", state.income.restaurant) }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Getting kitchenware from the tower is offered only on the player's own page; the
                // battle lobby button is always shown.
                if (mine) FlatPillButton(text = "前往获取厨具", onClick = KitchenwareGetFromTowerAction(actions))
                FlatPillButton(text = "赛厨大厅", onClick = KitchenwareBattleLobbyAction(actions))
            }
        }
    }
}

@Composable
private fun SectionTitle(text: String) {
    Text(text = text, fontWeight = FontWeight.Bold, color = BattleLobbyPalette.TextStrong)
}

@Composable
private fun KitchenwareSlotRow(
    slot: KitchenwareSlot,
    item: KitchenwareItem?,
    mine: Boolean,
    onClick: () -> Unit,
    onReplace: () -> Unit,
) {
    val shape = RoundedCornerShape(12.dp)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(BattleLobbyPalette.CardBg, shape)
            .border(1.dp, BattleLobbyPalette.Stroke, shape)
            .clickable(onClick = onClick)
            .padding(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon and its spacer are drawn only for an equipped item with a non-blank URL, so
        // text in rows without an icon starts at the left edge.
        if (item != null && item.iconUrl.isNotBlank()) {
            TownAsyncImage(url = item.iconUrl, contentDescription = item.name, modifier = Modifier.size(40.dp))
            Spacer(Modifier.width(8.dp))
        }
        Column(modifier = Modifier.weight(1f)) {
            Text(text = slot.label, fontSize = 11.sp, color = BattleLobbyPalette.TextWeak)
            if (item == null) {
                Text(text = "未装备", color = BattleLobbyPalette.TextMid)
            } else {
                // Reads, for example, as quality, a middle dot, the name, the level in brackets
                // and the rating label, cut to one line with an ellipsis.
                Text(
                    text = "${item.quality}·${item.name}(${item.level}级) ${item.rating.label}",
                    color = BattleLobbyPalette.TextStrong,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(text = "属性 ${item.totalAttrPoints}  ${item.setName}", fontSize = 11.sp, color = BattleLobbyPalette.TextMid)
            }
        }
        // On the player's own page this button offers replacement even for a filled slot, whereas
        // tapping the row itself would open the details.
        if (mine) FlatPillButton(text = "更换", onClick = onReplace)
    }
}

@Composable
private fun KitchenwareItemDetails(item: KitchenwareItem) {
    // Lists every base attribute with its icon first, then every gem socket in list order.
    item.baseAttrs.forEach { attr ->
        Row(verticalAlignment = Alignment.CenterVertically) {
            KitchenwareAttrIcon(attrCode = attr.attrCode)
            Text(text = attr.text, fontSize = 13.sp, color = BattleLobbyPalette.TextMid)
        }
    }
    // A filled socket shows the gem's name and bonus in gold; an empty one shows only its number
    // and the not-inlaid text in the weak colour.
    item.gems.forEach { gem ->
        Text(
            text = if (gem.filled) "宝石${gem.slotNo}：${gem.gemName} ${gem.bonusText}" else "宝石${gem.slotNo}：未镶嵌",
            fontSize = 12.sp,
            color = if (gem.filled) BattleLobbyPalette.GoldDeep else BattleLobbyPalette.TextWeak,
        )
    }
}

@Composable
private fun KitchenwareSetRow(set: KitchenwareSetUi, onOpen: (KitchenwareSetUi) -> Unit) {
    // An activated set gets the soft gold background and any other set a 60% translucent white;
    // tapping passes the whole set to onOpen, which opens the tier dialog.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (set.activated) BattleLobbyPalette.GoldSoft else Color.White.copy(alpha = 0.6f), RoundedCornerShape(10.dp))
            .clickable { onOpen(set) }
            .padding(10.dp),
    ) {
        Text(text = "${set.setName}（${set.equipped}/${set.total}）", color = BattleLobbyPalette.TextStrong, modifier = Modifier.weight(1f))
        Text(text = set.bonusText, fontSize = 12.sp, color = BattleLobbyPalette.TextMid)
    }
}

@Composable
private fun BuffRows(title: String, rows: List<KitchenwareBuffRow>) {
    Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
        Text(text = title, fontSize = 12.sp, color = BattleLobbyPalette.TextWeak)
        // The placeholder appears only for an empty list, and the loop below then draws nothing.
        if (rows.isEmpty()) Text(text = "暂无加成", fontSize = 12.sp, color = BattleLobbyPalette.TextWeak)
        rows.forEach { row ->
            Row {
                Text(text = row.label, fontSize = 13.sp, color = BattleLobbyPalette.TextMid, modifier = Modifier.weight(1f))
                Text(text = row.valueText, fontSize = 13.sp, color = BattleLobbyPalette.GoldDeep)
            }
        }
    }
}
