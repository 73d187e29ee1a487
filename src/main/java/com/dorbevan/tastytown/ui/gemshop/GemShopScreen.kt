/*
 * Renders the gem shop from GemShopUiState and sends every user intent to GemShopActions, keeping
 * no state of its own. Effects tie onEnter to entering composition and leave handling to disposal,
 * and the back button is always intercepted. The column stacks the top bar, welcome row, service
 * buttons, crystal balance, the caller's energyLottery slot, a weighted refine list area and a
 * pager row. Dialogs are drawn after the column, each gated by its own state field; the refine
 * dialog is shown while refineDialogOptionId is non-null.
 */
package com.dorbevan.tastytown.ui.gemshop

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.ui.gemshop.actions.GemShopActions
import com.dorbevan.tastytown.ui.gemshop.contract.GemRefineListItemUi
import com.dorbevan.tastytown.ui.gemshop.dialogs.GemExchangeDialog
import com.dorbevan.tastytown.ui.gemshop.dialogs.GemRecycleDialog
import com.dorbevan.tastytown.ui.gemshop.dialogs.GemRefineDialog
import com.dorbevan.tastytown.ui.gemshop.dialogs.GemShopInfoDialog
import com.dorbevan.tastytown.ui.gemshop.shared.GemGoodsImage
import com.dorbevan.tastytown.ui.gemshop.state.GemShopUiState
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar

/**
 * The gem shop: its welcome line, the three service entries (info, exchange, recycle), the refine
 * list with its pager, and the dialogs the actions open.
 */
