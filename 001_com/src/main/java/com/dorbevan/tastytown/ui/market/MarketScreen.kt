package com.dorbevan.tastytown.ui.market

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.ui.market.actions.MarketActions
import com.dorbevan.tastytown.ui.market.contract.SpecialDealItem
import com.dorbevan.tastytown.ui.market.state.MarketUiState

private val PageHPadding = 12.dp
private val SectionSpacing = 16.dp
private val CardRadius = 18.dp
private val IngredientRowMinHeight = 44.dp
private val IngredientIconSize = 28.dp
private val IngredientIconCorner = 8.dp

@Composable
fun MarketScreen(
    state: MarketUiState,
    actions: MarketActions,
    activityLoading: Boolean,
    activityModule: @Composable () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Keyed on Unit, so onEnter runs once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { actions.onEnter() }
    // Also keyed on Unit: the effect keeps the actions captured at first composition, even if a
    // new actions object is passed later.
    DisposableEffect(Unit) { marketScreenEffect(actions, this) }

    // Back press is always consumed and routed to the screen's own navigation.
    BackHandlerCompat(enabled = true) {
        actions.onNavigateUp()
        // Returning true marks the press as handled.
        true
    }

    // Fills the whole screen so the page background shows behind short content.
    Surface(
        modifier = modifier.fillMaxSize(),
        color = MarketPalette.pageBackground,
    ) {
        marketScreenContent(actions, activityLoading, state, activityModule)
    }
}

@Composable
internal fun InlineSectionTitle(title: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = title,
            style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
            color = MarketPalette.leafGreenDeep,
        )
        // Keeps a 1dp gap between the title text and the rule.
        Spacer(modifier = Modifier.width(1.dp))
        Box(
            modifier = Modifier
                .height(1.dp)
                .weight(1f)
                .background(
                    brush = Brush.horizontalGradient(
                        colors = listOf(
                            MarketPalette.basketGold,
                            MarketPalette.divider,
                        )
                    )
                ),
        )
    }
}

@Composable
private fun SpecialDealCard(
    items: List<SpecialDealItem>,
    nextPromo: String? = null,
    busy: Boolean = false,
    onBuyClick: (SpecialDealItem) -> Unit,
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(CardRadius),
        colors = CardDefaults.cardColors(containerColor = MarketPalette.cardBackground),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
        border = BorderStroke(1.dp, MarketPalette.specialBorder),
    ) {
        specialDealCardContent(items, nextPromo, busy, onBuyClick, this)
    }
}
