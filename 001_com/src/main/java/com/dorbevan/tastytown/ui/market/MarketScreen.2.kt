package com.dorbevan.tastytown.ui.market

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.ui.home.dialogs.DailyBuyDialog
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import com.dorbevan.tastytown.ui.market.actions.MarketActions
import com.dorbevan.tastytown.ui.market.state.MarketUiState

private val PageHPadding = 12.dp
private val SectionSpacing = 16.dp

/**
 * Stateless screen: every user action goes through actions, and all visible content is derived
 * from state and activityLoading.
 */
@Composable
fun MarketScreen(
    state: MarketUiState,
    actions: MarketActions,
    activityLoading: Boolean,
    // Activity section rendered inside the market list.
    activityModule: @Composable () -> Unit,
) {
    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        colors = listOf(MarketPalette.pageTop, MarketPalette.pageBottom),
                    ),
                ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        CommonTopBar(
            title = "\u83dc\u573a",
            onBack = { actions.onNavigateUp() },
            backgroundBrush =
                Brush.verticalGradient(
                    colors =
                        listOf(
                            MarketPalette.basketGold,
                            MarketPalette.basketGoldSoft,
                            Color.Transparent,
                        ),
                ),
        )
        // The activity bar is independent of the market state, so it can show above the spinner,
        // the error or the list.
        if (activityLoading) {
            androidx.compose.material3.LinearProgressIndicator(
                modifier = Modifier.fillMaxWidth(),
                color = MarketPalette.leafGreen,
                trackColor = MarketPalette.pageBackground,
            )
        }
        when {
            // The full-screen spinner appears only when there is nothing to show. Once daily items
            // or a special round exist, a refresh keeps the list visible. This branch is checked
            // before the error one, so loading wins when both are set.
            state.loading && state.dailyItems.isEmpty() && state.specialRound == null -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator(color = MarketPalette.leafGreen)
                }
            }
            // An error takes over the screen only when there is no content. With content present,
            // the list is shown and the error is not displayed here.
            state.error != null && state.dailyItems.isEmpty() && state.specialRound == null -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = state.error,
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
            else -> {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = PageHPadding, vertical = 8.dp),
                    contentPadding = PaddingValues(bottom = 20.dp),
                    verticalArrangement = Arrangement.spacedBy(SectionSpacing),
                ) {
                    marketLazyContent(
                        state = state,
                        actions = actions,
                        activityModule = activityModule,
                    )
                }
                // The dialog lives only in the list branch, so it is hidden while the full-screen
                // spinner or error is showing. It reports loading during both refresh and submit.
                state.dailyBuyInfo?.let { info ->
                    DailyBuyDialog(
                        info = info,
                        onDismiss = { actions.dismissDailyBuyInfo() },
                        onConfirm = { qty ->
                            actions.confirmDailyBuy(info, qty)
                        },
                        isLoading = state.dailyBuyRefreshing || state.dailyBuySubmitting,
                        submitNotice = state.dailyBuyNotice,
                    )
                }
            }
        }
    }
}