@Composable
fun GemShopScreen(
    state: GemShopUiState,
    actions: GemShopActions,
    energyLottery: @Composable () -> Unit,
) {
    // Keyed on Unit, so onEnter runs once each time the screen enters composition, not on
    // recompositions.
    LaunchedEffect(Unit) { actions.onEnter() }
    // The effect body must end in a DisposableEffectResult, which LeaveOnDispose provides; its
    // dispose runs when the screen leaves composition.
    DisposableEffect(Unit) { LeaveOnDispose(actions) }
    // Back is always enabled here and routed to onNavigateUp, the same action the top bar's back
    // button uses.
    BackHandlerCompat(true) {
        actions.onNavigateUp()
        true
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(GemPalette.PageTop, GemPalette.PageMid, GemPalette.PageBottom))),
    ) {
        // This back button and the system back both go through onNavigateUp.
        CommonTopBar(title = "宝石铺", onBackClick = actions::onNavigateUp)
        Row(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // The page icon has no description because the welcome text beside it carries the
            // meaning.
            GemGoodsImage(imageUrl = state.pageIconUrl, contentDescription = null, modifier = Modifier.size(48.dp))
            Text(state.welcomeLine, modifier = Modifier.weight(1f), color = GemPalette.Body, fontSize = 13.sp)
        }
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // These buttons only ask actions to open a dialog; a dialog appears once the matching
            // visibility field in state turns true.
            OutlinedButton(onClick = actions::openInfoDialog, modifier = Modifier.weight(1f)) { Text("说明", color = GemPalette.Sapphire) }
            OutlinedButton(onClick = actions::openExchangeDialog, modifier = Modifier.weight(1f)) { Text("兑换", color = GemPalette.Amethyst) }
            OutlinedButton(onClick = actions::openRecycleDialog, modifier = Modifier.weight(1f)) { Text("回收", color = GemPalette.MintDeepText) }
        }
        Text(
            "宝石结晶：${state.wallet.gemCrystal}",
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            color = GemPalette.GoldDeepText,
            fontWeight = FontWeight.SemiBold,
        )
        // The caller supplies this block's content; the screen only pads it to line up with the
        // other rows.
        Box(modifier = Modifier.padding(horizontal = 12.dp)) { energyLottery() }
        // weight(1f) gives the list area all the height left between the header rows and the pager
        // row.
        Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
            // A non-empty list always wins, so reloading or a failed page keeps the old rows
            // visible. The spinner shows only when loading with nothing to show.
            when {
                state.refineLoading && state.refineItems.isEmpty() -> CircularProgressIndicator(color = GemPalette.Sapphire)
                state.refineItems.isEmpty() -> Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // With an error, its text is shown in the error colour and a retry appears;
                    // otherwise a neutral placeholder is shown.
                    Text(state.refineError ?: "暂无可精炼的精华", color = if (state.refineError != null) GemPalette.Error else GemPalette.Hint)
                    // Retry reloads from the first page instead of the page that failed.
                    if (state.refineError != null) TextButton(onClick = actions::refineFirstPage) { Text("重试") }
                }
                else -> LazyColumn(
                    modifier = Modifier.fillMaxSize().padding(horizontal = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Rows are keyed by item id so they keep their identity across page changes;
                    // LazyColumn requires these keys to be unique.
                    items(state.refineItems.size, key = { state.refineItems[it].id }) { index ->
                        RefineRow(item = state.refineItems[index], onRefine = { actions.openRefineDialog(it) })
                    }
                    // A final item with its own contentType follows the rows; its content is the
                    // shared GemShopSpacerLambda.
                    item(contentType = "spacer", content = GemShopSpacerLambda)
                }
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth().padding(8.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The pager buttons are always enabled and this screen does no bounds check, so on
            // page 1 of 3 the previous button still calls refinePrevPage.
            TextButton(onClick = actions::refineFirstPage) { Text("首页") }
            TextButton(onClick = actions::refinePrevPage) { Text("上一页") }
            // Shows current over total, for example "2/5".
            Text("${state.refinePage}/${state.refineTotalPages}", color = GemPalette.Hint)
            TextButton(onClick = actions::refineNextPage) { Text("下一页") }
            TextButton(onClick = actions::refineLastPage) { Text("末页") }
        }
    }
    // The dialogs are siblings after the Column, so any whose flag is set are drawn over the page,
    // and several can be shown at once.
    if (state.infoDialogVisible) {
        GemShopInfoDialog(info = state.infoDialog, loading = state.infoLoading, error = state.infoError, onDismiss = actions::closeInfoDialog)
    }
    if (state.exchangeDialogVisible) {
        GemExchangeDialog(
            options = state.exchangeOptions,
            emptyIconUrl = state.exchangeEmptyIconUrl,
            loading = state.exchangeLoading,
            error = state.exchangeError,
            submittingGoodsCode = state.exchangeSubmittingGoodsCode,
            lastResult = state.exchangeLastResult,
            onDismiss = actions::closeExchangeDialog,
            onExchangeOption = actions::exchangeOption,
            onViewResultDetail = actions::openExchangeRewardDetail,
        )
    }
    if (state.recycleDialogVisible) {
        GemRecycleDialog(
            slots = state.recycleSlots,
            loading = state.recycleLoading,
            error = state.recycleError,
            submittingSlotId = state.recycleSubmittingSlotId,
            lastResult = state.recycleLastResult,
            tipMessage = state.recycleTipMessage,
            onDismiss = actions::closeRecycleDialog,
            onRecycle = actions::recycleGem,
        )
    }
    // Visibility hangs on refineDialogOptionId and not a boolean, so clearing that id is what
    // hides this dialog.
    if (state.refineDialogOptionId != null) {
        GemRefineDialog(
            dialog = state.refineDialog,
            loading = state.refineDialogLoading,
            submitting = state.refineSubmitting,
            lastResult = state.refineLastResult,
            onDismiss = actions::closeRefineDialog,
            onRefine = actions::startRefine,
            onBuyCrystal = actions::promptBuyGemCrystal,
            onBuyEssence = actions::buyGemEssence,
            onOpenExchange = {
                actions.closeRefineDialog()
                actions.openExchangeDialog()
            },
        )
    }
}

/**
 * Shows one refinable essence: image, name, star level and owned count. The button passes item.id
 * to onRefine, which the screen maps to openRefineDialog.
 */
@Composable
private fun RefineRow(item: GemRefineListItemUi, onRefine: (String) -> Unit) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        color = androidx.compose.ui.graphics.Color.White,
        border = BorderStroke(1.dp, GemPalette.RowStroke),
    ) {
        Row(
            modifier = Modifier.padding(10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            GemGoodsImage(imageUrl = item.imageUrl, contentDescription = item.essenceName, modifier = Modifier.size(40.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(item.essenceName, color = GemPalette.Title, fontWeight = FontWeight.SemiBold)
                Text("${item.star}星 · 拥有 ${item.essenceOwned}", color = GemPalette.Hint, fontSize = 12.sp)
            }
            Button(
                onClick = { onRefine(item.id) },
                colors = ButtonDefaults.buttonColors(containerColor = GemPalette.CtaChampagne, contentColor = GemPalette.CtaChampagneText),
                content = GemShopButtonLabelLambda,
            )
        }
    }
}
