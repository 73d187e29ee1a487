package com.dorbevan.tastytown.ui.friend

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.ui.friend.actions.FriendDetailActions
import com.dorbevan.tastytown.ui.friend.dialogs.ChefBattleChallengePostDialog
import com.dorbevan.tastytown.ui.friend.dialogs.FriendPlaceCockroachDialog
import com.dorbevan.tastytown.ui.friend.dialogs.PlayerClassroomJoinDialog
import com.dorbevan.tastytown.ui.friend.dialogs.PlayerClassroomStealDialog
import com.dorbevan.tastytown.ui.friend.state.FriendDetailUiState
import com.dorbevan.tastytown.ui.home.dialogs.FacilityDetailDialog
import com.dorbevan.tastytown.ui.home.dialogs.FriendWhiteMealConflictDialog
import com.dorbevan.tastytown.ui.home.dialogs.FriendWhiteMealDialog
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import com.dorbevan.tastytown.ui.home.shared.FlatPillButton
import com.dorbevan.tastytown.ui.home.shared.PrimaryBottomReturn
import com.dorbevan.tastytown.ui.home.shared.classroom.ClassroomCard
import com.dorbevan.tastytown.ui.medal.dialogs.MedalReadOnlyDetailDialog
import com.dorbevan.tastytown.ui.specialty.dialogs.StudentsBottomSheet
import com.dorbevan.tastytown.ui.theme.TtPalette

/**
 * Body of the friend restaurant page: top bar, either the restaurant content or a
 * loading / error state, and the dialogs driven by [state].
 */
