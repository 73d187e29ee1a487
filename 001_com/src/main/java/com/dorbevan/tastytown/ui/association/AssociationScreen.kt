package com.dorbevan.tastytown.ui.association

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.ui.association.actions.AssociationActions
import com.dorbevan.tastytown.ui.association.state.AssociationUiState
import com.dorbevan.tastytown.ui.home.dialogs.GiftRedeemDialog
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar

/**
 * The association page: loads on entry through its actions, leaves with back, and lists the
 * secretary, the services, the activity module and the growth rewards the actions loaded; the
 * gift code service opens the gift redeem dialog.
 */
@Composable
fun AssociationScreen(
    state: AssociationUiState,
    actions: AssociationActions,
    activityLoading: Boolean,
    activityModule: @Composable () -> Unit,
) {
    LaunchedEffect(Unit) { actions.loadPage() }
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
            if (state.lotteryTitle.isNotBlank()) item {
                Text(
                    text = state.lotteryTitle + " " + state.lotterySubtitle,
                    modifier = Modifier.fillMaxWidth().clickable(onClick = OpenLuckySupplyAction(actions)).padding(vertical = 8.dp),
                )
            }
            if (state.pageLoading && !state.pageInitialized) item(content = `lambda-1`)
            state.pageError?.let { error ->
                item {
                    Column {
                        Text(text = error, color = MaterialTheme.colorScheme.error)
                        TextButton(onClick = LoadPageAction(actions), content = `lambda-2`)
                    }
                }
            }
            items(state.associationServices, key = { it.id }) { service ->
                Text(
                    text = service.title + (service.badge?.let { " ($it)" } ?: ""),
                    modifier = Modifier.fillMaxWidth().clickable { OpenAssociationServiceAction(actions)(service.id) }.padding(vertical = 8.dp),
                )
            }
            item(content = `lambda-3`)
            item { if (!activityLoading) activityModule() }
            item(content = `lambda-3`)
            state.growthRewardsError?.let { error -> item { Text(text = error, color = MaterialTheme.colorScheme.error) } }
            items(state.associationGrowthRewards, key = { it.rewardCode }) { reward ->
                Text(
                    text = "Lv.${reward.requiredLevel} ${reward.rewardName}",
                    modifier = Modifier.fillMaxWidth().clickable { actions.openGrowthRewardDetail(reward.rewardCode) }.padding(vertical = 6.dp),
                )
            }
        }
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
