package com.dorbevan.tastytown.ui.battle

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.ui.battle.contract.CookingContestLastChampionUi
import com.dorbevan.tastytown.ui.battle.contract.CookingContestPrizeRowUi
import com.dorbevan.tastytown.ui.battle.state.CookingContestUiState

@Composable
private fun HeroCard(
    state: CookingContestUiState,
    resolved: ContestResolvedMeta,
    onSignupClick: () -> Unit,
    onOpenRules: () -> Unit
) {
    val shape = RoundedCornerShape(20.dp)
    // Both whens are exhaustive over ContestHeroState, so adding a state will not compile until it
    // gets a badge background and a text colour.
    val badgeBg = when (resolved.heroState) {
        ContestHeroState.ClosedUnsigned -> CookingContestPalette.badgeClosed
        ContestHeroState.Unsigned -> CookingContestPalette.badgeNeutral
        ContestHeroState.Signed -> CookingContestPalette.badgeSigned
    }
    val badgeTextColor = when (resolved.heroState) {
        ContestHeroState.ClosedUnsigned -> CookingContestPalette.textWeak
        ContestHeroState.Unsigned -> CookingContestPalette.accentStrong
        ContestHeroState.Signed -> CookingContestPalette.success
    }
    // A blank label from the issue falls back to a built-in default, so the button never shows
    // empty text.
    val ctaText = state.issue.signupButtonText.ifBlank { "\u62a5\u540d\u53c2\u8d5b" }
    // Only the closed-and-unsigned state disables the button; a signed user keeps it enabled.
    val ctaEnabled = resolved.heroState != ContestHeroState.ClosedUnsigned
    // Closed or disabled sign-up buttons are drawn in grey
    val (ctaBg, ctaFg) = when (resolved.heroState) {
        ContestHeroState.ClosedUnsigned -> Color(0xFFE1E1E1) to Color(0xFF8A8A8A)
        ContestHeroState.Unsigned ->
            if (ctaEnabled) CookingContestPalette.accent to Color(0xFF2D1A0D)
            else Color(0xFFE1E1E1) to Color(0xFF8A8A8A)
        ContestHeroState.Signed -> Color(0xFFFFE2AD) to Color(0xFF5A3A14)
    }

    // The same shape feeds the border and the Surface, so the outline follows the rounded corners.
    Surface(
        modifier = Modifier.fillMaxWidth().border(1.dp, CookingContestPalette.cardStroke, shape),
        shape = shape,
        color = CookingContestPalette.cardBg
    ) {
        heroCardContent(state, ctaEnabled, ctaText, onSignupClick, ctaBg, ctaFg, resolved, onOpenRules, badgeBg, badgeTextColor)
    }
}

@Composable
private fun CurrentPrizesCard(
    prizeRows: List<CookingContestPrizeRowUi>,
    hintText: String,
    onViewPrize: (String) -> Unit
) {
    val shape = RoundedCornerShape(18.dp)
    Surface(
        modifier = Modifier.fillMaxWidth().border(1.dp, CookingContestPalette.cardStroke, shape),
        shape = shape,
        color = CookingContestPalette.cardBg
    ) {
        currentPrizesCardContent(prizeRows, hintText, onViewPrize)
    }
}

@Composable
private fun LastChampionCard(
    iconUrl: String,
    titleSeasonText: String,
    rows: List<CookingContestLastChampionUi>,
    historyHasUnclaimedReward: Boolean,
    onChampionClick: (Long, String) -> Unit,
    onOpenHistory: () -> Unit
) {
    val shape = RoundedCornerShape(18.dp)
    // remember keeps this true across recompositions, but it starts false again whenever the card
    // leaves and re-enters the composition, because LaunchedEffect(Unit) then runs once more.
    val cardVisible = remember { mutableStateOf(false) }
    // Show the card once it has entered the composition
    LaunchedEffect(Unit) { cardVisible.value = true }
    Surface(
        modifier = Modifier.fillMaxWidth().border(1.dp, CookingContestPalette.cardStroke, shape),
        shape = shape,
        color = CookingContestPalette.cardBg
    ) {
        lastChampionCardContent(cardVisible, iconUrl, titleSeasonText, historyHasUnclaimedReward, onOpenHistory, rows, onChampionClick)
    }
}
