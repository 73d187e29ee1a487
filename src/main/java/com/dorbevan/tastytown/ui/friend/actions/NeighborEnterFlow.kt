/*
 * Loads one neighbor's restaurant detail into the shared neighbor detail state in stages. It first
 * replaces the state with a loading screen whose relationship comes from the locally known
 * friends, then fetches the detail overview. An unavailable overview resets the state to just
 * availability and id. An available one leads to a classroom fetch, merges both results into the
 * state, then loads medals and public activities for the resolved id. An overview error keeps the
 * current fields, clears loading, records the message and shows a snack.
 */
package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.neighbor.state.NeighborRelationship
import com.dorbevan.tastytown.ui.neighbor.state.NeighborUiState

internal class NeighborEnterFlow(
    private val neighborId: Long,
    private val owner: NeighborDetailActions
) {
    /**
     * Read through owner on every access, so it follows whatever vm the owner exposes at that
     * moment.
     */
    private val vm get() = owner.vm

    suspend fun run() {
        val targetRestId = neighborId
        // Gives the loading screen a friend or stranger guess from the local cache; the overview's
        // relationship replaces it once the server answers.
        val cachedRelationship = if (vm.friendActions.isKnownFriend(neighborId)) NeighborRelationship.Friend else NeighborRelationship.Stranger
        // Builds a new state instead of copying, so nothing from a previously viewed neighbor
        // stays visible while loading.
        vm.updateNeighborDetail {
            NeighborUiState(
                neighborId = targetRestId,
                loading = true,
                error = null,
                relationship = cachedRelationship,
                friendApplying = false,
                friendApplyStatus = "NONE",
                identity = com.dorbevan.tastytown.ui.neighbor.state.NeighborIdentityUi(
                    restaurantName = "玩家小馆", level = 1, star = 0, likeCount = 0,
                    streetName = "小镇街区", ownerName = "小镇玩家"
                ),
                classroom = com.dorbevan.tastytown.ui.home.shared.classroom.state.ClassroomCardUiState.Empty("教室加载中"),
                classroomCourseId = 0L,
                classroomRelationshipStatus = cachedRelationship,
                classroomLearnPolicy = com.dorbevan.tastytown.ui.home.shared.classroom.ClassroomLearnPolicy.learnable(),
                activities = emptyList()
            )
        }
        when (val overview = owner.playerRestaurantRepository.getDetailOverview(targetRestId)) {
            is ApiResult.Ok -> {
                val d = overview.data
                // Any availability other than exactly "AVAILABLE" lands here; only availability
                // and neighborId are set, every other field takes its NeighborUiState default.
                if (d.availability != "AVAILABLE") {
                    vm.updateNeighborDetail {
                        NeighborUiState(
                            availability = d.availability,
                            neighborId = neighborId
                        )
                    }
                    // Leaves before the classroom, medals or activities are requested.
                    return
                }
                // A non-positive targetRestId keeps the requested id: requesting 42 with 0
                // returned uses 42, while 57 returned uses 57 for the classroom, the state and the
                // later loads.
                val actualTargetId = if (d.targetRestId > 0) d.targetRestId else targetRestId
                val classroomFlow = when (val classroom = owner.playerRestaurantRepository.getClassroom(actualTargetId)) {
                    is ApiResult.Ok -> classroom.data
                    is ApiResult.Err -> {
                        // A classroom failure is not fatal: the toast, or else the message, is
                        // shown, and an empty card with the overview's relationship lets the
                        // detail still render.
                        AppEventBus.showSnack(classroom.toast ?: classroom.message)
                        com.dorbevan.tastytown.data.repository.PlayerRestaurantClassroomData(
                            classroom = com.dorbevan.tastytown.ui.home.shared.classroom.state.ClassroomCardUiState.Empty("教室数据暂不可用"),
                            courseId = 0L,
                            relationshipStatus = d.relationship,
                            learnPolicy = com.dorbevan.tastytown.ui.home.shared.classroom.ClassroomLearnPolicy.learnable()
                        )
                    }
                }
                // Copies the current state, normally the loading one, and clears activities before
                // the activity load below.
                vm.updateNeighborDetail {
                    it.copy(
                        neighborId = actualTargetId,
                        loading = false,
                        error = null,
                        relationship = d.relationship,
                        friendApplying = false,
                        friendApplyStatus = d.applyStatus,
                        friendApplyNo = d.applyNo,
                        canUnblock = d.canUnblock,
                        identity = d.identity,
                        chefBattle = d.chefBattle,
                        classroom = classroomFlow.classroom,
                        classroomCourseId = classroomFlow.courseId,
                        classroomRelationshipStatus = classroomFlow.relationshipStatus,
                        classroomLearnPolicy = classroomFlow.learnPolicy,
                        activities = emptyList()
                    )
                }
                // Both loads use the resolved id, not the requested one.
                owner.loadMedalWallItems(actualTargetId)
                owner.loadPublicActivities(actualTargetId)
            }
            is ApiResult.Err -> {
                // The copy keeps the loading state's id, identity and cached relationship; the
                // classroom relationship mirrors that cached value.
                vm.updateNeighborDetail {
                    it.copy(
                        loading = false,
                        error = overview.message,
                        friendApplying = false,
                        classroom = com.dorbevan.tastytown.ui.home.shared.classroom.state.ClassroomCardUiState.Empty("教室数据暂不可用"),
                        classroomCourseId = 0L,
                        classroomRelationshipStatus = it.relationship,
                        classroomLearnPolicy = com.dorbevan.tastytown.ui.home.shared.classroom.ClassroomLearnPolicy.learnable(),
                        activities = emptyList()
                    )
                }
                // Shown after the state update, preferring the toast over the message.
                AppEventBus.showSnack(overview.toast ?: overview.message)
            }
        }
    }
}
