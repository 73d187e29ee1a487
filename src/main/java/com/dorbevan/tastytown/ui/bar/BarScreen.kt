/*
 * Renders the bar page from a BarUiState and passes user intent to BarActions. It calls onEnter
 * when it enters composition and onLeave when it leaves, and both the system back press and the
 * top bar's back button call onNavigateUp. Until the state is initialized it shows either a
 * spinner or an error with a retry button. After that it shows a scrolling list with the NPC, the
 * intro, one card per game and the activity module supplied by the caller. activityLoading only
 * toggles a thin bar under the top bar and does not depend on initialization.
 */
package com.dorbevan.tastytown.ui.bar

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.ui.bar.actions.BarActions
import com.dorbevan.tastytown.ui.bar.sections.BarBackground
import com.dorbevan.tastytown.ui.bar.sections.BarGameCard
import com.dorbevan.tastytown.ui.bar.sections.BarIntroSection
import com.dorbevan.tastytown.ui.bar.sections.BarNpcSection
import com.dorbevan.tastytown.ui.bar.shared.BarStyle
import com.dorbevan.tastytown.ui.bar.state.BarUiState
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar

@Composable
fun BarScreen(
    state: BarUiState,
    actions: BarActions,
    activityLoading: Boolean,
    activityModule: @Composable () -> Unit,
) {
    // Keyed on Unit, so onEnter runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        actions.onEnter()
    }

    DisposableEffect(Unit) {
        // Runs when BarScreen leaves composition, pairing onLeave with the onEnter above.
        onDispose {
            actions.onLeave()
        }
    }

    // Always enabled, so every back press while this screen is shown calls onNavigateUp, the same
    // action as the top bar's back button.
    BackHandlerCompat(enabled = true) {
        actions.onNavigateUp()
        true
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        CommonTopBar(title = state.pageTitle, onBackClick = { actions.onNavigateUp() })

        // Placed above the initialized check, so the activity bar can show over the spinner, the
        // error panel or the loaded list.
        if (activityLoading) {
            LinearProgressIndicator(
                modifier = Modifier.fillMaxWidth(),
                color = BarStyle.accent,
                trackColor = BarStyle.panelBg,
            )
        }

        if (!state.initialized) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                // The error panel needs both loading false and a non-null error. With
                // loading=false and error=null the spinner still shows, so an uninitialized state
                // with no error never renders empty.
                if (state.loading || state.error == null) {
                    CircularProgressIndicator()
                } else {
                    Column(
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                    Text(
                        text = state.error ?: "",
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    // Retry calls loadPage directly. It does not re-run onEnter.
                    Button(onClick = actions::loadPage) {
                        Text("重试")
                        }
                    }
                }
            }
        } else {
            BarBackground {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(
                        start = BarStyle.pagePadding,
                        top = 12.dp,
                        end = BarStyle.pagePadding,
                        bottom = 18.dp,
                    ),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    item {
                        BarNpcSection(
                            title = state.signboardTitle,
                            npc = state.npc,
                        )
                    }

                    item {
                        BarIntroSection(
                            intro = state.intro,
                        )
                    }

                    // Items are keyed by gameCode, so each game in state.games must have a
                    // distinct code, because LazyColumn rejects duplicate keys.
                    items(state.games.size, key = { state.games[it].gameCode }) { index ->
                        val ui = state.games[index]
                        BarGameCard(
                            game = ui,
                            onPlay = { game ->
                                when (game.gameCode) {
                                    "guess_fist" -> actions.navigateTo(Screen.BarRpsGame)
                                    "guess_cup" -> actions.navigateTo(Screen.BarCupGuessGame)
                                    "play_darts" -> actions.navigateTo(Screen.BarDartsGame)
                                    else -> AppEventBus.showSnack("「${game.title}」暂不可用")
                                }
                            },
                        )
                    }

                    item {
                        // The activity module is one list item, so it scrolls with the rest of the
                        // page rather than staying fixed.
                        activityModule()
                    }

                    // This empty item still gets the 12dp spacedBy gap, which adds space after the
                    // activity module on top of the 18dp bottom padding.
                    item {}
                }
            }
        }
    }
}
