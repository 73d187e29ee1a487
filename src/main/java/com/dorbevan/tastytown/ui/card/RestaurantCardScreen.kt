/*
 * Draws the restaurant card screen in Compose from two sources: a RestaurantCardUiState that the
 * caller passes in, and the home view model's global state, which is collected through actions.vm.
 * Until restaurantCardUi is loaded, only the top bar and a spinner or error text are shown. After
 * that, a scrollable list of white sections offers name, title and street edits, stats rows that
 * open other flows, attribute points and a settings entry. Every user action goes out through
 * RestaurantCardActions. The rename dialog's visibility comes from the state, while the reset
 * confirmation is held in a local flag.
 */
package com.dorbevan.tastytown.ui.card

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldLabelScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.ui_gn_she_zhi
import com.dorbevan.tastytown.resources.ui_right

import org.jetbrains.compose.resources.painterResource
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TextButton
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.ui.card.actions.RestaurantCardActions
import com.dorbevan.tastytown.ui.card.state.RestaurantCardUiState
import com.dorbevan.tastytown.ui.components.TownDialog
import com.dorbevan.tastytown.ui.components.input.rememberDraftTextField
import androidx.compose.foundation.text.input.TextFieldLineLimits
import com.dorbevan.tastytown.ui.home.contract.AttrStatUi
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import com.dorbevan.tastytown.ui.title.shared.TownTitleField

/**
 * The TextFieldLabelScope receiver lets this lambda fill a material3 text field's label slot.
 */
internal val RestaurantNameLabelContent: @Composable TextFieldLabelScope.() -> Unit = {
    Text("餐厅名称")
}

/**
 * This is display text only; nothing here enforces the 2-12 length.
 */
internal val NameLengthHintContent: @Composable () -> Unit = {
    Text("2-12 个字符")
}

/**
 * The RowScope receiver matches a button's content slot.
 */
internal val CancelButtonContent: @Composable RowScope.() -> Unit = {
    Text("取消", fontWeight = FontWeight.SemiBold)
}

/**
 * Fills the button slot for the option in the reset confirmation that closes the dialog without
 * resetting.
 */
internal val ThinkAgainButtonContent: @Composable RowScope.() -> Unit = {
    Text("再想想", fontWeight = FontWeight.SemiBold)
}

/**
 * heightIn sets only a 48dp floor, so larger font scales can still grow the row instead of
 * clipping the two lines.
 */
internal val SettingsRowContent: @Composable () -> Unit = {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null contentDescription marks both icons as decorative, so accessibility services read
        // only the two texts.
        Image(
            painter = painterResource(Res.drawable.ui_gn_she_zhi),
            contentDescription = null,
            modifier = Modifier.size(26.dp),
        )
        // weight(1f) gives this column all width left after the two icons, so the arrow at 76
        // stays pinned to the trailing edge; without it the arrow would sit right after the text.
        Column(
            modifier = Modifier.weight(1f),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.spacedBy(3.dp),
        ) {
            // This color is the same value as CardInk further down, but it is written out here as
            // a literal.
            Text(
                text = "设置与偏好",
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                color = Color(0xFF6E4829),
            )
            // This color is the same value as CardWeak.
            Text(
                text = "账号、首页布局与其他设置",
                fontSize = 11.sp,
                color = Color(0xFF967C61),
            )
        }
        // Trailing arrow that uses the same drawable as the clickable CardLineRow entries.
        Image(
            painter = painterResource(Res.drawable.ui_right),
            contentDescription = null,
            modifier = Modifier.size(14.dp),
        )
    }
}

/**
 * A palette that only this screen uses: ink for primary text, weak for secondary text, paper for
 * the page and dialog backgrounds, and line for section borders.
 */
private val CardInk = Color(0xFF6E4829)
private val CardWeak = Color(0xFF967C61)
private val CardPaper = Color(0xFFFFF8EC)
private val CardLine = Color(0xFFE4CFAF)

/**
 * 餐厅名片：店名（改名）、称号、所在街道、战力与声望、员工、厨具、招牌菜、属性点（分配与重置）和设置入口。
 */
