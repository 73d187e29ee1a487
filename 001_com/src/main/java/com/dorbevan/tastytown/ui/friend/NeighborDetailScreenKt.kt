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
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.ui.friend.actions.NeighborDetailActions
import com.dorbevan.tastytown.ui.friend.dialogs.ChefBattleChallengePostDialog
import com.dorbevan.tastytown.ui.friend.dialogs.PlayerClassroomJoinDialog
import com.dorbevan.tastytown.ui.friend.dialogs.PlayerClassroomStealDialog
import com.dorbevan.tastytown.ui.friend.dialogs.UnblockConfirmDialog
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import com.dorbevan.tastytown.ui.home.shared.PrimaryBottomReturn
import com.dorbevan.tastytown.ui.home.shared.classroom.ClassroomCard
import com.dorbevan.tastytown.ui.medal.dialogs.MedalReadOnlyDetailDialog
import com.dorbevan.tastytown.ui.neighbor.state.NeighborRelationship
import com.dorbevan.tastytown.ui.neighbor.state.NeighborUiState
import com.dorbevan.tastytown.ui.specialty.dialogs.StudentsBottomSheet

// Page content of the neighbor detail screen: top bar, scrollable body and the overlay dialogs.
@Composable
private fun NeighborDetailContent(
    pageBgBrush: Brush,
    state: NeighborUiState,
    actions: NeighborDetailActions,
    expandHonorsOnEnter: Boolean,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(pageBgBrush),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The bar uses the same brush as the page background, so the bar and the page below read
        // as one surface.
        CommonTopBar(
            title = "玩家餐厅",
            onBack = actions::onNavigateBack,
            barColor = Color(0xFFFFF3DF),
            barGradient = pageBgBrush,
        )

        // The padding comes before verticalScroll, so the 12dp sides and 10dp/14dp ends stay fixed
        // around the scrolled area. The top bar stays outside the scroll and does not move.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp)
                .padding(top = 10.dp, bottom = 14.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // expandHonorsOnEnter is forwarded only to the identity card.
            IdentityCard(
                state = state,
                actions = actions,
                expandHonorsOnEnter = expandHonorsOnEnter,
            )

            // Each flag and callback is passed straight from state and actions; the ops bar
            // decides which actions to show.
            NeighborOpsBar(
                relationship = state.relationship,
                friendApplying = state.friendApplying,
                friendApplyStatus = state.friendApplyStatus,
                blacklistOperating = state.blacklistOperating,
                canUnblock = state.canUnblock,
                chefBattle = state.chefBattle,
                onAddFriend = actions::onAddFriend,
                onTransfer = actions::onTransfer,
                onConnect = actions::onConnect,
                onBlacklistOperate = actions::onBlacklistOperate,
                onChefBattle = actions::onChefBattle,
                onEditRemark = actions::onEditRemark,
                onDeleteFriend = actions::onDeleteFriend,
            )

            // Classroom callbacks depend on the relationship. When it is Self, visit and steal are
            // passed as null and only the policy toggle is wired; for any other relationship it is
            // the reverse. Join is always passed, and detail opening is never offered here.
            ClassroomCard(
                classroom = state.classroom,
                relationshipStatus = state.classroomRelationshipStatus,
                learnPolicy = state.classroomLearnPolicy,
                emptyLabel = "教室",
                onVisit = if (state.classroomRelationshipStatus == NeighborRelationship.Self) null else actions::onClassroomVisit,
                onSteal = if (state.classroomRelationshipStatus == NeighborRelationship.Self) null else actions::onClassroomSteal,
                onJoin = actions::onClassroomJoin,
                onOpenDetail = null,
                onTogglePolicy = if (state.classroomRelationshipStatus == NeighborRelationship.Self) actions::onToggleClassroomPolicy else null,
            )

            ActivityCard(
                activities = state.activities,
                onOpenDetail = actions::onOpenActivityDetail,
                loading = state.activitiesLoading,
                error = state.activitiesError,
                onLoadMore = actions::onLoadMoreActivities,
            )

            // This uses the same onNavigateBack as the top bar's back action.
            PrimaryBottomReturn(
                text = "返回上一页",
                facePink = Color(0xFFE9F1FF).copy(alpha = 0.95f),
                barDark = Color(0xFF244B7A),
                onClick = actions::onNavigateBack,
            )

            // spacedBy also puts 8dp before this spacer. With the 14dp bottom padding, the space
            // below the return button is 8 + 10 + 14 = 32dp.
            Spacer(Modifier.height(10.dp))
        }
    }

    // The dialogs sit outside the Column as siblings, so they are composed after the page content.
    // Each one appears only while its state is set, and nothing stops several from being set at
    // once.
    if (state.unblockConfirmVisible) {
        UnblockConfirmDialog(
            ownerName = state.identity.ownerName,
            onDismiss = actions::onUnblockDismiss,
            onConfirm = actions::onUnblockConfirm,
        )
    }

    state.medalDialog?.let { medalState ->
        MedalReadOnlyDetailDialog(
            state = medalState,
            onDismiss = actions::onMedalDismiss,
        )
    }

    state.classroomJoinDialog?.let { joinState ->
        PlayerClassroomJoinDialog(
            state = joinState,
            onDismiss = actions::onClassroomJoinDismiss,
            onConfirm = actions::onClassroomJoinConfirm,
        )
    }

    state.classroomStealDialog?.let { stealState ->
        PlayerClassroomStealDialog(
            state = stealState,
            onDismiss = actions::onClassroomStealDismiss,
            onFruitClick = actions::onClassroomStealFruitClick,
            onSubmit = actions::onClassroomStealSubmit,
        )
    }

    state.chefBattleChallengePostDialog?.let { postState ->
        ChefBattleChallengePostDialog(
            state = postState,
            onDismiss = actions::onChefBattleChallengeDismiss,
            onUsernameChange = actions::onChefBattleChallengeUsernameChange,
            onSubmit = actions::onChefBattleChallengeSubmit,
        )
    }

    // The sheet needs both the visible flag and a non-null course. If the flag is set while the
    // course is null, nothing is shown.
    if (state.classroomStudentsSheetVisible && state.classroomStudentsCourse != null) {
        StudentsBottomSheet(
            course = state.classroomStudentsCourse,
            loading = state.classroomStudentsLoading,
            error = state.classroomStudentsError,
            students = state.classroomStudents,
            totalCount = state.classroomStudentsTotalCount,
            paging = state.classroomStudentsPaging,
            onLoadMore = actions::onLoadMoreClassroomStudents,
            normalCount = state.classroomNormalStudentCount,
            stealCount = state.classroomStealStudentCount,
            onDismiss = actions::onCloseClassroomStudents,
            onClassroomStudentClick = { learnerRestId ->
                actions.onClassroomStudentTap(learnerRestId)
            },
        )
    }
}
