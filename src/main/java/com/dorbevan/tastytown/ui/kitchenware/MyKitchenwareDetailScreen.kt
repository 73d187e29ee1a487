/*
 * Renders one owned kitchenware item and forwards every user intent to MyKitchenwareDetailActions;
 * besides a remembered palette, the screen keeps no state of its own. Everything shown comes from
 * MyKitchenwareDetailUiState. A null item shows a loading or error placeholder. Otherwise the page
 * shows a header, an attribute card, a socket card and an action row. Three optional dialog
 * states, for punching, choosing a gem and decomposing, each draw a dialog over the page while
 * they are non-null, and closing one goes through the matching dismiss action.
 */
package com.dorbevan.tastytown.ui.kitchenware

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.components.TownDialog
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import com.dorbevan.tastytown.ui.home.shared.FlatPillButton
import com.dorbevan.tastytown.ui.kitchenware.actions.MyKitchenwareDetailActions
import com.dorbevan.tastytown.ui.kitchenware.shared.KitchenwareDetailPalette
import com.dorbevan.tastytown.ui.kitchenware.shared.KitchenwareHeaderCard
import com.dorbevan.tastytown.ui.kitchenware.shared.toKitchenwareHeaderUi
import com.dorbevan.tastytown.ui.kitchenware.state.MyKitchenwareDetailUiState
import com.dorbevan.tastytown.ui.kitchenware.state.SelectableGemUi

/**
 * 我的厨具详情：厨具信息、属性与宝石孔；装备/卸下、强化、打孔、镶嵌/拆卸宝石与分解。
 */
