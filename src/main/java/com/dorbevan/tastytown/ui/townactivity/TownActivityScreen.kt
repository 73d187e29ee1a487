/*
 * Renders a town activity page in Compose from a TownActivityUiState and sends user and lifecycle
 * events to TownActivityActions. onEnter runs once when the screen first composes, onLeave runs
 * when it leaves composition, and loadPage runs on every resume. System back and the top bar's
 * back button both call onNavigateUp. The page's theme and background URL produce a colour set
 * that is provided to the section composables through LocalTownActivityColors. A lazy list then
 * shows an error, closed, pending or loaded layout, and the page phase string picks the headings
 * and whether the records entry appears.
 */
package com.dorbevan.tastytown.ui.townactivity

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import com.dorbevan.tastytown.ui.townactivity.actions.TownActivityActions
import com.dorbevan.tastytown.ui.townactivity.sections.TownActivityClosedNotice
import com.dorbevan.tastytown.ui.townactivity.sections.TownActivityHero
import com.dorbevan.tastytown.ui.townactivity.sections.TownActivityLoadNotice
import com.dorbevan.tastytown.ui.townactivity.sections.TownActivityParticipationCard
import com.dorbevan.tastytown.ui.townactivity.sections.TownActivityRecordsEntry
import com.dorbevan.tastytown.ui.townactivity.sections.TownActivitySatchelCard
import com.dorbevan.tastytown.ui.townactivity.sections.TownActivitySectionHeading
import com.dorbevan.tastytown.ui.townactivity.sections.townActivityPalette
import com.dorbevan.tastytown.ui.townactivity.state.TownActivityUiState
import com.dorbevan.tastytown.ui.townactivity.theme.LocalTownActivityColors
import com.dorbevan.tastytown.ui.townactivity.theme.TownActivityColors

/**
 * The state may hold a page for a different activity, so activityCode is compared against the
 * loaded page rather than passed to the actions.
 */
