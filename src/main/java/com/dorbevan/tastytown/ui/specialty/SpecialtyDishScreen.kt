/*
 * Renders the specialty dish screen from a single SpecialtyUiState and sends every user
 * interaction to SpecialtyActions. The selected main tab picks both the top panel and the content
 * item inside one LazyColumn. Between them sits a tab rail, and a feature grid always comes last.
 * onEnter runs when the screen first enters composition and onLeave runs when it is disposed.
 * Dialogs are drawn beside the main Surface whenever their nullable state fields are set, so more
 * than one can be on screen at once.
 */
package com.dorbevan.tastytown.ui.specialty

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.ui.home.sections.TownFeatureGridSection
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import com.dorbevan.tastytown.ui.specialty.actions.SpecialtyActions
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyMainTab
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyOverviewStage
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyUiState
import com.dorbevan.tastytown.ui.specialty.dialogs.LearnConfirmDialog
import com.dorbevan.tastytown.ui.specialty.dialogs.SeekMatchDialog
import com.dorbevan.tastytown.ui.specialty.dialogs.SpecialtyOverviewDialog
import com.dorbevan.tastytown.ui.specialty.replies.shared.SeekReplyEntry

/**
 * The screen never writes state. Each visible change, including a tab switch or a closed dialog,
 * must come back as a new SpecialtyUiState from whoever owns actions. The three unread-reply
 * parameters reach the screen only through the shared header slot.
 */