@Composable
fun MyKitchenwareDetailScreen(
    kitchenwareId: Long,
    state: MyKitchenwareDetailUiState,
    actions: MyKitchenwareDetailActions,
) {
    // The palette is remembered without keys, so one instance lives for as long as the screen
    // stays in composition.
    val palette = remember { KitchenwareDetailPalette() }
    // Keyed on the id, so onEnter runs once on entry and again only if a different kitchenwareId
    // arrives, never on plain recomposition.
    LaunchedEffect(kitchenwareId) { actions.onEnter() }
    // Keyed on Unit, so the leave effect is set up once and its disposal runs when the screen
    // leaves composition; it captures the actions object from the first composition.
    DisposableEffect(Unit) { MyKitchenwareDetailLeaveEffect(actions) }
    // Back is always intercepted here and sent to the same onNavigateUp as the top bar arrow, with
    // true as the block's result.
    BackHandlerCompat(enabled = true) { actions.onNavigateUp(); true }

    Surface(color = palette.pageBgTop) {
        Column(modifier = Modifier.fillMaxSize()) {
            CommonTopBar(title = "厨具详情", onBackClick = { actions.onNavigateUp() }, backgroundColor = palette.topBarBg)
            val item = state.item
            // Order matters: the loading text shows only while there is no item, so a reload with
            // an item already present keeps the content on screen. With no item and no error, the
            // fallback text is shown, plus a way back to the list; an error that arrives while an
            // item is present appears at the bottom of the content instead.
            when {
                item == null && state.loading -> DetailText("加载中...", palette)
                item == null -> Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    DetailText(state.error ?: "厨具不存在", palette)
                    FlatPillButton(text = "我的厨具", onClick = { actions.goMyKitchenware() })
                }
                else -> Column(
                    modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(12.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // The header is mapped from the battle-contract KitchenwareItem, which carries
                    // rating as a KitchenwareRating directly.
                    KitchenwareHeaderCard(header = item.toKitchenwareHeaderUi())
                    DetailCard(palette) {
                        Text("属性（共${item.totalAttrPoints}）", fontWeight = FontWeight.Bold, color = palette.title)
                        item.baseAttrs.forEach { attr ->
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                KitchenwareAttrIcon(attrCode = attr.attrCode)
                                Text(attr.text, fontSize = 13.sp, color = palette.body)
                            }
                        }
                        // The set line is omitted for a blank setName.
                        if (item.setName.isNotBlank()) Text("套装：${item.setName}", fontSize = 12.sp, color = palette.sub)
                    }
                    DetailCard(palette) {
                        // The gems list holds one entry per existing socket, filled or not, so its
                        // size is the current socket count. For example, 2 punched sockets with a
                        // maximum of 4 reads 2/4.
                        Text("宝石孔（${item.gems.size}/${state.maxSocketCount}）", fontWeight = FontWeight.Bold, color = palette.title)
                        item.gems.forEach { gem ->
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                // The icon and its spacer appear only for a filled socket with a
                                // non-blank URL; otherwise the text starts at the row edge.
                                if (gem.filled && gem.iconUrl.isNotBlank()) {
                                    TownAsyncImage(url = gem.iconUrl, contentDescription = gem.gemName, modifier = Modifier.size(24.dp))
                                    Spacer(Modifier.width(6.dp))
                                }
                                Text(
                                    text = if (gem.filled) "${gem.gemName} ${gem.bonusText}" else "空孔",
                                    fontSize = 13.sp,
                                    color = if (gem.filled) palette.body else palette.weak,
                                    modifier = Modifier.weight(1f),
                                )
                                // A filled socket offers removal of that specific gem. An empty
                                // one opens the shared selection dialog without passing the
                                // socket.
                                if (gem.filled) {
                                    FlatPillButton(text = "拆卸", onClick = { actions.onUninstallGem(gem) }, enabled = !state.actionLoading)
                                } else {
                                    FlatPillButton(text = "镶嵌", onClick = { actions.openGemSelectDialog() }, enabled = !state.actionLoading)
                                }
                            }
                        }
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // The first button toggles between unequip and equip according to
                        // item.equipped.
                        if (item.equipped) {
                            // Every page action is disabled while actionLoading is set, so only
                            // one request can be started from this row at a time.
                            FlatPillButton(text = "卸下", onClick = { actions.onUnequip() }, enabled = !state.actionLoading)
                        } else {
                            FlatPillButton(text = "装备", onClick = { actions.onEquip() }, enabled = !state.actionLoading)
                        }
                        FlatPillButton(text = "强化", onClick = { actions.onStrengthen() }, enabled = !state.actionLoading)
                        FlatPillButton(text = "打孔", onClick = { actions.onPunch() }, enabled = !state.actionLoading)
                        FlatPillButton(text = "分解", onClick = { actions.onDecompose() }, enabled = !state.actionLoading)
                    }
                    // The error shown here sits under the actions while the item is still
                    // displayed.
                    state.error?.let { Text(it, color = palette.danger, fontSize = 12.sp) }
                }
            }
        }
    }

    // Dialogs are drawn after the Surface and outside the item check, so each one depends only on
    // its own state field.
    state.punchDialog?.let { punch ->
        DetailDialog(palette, onDismiss = { actions.dismissPunchDialog() }) {
            Text("打孔", fontWeight = FontWeight.ExtraBold, color = palette.title)
            Text("当前孔数 ${punch.currentSockets}/${punch.maxSockets}", color = palette.body)
            Text("需要${punch.stoneGoodsName} ×${punch.needStone}（拥有 ${punch.haveStone}）", color = palette.sub, fontSize = 13.sp)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                FlatPillButton(text = "取消", onClick = { actions.dismissPunchDialog() })
                // If stones are short, the confirm button is replaced by a purchase button. For
                // example, needing 3 with 1 owned shows 购买. With 3 owned, confirm shows, and it
                // also requires canPunch and no action in flight.
                if (punch.haveStone < punch.needStone) {
                    FlatPillButton(text = "购买${punch.stoneGoodsName}", onClick = { actions.buyPunchStone() })
                } else {
                    FlatPillButton(text = "确认打孔", onClick = { actions.confirmPunch() }, enabled = punch.canPunch && !state.actionLoading)
                }
            }
        }
    }
    state.gemSelectDialog?.let { dialog ->
        DetailDialog(palette, onDismiss = { actions.dismissGemSelectDialog() }) {
            Text("选择宝石", fontWeight = FontWeight.ExtraBold, color = palette.title)
            // Loading wins over error, and error wins over an empty list, so a stale gem list is
            // hidden while a reload runs.
            when {
                dialog.loading -> Text("加载中...", color = palette.sub)
                dialog.error != null -> Text(dialog.error, color = palette.danger)
                dialog.gems.isEmpty() -> Text("暂无可镶嵌的宝石", color = palette.weak)
                else -> {
                    // The row builder is created once per composition, outside the LazyColumn, and
                    // is then invoked per index with the item scope.
                    val row = GemSelectItemContent(dialog.gems, palette) { actions.selectGemForInstall(it) }
                    // The height cap keeps a long gem list from pushing the close button out of
                    // the dialog.
                    LazyColumn(modifier = Modifier.heightIn(max = 360.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        // Items are keyed by restGoodsId, so Compose can track rows across list
                        // changes.
                        items(
                            count = dialog.gems.size,
                            key = GemSelectItemKey({ it.restGoodsId }, dialog.gems),
                            contentType = GemSelectItemContentType(GemSelectDefaultKey, dialog.gems),
                        ) { index -> row(this, index) }
                    }
                }
            }
            // The close button sits outside the when, so it shows in every dialog state.
            FlatPillButton(text = "关闭", onClick = { actions.dismissGemSelectDialog() })
        }
    }
    state.decomposeDialog?.let { dialog ->
        DetailDialog(palette, onDismiss = { actions.dismissDecomposeDialog() }) {
            Text(dialog.title, fontWeight = FontWeight.ExtraBold, color = palette.title)
            Text("${dialog.quality}·${dialog.name}(${dialog.level}级) ${dialog.rating}", color = palette.body)
            // A blank warning or reason is not rendered.
            if (dialog.warningText.isNotBlank()) Text(dialog.warningText, color = palette.danger, fontSize = 13.sp)
            // The reason for refusal shows only when decomposing is not allowed.
            if (!dialog.canDecompose && dialog.cannotReason.isNotBlank()) Text(dialog.cannotReason, color = palette.weak, fontSize = 13.sp)
            // The confirmation field appears only for high-risk items that have non-blank required
            // text. Each keystroke is passed to updateDecomposeConfirmText, and
            // dialog.confirmInput is read back from state.
            if (dialog.highRisk && dialog.requiredConfirmText.isNotBlank()) {
                Text("请输入「${dialog.requiredConfirmText}」确认", fontSize = 12.sp, color = palette.sub)
                OutlinedTextField(value = dialog.confirmInput, onValueChange = { actions.updateDecomposeConfirmText(it) }, singleLine = true)
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                FlatPillButton(text = "取消", onClick = { actions.dismissDecomposeDialog() })
                // The button's enabled state reads only canDecompose and submitting.
                FlatPillButton(text = "确认分解", onClick = { actions.confirmDecompose() }, enabled = dialog.canDecompose && !dialog.submitting)
            }
        }
    }
}

