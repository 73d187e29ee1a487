/*
 * Renders one row of the contest history list. The item at the given index is wrapped in a fade-in
 * that plays when the shared visibility flag turns true. Its card passes champion, reward and
 * round-reward taps to the actions object.
 */
package com.dorbevan.tastytown.ui.battle

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.dorbevan.tastytown.ui.battle.actions.CookingContestHistoryActions
import com.dorbevan.tastytown.ui.battle.contract.CookingContestHistoryIssueUi

import kotlin.ranges.coerceAtLeast

internal class CookingContestHistoryItemContent(
    private val items: List<CookingContestHistoryIssueUi>,
    private val column: ColumnScope,
    private val listVisible: MutableState<Boolean>,
    private val actions: CookingContestHistoryActions,
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val ui = items[index]
        // Reading listVisible.value here makes this row recompose when the flag changes. With the
        // delay below, index 0 starts at once, index 5 waits 225 ms and index 7 wraps back to 45
        // ms.
        column.AnimatedVisibility(
            visible = listVisible.value,
            enter = fadeIn(
                animationSpec = tween(
                    durationMillis = 220,
                    // Staggers the fade-in in groups of six items.
                    delayMillis = index.coerceAtLeast(0) % 6 * 45,
                ),
            ),
        ) {
            SeasonArchiveCard(
                issue = ui,
                onChampionClick = actions::openChampionProfile,
                onClaimReward = actions::openRewardDialog,
                onClaimRoundReward = actions::claimRoundReward,
            )
        }
    }
}