@Composable
fun RestaurantCardScreen(
    state: RestaurantCardUiState,
    actions: RestaurantCardActions,
) {
    // With Unit as its key, onEnter runs once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) { actions.onEnter() }
    // OnLeaveDisposable(actions) supplies the effect result, so its disposal runs once when the
    // screen leaves composition.
    DisposableEffect(Unit) { OnLeaveDisposable(actions) }
    // A system back press goes to the same onNavigateUp as the top bar's back arrow.
    BackHandlerCompat(enabled = true) {
        actions.onNavigateUp()
        true
    }
    // Name, title, street, stamina and specialty are read from the shared home state, not from
    // state, so changes made elsewhere show here on the next recomposition.
    val global = actions.vm.homeUiState.collectAsState().value.globalUiState
    // If any one of the three submissions is in flight, rename, the reset entry and every +1
    // button are disabled, so a second request can't start while one is pending.
    val busy = state.renameSubmitting || state.resetSubmitting || state.attributeSubmitting
    // A plain remember keeps this flag across recompositions but not across configuration changes,
    // so an open reset dialog closes after a rotation.
    var confirmReset by remember { mutableStateOf(false) }

    Column(Modifier.fillMaxSize().background(CardPaper)) {
        CommonTopBar(title = "餐厅名片", onBackClick = actions::onNavigateUp)
        val ui = state.restaurantCardUi
        // A spinner shows while loading and also when there is neither data nor an error; the
        // error text shows only when loading is false and an error is set.
        if (ui == null) {
            Column(Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
                if (state.loading || state.error == null) CircularProgressIndicator()
                else Text(state.error, color = CardWeak)
            }
            // Leaves the page column early so no section reads a null ui; the dialogs below are
            // still evaluated.
            return@Column
        }
        Column(
            Modifier.weight(1f).fillMaxWidth().verticalScroll(rememberScrollState()).padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            CardSection {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(global.restaurantName, color = CardInk, fontSize = 18.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                    // The label shows renameCardCount, for example "改名 (2)".
                    TextButton(onClick = remember(actions) { RenameRestaurantAction(actions) }, enabled = !busy) { Text("改名 (${ui.renameCardCount})") }
                }
                // The whole row is the click target, so tapping the title or the "更换" label both
                // go to the same handler.
                Row(Modifier.clickable(onClick = remember(actions) { ChangeTitleAction(actions) }), verticalAlignment = Alignment.CenterVertically) {
                    TownTitleField(name = global.restTitle, styleCode = global.restTitleStyleCode, modifier = Modifier.weight(1f), labelColor = CardInk)
                    Text("更换", color = CardWeak, fontSize = 12.sp)
                }
                Row(Modifier.clickable(onClick = remember(actions) { MoveStreetAction(actions) }), verticalAlignment = Alignment.CenterVertically) {
                    Text("所在街道：${global.streetName}", color = CardInk, modifier = Modifier.weight(1f))
                    Text("搬家", color = CardWeak, fontSize = 12.sp)
                }
            }
            CardSection {
                CardLineRow("厨师战力", ui.totalChefPower.toString())
                CardLineRow("赛厨胜率", "${ui.chefBattleWinRate}%（${ui.chefBattleMatchCount} 场）")
                CardLineRow("声望", ui.prestige.toString())
                // Rows built with a handler become clickable and get an arrow; rows such as 战力 and
                // 声望 get neither.
                CardLineRow("员工", "${ui.staffUsed}/${ui.staffCap}", remember(actions) { HandleStaffActionAction(actions) })
                CardLineRow("体力", "${global.stamina}/${global.staminaMax}", remember(actions) { RefillStaminaAction(actions) })
                CardLineRow("厨具", ui.kitchenwareHint, remember(actions) { ViewKitchenwareAction(actions) })
                CardLineRow(
                    "招牌菜",
                    global.currentCookSpecialtyName.ifBlank { "去烹饪招牌菜" },
                    remember(actions) { OpenActiveSpecialtyDishAction(actions) },
                )
                TextButton(onClick = remember(actions) { OpenCookSpecialtyTabAction(actions) }) { Text("烹饪招牌菜") }
            }
            CardSection {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("属性（未分配 ${ui.unassignedPoints} 点）", color = CardInk, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                    TextButton(onClick = { confirmReset = true }, enabled = !busy) { Text("洗点") }
                }
                // A +1 click sends an allocation of exactly one point for that attribute. With
                // unassignedPoints at 0, canAdd is false and every +1 is disabled.
                ui.attributes.forEach { attr -> AttributeRow(attr, state, ui.unassignedPoints > 0 && !busy) { actions.allocateAttributePoint(attr.key, 1) } }
            }
            // Styled like a CardSection but without the border; the Box makes the whole settings
            // row one click target.
            Box(Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(14.dp)).clickable(onClick = remember(actions) { OpenSettingsAction(actions) })) {
                SettingsRowContent()
            }
        }
    }

    // Visibility is owned by the state, so closing happens through dismissRenameDialog, not
    // locally.
    if (state.renameDialogVisible) {
        TownDialog(onDismissRequest = actions::dismissRenameDialog) {
            Column(Modifier.background(CardPaper, RoundedCornerShape(16.dp)).padding(18.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("餐厅改名", color = CardInk, fontWeight = FontWeight.Bold)
                // The field is seeded from renameDraft, and edits are reported back through
                // updateRenameDraft.
                val nameInput = rememberDraftTextField(state.renameDraft, onTextChange = actions::updateRenameDraft)
                OutlinedTextField(
                    state = nameInput.state,
                    label = RestaurantNameLabelContent,
                    supportingText = NameLengthHintContent,
                    isError = state.renameError != null,
                    lineLimits = TextFieldLineLimits.SingleLine,
                )
                // The same renameError that switches the field to its error style is also printed
                // under it.
                state.renameError?.let { Text(it, color = Color(0xFFB65E45), fontSize = 12.sp) }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // While a rename is submitting, both buttons are disabled; onDismissRequest is
                    // still wired to dismissRenameDialog.
                    TextButton(onClick = actions::dismissRenameDialog, enabled = !state.renameSubmitting, content = CancelButtonContent)
                    Button(onClick = actions::submitRenameRestaurant, enabled = !state.renameSubmitting) { Text("确认改名") }
                }
            }
        }
    }
    // The dialog appears only when the flag is set and card data exists, and ui supplies resetCost
    // for the message.
    state.restaurantCardUi?.takeIf { confirmReset }?.let { ui ->
        TownDialog(onDismissRequest = { confirmReset = false }) {
            Column(Modifier.background(CardPaper, RoundedCornerShape(16.dp)).padding(18.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("洗点", color = CardInk, fontWeight = FontWeight.Bold)
                Text("洗点后，已分配的属性点全部返还。洗点卡：${ui.resetCost}", color = CardWeak)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    TextButton(onClick = { confirmReset = false }, content = ThinkAgainButtonContent)
                    // Buying leaves the dialog open, so the user can confirm right after the
                    // purchase.
                    OutlinedButton(onClick = remember(actions) { OpenResetCardPurchaseAction(actions) }) { Text("购买洗点卡") }
                    // The flag is cleared before the reset handler is built and called; unlike the
                    // other handlers, this one is created fresh on each click rather than
                    // remembered.
                    Button(onClick = { confirmReset = false; ResetAttributesAction(actions)() }) { Text("确认洗点") }
                }
            }
        }
    }
}

