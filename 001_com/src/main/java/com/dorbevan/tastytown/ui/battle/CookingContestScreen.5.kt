package com.dorbevan.tastytown.ui.battle

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.ui.battle.actions.CookingContestActions
import com.dorbevan.tastytown.ui.battle.contract.CookingContestPerformanceUi
import com.dorbevan.tastytown.ui.battle.state.CookingContestUiState
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar

private fun LazyListScope.buildContestList(
    state: CookingContestUiState,
    resolved: ContestResolvedMeta,
    actions: CookingContestActions,
    performance: CookingContestPerformanceUi,
    logsToShow: List<*>,
) {
    // Fixed string keys keep each card's identity and scroll position when the prizes item appears
    // or disappears.
    item(key = "hero") {
        heroItem(state = state, resolved = resolved, actions = actions, scope = this)
    }

    // The prizes card is left out only when there are no prizes and the hint is blank, so a hint
    // alone still shows it.
    if (state.prizes.isNotEmpty() || state.prizeHintText.isNotBlank()) {
        item(key = "prizes") {
            prizesItem(state = state, actions = actions, scope = this)
        }
    }

    item(key = "champion_wall") {
        championWallItem(state = state, actions = actions, scope = this)
    }

    item(key = "record_detail") {
        recordDetailItem(
            performance = performance,
            logsToShow = logsToShow,
            state = state,
            actions = actions,
            scope = this
        )
    }
}

@Composable
private fun contestContent(
    contentSize: MutableState<IntSize>,
    actions: CookingContestActions,
    state: CookingContestUiState,
    resolved: ContestResolvedMeta,
    performance: CookingContestPerformanceUi,
    logsToShow: List<*>,
) {
    // Reports the container size back into contentSize for the background brushes.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .onSizeChanged { contentSize.value = it },
        contentAlignment = Alignment.TopStart,
    ) {
        // Drawn before the Column so it sits behind the top bar and list. Both brushes scale to
        // the measured size, so the first frame uses whatever contentSize held before layout, and
        // each resize redraws them.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(CookingContestPalette.pageBrush(contentSize.value))
                .background(CookingContestPalette.stageSpotlight(contentSize.value))
        )
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            val topBarTitle = "厨艺大赛"
            // Keyed on actions so CommonTopBar gets the same callback reference across
            // recompositions and only sees a new one when actions changes.
            val backAction = remember(actions) { actions::topBarBackAction }
            CommonTopBar(
                title = topBarTitle,
                onNavigateBack = backAction,
                hasFreeOrdersPendingClaim = false,
                solidBackgroundColor = CookingContestPalette.topBarBase,
                backgroundBrush = CookingContestPalette.topBarBrush()
            )
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 10.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                buildContestList(
                    state = state,
                    resolved = resolved,
                    actions = actions,
                    performance = performance,
                    logsToShow = logsToShow
                )
            }
        }
    }
}