@Composable
private fun FriendDetailContent(pageBgBrush: Brush, state: FriendDetailUiState, actions: FriendDetailActions, targetRestId: Long, expandHonorsOnEnter: Boolean) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(pageBgBrush),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Callbacks are remembered per actions instance so the same lambda is passed on every
        // recomposition and children are not recomposed for a new lambda identity.
        CommonTopBar(title = "好友餐厅", onBack = remember(actions) {
            TopBarBackAction(actions)
        }, containerColor = Color(0xFFFFF3DF))

        // The state can still describe a previously opened restaurant while the new one loads, so
        // a mismatched id is treated like loading and stale content is never shown for the
        // requested restaurant.
        if (state.targetRestId != targetRestId || state.loading || state.error != null) {
            // In the else branch the id matches and loading is false, so error is non-null;
            // orEmpty only satisfies the nullable type.
            val msg = if (state.targetRestId != targetRestId || state.loading) "正在加载餐厅…" else state.error.orEmpty()
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(text = msg, color = TtPalette.brown)
                // Retry is offered only for a finished failure of this same restaurant, not while
                // loading or while the state still belongs to another id.
                if (state.targetRestId == targetRestId && state.loading == false && state.error != null) {
                    // The keys include targetRestId and expandHonorsOnEnter so the remembered
                    // retry lambda never re-enters with outdated arguments.
                    FlatPillButton(text = "重试", onClick = remember(actions, targetRestId, expandHonorsOnEnter) {
                        { actions.onEnter(targetRestId, expandHonorsOnEnter) }
                    })
                }
            }
            // This leaves only the Column lambda; the dialog overlays below are still composed
            // while loading or failed.
            return@Column
        }

        // 内容区
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp)
                .padding(top = 10.dp, bottom = 14.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // expandHonorsOnEnter is passed through so the identity card can honour the entry flag
            // that onEnter also receives.
            IdentityCard(state = state, actions = actions, expandHonorsOnEnter = expandHonorsOnEnter)

            QuickActionsBar(
                chefBattle = state.chefBattle,
                onOpenWarehouse = remember(actions) { ChefBattleAction(actions) },
                onOpenChallenge = remember(actions) { ChefBattleChallengeAction(actions) },
                onOpenRecord = remember(actions) { ChefBattleRecordAction(actions) },
                onOpenRank = remember(actions) { ChefBattleRankAction(actions) },
            )

            FacilitiesCard(
                slots = state.facilities,
                onClickSlot = remember(actions) { FacilitySlotAction(actions) },
            )

            FloorsCard(
                floorState = state.floorState,
                actions = actions,
            )

            ClassroomCard(
                occupancy = state.classroom,
                relationshipStatus = state.classroomRelationshipStatus,
                learnPolicy = state.classroomLearnPolicy,
                title = "教室",
                onOpen = remember(actions) { ClassroomOpenAction(actions) },
                onOpenStudents = remember(actions) { ClassroomStudentsAction(actions) },
                onOpenRecord = remember(actions) { ClassroomRecordAction(actions) },
                footerText = null,
                onFooterClick = null,
            )

            ActivityCard(
                items = state.activities,
                onClickAction = remember(actions) { ActivityAction(actions) },
            )

            // The return button sits at the end of the scrolling column, so it is reached only
            // after scrolling past all cards.
            PrimaryBottomReturn(
                text = "返回好友列表",
                onClick = remember(actions) { ReturnToFriendListAction(actions) },
                topBorder = FriendsUiPalette.accent.copy(alpha = 0.3f),
                textColor = Color(0xFF6B4D34).copy(alpha = 0.86f),
            )

            // Extra space below the last item so it is not flush with the scroll end, on top of
            // the column's bottom padding.
            Spacer(modifier = Modifier.height(12.dp))
        }
    }

    // Overlays owned by this screen
    state.whiteMealDialog?.let { dialog ->
        FriendWhiteMealDialog(
            dialog = dialog,
            onDismiss = remember(actions) { WhiteMealDismissAction(actions) },
            onConfirmDraw = remember(actions) { WhiteMealConfirmAction(actions) },
        )
    }
    // Each overlay is driven only by its own nullable field in state, so several can be composed
    // at once if state sets more than one.
    state.whiteMealConflictDialog?.let { dialog ->
        FriendWhiteMealConflictDialog(
            dialog = dialog,
            onDismiss = remember(actions) { WhiteMealConflictDismissAction(actions) },
            onCancelDraw = remember(actions) { WhiteMealConflictConfirmAction(actions) },
        )
    }
    state.medalDialog?.let { dialog ->
        MedalReadOnlyDetailDialog(dialog = dialog, onDismiss = remember(actions) { MedalDismissAction(actions) })
    }
    // The dialog is opened read-only from a friend's restaurant; upgrade and repair are no-ops,
    // remembered without keys because they capture nothing.
    state.facilityDetailDialog?.let { dialog ->
        FacilityDetailDialog(
            dialog = dialog,
            onDismiss = remember(actions) { FacilityDetailConfirmAction(actions) },
            onUpgrade = remember { {} },
            onRepair = remember { {} },
            readOnly = true,
        )
    }
    state.classroomJoinDialog?.let { dialog ->
        PlayerClassroomJoinDialog(
            dialog = dialog,
            onDismiss = remember(actions) { ClassroomJoinDismissAction(actions) },
            onConfirm = remember(actions) { ClassroomJoinConfirmAction(actions) },
        )
    }
    state.classroomStealDialog?.let { dialog ->
        PlayerClassroomStealDialog(
            dialog = dialog,
            onDismiss = remember(actions) { ClassroomStealDismissAction(actions) },
            onConfirm = remember(actions) { ClassroomStealConfirmAction(actions) },
            onConfirmSecond = remember(actions) { ClassroomStealSecondAction(actions) },
        )
    }
    state.chefBattleChallengePostDialog?.let { dialog ->
        ChefBattleChallengePostDialog(
            dialog = dialog,
            onDismiss = remember(actions) { ChefBattleChallengeDismissAction(actions) },
            onConfirmContinue = remember(actions) { ChefBattleChallengeConfirmAction(actions) },
            onLeaveFriendRestaurant = remember(actions) { ChefBattleChallengeExtraAction(actions) },
        )
    }
    state.placeCockroachDialog?.let { dialog ->
        FriendPlaceCockroachDialog(
            dialog = dialog,
            onYes = remember(actions) { PlaceCockroachDismissAction(actions) },
            onNo = remember(actions) { PlaceCockroachConfirmAction(actions) },
        )
    }
    // The students sheet needs both a selected course and the visible flag; clearing either one
    // hides it.
    state.classroomStudentsCourse?.let { course ->
        if (state.classroomStudentsSheetVisible) {
            StudentsBottomSheet(
                occupancy = course,
                loading = state.classroomStudentsLoading,
                error = state.classroomStudentsError,
                items = state.classroomStudents,
                totalCount = state.classroomStudentsTotalCount,
                paging = state.classroomStudentsPaging,
                onDismiss = remember(actions) { ClassroomStudentsDismissAction(actions) },
                normalStudentCount = state.classroomNormalStudentCount,
                stealStudentCount = state.classroomStealStudentCount,
                onLoadMore = remember(actions) { ClassroomStudentsLoadMoreAction(actions) },
                onSelectStudent = remember(actions) { { learnerRestId -> classroomStudentSelected(actions, learnerRestId) } },
            )
        }
    }
}