/**
 * A padded message in the secondary colour, used for the loading and missing-item states.
 */
@Composable
private fun DetailText(text: String, palette: KitchenwareDetailPalette) {
    Text(text = text, color = palette.sub, modifier = Modifier.padding(24.dp))
}

/**
 * A rounded card with a 1dp stroke. Padding comes after background and border, so both cover the
 * padded area and content is inset 12dp.
 */
@Composable
private fun DetailCard(palette: KitchenwareDetailPalette, content: @Composable () -> Unit) {
    val shape = RoundedCornerShape(14.dp)
    Column(
        modifier = Modifier.fillMaxWidth().background(palette.cardBg, shape).border(1.dp, palette.cardStroke, shape).padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) { content() }
}

@Composable
private fun DetailDialog(palette: KitchenwareDetailPalette, onDismiss: () -> Unit, content: @Composable () -> Unit) {
    // With usePlatformDefaultWidth set to false, the 0.88 width fraction applies to the full
    // window instead of the platform's default dialog width.
    TownDialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Column(
            modifier = Modifier.fillMaxWidth(0.88f).background(palette.cardBg, RoundedCornerShape(16.dp)).padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) { content() }
    }
}

/** 宝石选择弹窗的一行：图标、名称与属性、数量；点击即镶嵌。 */
@Composable
internal fun SelectableGemRow(
    gem: SelectableGemUi,
    palette: KitchenwareDetailPalette,
    onSelect: (SelectableGemUi) -> Unit,
) {
    val shape = RoundedCornerShape(10.dp)
    // clickable comes before padding, so the whole row, padding included, reacts to a tap and
    // hands the gem to onSelect.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(palette.rowBg, shape)
            .border(1.dp, palette.rowStroke, shape)
            .clickable { onSelect(gem) }
            .padding(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        TownAsyncImage(url = gem.iconUrl, contentDescription = gem.name, modifier = Modifier.size(28.dp))
        Spacer(Modifier.width(8.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(gem.name, color = palette.title, fontSize = 13.sp)
            Text("${gem.attrLabel} +${gem.attrValue}", color = palette.sub, fontSize = 12.sp)
        }
        // The owned quantity sits on the right, outside the weighted column.
        Text("×${gem.quantity}", color = palette.weak, fontSize = 12.sp)
    }
}
