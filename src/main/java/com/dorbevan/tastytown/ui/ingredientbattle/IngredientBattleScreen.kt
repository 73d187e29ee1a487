/*
 * Renders the ingredient battle page as a stateless view: everything shown is read from
 * IngredientBattleUiState, and every user intent goes out through IngredientBattleActions.
 * Selecting a tab only calls switchTab; the screen then waits for a new state whose mainTab drives
 * both the highlighted cell and the list content. Lifecycle hooks call onEnter once on entry and
 * onLeave on disposal, and both the system back press and the top-bar arrow route to onNavigateUp.
 * PrimaryPill is a shared full-width action button used by the tab content builders.
 */
package com.dorbevan.tastytown.ui.ingredientbattle

import androidx.compose.foundation.Image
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
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.toSize
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.ui_brick
import com.dorbevan.tastytown.resources.ui_li_bao
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import com.dorbevan.tastytown.ui.ingredientbattle.actions.IngredientBattleActions
import com.dorbevan.tastytown.ui.ingredientbattle.contract.BattleMainTab
import com.dorbevan.tastytown.ui.ingredientbattle.state.IngredientBattleUiState
import org.jetbrains.compose.resources.painterResource

@Composable
fun IngredientBattleScreen(
    state: IngredientBattleUiState,
    actions: IngredientBattleActions,
) {
    // Starts at 1x1 until the first layout reports the real size; each reported change recomposes
    // the screen so both background brushes are rebuilt for the current box size.
    var contentSize by remember { mutableStateOf(IntSize(1, 1)) }

    // The Unit key makes this run once when the screen enters composition, not again on later
    // state changes.
    LaunchedEffect(Unit) { actions.onEnter() }
    // Counterpart of the effect above: onLeave fires when the screen leaves composition, so enter
    // and leave calls stay paired.
    DisposableEffect(Unit) { onDispose { actions.onLeave() } }
    // System back uses the same onNavigateUp as the top-bar arrow, so both exits behave alike.
    BackHandlerCompat(enabled = true) {
        actions.onNavigateUp()
        true
    }

    Surface(color = IngredientBattlePalette.stageTop) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .onSizeChanged { contentSize = it },
            contentAlignment = Alignment.TopStart,
        ) {
            // Modifier order matters here: the page brush is painted first and the spotlight is
            // drawn over it.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(IngredientBattlePalette.pageBrush(contentSize.toSize()))
                    .background(IngredientBattlePalette.stageSpotlight(contentSize.toSize())),
            )

            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                CommonTopBar(
                    title = "食材大乐斗",
                    onBackClick = { actions.onNavigateUp() },
                    backgroundColor = IngredientBattlePalette.topBarBase,
                    backgroundBrush = IngredientBattlePalette.topBarBrush(),
                )
                // Both badge flags are passed alongside the current tab so an unselected tab can
                // still show its indicator icon.
                BattleMainTabRow(
                    current = state.mainTab,
                    lastResultHasUnclaimedReward = state.lastResultHasUnclaimedReward,
                    historyHasPendingBrickBack = state.historyHasPendingBrickBack,
                    onSelect = { tab -> actions.switchTab(tab) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 10.dp, vertical = 8.dp),
                )
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(horizontal = 10.dp, vertical = 10.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Only the selected tab's items are emitted, so switching tabs replaces the
                    // whole list content rather than hiding the other tabs' items.
                    when (state.mainTab) {
                        BattleMainTab.Signup -> signupTabItems(
                            state = state,
                            actions = actions,
                            openRules = { actions.openRules() },
                        )
                        BattleMainTab.LastResult -> lastResultTabItems(state, actions)
                        BattleMainTab.History -> historyTabItems(state, actions)
                        BattleMainTab.Ranking -> rankingTabItems(state, actions)
                    }
                }
                // These dialog builders sit outside the LazyColumn and run on every recomposition
                // whatever mainTab is, so each one decides from state alone whether anything
                // appears.
                lastResultTabDialogs(state, actions)
                signupTabDialogs(state, actions)
            }
        }
    }
}

