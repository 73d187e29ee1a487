/*
 * Draws the move screen from TownMoveUiState and sends every user intent to TownMoveActions.
 * Entering composition runs EnterAction, leaving calls onLeave through LeaveOnDispose, and both
 * the back gesture and the top bar call onNavigateUp through NavigateUpAction. Streets are paired
 * into rows of two, and each row is drawn by rowContent under a fixed header. A pinned footer
 * shows the move-card count and opens the confirmation, and the confirm and card-lack dialogs
 * appear only while their state fields are set. StreetChoiceCard draws one street and chooses its
 * colour and clickability from its flags.
 */
package com.dorbevan.tastytown.ui.townmove

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.components.TownDialog
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import com.dorbevan.tastytown.ui.townmove.actions.TownMoveActions
import com.dorbevan.tastytown.ui.townmove.contract.TownStreetUi
import com.dorbevan.tastytown.ui.townmove.state.TownMoveUiState

/**
 * The move page: streets two to a row, the current one marked; the footer opens the move
 * confirmation, which costs a move card.
 */
@Composable
fun TownMoveScreen(
    state: TownMoveUiState,
    actions: TownMoveActions,
) {
    // Only globalUiState from this home state is used, and it is passed to the row content.
    // collectAsState recomposes the screen whenever the flow emits.
    val home by actions.vm.homeUiState.collectAsState()
    // Keyed on actions, so the enter call runs on first composition and again only when a
    // different actions instance arrives. It builds the action and calls it at once.
    LaunchedEffect(actions) { EnterAction(actions)() }
    // Uses the same key, so replacing actions disposes the old effect, which calls onLeave on the
    // old instance.
    DisposableEffect(actions) { LeaveOnDispose(actions) }
    // Returning true marks the back event as handled here, so it is not passed on.
    BackHandlerCompat { NavigateUpAction(actions)(); true }

    // Pairs streets for the two-column grid. An odd count leaves one street in the last row, e.g.
    // 5 streets give rows of 2, 2 and 1. The pairs are recomputed only when the streets list
    // changes.
    val rows = remember(state.streets) { state.streets.chunked(2) }
    val rowContent = StreetRowContent(rows, state, home.globalUiState, actions)
    Column(Modifier.fillMaxSize().background(MovePalette.Page)) {
        CommonTopBar(title = "搬家", onBackClick = NavigateUpAction(actions), backgroundColor = MovePalette.Header)
        // weight(1f) gives this box all the height left after the top bar and footer, which keeps
        // the footer pinned to the bottom.
        Box(Modifier.weight(1f).fillMaxWidth()) {
            when {
                // The spinner replaces the list only while nothing has loaded. A reload with
                // streets present keeps showing the list.
                state.loading && state.streets.isEmpty() -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                // Checked after loading, so loading wins when both hold. An error with streets
                // already present still shows the list.
                state.error != null && state.streets.isEmpty() -> Column(
                    Modifier.align(Alignment.Center),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(state.error, color = MovePalette.Body)
                    // Retry goes through the same EnterAction as the first composition.
                    TextButton(onClick = EnterAction(actions), content = TownMoveScreenSlots.reload)
                }
                else -> LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // The header is list item 0, so street rows follow it.
                    item(content = TownMoveScreenSlots.item)
                    // Each index selects one pair from rows. rowContent gets the item scope and
                    // that index.
                    items(rows.size) { index -> rowContent(this, index) }
                }
            }
        }
        // Sits outside the weighted box, so it stays visible in the loading, error and list
        // states.
        Row(
            Modifier.fillMaxWidth().background(MovePalette.Footer).padding(horizontal = 16.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TownAsyncImage(url = state.moveCardIconUrl, contentDescription = null, modifier = Modifier.size(28.dp))
            // weight(1f) takes the free width and pushes the button to the row's end.
            Text("搬家卡 ×${state.moveCardCount}", color = MovePalette.Body, modifier = Modifier.weight(1f).padding(start = 6.dp))
            // Enabled only with a selection and no submit in progress. The label names the
            // selected street, or asks the user to pick one.
            Button(
                onClick = OpenMoveConfirmAction(actions),
                enabled = state.selectedStreet != null && !state.submitting,
            ) { Text(state.selectedStreet?.let { "搬到${it.name}" } ?: "选择要搬去的街道") }
        }
    }

    // Drawn after the page column whenever moveConfirmDialog is non-null. Clearing it through the
    // actions hides the dialog.
    state.moveConfirmDialog?.let { dialog ->
        TownDialog(onDismissRequest = actions::dismissMoveConfirm) {
            Column(
                Modifier.background(MovePalette.Dialog, RoundedCornerShape(16.dp)).padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                Text("确认搬家", color = MovePalette.Title, fontWeight = FontWeight.Bold)
                Text("${dialog.fromStreet.name} → ${dialog.toStreet.name}", color = MovePalette.Body)
                // The cost shown comes from the dialog, not from moveCardCount.
                Text(
                    "消耗搬家卡 ×${dialog.costCardCount}",
                    color = MovePalette.CostText,
                    modifier = Modifier.background(MovePalette.Cost, RoundedCornerShape(8.dp)).padding(6.dp),
                )
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Both buttons are off while submitting, so a second confirm cannot be sent
                    // during a pending move.
                    TextButton(onClick = actions::dismissMoveConfirm, enabled = !state.submitting, content = TownMoveScreenSlots.cancel)
                    Button(onClick = actions::confirmMove, enabled = !state.submitting) { Text("确认搬家") }
                }
            }
        }
    }
    // Does not depend on moveConfirmDialog, so both dialogs show if both are set.
    if (state.cardLackDialogVisible) {
        TownDialog(onDismissRequest = actions::dismissCardLackDialog) {
            Column(
                Modifier.background(MovePalette.Dialog, RoundedCornerShape(16.dp)).padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                Text("搬家卡不足", color = MovePalette.Title, fontWeight = FontWeight.Bold)
                // Calls the same dismiss as tapping outside.
                TextButton(onClick = actions::dismissCardLackDialog, content = TownMoveScreenSlots.closeDialog)
            }
        }
    }
}