@Composable
fun TownActivityScreen(
    activityCode: String,
    state: TownActivityUiState,
    actions: TownActivityActions,
) {
    // Keyed on Unit, this runs only on the first composition. Later recompositions, and even a new
    // activityCode for the same composable instance, do not call onEnter again.
    LaunchedEffect(Unit) {
        actions.onEnter()
    }
    // Pairs with the onEnter call above: onLeave runs once when this composable is removed from
    // composition.
    DisposableEffect(Unit) {
        onDispose { actions.onLeave() }
    }
    // Also fires on the first resume, so loadPage can run close to onEnter. Returning from another
    // screen reloads the page.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        actions.loadPage()
    }
    // Back is intercepted whenever this screen is composed and goes to the same onNavigateUp as
    // the top bar arrow.
    BackHandlerCompat(enabled = true) {
        actions.onNavigateUp()
        true
    }

    // A page loaded for another activity is not shown
    val page = state.page?.takeIf { it.activityCode == activityCode }
    // orEmpty turns a missing page or a null URL into an empty string, so the blank checks below
    // treat both as "no background image".
    val backgroundUrl = page?.backgroundUrl.orEmpty()
    // Keyed on theme and URL, the colour set is rebuilt only when one of them changes. A reload
    // that returns the same theme and background keeps the same instance.
    val colors =
        remember(page?.theme, backgroundUrl) {
            TownActivityColors(
                theme = page?.theme,
                hasBackground = backgroundUrl.isNotBlank(),
            )
        }

    // Sections read these colours through the composition local. The top bar and progress bar
    // below use townActivityPalette directly instead.
    CompositionLocalProvider(LocalTownActivityColors provides colors) {
        Box(
            Modifier
                .fillMaxSize()
                .background(Brush.verticalGradient(listOf(colors.pageTop, colors.pageBottom))),
        ) {
            // The gradient always paints first. With a background URL, the image is cropped to
            // fill the box and drawn over the gradient.
            if (backgroundUrl.isNotBlank()) {
                TownAsyncImage(
                    url = backgroundUrl,
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.matchParentSize(),
                )
                // A pageTop tint at 8% alpha sits over the image.
                Box(Modifier.matchParentSize().background(colors.pageTop.copy(alpha = 0.08f)))
            }
            Column(Modifier.fillMaxSize(), horizontalAlignment = Alignment.Start) {
                // Before a matching page arrives, the fixed fallback title is shown. Over a
                // background image the bar is 78% opaque; otherwise it is fully opaque.
                CommonTopBar(
                    title = page?.activityName ?: "小镇活动",
                    onBackClick = actions::onNavigateUp,
                    showBottomDivider = false,
                    backgroundColor = townActivityPalette.pageTop.copy(alpha = if (backgroundUrl.isNotBlank()) 0.78f else 1f),
                    contentColor = townActivityPalette.ink,
                )
                // This 4dp slot is always laid out, so the list below does not jump when the
                // progress bar appears or disappears.
                Box(Modifier.fillMaxWidth().height(4.dp)) {
                    if (state.pageLoading) {
                        LinearProgressIndicator(
                            Modifier.fillMaxSize(),
                            color = townActivityPalette.accent,
                            trackColor = townActivityPalette.border,
                        )
                    }
                }
                // Caps the list at 720dp and centres it, so wide screens get a centred column
                // instead of stretched cards.
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
                    LazyColumn(
                        Modifier.widthIn(max = 720.dp).fillMaxSize(),
                        contentPadding = PaddingValues(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 28.dp),
                        verticalArrangement = Arrangement.spacedBy(14.dp),
                    ) {
                        // The error notice is not exclusive. With a loaded page it sits above the
                        // content; with no page it replaces the pending notice.
                        state.pageError?.let {
                            item(key = "error") {
                                TownActivityLoadNotice(
                                    message = it,
                                    loading = state.pageLoading,
                                    onRetry = actions::loadPage,
                                    isError = true,
                                )
                            }
                        }
                        // A closed flag wins over a loaded page: only the closed notice is shown,
                        // even if page is non-null.
                        if (state.pageClosed) {
                            item(key = "closed") {
                                TownActivityClosedNotice(
                                    temporarilyClosed = state.pageTemporarilyClosed,
                                    loading = state.pageLoading,
                                    onRetry = actions::loadPage,
                                    onClose = actions::onNavigateUp,
                                )
                            }
                        } else if (page == null) {
                            // Shown only when nothing else explains the empty list. The message
                            // switches between "loading" and "not loaded yet" depending on
                            // pageLoading.
                            if (state.pageError == null) {
                                item(key = "pending") {
                                    TownActivityLoadNotice(
                                        message = if (state.pageLoading) "正在读取活动内容，请稍候…" else "活动信息尚未加载",
                                        loading = state.pageLoading,
                                        onRetry = actions::loadPage,
                                    )
                                }
                            }
                        } else {
                            item(key = "hero") {
                                TownActivityHero(page, onOpenExplanation = actions::openExplanation)
                            }
                            // Points are looked up by activity code, so summary is null when the
                            // map has no entry for this activity.
                            item(key = "satchel") {
                                TownActivitySatchelCard(
                                    phase = page.phase,
                                    summary = state.pointsByActivity[page.activityCode],
                                    assets = state.assets,
                                    loading = state.pageLoading,
                                    onOpenRanking = actions::openRanking,
                                )
                            }
                            // PREVIEW maps to the clue wording and REDEEM or ENDED to review
                            // wording. Any other phase string, including unknown ones, falls back
                            // to the "how to take part" wording.
                            if (page.participationMethods.isNotEmpty()) {
                                item(key = "participation-heading") {
                                    TownActivitySectionHeading(
                                        title = when (page.phase) {
                                            "PREVIEW" -> "活动线索"
                                            "REDEEM", "ENDED" -> "本期玩法回顾"
                                            else -> "参与方式"
                                        },
                                        subtitle = when (page.phase) {
                                            "PREVIEW" -> "循着线索，静候活动开启"
                                            "REDEEM", "ENDED" -> "参与已结束，以下内容仅供回顾"
                                            else -> "按指引参与本期活动"
                                        },
                                    )
                                }
                                // Keys come from list position and numbering starts at 1, so the
                                // third method is keyed "participation-2" and shown as number 3.
                                itemsIndexed(page.participationMethods, key = { idx, _ -> "participation-$idx" }) { idx, m ->
                                    TownActivityParticipationCard(number = idx + 1, method = m)
                                }
                            }
                            // Hidden during PREVIEW, and otherwise shown only if at least one of
                            // the five known record types is present. For example, ["OTHER"] shows
                            // nothing, while ["DROP", "OTHER"] shows the entry and passes the full
                            // list on.
                            if (
                                page.phase != "PREVIEW" &&
                                state.recordTypes.any {
                                    it == "BATTLE" || it == "SUPPLY" || it == "SUBMIT" ||
                                    it == "REDEEM" || it == "DROP"
                                }
                            ) {
                                item(key = "records") {
                                    TownActivityRecordsEntry(
                                        activityCode = page.activityCode,
                                        recordTypes = state.recordTypes,
                                        onBattleRecords = actions::openBattleRecords,
                                        onSupplyRecords = actions::openSupplyRecords,
                                        onSubmitRecords = actions::openSubmitRecords,
                                        onRedeemRecords = actions::openRedeemRecords,
                                        onDropRecords = actions::openDropRecords,
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
