package com.dorbevan.tastytown.ui.kitchenware

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.ui.home.LocalGlobalUiState
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import com.dorbevan.tastytown.ui.kitchenware.actions.KitchenwareEnhanceActions
import com.dorbevan.tastytown.ui.kitchenware.shared.KitchenwareHeaderCard
import com.dorbevan.tastytown.ui.kitchenware.shared.toKitchenwareHeaderUi
import com.dorbevan.tastytown.ui.kitchenware.state.EnhanceTimes
import com.dorbevan.tastytown.ui.kitchenware.state.KitchenwareEnhanceUiState

@Composable
fun KitchenwareEnhanceScreen(
    state: KitchenwareEnhanceUiState,
    actions: KitchenwareEnhanceActions,
    kitchenwareId: Long
) {
    // Keyed on Unit, so onEnter runs once per entry into composition. A new kitchenwareId while
    // the screen stays composed does not trigger a reload.
    LaunchedEffect(Unit) { actions.onEnter(kitchenwareId) }
    // onExit pairs with onEnter and runs when the screen leaves composition.
    DisposableEffect(Unit) { onDispose { actions.onExit() } }

    // Returning true marks back as handled, so navigation goes only through onNavigateUp.
    BackHandlerCompat(enabled = true) {
        actions.onNavigateUp()
        true
    }

    // Loaded data counts only when its id matches this screen's kitchenwareId, so an item left in
    // state from an earlier screen is never shown or enhanced here.
    val kFullOrNull = state.kitchenware?.takeIf { it.id == kitchenwareId }
    val headerUi = when {
        kFullOrNull != null -> kFullOrNull.toKitchenwareHeaderUi()
        // The preview header stands in only while loading and only for the same id. Once loading
        // ends without a matching item, the header is hidden and the empty card shows.
        state.loading -> state.headerPreview?.takeIf { it.id == kitchenwareId }
        else -> null
    }

    val global = LocalGlobalUiState.current
    val goldCoins = global.goldCoins
    val scrollState = rememberScrollState()

    // Built once and kept across recompositions.
    val pageBg = remember {
        Brush.verticalGradient(
            listOf(KitchenwareEnhancePalette.pageTop, KitchenwareEnhancePalette.pageMid, KitchenwareEnhancePalette.pageBg)
        )
    }

    // Recomputed only when the inputs that affect the cost change
    val (cost, expectUi) = remember(
        state.kitchenwareId,
        state.kitchenware,
        state.selectedTimes,
        state.onceCost,
        state.onceExpect,
        state.batchCost,
        state.batchExpect,
        goldCoins,
        state.wallet.chefSeal,
        state.wallet.purifyRune
    ) {
        // goldCoins comes from global UI state rather than screen state, so it is passed in and
        // listed as a key. The cost may be null, which keeps both action buttons disabled.
        actions.computeCostForUi(goldCoins)
    }
    val wallet = state.wallet

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(pageBg)
            .navigationBarsPadding()
    ) {
        Column(Modifier.fillMaxSize()) {
            CommonTopBar(
                title = "厨具强化",
                onBack = { actions.onNavigateUp() },
                contentColor = KitchenwareEnhancePalette.topBar
            )

            Column(
                Modifier
                    .fillMaxSize()
                    .verticalScroll(scrollState)
                    .padding(horizontal = 12.dp)
                    .padding(top = 8.dp, bottom = 14.dp)
            ) {
                if (headerUi != null) {
                    KitchenwareHeaderCard(headerUi)
                    Spacer(Modifier.height(8.dp))
                }

                if (kFullOrNull == null) {
                    if (state.loading) {
                        Box(Modifier.fillMaxWidth().padding(vertical = 28.dp), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator()
                        }
                    } else {
                        EmptyStateCard()
                    }
                } else {
                    val k = kFullOrNull

                    AttrCard(k = k)
                    Spacer(Modifier.height(8.dp))

                    // An item that cannot be enhanced still shows its attributes and the detail
                    // button, but no progress, picker or cost.
                    if (!k.canEnhance) {
                        CannotEnhanceHintCard(
                            type = k.cannotEnhanceType,
                            reason = k.cannotEnhanceReason
                        )
                    } else {
                        ProgressCard(k, expect = expectUi) { actions.openPurifyConfirm() }

                        Spacer(Modifier.height(8.dp))

                        TimesPickCard(
                            selected = state.selectedTimes,
                            onPick = { actions.selectTimes(it) }
                        )

                        // Cost and the action button stay hidden until a times option is picked.
                        if (state.selectedTimes != null) {
                            Spacer(Modifier.height(8.dp))

                            if (state.selectedTimes == EnhanceTimes.Once) {
                                CostCardOnce(
                                    cost = cost,
                                    wallet = wallet,
                                    goldCoins = goldCoins,
                                    onBuyChefSeal = { actions.buyChefSeal() }
                                )
                                Spacer(Modifier.height(8.dp))
                                // The single enhance needs gold and chef seals only. The purify
                                // rune is checked only for the batch run.
                                InlineActionButton(
                                    text = if (state.submitting) "强化中..." else "确定强化",
                                    enabled = !state.submitting && cost != null && cost.goldOk && cost.chefSealOk,
                                    onClick = { actions.clickPrimary() }
                                )
                            } else {
                                CostCardBatch(
                                    cost = cost,
                                    wallet = wallet,
                                    gold = goldCoins,
                                    onBuyChefSeal = { actions.buyChefSeal() },
                                    onBuyPurifyRune = { actions.buyPurifyRune() }
                                )
                                Spacer(Modifier.height(8.dp))
                                InlineActionButton(
                                    text = if (state.submitting) "强化中..." else "一键强化",
                                    enabled = !state.submitting && cost != null && cost.goldOk && cost.chefSealOk && cost.purifyRuneOk,
                                    onClick = { actions.clickPrimary() }
                                )
                            }
                        }
                    }

                    Spacer(Modifier.height(8.dp))

                    DetailReturnButton(onClick = { actions.openKitchenwareDetail() })

                    Spacer(Modifier.height(14.dp))
                }
            }
        }

        // Drawn after the content inside the Box, so dialogs sit above the scrolling page.
        DialogLayer(state = state, actions = actions)
    }
}