/** One street: its icon, name, cuisine and learned recipes; completed streets and the selection are coloured. */
@Composable
internal fun StreetChoiceCard(
    street: TownStreetUi,
    completedStreetIconUrl: String,
    isCurrentStreet: Boolean,
    isSelected: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A street counts as completed only if it has recipes and none are unlearned. For example, 0
    // of 0 is not completed, while 5 total with 0 unlearned is.
    val completed = street.recipeTotalCount > 0 && street.unlearnedRecipeCount == 0
    // Precedence is selected, then current, then completed. A selected street that is also
    // completed uses the selected colour.
    val background = when {
        isSelected -> MovePalette.Selected
        isCurrentStreet -> MovePalette.Current
        completed -> MovePalette.CompletedStreet
        else -> MovePalette.Street
    }
    // The current street cannot be clicked even when enabled is true. Only selection changes the
    // border.
    Column(
        modifier = modifier
            .background(background, RoundedCornerShape(12.dp))
            .border(1.dp, if (isSelected) MovePalette.SelectedStroke else MovePalette.Line, RoundedCornerShape(12.dp))
            .clickable(enabled = enabled && !isCurrentStreet, onClick = onClick)
            .padding(10.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            TownAsyncImage(url = street.iconUrl, contentDescription = street.name, modifier = Modifier.size(32.dp))
            Text(street.name, color = MovePalette.Title, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f).padding(start = 6.dp))
            // The completed badge appears only when the rule above holds.
            if (completed) TownAsyncImage(url = completedStreetIconUrl, contentDescription = null, modifier = Modifier.size(20.dp))
        }
        Text(street.cuisineName, color = if (completed) MovePalette.CompletedText else MovePalette.Body)
        Text("已学 ${street.learnedRecipeCount}/${street.recipeTotalCount}", color = MovePalette.Muted)
        // Marks the user's current street, which the click rule above also excludes.
        if (isCurrentStreet) Text("当前所在", color = MovePalette.Accent, fontWeight = FontWeight.Bold)
    }
}
