/*
 * Describes the whole friend detail screen as one immutable data class. Its defaults give a blank,
 * non-loading screen before any data arrives: five placeholder facility slots, an Empty classroom
 * card, zero counts and empty lists. Every dialog field is nullable and defaults to null. Because
 * it is a data class, it has structural equality and copy, so a new state can change one field and
 * keep the rest.
 */
package com.dorbevan.tastytown.ui.friend.state

import com.dorbevan.tastytown.ui.home.contract.FacilitySlotUi
import com.dorbevan.tastytown.ui.friend.contract.ChefBattleChallengePostDialogState
import com.dorbevan.tastytown.ui.friend.contract.FriendChefBattleStatus
import com.dorbevan.tastytown.ui.home.contract.FacilityDetailDialogState
import com.dorbevan.tastytown.ui.home.contract.RestaurantActivityItemUi
import com.dorbevan.tastytown.ui.home.shared.classroom.ClassroomLearnPolicy
import com.dorbevan.tastytown.ui.home.shared.classroom.state.ClassroomCardUiState
import com.dorbevan.tastytown.ui.home.shared.classroom.state.ClassroomStudentsPagingState
import com.dorbevan.tastytown.ui.home.shared.floor.state.FloorState
import com.dorbevan.tastytown.ui.medal.contract.MedalPublicWallItemUi
import com.dorbevan.tastytown.ui.medal.contract.MedalReadOnlyDetailUi
import com.dorbevan.tastytown.ui.neighbor.state.NeighborRelationship
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomActiveCourse
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomStudent

/**
 * Each call returns a new list, and it is the default for FriendDetailUiState.facilities, so a
 * fresh state has five slots rather than an empty list. Slot numbers start at 1, so slot 5 sits at
 * index 4.
 */
internal fun emptyFriendFacilitySlots(): List<FacilitySlotUi> {
    // Builds five placeholder slots numbered 1 to 5, with only slot 5 marked as the VIP slot.
    return (1..5).map { slotNo ->
        FacilitySlotUi(
            slotNo = slotNo,
            vipSlot = slotNo == 5,
            false
        )
    }
}

/**
 * availability is a plain string defaulting to "AVAILABLE". The classroom fields start with a
 * Friend relationship, a learnable policy, no course (id 0) and zero student counts.
 * classroomStudentsTotalCount is held apart from classroomStudents, and paging state sits beside
 * them, so the list that is shown and the total can differ. The normal and steal counts are
 * separate fields and are not derived from the list.
 */
data class FriendDetailUiState(
    val availability: String = "AVAILABLE",
    val targetRestId: Long = 0L,
    val loading: Boolean = false,
    val error: String? = null,
    val identity: FriendIdentityUi = FriendIdentityUi(),
    val facilities: List<FacilitySlotUi> = emptyFriendFacilitySlots(),
    val floorState: FloorState = FloorState(),
    val cockroachDailyLimit: Int = 0,
    val chefBattle: FriendChefBattleStatus = FriendChefBattleStatus(),
    val chefBattleChallengePostDialog: ChefBattleChallengePostDialogState? = null,
    val classroom: ClassroomCardUiState = ClassroomCardUiState.Empty("对方还没开通教室哦"),
    val classroomCourseId: Long = 0L,
    val classroomRelationshipStatus: NeighborRelationship = NeighborRelationship.Friend,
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
    val whiteMeal: FriendWhiteMealUi = FriendWhiteMealUi(),
    val whiteMealDialog: FriendWhiteMealDialogUi? = null,
    val whiteMealConflictDialog: FriendWhiteMealConflictUi? = null,
    val placeCockroachDialog: FriendPlaceCockroachDialogUi? = null,
    val activities: List<RestaurantActivityItemUi> = emptyList(),
    val medalWallItems: List<MedalPublicWallItemUi> = emptyList(),
    val medalDialog: MedalReadOnlyDetailUi? = null,
    val facilityDetailDialog: FacilityDetailDialogState? = null
) {
    // The empty companion object gives other code a FriendDetailUiState.Companion to attach
    // extension functions or values to.
    companion object
}