/**
 * Wraps content in a white rounded card. The border comes before the padding, so the 12dp padding
 * sits inside the 1dp outline.
 */
@Composable
private fun CardSection(content: @Composable () -> Unit) {
    Column(
        Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(14.dp)).border(1.dp, CardLine, RoundedCornerShape(14.dp)).padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) { content() }
}

/**
 * Draws a label on the left and a value on the right. Passing null for onClick leaves the row
 * non-clickable and hides the trailing arrow.
 */
@Composable
private fun CardLineRow(label: String, value: String, onClick: (() -> Unit)? = null) {
    // then adds clickable only when a handler exists, so rows without one don't take focus or
    // clicks.
    Row(Modifier.fillMaxWidth().then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier), verticalAlignment = Alignment.CenterVertically) {
        Text(label, color = CardWeak, fontSize = 13.sp, modifier = Modifier.weight(1f))
        Text(value, color = CardInk, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        if (onClick != null) Image(painter = painterResource(Res.drawable.ui_right), contentDescription = null, modifier = Modifier.padding(start = 4.dp).size(12.dp))
    }
}

/**
 * Draws one attribute as name, total, optional kitchenware bonus, optional recent gain and an
 * optional +1 button.
 */
@Composable
private fun AttributeRow(attr: AttrStatUi, state: RestaurantCardUiState, canAdd: Boolean, onAdd: () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // A blank server label falls back to the key's own label.
        Text(attr.label.ifBlank { attr.key.label }, color = CardInk, modifier = Modifier.weight(1f))
        Text("${attr.total}", color = CardInk, fontWeight = FontWeight.Bold)
        // The bonus suffix is hidden when it is 0.
        if (attr.kitchenwareBonus != 0) Text(" (厨具+${attr.kitchenwareBonus})", color = CardWeak, fontSize = 12.sp)
        // A gain is shown only for a positive delta, for example " +2"; a missing entry, zero or a
        // negative delta shows nothing.
        state.attributeEffects[attr.key]?.takeIf { it.delta > 0 }?.let { Text(" +${it.delta}", color = Color(0xFF4F846B), fontSize = 12.sp) }
        // Non-allocatable attributes get no button at all, while allocatable ones still show a
        // disabled button when canAdd is false.
        if (attr.allocatable) TextButton(onClick = onAdd, enabled = canAdd) { Text("+1") }
    }
}
