/*
 * Shows a friend-restaurant screen: a top bar, a segmented tab strip, the content of one tab, and
 * overlays that appear when their dialog fields in FriendUiState are non-null.
 * FriendRestaurantScreen reads state and sends every user intent to FriendActions. The tab strip
 * and its segments only report taps upward and own no selection state. Two tutorial flags override
 * the stored tab and block back, top-bar back and tab switching, which keeps the guided step on
 * screen. Both the top-bar title and the strip take their text from the private label extension at
 * the end.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.navigation.Screen
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.ui.friend.actions.FriendActions
import com.dorbevan.tastytown.ui.friend.contract.FriendRestaurantTopTab
import com.dorbevan.tastytown.ui.friend.contract.StaffFireConfirmDialogUi
import com.dorbevan.tastytown.ui.friend.contract.StaffInfoDialogUi
import com.dorbevan.tastytown.ui.friend.dialogs.StaffRevenueImpactDialog
import com.dorbevan.tastytown.ui.friend.state.FriendUiState
import com.dorbevan.tastytown.ui.friends.StaffTab
import com.dorbevan.tastytown.ui.home.dialogs.FriendSearchDialog
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import com.dorbevan.tastytown.ui.medal.contract.MedalReadOnlyDetailUi
import com.dorbevan.tastytown.ui.medal.dialogs.MedalReadOnlyDetailDialog

@Composable
fun FriendRestaurantScreen(
    state: FriendUiState,
    actions: FriendActions,
    tutorialHireSelf: Boolean = false,
    tutorialMarketWork: Boolean = false,
    onTutorialActionFinished: () -> Unit = {},
    onTutorialTargetBoundsChanged: (Rect?) -> Unit = {}
) {
    // The tutorial flags take precedence over state.friendRestaurantTopTab, and hire-self is
    // checked first. For example, tutorialHireSelf=true shows Staff even if state holds Neighbors,
    // and if both flags are true, Staff wins over Work.
    val uiTab = if (tutorialHireSelf) FriendRestaurantTopTab.Staff
    else if (tutorialMarketWork) FriendRestaurantTopTab.Work
    else state.friendRestaurantTopTab
    val tutorialActive = tutorialHireSelf || tutorialMarketWork

    // Back is always consumed; it only navigates up outside the tutorial.
    BackHandlerCompat(enabled = true) {
        if (tutorialActive) {
            // 教程中锁定当前引导场景，不响应返回。
            true
        } else {
            actions.onNavigateUp()
            true
        }
    }

    // The key Unit never changes, so onLeave fires only when this screen leaves composition, not
    // when the tab or state changes.
    DisposableEffect(Unit) {
        onDispose {
            actions.onLeave()
        }
    }

    // Because it is keyed on Unit, state-driven recompositions do not repeat onEnter; it runs
    // again only if the screen is composed anew.
    LaunchedEffect(Unit) { actions.onEnter() }

    // remember keeps one gradient instance across recompositions, because the palette colours it
    // is built from are fixed.
    val pageBg = remember {
        Brush.verticalGradient(
            listOf(FriendsUiPalette.PageTop, FriendsUiPalette.PageMid, FriendsUiPalette.PageBottom)
        )
    }
    val topBrush = remember {
        Brush.verticalGradient(
            listOf(FriendsUiPalette.TopGlow1, FriendsUiPalette.TopGlow2, FriendsUiPalette.TopGlow3)
        )
    }

    Surface(color = MaterialTheme.colorScheme.background) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(pageBg),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The title follows uiTab, so during a tutorial it names the forced tab rather than
            // the stored one. The back tap is ignored while a tutorial runs.
            CommonTopBar(
                title = uiTab.label,
                onBackClick = {
                    if (tutorialActive) return@CommonTopBar
                    actions.onNavigateUp()
                },
                backgroundBrush = topBrush
            )

            // Taps are dropped before reaching actions while a tutorial is active, so the stored
            // tab cannot change under the forced one.
            FriendRestaurantTopTabs(
                current = uiTab,
                onSelect = { tab ->
                    if (tutorialActive) return@FriendRestaurantTopTabs
                    actions.selectFriendRestaurantTopTab(tab)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp, vertical = 8.dp)
            )

            // Content
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                // The when covers every FriendRestaurantTopTab case. Only Staff and Work receive
                // the tutorial flag and callbacks, one for each tutorial mode.
                when (uiTab) {
                    FriendRestaurantTopTab.Friends -> FriendsTab(state, actions)
                    FriendRestaurantTopTab.Staff -> StaffTab(
                        state = state,
                        actions = actions,
                        tutorialHireSelf = tutorialHireSelf,
                        onTutorialActionFinished = onTutorialActionFinished,
                        onTutorialTargetBoundsChanged = onTutorialTargetBoundsChanged
                    )
                    FriendRestaurantTopTab.Hire -> HireTab(state, actions)
                    FriendRestaurantTopTab.Work -> WorkTab(
                        state = state,
                        actions = actions,
                        tutorialMarketWork = tutorialMarketWork,
                        onTutorialActionFinished = onTutorialActionFinished,
                        onTutorialTargetBoundsChanged = onTutorialTargetBoundsChanged
                    )
                    FriendRestaurantTopTab.Neighbors -> NeighborsTab(state, actions)
                }
            }
        }

        // Search dialog overlay on top of the whole screen.
        state.friendSearchDialog?.let { dialog ->
            FriendSearchDialog(
                init = dialog.draft,
                onDismiss = actions::closeFriendSearchDialog,
                onConfirm = actions::applyFriendSearchFilter
            )
        }

        // The outside-tap dismissal and the cancel button both call dismissStaffFireConfirmation.
        // Only the confirm button calls confirmStaffFire, and the message interpolates
        // confirm.staffName.
        state.staffFireConfirmDialog?.let { confirm: StaffFireConfirmDialogUi ->
            AlertDialog(
                onDismissRequest = actions::dismissStaffFireConfirmation,
                confirmButton = {
                    TextButton(onClick = actions::confirmStaffFire) {
                        Text("解雇")
                    }
                },
                dismissButton = {
                    TextButton(onClick = actions::dismissStaffFireConfirmation) {
                        Text("取消")
                    }
                },
                title = {},
                text = { Text("确定要解雇「${confirm.staffName}」吗？") },
                shape = RoundedCornerShape(22.dp),
                containerColor = Color(0xFFFFFBF2)
            )
        }

        // Medal read-only details.
        state.medalDialog?.let { ui: MedalReadOnlyDetailUi ->
            MedalReadOnlyDetailDialog(medal = ui, onDismiss = actions::closeMedalDialog)
        }

        // Staff info dialog.
        state.staffInfoDialog?.let { ui: StaffInfoDialogUi ->
            StaffRevenueImpactDialog(
                ui = ui,
                onDismiss = actions::dismissStaffInfoDialog,
                onOpenFriends = { actions.selectFriendRestaurantTopTab(FriendRestaurantTopTab.Friends) },
                onOpenHire = { actions.selectFriendRestaurantTopTab(FriendRestaurantTopTab.Hire) },
                onOpenRevenueDetail = { actions.navigateTo(Screen.OperateDetail) }
            )
        }
    }
}

/**
 * Draws a rounded, bordered strip with one equal-width segment per tab, in enum declaration order,
 * and thin dividers between neighbours. Tapping a segment passes its tab to onSelect.
 */
