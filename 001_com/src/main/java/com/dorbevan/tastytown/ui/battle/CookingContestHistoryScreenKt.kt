package com.dorbevan.tastytown.ui.battle

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.ui.battle.actions.CookingContestHistoryActions
import com.dorbevan.tastytown.ui.battle.state.CookingContestHistoryUiState
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar

// Fills the history list: loading, error and empty placeholders, or one entry per issue.
private fun LazyListScope.buildCookingContestHistoryList(
    state: CookingContestHistoryUiState,
    listScope: ColumnScope,
    listVisible: MutableState<Boolean>,
    actions: CookingContestHistoryActions,
) {
    // Branch order matters. The spinner and the error text show only while the list is empty, so
    // items already loaded stay visible during a reload or after a failed refresh.
    when {
        state.loading && state.items.isEmpty() -> {
            item {
                CircularProgressIndicator(
                    modifier = Modifier.padding(vertical = 24.dp)
                )
            }
        }

        // A blank loadError counts as no error, so this branch falls through to the empty text.
        state.loadError.isNotBlank() && state.items.isEmpty() -> {
            item {
                cookingContestHistoryErrorItem(state)
            }
        }

        state.items.isEmpty() -> {
            item {
                Text(
                    text = "暂无历史举办期数",
                    color = CookingContestPalette.textSecondary,
                    modifier = Modifier.padding(vertical = 20.dp)
                )
            }
        }

        else -> {
            // Keys come from cookingContestHistoryItemKey. LazyColumn throws if two items share a
            // key, so the key must be unique within a page.
            itemsIndexed(
                items = state.items,
                key = ::cookingContestHistoryItemKey
            ) { index, issue ->
                cookingContestHistoryIssueItem(
                    index = index,
                    issue = issue,
                    listScope = listScope,
                    listVisible = listVisible,
                    actions = actions
                )
            }
        }
    }
}

@Composable
private fun CookingContestHistoryScreenContent(
    actions: CookingContestHistoryActions,
    state: CookingContestHistoryUiState,
    totalPages: Int,
    listVisible: MutableState<Boolean>
) {
    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        CommonTopBar(
            title = "往届赛况",
            onBack = remember(actions) { actions::onBack },
            showBorder = false,

            backgroundBase = CookingContestPalette.topBarBase,
            backgroundBrush = CookingContestPalette.topBarBrush()
        )

        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(CookingContestPalette.stageMid.copy(alpha = 0.25f)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            LazyColumn(
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(
                    start = 12.dp,
                    top = 10.dp,
                    end = 12.dp,
                    bottom = 20.dp
                ),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // this@Column passes the enclosing ColumnScope, because inside LazyColumn the
                // receiver is LazyListScope and the Column scope is otherwise out of reach.
                buildCookingContestHistoryList(
                    state = state,
                    listScope = this@Column,
                    listVisible = listVisible,
                    actions = actions
                )
            }

            Spacer(Modifier.height(8.dp))

            HistoryPagerBar(
                page = state.page,
                totalPages = totalPages,
                pageSize = state.pageSize,
                totalItems = state.total,
                onPrev = remember(actions) { actions::onPrevPage },
                onNext = remember(actions) { actions::onNextPage },
                onPageSizeSelect = remember(actions) { actions::onPageSizeSelect },
                onJumpPage = remember(actions) { actions::onJumpPage },
                modifier = Modifier.padding(
                    start = 12.dp,
                    end = 12.dp,
                    bottom = 12.dp
                )
            )
        }
    }
}
