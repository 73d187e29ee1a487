package com.dorbevan.tastytown.ui.battle

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.ui.battle.actions.CookingContestHistoryActions
import com.dorbevan.tastytown.ui.battle.contract.CookingContestHistoryIssueUi
import com.dorbevan.tastytown.ui.battle.state.CookingContestHistoryUiState

@Composable
fun CookingContestHistoryScreen(
    state: CookingContestHistoryUiState,
    actions: CookingContestHistoryActions
) {
    // Keyed on Unit, so onEnter runs once when the screen enters composition, not on
    // recomposition.
    LaunchedEffect(Unit) {
        actions.onEnter()
    }
    // Pairs with onEnter: onLeave runs when the screen leaves composition.
    DisposableEffect(Unit) {
        onDispose { actions.onLeave() }
    }
    BackHandlerCompat(enabled = true) {
        actions.onNavigateUp()
        true
    }
    // Starts hidden and is revealed once after the first composition.
    val listVisible = remember { mutableStateOf(false) }
    LaunchedEffect(Unit) {
        listVisible.value = true
    }
    // Zero or negative page counts are raised to 1, so an empty history still gets one page;
    // totalPages 0 becomes 1.
    val totalPages = state.totalPages.coerceAtLeast(1)
    Surface(color = CookingContestPalette.stageTop) {
        ContestHistoryContent(
            actions = actions,
            state = state,
            totalPages = totalPages,
            listVisible = listVisible
        )
    }
}

@Composable
internal fun SeasonArchiveCard(
    issue: CookingContestHistoryIssueUi,
    onChampionClick: (Long, String) -> Unit,
    onClaimReward: (Long) -> Unit,
    onClaimRoundReward: (Long) -> Unit
) {
    // The border and Surface share this shape so the stroke follows the rounded corners.
    val shape = RoundedCornerShape(18.dp)
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, CookingContestPalette.cardStroke, shape),
        shape = shape,
        color = CookingContestPalette.cardBg
    ) {
        SeasonArchiveCardContent(issue, onChampionClick, onClaimReward, onClaimRoundReward)
    }
}
