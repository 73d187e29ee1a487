package com.dorbevan.tastytown.ui.association

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.ui.association.actions.AssociationActions
import com.dorbevan.tastytown.ui.association.contract.RewardClaimState
import com.dorbevan.tastytown.ui.association.state.AssociationUiState
import com.dorbevan.tastytown.ui.home.dialogs.GiftRedeemDialog
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar

/**
 * The association page: loads on entry through its actions, leaves with back, and lists the
 * secretary, the services, the lucky supply, star apply and oil expansion entries, the activity
 * module and the growth rewards the actions loaded; the gift code service opens the gift redeem
 * dialog, the entries their own dialogs.
 */
@Composable
fun AssociationScreen(
    state: AssociationUiState,
    actions: AssociationActions,
    activityLoading: Boolean,
    activityModule: @Composable () -> Unit,
) {
    LaunchedEffect(Unit) { actions.onEnter() }
    DisposableEffect(Unit) { OnLeaveDisposable(actions) }
    BackHandlerCompat(enabled = true) {
        actions.onNavigateUp()
        true
    }
    Column(modifier = Modifier.fillMaxSize()) {
        CommonTopBar(title = "协会", onBackClick = actions::onNavigateUp)
        LazyColumn(modifier = Modifier.weight(1f).padding(12.dp)) {
            item {
                Column {
                    Text(text = state.associationSecretary.name, style = MaterialTheme.typography.titleMedium)
                    Text(text = state.associationSecretary.speech, style = MaterialTheme.typography.bodyMedium)
                }
            }
            if (state.pageLoading && !state.pageInitialized) item(content = pageLoadingItem)
            state.pageError?.let { error ->
                item {
                    Column {
                        Text(text = error, color = MaterialTheme.colorScheme.error)
                        TextButton(onClick = LoadPageAction(actions), content = reloadButtonLabel)
                    }
                }
            }
            items(state.associationServices, key = { it.id }) { service ->
                Text(
                    text = service.title + (service.badge?.let { " ($it)" } ?: ""),
                    modifier = Modifier.fillMaxWidth().clickable { OpenAssociationServiceAction(actions)(service.id) }.padding(vertical = 8.dp),
                )
            }
            if (state.lotteryTitle.isNotBlank()) item {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(text = state.lotteryTitle + " " + state.lotterySubtitle, modifier = Modifier.weight(1f))
                    TextButton(onClick = OpenLuckySupplyAction(actions), content = { enterButtonLabel() })
                }
            }
            item {
                Row {
                    TextButton(onClick = OpenStarApplyAction(actions), enabled = !state.starApplyEntry.loading) { Text("星级申报") }
                    TextButton(onClick = OpenOilExpansionAction(actions), enabled = !state.oilExpansionEntry.loading) { Text("油壶扩容") }
                }
            }
            item(content = itemGapSpacer)
            item { if (!activityLoading) activityModule() }
            item(content = itemGapSpacer)
            item {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    TextButton(onClick = ToggleGrowthRewardsExpandedAction(actions)) { Text(if (state.growthRewardsExpanded) "成长礼遇 ▲" else "成长礼遇 ▼") }
                    IconButton(onClick = OpenGrowthRewardsInfoAction(actions), content = growthRewardsInfoIcon)
                }
            }
            state.growthRewardsError?.let { error -> item { Text(text = error, color = MaterialTheme.colorScheme.error) } }
            if (state.growthRewardsExpanded) items(state.associationGrowthRewards, key = { it.rewardCode }) { reward ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = "Lv.${reward.requiredLevel} ${reward.rewardName}",
                        modifier = Modifier.weight(1f).clickable { actions.openGrowthRewardDetail(reward.rewardCode) }.padding(vertical = 6.dp),
                    )
                    if (reward.state == RewardClaimState.Claimable) TextButton(onClick = { ClaimGrowthRewardAction(actions)(reward.rewardCode) }, content = claimButtonLabel)
                }
            }
        }
    }
    if (state.growthRewardsInfoDialogVisible) AlertDialog(
        onDismissRequest = DismissGrowthRewardsInfoAction(actions),
        confirmButton = { TextButton(onClick = DismissGrowthRewardsInfoAction(actions), content = gotItButtonLabel) },
        title = { Text(state.growthRewardsInfoTitle) },
        text = { Text(state.growthRewardsInfoContent) },
    )
    state.starApplyDialog?.let { dialog ->
        AlertDialog(
            onDismissRequest = DismissStarApplyDialogAction(actions),
            confirmButton = { TextButton(onClick = ConfirmStarApplyAction(actions), enabled = dialog.canApply && !dialog.submitting) { Text("申报") } },
            dismissButton = { TextButton(onClick = DismissStarApplyDialogAction(actions), content = starApplyCloseButtonLabel) },
            title = { Text("星级申报") },
            text = { Text(listOf(dialog.currentStarText, dialog.targetStarText, dialog.primaryStatusText, dialog.errorMessage ?: dialog.message).filter { it.isNotBlank() }.joinToString("\n")) },
        )
    }
    state.oilExpansionDialog?.let { dialog ->
        AlertDialog(
            onDismissRequest = DismissOilExpansionDialogAction(actions),
            confirmButton = { TextButton(onClick = ConfirmOilExpansionAction(actions), enabled = dialog.canUpgrade && !dialog.submitting) { Text("扩容") } },
            dismissButton = { TextButton(onClick = DismissOilExpansionDialogAction(actions), content = oilExpansionCloseButtonLabel) },
            title = { Text("油壶扩容") },
            text = { Text(listOf("Lv.${dialog.currentOilLevel}", dialog.primaryStatusText, dialog.errorMessage ?: dialog.message).filter { it.isNotBlank() }.joinToString("\n")) },
        )
    }
    state.giftRedeemDialog?.let { dialog ->
        GiftRedeemDialog(
            state = dialog,
            onDismiss = DismissGiftRedeemDialogAction(actions),
            onCodeChange = UpdateGiftRedeemCodeAction(actions),
            onRedeem = RedeemGiftCodeAction(actions),
            onClear = ClearGiftRedeemDialogAction(actions),
        )
    }
}
