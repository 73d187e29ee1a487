/*
 * Loads the friend detail page when it is entered and writes each outcome into the view model's
 * friend detail state. The overview request decides the path. An error leaves an error page, an
 * unavailable result replaces the state with only the availability, and a redirect swaps the top
 * screen for a neighbor detail screen. A full overview triggers sequential floor and classroom
 * requests before one state write. Floor and classroom failures only show a snack and fall back to
 * placeholders, and the medal wall and activity loads start last.
 */
package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.FriendDetailOverviewData
import com.dorbevan.tastytown.data.repository.FriendDetailRedirectData
import com.dorbevan.tastytown.data.repository.FriendDetailUnavailableData
import com.dorbevan.tastytown.data.repository.PlayerRestaurantClassroomData
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.friend.state.FriendDetailUiState
import com.dorbevan.tastytown.ui.home.shared.classroom.ClassroomLearnPolicy
import com.dorbevan.tastytown.ui.home.shared.classroom.state.ClassroomCardUiState
import com.dorbevan.tastytown.ui.neighbor.state.NeighborRelationship

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

/**
 * FriendDetail 入场加载：先取概览（不可用 / 重定向 / 概览三种结果），
 * 再依次拉取楼层与教室数据并刷新页面状态，最后加载勋章墙与公开动态。
 */
internal object FriendDetailOnEnter {
    /**
     * Runs as an extension on CoroutineScope so ensureActive can check the caller's job before
     * navigating. The actions parameter supplies the view model and repositories, and
     * expandHonorsOnEnter is only passed on to the redirect screen.
     */
    internal suspend fun CoroutineScope.loadFriendDetail(
        actions: FriendDetailActions,
        targetRestId: Long,
        expandHonorsOnEnter: Boolean,
    ) {
        // Every branch except the unavailable one copies from this baseline state, so fields a
        // branch does not set fall back to these defaults rather than to values left from an
        // earlier load.
        val entryState = FriendDetailUiState(
            targetRestId = targetRestId,
            loading = true,
            classroom = ClassroomCardUiState.Empty("正在加载教室..."),
        )
        // 清空上一次进入留下的交互与列表状态
        actions.vm.updateFriendDetail {
            entryState.copy(
                loading = true,
                error = null,
                classroomCourseId = 0L,
                classroomRelationshipStatus = NeighborRelationship.Friend,
                classroomLearnPolicy = ClassroomLearnPolicy.learnable(),
                facilityDetailDialog = null,
                medalWallItems = emptyList(),
                activities = emptyList(),
                medalDialog = null,
            )
        }
        // Each request below is awaited in turn, so the page stays in loading until the overview,
        // floors and classroom have all returned.
        when (val result = actions.friendDetailRepository.getOverview(targetRestId)) {
            is ApiResult.Err -> {
                actions.vm.updateFriendDetail {
                    // Copies from entryState rather than the current state. The page error uses
                    // message, while the snack prefers toast when it is non-null.
                    entryState.copy(
                        loading = false,
                        error = result.message,
                        classroom = ClassroomCardUiState.Empty("教室数据暂不可用"),
                        classroomCourseId = 0L,
                        classroomRelationshipStatus = NeighborRelationship.Friend,
                        classroomLearnPolicy = ClassroomLearnPolicy.learnable(),
                        medalWallItems = emptyList(),
                        activities = emptyList(),
                        medalDialog = null,
                    )
                }
                AppEventBus.showSnack(result.toast ?: result.message)
            }
            is ApiResult.Ok -> when (val entry = result.data) {
                is FriendDetailUnavailableData -> actions.vm.updateFriendDetail { FriendDetailUiState(targetRestId = targetRestId, availability = entry.availability) }
                is FriendDetailRedirectData -> {
                    // Throws if the scope was cancelled during the overview request, so a
                    // cancelled load never rewrites the back stack.
                    ensureActive()
                    val currentScreen = actions.vm.currentScreen
                    // Replaces the screen only if the top is still this friend detail for the same
                    // restaurant id; if the user has already left or opened another friend, the
                    // redirect is dropped.
                    if (currentScreen is Screen.FriendDetail && currentScreen.targetRestId == targetRestId) {
                        actions.vm.replaceTop(Screen.NeighborDetail(entry.targetRestId, expandHonorsOnEnter))
                    }
                }
                is FriendDetailOverviewData -> {
                    val overview = entry
                    val identity = overview.identity
                    val ownerRestId = identity.restId
                    // A blank name from the server falls back to the default identity's name, and
                    // the result is used both for the floors request and for the fallback white
                    // meal.
                    val restaurantName = identity.restaurantName.ifBlank { entryState.identity.restaurantName }
                    val floorsSnapshot = when (val floorsResult = actions.friendDetailRepository.getFloors(targetRestId, restaurantName)) {
                        is ApiResult.Ok -> floorsResult.data
                        is ApiResult.Err -> {
                            // A floors failure does not stop the load: returning null makes the
                            // state write keep entryState's floor state and a white meal carrying
                            // this restaurant name.
                            AppEventBus.showSnack(floorsResult.toast ?: floorsResult.message)
                            null
                        }
                    }
                    // Without a positive owner id, the classroom request is skipped and the
                    // placeholder is used with no snack; for example, ownerRestId 0 gives course
                    // id 0 and a learnable policy.
                    val classroomSnapshot = if (ownerRestId <= 0L) {
                        PlayerRestaurantClassroomData(
                            classroom = ClassroomCardUiState.Empty("教室数据加载失败"),
                            courseId = 0L,
                            relationshipStatus = NeighborRelationship.Friend,
                            learnPolicy = ClassroomLearnPolicy.learnable(),
                        )
                    } else {
                        when (val classroomResult = actions.playerRestaurantRepository.getClassroom(ownerRestId)) {
                            is ApiResult.Ok -> classroomResult.data
                            is ApiResult.Err -> {
                                AppEventBus.showSnack(classroomResult.toast ?: classroomResult.message)
                                PlayerRestaurantClassroomData(
                                    classroom = ClassroomCardUiState.Empty("教室数据加载失败"),
                                    courseId = 0L,
                                    relationshipStatus = NeighborRelationship.Friend,
                                    learnPolicy = ClassroomLearnPolicy.learnable(),
                                )
                            }
                        }
                    }
                    actions.vm.updateFriendDetail {
                        // Both lists and the medal dialog are emptied here, and the fetches below
                        // start only after this write, so this copy cannot run after them.
                        entryState.copy(
                            loading = false,
                            error = null,
                            identity = identity,
                            facilities = overview.facilities,
                            floorState = floorsSnapshot?.floorState ?: entryState.floorState,
                            cockroachDailyLimit = overview.cockroachDailyLimit,
                            chefBattle = overview.chefBattle,
                            classroom = classroomSnapshot.classroom,
                            classroomCourseId = classroomSnapshot.courseId,
                            classroomRelationshipStatus = classroomSnapshot.relationshipStatus,
                            classroomLearnPolicy = classroomSnapshot.learnPolicy,
                            whiteMeal = floorsSnapshot?.whiteMeal ?: entryState.whiteMeal.copy(restaurantName = restaurantName),
                            medalWallItems = emptyList(),
                            activities = emptyList(),
                            medalDialog = null,
                        )
                    }
                    // The medal wall is keyed by the owner id from the overview, whereas
                    // activities use the id the page was opened with.
                    actions.fetchMedalWall(ownerRestId)
                    actions.fetchPublicActivities(targetRestId)
                }
            }
        }
    }
}