@Composable
fun SpecialtyDishScreen(
    state: SpecialtyUiState,
    actions: SpecialtyActions,
    hasUnreadSeekReplies: Boolean,
    unreadSeekReplyCount: Int,
    seekReplyEntryText: String,
    onSeekReplyClick: () -> Unit,
) {
    // Shared header slot for the Learn, Seek and Cook top panels. The Classroom panel does not
    // receive it. When hasUnreadSeekReplies is false it emits nothing.
    val replyHeaderActions: @Composable RowScope.() -> Unit = {
        if (hasUnreadSeekReplies) {
            // The count and label are passed on unchecked, so a true flag with a zero count still
            // shows the entry.
            SeekReplyEntry(
                count = unreadSeekReplyCount,
                label = seekReplyEntryText,
                onClick = onSeekReplyClick,
            )
            Spacer(modifier = Modifier.width(8.dp))
        }
    }
    // Keying on Unit makes onEnter fire once per entry into composition. Recomposing with new
    // state does not fire it again, but leaving and coming back does.
    LaunchedEffect(Unit) {
        actions.onEnter()
    }
    // Pairs with onEnter: onLeave runs when the screen leaves composition, including when it is
    // replaced by navigation.
    DisposableEffect(Unit) {
        onDispose {
            actions.onLeave()
        }
    }
    // The back press is always consumed after navigating up.
    BackHandlerCompat(enabled = true) {
        actions.onNavigateUp()
        true
    }

    Surface(
        color = MaterialTheme.colorScheme.background,
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The top bar's back button and the system back press both call onNavigateUp, so the
            // two paths behave the same.
            CommonTopBar(
                title = "特色菜",
                onBackClick = { actions.onNavigateUp() },
                backgroundColor = Color(0xFFFFD08A),
                backgroundBrush = Brush.verticalGradient(
                    listOf(
                        Color(0xFFFFD08A),
                        Color(0xFFFFF0D6),
                        Color(0x00FFF0D6),
                    ),
                ),
            )

            // The spacedBy gap separates the four items: header, tab rail, tab content and grid.
            // The bottom content padding keeps the last item off the screen edge.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 10.dp, vertical = 8.dp),
                contentPadding = PaddingValues(bottom = 16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // The Classroom branch gets neither a help callback nor replyHeaderActions, so the
                // unread-reply entry never shows on that tab.
                item {
                    // Kotlin requires a when over an enum subject to cover every entry. Adding a
                    // SpecialtyMainTab value will therefore fail to compile until this when and
                    // the one below both handle it.
                    when (state.mainTab) {
                        SpecialtyMainTab.Learn -> LearnTabTopPanel(
                            panel = state.learnTopPanel,
                            onClickHelp = actions::onShowLearnHelp,
                            headerActions = replyHeaderActions,
                        )

                        SpecialtyMainTab.Seek -> SeekTabTopPanel(
                            panel = state.seekTopPanel,
                            onClickHelp = actions::onShowSeekHelp,
                            headerActions = replyHeaderActions,
                        )

                        SpecialtyMainTab.Cook -> CookTabTopPanel(
                            panel = state.cookTopPanel,
                            onClickHelp = actions::onShowCookHelp,
                            headerActions = replyHeaderActions,
                        )

                        SpecialtyMainTab.Classroom -> ClassroomInfoPanel(
                            classroomStats = state.classroomStats,
                            classroomOpened = state.classroomOpened,
                            classroomRequiredCertificateOwnedCount = state.classroomRequiredCertificateOwnedCount,
                            classroomRequiredCertificateGoodsName = state.classroomRequiredCertificateGoodsName,
                            onOpenClassroomAction = actions::onOpenClassroom,
                            onOpenMyClassAction = actions::onViewLastClassDetail,
                            onManageClassAction = actions::onUpgradeClassroomLevel,
                        )
                    }
                }

                item {
                    // A tap only reports the tab through selectMainTab. The highlight and content
                    // move only after state.mainTab changes.
                    MainTabRow(
                        selected = state.mainTab,
                        onSelect = actions::selectMainTab,
                    )
                }

                // This when sits outside item, so each tab adds exactly one list item. All four
                // content composables receive the whole state and actions and pick out what they
                // need.
                when (state.mainTab) {
                    SpecialtyMainTab.Learn -> item {
                        LearnTabContent(
                            state = state,
                            actions = actions,
                        )
                    }

                    SpecialtyMainTab.Seek -> item {
                        SeekTabContent(
                            state = state,
                            actions = actions,
                        )
                    }

                    SpecialtyMainTab.Cook -> item {
                        CookTabContent(
                            state = state,
                            actions = actions,
                        )
                    }

                    SpecialtyMainTab.Classroom -> item {
                        ClassroomTabContent(
                            state = state,
                            actions = actions,
                        )
                    }
                }

                // The grid is the final item on every tab, below whichever tab content is shown.
                item {
                    TownFeatureGridSection(
                        actions = actions,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            }
        }
    }

    // Dialogs sit outside the LazyColumn, so they do not scroll with the list. Each one stays up
    // until a new state arrives with its field set to null.
    state.overviewDialog?.let { dialog ->
        SpecialtyOverviewDialog(
            ui = dialog,
            onDismiss = actions::dismissOverviewDialog,
            onPrimaryAction = actions::onOverviewPrimaryAction,
            primaryButtonText = if (state.mainTab == SpecialtyMainTab.Classroom &&
                dialog.stage == SpecialtyOverviewStage.Learned
            ) {
                "去开课"
            } else {
                // Passing null leaves the primary button text to SpecialtyOverviewDialog itself.
                null
            },
        )
    }

    // Confirm, dismiss and the coupon shortcut each map to their own action, and the dialog stays
    // visible while learnConfirmDialog is non-null.
    state.learnConfirmDialog?.let { dialog ->
        LearnConfirmDialog(
            ui = dialog,
            onDismiss = actions::dismissLearnConfirmDialog,
            onConfirm = actions::confirmLearnFromDialog,
            onGoCoupon = actions::goTempleIdentifyCouponFromLearnDialog,
        )
    }

    // Paging and candidate selection are routed to actions, so the page shown comes from the
    // dialog state rather than from anything local.
    state.seekMatchDialog?.let { dialog ->
        SeekMatchDialog(
            dialog = dialog,
            onDismiss = actions::onDismissSeekMatchDialog,
            onPrevPage = actions::onSeekMatchPrevPage,
            onNextPage = actions::onSeekMatchNextPage,
            onSelectCandidate = actions::onSeekSelectTeacher,
            onBroadcastFollow = actions::onSeekBroadcast,
            onBuyHornOnly = actions::onSeekBuyHorn,
        )
    }

}

/**
 * Draws a rounded rail with one equal-width pill per SpecialtyMainTab entry and highlights the
 * selected one.
 */
@Composable
private fun MainTabRow(
    selected: SpecialtyMainTab,
    onSelect: (SpecialtyMainTab) -> Unit,
) {
    // Corner sizes larger than half the height are clamped, so 999.dp gives fully rounded ends.
    // The same shape is reused for the rail and for each tab, so the selected pill matches the
    // rail's outline.
    val railShape = RoundedCornerShape(999.dp)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(railShape)
            .background(Color(0xFF4D321E).copy(alpha = 0.08f))
            .padding(4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Declaration order of the enum entries sets the left-to-right order. With four entries,
        // each box gets a quarter of the width left after 8dp of padding and three 4dp gaps.
        SpecialtyMainTab.entries.forEach { tab ->
            val isSelected = tab == selected
            // Unselected tabs have a transparent background, so the faint rail color shows through
            // them.
            val bg = if (isSelected) Color(0xFFF08C2E) else Color.Transparent
            val fg = if (isSelected) Color.White else Color(0xFF6C421D)
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(34.dp)
                    .clip(railShape)
                    .background(bg)
                    .clickable { onSelect(tab) },
                contentAlignment = Alignment.Center,
            ) {
                // A single line with an ellipsis cuts off long labels instead of overflowing the
                // fixed 34dp box.
                Text(
                    text = tab.label,
                    color = fg,
                    fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Medium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
    }
}
