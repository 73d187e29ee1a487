package com.dorbevan.tastytown.ui.neighbor.state

import com.dorbevan.tastytown.ui.friend.contract.ChefBattleChallengePostDialogState
import com.dorbevan.tastytown.ui.friend.contract.FriendChefBattleStatus
import com.dorbevan.tastytown.ui.friend.state.PlayerClassroomJoinDialogUi
import com.dorbevan.tastytown.ui.friend.state.PlayerClassroomStealDialogUi
import com.dorbevan.tastytown.ui.home.contract.RestaurantActivityItemUi
import com.dorbevan.tastytown.ui.home.shared.classroom.ClassroomLearnPolicy
import com.dorbevan.tastytown.ui.home.shared.classroom.state.ClassroomCardUiState
import com.dorbevan.tastytown.ui.home.shared.classroom.state.ClassroomStudentsPagingState
import com.dorbevan.tastytown.ui.medal.contract.MedalPublicWallItemUi
import com.dorbevan.tastytown.ui.medal.contract.MedalReadOnlyDetailUi
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomActiveCourse
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomStudent

/** 好友页状态。 */
data class NeighborUiState(
    val availability: String = "AVAILABLE",
    val neighborId: Long = 0L,
    val loading: Boolean = false,
    val error: String? = null,
    val relationship: NeighborRelationship = NeighborRelationship.Stranger,
    val friendApplying: Boolean = false,
    val friendApplyStatus: String = "NONE",
    val friendApplyNo: Long = 0L,
    val blacklistOperating: Boolean = false,
    val canUnblock: Boolean = false,
    val unblockConfirmVisible: Boolean = false,
    val identity: NeighborIdentityUi = NeighborIdentityUi(),
    val chefBattle: FriendChefBattleStatus = FriendChefBattleStatus(),
    val chefBattleChallengePostDialog: ChefBattleChallengePostDialogState? = null,
    val activities: List<RestaurantActivityItemUi> = emptyList(),
    val activitiesLoading: Boolean = false,
    val activitiesError: String? = null,
    val medalWallItems: List<MedalPublicWallItemUi> = emptyList(),
    val classroom: ClassroomCardUiState = ClassroomCardUiState.Empty(
        "学员已满，下次早点来",
    ),
    val classroomCourseId: Long = 0L,
    val classroomRelationshipStatus: NeighborRelationship = NeighborRelationship.Stranger,
    val classroomLearnPolicy: ClassroomLearnPolicy = ClassroomLearnPolicy.learnable(),
    val classroomJoinDialog: PlayerClassroomJoinDialogUi? = null,
    val classroomStealDialog: PlayerClassroomStealDialogUi? = null,
    val classroomStudentsSheetVisible: Boolean = false,
    val classroomStudentsLoading: Boolean = false,
    val classroomStudentsError: String? = null,
    val classroomStudentsCourse: SpecialtyClassroomActiveCourse? = null,
    val classroomStudents: List<SpecialtyClassroomStudent> = emptyList(),
    val classroomStudentsTotalCount: Int = 0,
    val classroomStudentsPaging: ClassroomStudentsPagingState = ClassroomStudentsPagingState(),
    val classroomNormalStudentCount: Int = 0,
    val classroomStealStudentCount: Int = 0,
    val medalDialog: MedalReadOnlyDetailUi? = null,
)