@Composable
private fun BattleMainTabRow(
    current: BattleMainTab,
    lastResultHasUnclaimedReward: Boolean,
    historyHasPendingBrickBack: Boolean,
    onSelect: (BattleMainTab) -> Unit,
    modifier: Modifier = Modifier,
) {
    val railShape = RoundedCornerShape(16.dp)
    val itemShape = RoundedCornerShape(14.dp)
    Row(
        modifier = modifier
            .clip(railShape)
            .background(IngredientBattlePalette.railBg)
            .border(1.dp, IngredientBattlePalette.railStroke, railShape)
            .padding(5.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // One equal-weight cell per enum entry, in declaration order; a new BattleMainTab entry
        // gets a cell here automatically but still needs its own branch in the when inside
        // IngredientBattleScreen.
        BattleMainTab.entries.forEach { tab ->
            val selected = tab == current
            val bg = if (selected) {
                Brush.verticalGradient(
                    listOf(
                        IngredientBattlePalette.selectedTop,
                        IngredientBattlePalette.selectedBottom,
                    ),
                )
            } else {
                Brush.verticalGradient(
                    listOf(IngredientBattlePalette.normalBg, IngredientBattlePalette.normalBg),
                )
            }
            val fg = if (selected) IngredientBattlePalette.selectedFg else IngredientBattlePalette.normalFg
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(36.dp)
                    .clip(itemShape)
                    .background(
                        if (selected) {
                            // The selected cell paints the selectedTop-to-selectedBottom gradient
                            // computed above.
                            bg
                        } else {
                            // Unselected cells fade from railInnerShade at the top to transparent,
                            // letting the rail background show through lower down.
                            Brush.verticalGradient(
                                listOf(
                                    IngredientBattlePalette.railInnerShade,
                                    Color.Transparent
                                )
                            )
                        },
                    )
                    .then(
                        if (selected) {
                            // Only the selected cell gets an outline; unselected cells pass an
                            // empty Modifier so the chain stays unchanged.
                            Modifier.border(1.dp, IngredientBattlePalette.selectedStroke, itemShape)
                        } else {
                            Modifier
                        },
                    )
                    .clickable(role = Role.Tab) { onSelect(tab) }
                    .padding(horizontal = 4.dp),
                contentAlignment = Alignment.Center,
            ) {
                if (selected) {
                    // Highlight bar on the selected cell: 2dp tall, 46% of the cell's content
                    // width, 4dp below the top edge; the 999dp radius rounds both ends fully.
                    Box(
                        modifier = Modifier
                            .align(Alignment.TopCenter)
                            .padding(top = 4.dp)
                            .height(2.dp)
                            .fillMaxWidth(0.46f)
                            .clip(RoundedCornerShape(999.dp))
                            .background(IngredientBattlePalette.shine),
                    )
                }
                Text(
                    text = tab.label,
                    color = fg,
                    fontSize = 13.sp,
                    fontWeight = if (selected) FontWeight.ExtraBold else FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.padding(top = 1.dp),
                )
                // Picks at most one badge per cell: LastResult with an unclaimed reward shows the
                // gift icon, History with a pending brick-back shows the brick; e.g.
                // lastResultHasUnclaimedReward = false and historyHasPendingBrickBack = true puts
                // a badge on the History cell only, and any other tab never gets one.
                val badge = when {
                    tab == BattleMainTab.LastResult && lastResultHasUnclaimedReward ->
                        Res.drawable.ui_li_bao
                    tab == BattleMainTab.History && historyHasPendingBrickBack ->
                        Res.drawable.ui_brick
                    else -> null
                }
                badge?.let { painter ->
                    val size = if (tab == BattleMainTab.History) 12.dp else 13.dp
                    // Pinned to the top-end of the content area and nudged 3dp right and 2dp down;
                    // the cell's 4dp horizontal padding keeps it 1dp inside the edge. A null
                    // contentDescription keeps the label text as the only thing announced.
                    Image(
                        painter = painterResource(painter),
                        contentDescription = null,
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .offset(x = 3.dp, y = 2.dp)
                            .size(size),
                    )
                }
            }
        }
    }
}

/**
 * Full-width 40dp rounded button with white bold text; when enabled is false it dims and ignores
 * taps.
 */
@Composable
fun PrimaryPill(
    text: String,
    onClick: () -> Unit,
    enabled: Boolean = true,
) {
    val shape = RoundedCornerShape(12.dp)
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(40.dp)
            .clip(shape)
            .background(
                if (enabled) {
                    IngredientBattlePalette.accent
                } else {
                    // Disabled state keeps the accent hue at 35% alpha while the text stays white,
                    // and clickable(enabled = false) below drops taps.
                    IngredientBattlePalette.accent.copy(alpha = 0.35f)
                },
            )
            .clickable(enabled = enabled, role = Role.Button, onClick = onClick)
            .padding(horizontal = 12.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            color = Color.White,
            fontWeight = FontWeight.ExtraBold,
        )
    }
}