@Composable
private fun FriendRestaurantTopTabs(
    current: FriendRestaurantTopTab,
    onSelect: (FriendRestaurantTopTab) -> Unit,
    modifier: Modifier = Modifier
) {
    // entries is remembered once, and its order sets the left-to-right order of the segments.
    val tabs = remember { FriendRestaurantTopTab.entries }
    val shape = RoundedCornerShape(20.dp)

    // The clip comes before the background so the fill follows the 20dp corners. The padding comes
    // after the border, so the segments sit inset from the stroke.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(44.dp)
            .clip(shape)
            .background(FriendsUiPalette.Divider)
            .border(1.dp, FriendsUiPalette.Stroke, shape)
            .padding(horizontal = 6.dp, vertical = 4.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(0.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) splits the remaining width equally. With five entries, each segment gets
            // a fifth of the row after the 1dp dividers are taken out.
            tabs.forEachIndexed { idx, t ->
                SegmentTab(
                    text = t.label,
                    selected = t == current,
                    onClick = { onSelect(t) },
                    modifier = Modifier.weight(1f)
                )
                // A divider is skipped after the last segment, so five tabs give four dividers.
                if (idx != tabs.lastIndex) {
                    Box(
                        modifier = Modifier
                            .width(1.dp)
                            .height(18.dp)
                            .background(Color(0xFFB97A49).copy(alpha = 0.08f))
                    )
                }
            }
        }
    }
}

/**
 * Draws one segment. A selected segment gets a warm gradient, darker extra-bold text and a small
 * bar along its bottom; an unselected one stays see-through with dimmed semi-bold text.
 */
@Composable
private fun SegmentTab(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val shape = RoundedCornerShape(14.dp)
    val selectedBg = remember {
        Brush.verticalGradient(
            listOf(Color(0xFFFFE7B6).copy(alpha = 0.70f), Color(0xFFFFC873).copy(alpha = 0.40f))
        )
    }
    // The unselected brush is fully transparent, so the strip's own background shows through.
    val bgBrush = if (selected) selectedBg else Brush.verticalGradient(listOf(Color.Transparent, Color.Transparent))
    val textColor = if (selected) Color(0xFF6A2E16) else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.70f)

    // The caller's modifier, which carries the weight, is applied first. Padding comes before the
    // clip, so the 4dp gap lies outside the rounded highlight.
    val tabModifier = modifier
        .height(36.dp)
        .padding(horizontal = 4.dp)
        .clip(shape)
        .background(bgBrush)

    // indication = null removes the press ripple, so feedback comes only from the selected styling
    // after onSelect updates current.
    val iList = remember { MutableInteractionSource() }
    Box(
        modifier = tabModifier.clickable(
            interactionSource = iList,
            indication = null,
            role = Role.Button,
            onClick = onClick
        ),
        contentAlignment = Alignment.Center
    ) {
        // With maxLines = 1 and Ellipsis, a label wider than its segment is cut off with an
        // ellipsis instead of wrapping inside the 36dp height.
        Text(
            text = text,
            color = textColor,
            fontSize = 13.5.sp,
            fontWeight = if (selected) FontWeight.ExtraBold else FontWeight.SemiBold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        if (selected) {
            // Inside the Box this bar is aligned to the bottom centre. It draws over the text
            // area, 2dp above the bottom edge.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 2.dp)
                    .width(18.dp)
                    .height(3.dp)
                    .clip(RoundedCornerShape(999.dp))
                    .background(Color(0xFFFFB85E))
            )
        }
    }
}

/**
 * Maps each tab to its display title for both the top bar and the strip. The when is used as a
 * value over an enum, so adding an entry without a label fails to compile.
 */
private val FriendRestaurantTopTab.label: String
    get() = when (this) {
        FriendRestaurantTopTab.Friends -> "好友"
        FriendRestaurantTopTab.Neighbors -> "街坊"
        FriendRestaurantTopTab.Hire -> "人才市场"
        FriendRestaurantTopTab.Work -> "打工"
        FriendRestaurantTopTab.Staff -> "员工"
    }
