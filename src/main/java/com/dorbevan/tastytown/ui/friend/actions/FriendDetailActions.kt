/*
 * Handles the player's actions on a friend's restaurant detail page: seats, cockroach placement,
 * white meals, the classroom join and steal dialogs, the students sheet, medals, facilities,
 * likes, chef battles and cupboard navigation. Each action reads a snapshot of
 * `vm.homeUiState.value.friendDetail` and checks its ids. It then either changes state at once
 * through `vm.updateFriendDetail`, or launches a coroutine on `vmScope` and keeps its `Job` in a
 * field, so that a new request either cancels the old one or is ignored while the old one runs.
 * Repository calls return `ApiResult`: `Ok` data is written into state, and `Err` sends `toast`,
 * or else `message`, to `AppEventBus.showSnack`. `onEnter` registers this object as
 * `vm.currentPageActions` and starts the load, and `onLeave` cancels jobs and clears the dialogs.
 */
package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.FriendChefBattleRepository
import com.dorbevan.tastytown.data.repository.FriendDetailRepository
import com.dorbevan.tastytown.data.repository.FriendListRepository
import com.dorbevan.tastytown.data.repository.MedalCatalogRepository
import com.dorbevan.tastytown.data.repository.PlayerRestaurantRepository
import com.dorbevan.tastytown.data.repository.RestaurantActivityRepository
import com.dorbevan.tastytown.data.repository.SeatOccupancyRulesRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.components.towntext.TownTextNavigationActionDispatcher
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardPickState
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardPickTarget
import com.dorbevan.tastytown.ui.cupboard.state.CupboardPickUiState
import com.dorbevan.tastytown.ui.friend.contract.FriendRestaurantTopTab
import com.dorbevan.tastytown.ui.friend.state.FriendDetailUiState
import com.dorbevan.tastytown.ui.friend.state.FriendPlaceCockroachDialogUi
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.home.contract.FacilityDetailDialogState
import com.dorbevan.tastytown.ui.home.contract.FacilitySlotUi
import com.dorbevan.tastytown.ui.home.contract.GoodsSelectItemAction
import com.dorbevan.tastytown.ui.home.contract.RestaurantActivityAction
import com.dorbevan.tastytown.ui.home.shared.toTownTextAction
import com.dorbevan.tastytown.ui.home.shared.classroom.state.ClassroomCardUiState
import com.dorbevan.tastytown.ui.home.shared.classroom.state.ClassroomStudentsPagingState
import com.dorbevan.tastytown.ui.home.shared.floor.contract.FloorInfoUi
import com.dorbevan.tastytown.ui.home.shared.floor.contract.FloorSeatType
import com.dorbevan.tastytown.ui.home.shared.floor.contract.FloorSeatUi
import com.dorbevan.tastytown.ui.home.util.withAssets
import com.dorbevan.tastytown.ui.medal.contract.MedalPublicWallItemUi
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomActiveCourse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * Submits a classroom join after `confirmClassroomJoinDialog` has marked the dialog as submitting.
 * It reads the session revision for `sessionAccess` before and after the request, so the result
 * applies only to the session that sent it. Both branches then reload the friend's classroom card
 * from the server, so the card matches the server whether or not the join worked.
 */
internal suspend fun FriendDetailActions.joinClassroomFromDialog(sessionAccess: String, targetRestId: Long, courseId: Long) {
    // With no revision for this access value, the function returns before any request is sent and
    // leaves state untouched.
    val startRev = TokenManager.revisionForAccess(sessionAccess) ?: return
    val result = playerRestaurantRepository.joinClassroom(targetRestId, courseId)
    val myRevAtEnd = TokenManager.revisionForAccess(sessionAccess)
    // Drop the result if the session changed while the request was in flight.
    if (myRevAtEnd == null || myRevAtEnd != startRev) return

    when (result) {
        is ApiResult.Ok -> {
            // Gold from the server is clamped so it is never negative; for example, -5 is stored
            // as 0 and 120 stays 120.
            vm.updateGlobal { ui -> ui.copy(goldCoins = result.data.gold.coerceAtLeast(0L)) }
            AppEventBus.showSnack(result.data.message)
            // `refreshFriendClassroom` suspends, so the dialog below closes only after the
            // classroom card has been reloaded.
            refreshFriendClassroom(targetRestId)
            // Close the dialog after success.
            vm.updateFriendDetail { fs ->
                if (fs.identity.restId == targetRestId) {
                    // The dialog is cleared only if the page still shows the restaurant that was
                    // joined, so a result for a friend the player has left does not change another
                    // friend's page.
                    fs.copy(
                        classroomJoinDialog = null,
                    )
                } else fs
            }
        }

        is ApiResult.Err -> {
            // The `toast` text is preferred, with `message` as the fallback.
            AppEventBus.showSnack(result.toast ?: result.message)
            refreshFriendClassroom(targetRestId)
            vm.updateFriendDetail { fs ->
                if (fs.identity.restId == targetRestId) {
                    // `submitting` is reset so the player can retry, or close the dialog, which
                    // `closeClassroomJoinDialog` refuses to do while `submitting` is true.
                    fs.copy(
                        classroomJoinDialog = fs.classroomJoinDialog?.copy(submitting = false),
                    )
                } else fs
            }
        }
    }
}

/**
 * Owns the friend detail page's actions; `vm` holds the state and the navigation, and `vmScope`
 * runs every request launched here.
 */
class FriendDetailActions(
    internal val vm: HomeViewModel,
    internal val vmScope: CoroutineScope,
    internal val medalCatalogRepository: MedalCatalogRepository
) : FeatureActions {
    /**
     * The repositories are `internal` so that extension functions and helper action classes in the
     * same module, such as `joinClassroomFromDialog`, can call them.
     */
    internal val friendDetailRepository = FriendDetailRepository()
    internal val friendListRepository = FriendListRepository()
    internal val playerRestaurantRepository = PlayerRestaurantRepository()
    internal val friendChefBattleRepository = FriendChefBattleRepository()
    internal val restaurantActivityRepository = RestaurantActivityRepository()
    private val seatOccupancyRulesRepository = SeatOccupancyRulesRepository()
    /**
     * Each `Job` field tracks one kind of request. `loadJob`, the medal jobs, `classroomDialogJob`
     * and `classroomStudentsJob` are cancelled when a new request of their kind starts.
     * `driveRoachAwayJob`, `placeCockroachJob`, `whiteMealJob` and `friendChefBattleJob` instead
     * make new taps a no-op while they are active.
     */
    private var loadJob: Job? = null
    private var driveRoachAwayJob: Job? = null
    private var placeCockroachJob: Job? = null
    private var medalWallDetailJob: Job? = null
    private var medalWallLoadJob: Job? = null
    private var publicActivityLoadJob: Job? = null
    private var whiteMealJob: Job? = null
    private var whiteMealDialogJob: Job? = null
    private var friendChefBattleJob: Job? = null
    private var classroomDialogJob: Job? = null
    private var classroomStudentsJob: Job? = null

    /**
     * Re-enters for the friend already stored in `targetRestId`; a value of 0 or less means there
     * is no friend to load, so nothing happens.
     */
    override fun onEnter() { val id=vm.homeUiState.value.friendDetail.targetRestId; if(id>0)onEnter(id,false) }
    /**
     * The previous load is cancelled before the new one starts, so a slower load for an earlier
     * friend cannot finish last and overwrite this friend's page.
     */
    fun onEnter(targetRestId: Long, expandHonorsOnEnter: Boolean = false) { vm.currentPageActions = this; vm.explanationActions.closeFor(this); closeWhiteMealDialog(); loadJob?.cancel(); loadJob = vmScope.launch { with(FriendDetailOnEnter) { loadFriendDetail(this@FriendDetailActions, targetRestId, expandHonorsOnEnter) } } }

    /**
     * Only the drive-roach request is cancelled when the session is cleared; the other jobs keep
     * running.
     */
    override fun onSessionCleared() { driveRoachAwayJob?.cancel(); driveRoachAwayJob = null }
    /**
     * `currentPageActions` is cleared only if it still points to this object, since another page
     * may already have registered itself. The pending jobs are then cancelled and the page's
     * dialogs and sheet flags are reset. `driveRoachAwayJob` is not cancelled here; only
     * `onSessionCleared` cancels it.
     */
    override fun onLeave() { if(vm.currentPageActions===this)vm.currentPageActions=null; vm.explanationActions.closeFor(this); closeWhiteMealDialog(); loadJob?.cancel(); loadJob=null; classroomDialogJob?.cancel(); classroomDialogJob=null; classroomStudentsJob?.cancel(); classroomStudentsJob=null; whiteMealJob?.cancel(); whiteMealJob=null; placeCockroachJob?.cancel(); placeCockroachJob=null; friendChefBattleJob?.cancel(); friendChefBattleJob=null; publicActivityLoadJob?.cancel(); publicActivityLoadJob=null; medalWallLoadJob?.cancel(); medalWallLoadJob=null; medalWallDetailJob?.cancel(); medalWallDetailJob=null; vm.updateFriendDetail { it.copy(classroomJoinDialog=null, classroomStealDialog=null, classroomStudentsSheetVisible=false, classroomStudentsLoading=false, classroomStudentsError=null, classroomStudentsCourse=null, placeCockroachDialog=null, medalDialog=null, facilityDetailDialog=null) } }

    fun openRestaurantActivityAction(action: RestaurantActivityAction) {
        // A neighbor link that points to the restaurant already on screen is ignored, so the same
        // page is not pushed again.
        if (action is RestaurantActivityAction.NeighborDetail && action.targetRestId == vm.homeUiState.value.friendDetail.identity.restId) return
        // Every other action is turned into a town text action and dispatched, with navigation
        // going through `vm.navigateTo`.
        TownTextNavigationActionDispatcher { vm.navigateTo(it) }.dispatch(action.toTownTextAction())
    }

    /**
     * The rules are fetched by the lambda given to `explanationActions.open`, with the string as
     * the panel's title.
     */
    fun openSeatOccupancyRules() { vm.explanationActions.open(this, "座位和上座率说明") { seatOccupancyRulesRepository.getRules() } }
    /**
     * A floor that is not in the loaded list is ignored, so `selectedFloor` always names a floor
     * that exists.
     */
    fun selectFloor(floor: Int) { vm.updateFriendDetail { s -> val floorState=s.floorState; if(!floorState.floors.any{it.floor==floor}) s else s.copy(floorState=floorState.copy(selectedFloor=floor)) } }

    /**
     * Picks the reaction by seat type. The cockroach and empty seat cases need `seatId` to parse
     * as an `Int`; for example, "12" becomes seat 12, while "a3" makes the tap a no-op.
     */
    fun clickSeat(floor: Int, seatId: String) {
        val fi=vm.homeUiState.value.friendDetail.floorState.floors.find{it.floor==floor}?:return
        val seat=fi.seats.find{it.id==seatId}?:return
        when(seat.type){
            // Only one drive-away request runs at a time. It targets `targetRestId` and passes the
            // floor and seat number to `DriveRoachAwayAction`.
            FloorSeatType.Cockroach,FloorSeatType.MyCockroach->{val seatNo=seatId.toIntOrNull()?:return; if(driveRoachAwayJob?.isActive==true)return; val restId = vm.homeUiState.value.friendDetail.targetRestId; if (restId <= 0) { AppEventBus.showSnack("好友状态已变化，请刷新后重试"); return; }; driveRoachAwayJob=vmScope.launch{DriveRoachAwayAction(this@FriendDetailActions,restId,floor,seatNo).run(this)}}
            FloorSeatType.MyWhiteMeal->openWhiteMealDialog(); FloorSeatType.WhiteMealFriend->AppEventBus.showSnack("这个座位已经有人在白食")
            // Both `targetRestId` and `identity.restId` must be positive. The dialog is built from
            // the snapshot `ds` but written onto the latest state given to the updater.
            FloorSeatType.Empty->{val seatNo=seatId.toIntOrNull()?:return; val ds=vm.homeUiState.value.friendDetail; val restId=ds.identity.restId; if(ds.targetRestId>0&&restId>0){vm.updateFriendDetail{openPlaceCockroachDialog(ds,restId,floor,seatNo,it)}}else{AppEventBus.showSnack("好友状态已变化，请刷新后重试")}}
            FloorSeatType.Customer->AppEventBus.showSnack("普通顾客正在享用美食")
            FloorSeatType.PickyCustomer->AppEventBus.showSnack("挑剔顾客点到了想吃的菜，正在用餐")
            // Unopened seats react to no tap.
            FloorSeatType.Unopened->Unit
        }
    }

    /**
     * Closing is refused while a placement is being submitted.
     */
    fun closePlaceCockroachDialog() { if(vm.homeUiState.value.friendDetail.placeCockroachDialog?.submitting!=true) vm.updateFriendDetail { it.copy(placeCockroachDialog=null) } }

    /**
     * The dialog snapshot and the access value are taken first. Then `submitting` is set before
     * the job launches, so `closePlaceCockroachDialog` refuses to close the dialog during the
     * request. With no current access value, the method returns without marking the dialog.
     */
    fun confirmPlaceCockroachDialog() { if(placeCockroachJob?.isActive==true)return; val dialog=vm.homeUiState.value.friendDetail.placeCockroachDialog?:return; val cookieAccess=TokenManager.currentAccess()?:return; vm.updateFriendDetail { it.copy(placeCockroachDialog=it.placeCockroachDialog?.copy(submitting=true)) }; placeCockroachJob=vmScope.launch{ConfirmPlaceCockroachDialogAction(cookieAccess,this@FriendDetailActions,dialog).run()} }

    fun openMedalDialog(item: MedalPublicWallItemUi) {
        val st = vm.homeUiState.value.friendDetail
        val restId = st.identity.restId
        // The previous detail request is cancelled, so quick taps on several medals end with only
        // the last medal's dialog.
        medalWallDetailJob?.cancel()
        medalWallDetailJob = vmScope.launch {
            when (val result = medalCatalogRepository.getPublicWallDetail(item.medalCode, restId)) {
                is ApiResult.Ok -> vm.updateFriendDetail { it.copy(medalDialog = result.data) }
                is ApiResult.Err -> AppEventBus.showSnack(result.toast ?: result.message)
            }
        }
    }

    fun closeMedalDialog() {
        // The pending request is cancelled so that a late result cannot reopen the dialog after it
        // is closed.
        medalWallDetailJob?.cancel(); medalWallDetailJob = null
        vm.updateFriendDetail { it.copy(medalDialog = null) }
    }

    /**
     * The checks run in order: a restaurant id that is not positive, a like already given today,
     * and a missing access value each stop the like before any request is sent.
     */
    fun likeFriend() { val detail=vm.homeUiState.value.friendDetail; val friendRestId=detail.identity.restId; if(friendRestId<=0){AppEventBus.showSnack("好友状态已变化，请刷新后重试");return}; if(detail.identity.liked){AppEventBus.showSnack("今天已经点赞过了");return}; val cookieAccess=TokenManager.currentAccess()?:return; vmScope.launch{likeFriend(cookieAccess,friendRestId)} }

    fun openFriendFacilityDialog(slot: FacilitySlotUi) {
        // Only installed, unexpired slots with a positive facility id open the dialog, so
        // `expired` is always false in the state built below.
        if (!slot.installed || slot.expired || slot.facilityId <= 0L) return
        vm.updateFriendDetail {
            it.copy(
                facilityDetailDialog = FacilityDetailDialogState(
                    facilityId = slot.facilityId,
                    facilityName = slot.name,
                    description = slot.description,
                    imageUrl = slot.imageUrl,
                    expireAt = slot.expireAt,
                    expired = slot.expired
                )
            )
        }
    }

    fun closeFriendFacilityDialog() {
        vm.updateFriendDetail { it.copy(facilityDetailDialog = null) }
    }

    /**
     * Fetches the join dialog for the current course. It shares `classroomDialogJob` with the
     * steal dialog, so the most recent open request cancels any earlier one.
     */
    fun openClassroomJoinDialog() {
        val detail = vm.homeUiState.value.friendDetail
        val restId = detail.identity.restId
        val courseId = detail.classroomCourseId
        if (restId <= 0 || courseId <= 0L) {
            AppEventBus.showSnack("玩家教室课程状态已变化，请刷新后重试")
            return
        }
        classroomDialogJob?.cancel()
        classroomDialogJob = vmScope.launch {
            when (val result = playerRestaurantRepository.getClassroomJoinDialog(restId, courseId)) {
                is ApiResult.Ok -> vm.updateFriendDetail {
                    // Opening the join dialog clears the steal dialog, so at most one classroom
                    // dialog is shown.
                    it.copy(
                        classroomJoinDialog = result.data.dialog,
                        classroomStealDialog = null
                    )
                }
                is ApiResult.Err -> AppEventBus.showSnack(result.toast ?: result.message)
            }
        }
    }

    fun closeClassroomJoinDialog() {
        val joinDialog = vm.homeUiState.value.friendDetail.classroomJoinDialog
        // Closing is refused while the join is being submitted; otherwise any pending dialog
        // request is cancelled as well.
        if (joinDialog?.submitting == true) return
        classroomDialogJob?.cancel()
        classroomDialogJob = null
        vm.updateFriendDetail { it.copy(classroomJoinDialog = null) }
    }

    fun confirmClassroomJoinDialog() {
        val dialog = vm.homeUiState.value.friendDetail.classroomJoinDialog ?: return
        if (dialog.submitting) return
        // The dialog's own `targetRestId` is used when it is positive, and the page's
        // `identity.restId` otherwise; for example, a dialog value of 0 with an identity of 42
        // gives 42.
        val restId = dialog.targetRestId.takeIf { it > 0 } ?: vm.homeUiState.value.friendDetail.identity.restId
        val courseId = dialog.courseId
        // Invalid ids close the dialog instead of sending a request that cannot succeed.
        if (restId <= 0 || courseId <= 0L) {
            vm.updateFriendDetail { it.copy(classroomJoinDialog = null) }
            AppEventBus.showSnack("玩家教室课程状态已变化，请刷新后重试")
            return
        }
        // With no access value, the method returns before the dialog is marked as submitting.
        val cookieAccess = TokenManager.currentAccess() ?: return
        vm.updateFriendDetail { it.copy(classroomJoinDialog = it.classroomJoinDialog?.copy(submitting = true)) }
        // Cancels any open or refresh request still running, so it cannot replace the dialog while
        // the join is being submitted.
        classroomDialogJob?.cancel()
        classroomDialogJob = vmScope.launch {
            joinClassroomFromDialog(cookieAccess, restId, courseId)
        }
    }

    /**
     * Works like `openClassroomJoinDialog`, but for the steal dialog: on success the join dialog
     * is cleared and the steal dialog is set.
     */
    fun openClassroomStealDialog() {
        val detail = vm.homeUiState.value.friendDetail
        val restId = detail.identity.restId
        val courseId = detail.classroomCourseId
        if (restId <= 0 || courseId <= 0L) {
            AppEventBus.showSnack("玩家教室课程状态已变化，请刷新后重试")
            return
        }
        classroomDialogJob?.cancel()
        classroomDialogJob = vmScope.launch {
            when (val result = playerRestaurantRepository.getClassroomStealDialog(restId, courseId)) {
                is ApiResult.Ok -> vm.updateFriendDetail {
                    it.copy(
                        classroomJoinDialog = null,
                        classroomStealDialog = result.data.dialog
                    )
                }
                is ApiResult.Err -> AppEventBus.showSnack(result.toast ?: result.message)
            }
        }
    }

    fun closeClassroomStealDialog() {
        val stealDialog = vm.homeUiState.value.friendDetail.classroomStealDialog
        // Closing is refused while the steal is being submitted.
        if (stealDialog?.submitting == true) return
        classroomDialogJob?.cancel()
        classroomDialogJob = null
        vm.updateFriendDetail { it.copy(classroomStealDialog = null) }
    }

    /**
     * Shows the students sheet with a placeholder course and loads page 1. The placeholder is null
     * when the classroom card is not in its `Data` state.
     */
    fun openClassroomStudentsSheet() {
        val state = vm.homeUiState.value.friendDetail
        val restId = state.identity.restId
        val courseId = state.classroomCourseId
        if (restId <= 0 || courseId <= 0L) {
            AppEventBus.showSnack("玩家教室课程状态已变化，请刷新后重试")
            return
        }
        val classroom = state.classroom as? ClassroomCardUiState.Data
        // Placeholder course shown in the sheet header until the students request returns.
        val course = classroom?.let { data ->
            val remaining = data.remainingSeats.coerceAtLeast(0)
            SpecialtyClassroomActiveCourse(courseId, "", data.courseName, 0L, 0L, 0, remaining, remaining)
        }
        vm.updateFriendDetail {
            it.copy(
                classroomStudentsSheetVisible = true,
                classroomStudentsCourse = course
            )
        }
        // Page 1 resets the list, the counts and the paging state before the request goes out.
        loadClassroomStudents(restId, courseId, page = 1)
    }

    fun loadMoreClassroomStudents() {
        val state = vm.homeUiState.value.friendDetail
        val restId = state.identity.restId
        // Uses the course shown in the sheet, not `classroomCourseId`, so more pages come from the
        // course the list was opened for.
        val courseId = state.classroomStudentsCourse?.courseId ?: return
        // Nothing more loads if the sheet is hidden, the first page is still loading, or another
        // page is loading. It also stops after at least one page has loaded and `hasMore` says the
        // total is reached. Page 0 means nothing has loaded yet, so the load is allowed.
        if (
            !state.classroomStudentsSheetVisible ||
            state.classroomStudentsLoading ||
            state.classroomStudentsPaging.loadingMore ||
            (state.classroomStudentsPaging.page > 0 &&
                !state.classroomStudentsPaging.hasMore(state.classroomStudentsTotalCount))
        ) return
        loadClassroomStudents(restId, courseId, page = state.classroomStudentsPaging.page + 1)
    }

    /**
     * Loads one page of students. Page 1 replaces the list, and any later page appends to it. The
     * previous request is always cancelled first, so at most one students request runs.
     */
    private fun loadClassroomStudents(restId: Long, courseId: Long, page: Int) {
        classroomStudentsJob?.cancel()
        val append = page > 1
        vm.updateFriendDetail {
            if (append) {
                it.copy(
                    classroomStudentsPaging = it.classroomStudentsPaging.copy(
                        loadingMore = true,
                        error = null
                    )
                )
            } else {
                it.copy(
                    classroomStudentsLoading = true,
                    classroomStudentsError = null,
                    classroomStudents = emptyList(),
                    classroomStudentsTotalCount = 0,
                    classroomNormalStudentCount = 0,
                    classroomStealStudentCount = 0,
                    classroomStudentsPaging = ClassroomStudentsPagingState()
                )
            }
        }
        classroomStudentsJob = vmScope.launch {
            val result = playerRestaurantRepository.getClassroomStudents(restId, courseId, page)
            // Closing the sheet or starting a new load may have cancelled this job during the
            // request; `ensureActive` then throws, so a stale result is never applied.
            ensureActive()
            when (result) {
                is ApiResult.Ok -> vm.updateFriendDetail {
                    // The result is dropped if the friend changed, the sheet was closed or the
                    // sheet's course differs. `openClassroomStudentsSheet` sets the placeholder
                    // course with the same `courseId`, so this check can pass.
                    if (it.identity.restId != restId || !it.classroomStudentsSheetVisible || it.classroomStudentsCourse?.courseId != courseId) return@updateFriendDetail it
                    // Pages are joined and deduplicated by `recordId`, keeping the first copy; for
                    // example, [a,b] followed by [b,c] gives [a,b,c].
                    val nextItems = if (append) it.classroomStudents + result.data.items else result.data.items
                    it.copy(
                        classroomStudentsLoading = false,
                        classroomStudentsError = null,
                        classroomStudentsCourse = result.data.activeCourse,
                        classroomStudents = nextItems.distinctBy { item -> item.recordId },
                        classroomStudentsTotalCount = result.data.totalCount,
                        classroomNormalStudentCount = result.data.normalStudentCount,
                        classroomStealStudentCount = result.data.stealStudentCount,
                        classroomStudentsPaging = ClassroomStudentsPagingState(
                            page = result.data.page,
                            pageSize = result.data.pageSize
                        )
                    )
                }
                is ApiResult.Err -> {
                    vm.updateFriendDetail {
                        if (it.identity.restId != restId || !it.classroomStudentsSheetVisible || it.classroomStudentsCourse?.courseId != courseId) return@updateFriendDetail it
                        // A failed later page keeps the loaded items and stores its error in the
                        // paging state. A failed first page sets the sheet-level error instead.
                        if (append) {
                            it.copy(classroomStudentsPaging = it.classroomStudentsPaging.copy(
                                loadingMore = false,
                                error = result.toast ?: result.message
                            ))
                        } else {
                            it.copy(
                                classroomStudentsLoading = false,
                                classroomStudentsError = result.toast ?: result.message
                            )
                        }
                    }
                    // The snack is shown even when the guard above dropped the state update.
                    AppEventBus.showSnack(result.toast ?: result.message)
                }
            }
        }
    }

    fun closeClassroomStudentsSheet() {
        // Cancels the pending page request and resets the sheet flags and the paging state; the
        // `classroomStudents` list is left as it is until the next page 1 load clears it.
        classroomStudentsJob?.cancel()
        classroomStudentsJob = null
        vm.updateFriendDetail {
            it.copy(
                classroomStudentsSheetVisible = false,
                classroomStudentsLoading = false,
                classroomStudentsError = null,
                classroomStudentsCourse = null,
                classroomStudentsPaging = ClassroomStudentsPagingState()
            )
        }
    }

    /**
     * Works like `confirmClassroomJoinDialog` for the steal dialog: the same id fallback, clearing
     * on invalid ids and marking as submitting before launch.
     */
    fun confirmClassroomStealDialog() {
        val dialog = vm.homeUiState.value.friendDetail.classroomStealDialog ?: return
        if (dialog.submitting) return
        val restId = dialog.targetRestId.takeIf { it > 0 } ?: vm.homeUiState.value.friendDetail.identity.restId
        val courseId = dialog.courseId
        if (restId <= 0 || courseId <= 0L) {
            vm.updateFriendDetail { it.copy(classroomStealDialog = null) }
            AppEventBus.showSnack("玩家教室课程状态已变化，请刷新后重试")
            return
        }
        val cookieAccess = TokenManager.currentAccess() ?: return
        vm.updateFriendDetail { it.copy(classroomStealDialog = it.classroomStealDialog?.copy(submitting = true)) }
        classroomDialogJob?.cancel()
        classroomDialogJob = vmScope.launch {
            confirmClassroomStealDialogAction(cookieAccess, restId, courseId)
        }
    }

    fun openEnergyRecoveryFromStealDialog() {
        // Opens the stamina supplement flow tagged with the classroom steal energy action.
        vm.goodsActions.openStaminaSupplement(GoodsSelectItemAction.ClassroomStealEnergy)
    }

    /**
     * Reloads the steal dialog after energy has been used. Invalid ids return silently, and the
     * new dialog is applied only if the page still shows that friend and the steal dialog is still
     * open.
     */
    fun refreshClassroomStealDialogAfterEnergyUse() {
        val detail = vm.homeUiState.value.friendDetail
        val dialog = detail.classroomStealDialog ?: return
        val restId = dialog.targetRestId.takeIf { it > 0 } ?: detail.identity.restId
        val courseId = dialog.courseId
        if (restId <= 0 || courseId <= 0L) return
        classroomDialogJob?.cancel()
        classroomDialogJob = vmScope.launch {
            when (val result = playerRestaurantRepository.getClassroomStealDialog(restId, courseId)) {
                is ApiResult.Ok -> vm.updateFriendDetail {
                    if (it.identity.restId != restId || it.classroomStealDialog == null) return@updateFriendDetail it
                    it.copy(classroomStealDialog = result.data.dialog)
                }
                is ApiResult.Err -> AppEventBus.showSnack(result.toast ?: result.message)
            }
        }
    }

    /**
     * Reloads the friend's classroom card, course id, relationship status and learn policy. The
     * write is skipped if the page has moved to another restaurant while the request ran.
     */
    internal suspend fun refreshFriendClassroom(restId: Long) {
        when (val result = playerRestaurantRepository.getClassroom(restId)) {
            is ApiResult.Ok -> vm.updateFriendDetail {
                if (it.identity.restId != restId) return@updateFriendDetail it
                it.copy(
                    classroom = result.data.classroom,
                    classroomCourseId = result.data.courseId,
                    classroomRelationshipStatus = result.data.relationshipStatus,
                    classroomLearnPolicy = result.data.learnPolicy
                )
            }
            is ApiResult.Err -> AppEventBus.showSnack(result.toast ?: result.message)
        }
    }
    /**
     * A restaurant id that is not positive stops the request and shows a snack instead.
     */
    fun onAddOilMin() { val restId=vm.homeUiState.value.friendDetail.identity.restId; if(restId<=0){AppEventBus.showSnack("好友状态已变化，请刷新后重试");return}; vmScope.launch{addOilToFriendAndShow(restId)} }
    /**
     * Does nothing while a white meal action runs. Otherwise it closes any open dialog and cancels
     * its fetch, then skips the fetch while the page is loading or has no target. On success both
     * the white meal state and the dialog are written.
     */
    fun openWhiteMealDialog() { if (whiteMealJob?.isActive == true) return; closeWhiteMealDialog(); val detailState = vm.homeUiState.value.friendDetail; if (detailState.loading || detailState.targetRestId <= 0) return; whiteMealDialogJob = vmScope.launch { when (val result = friendDetailRepository.getWhiteMealDialog(detailState.targetRestId, detailState.identity.restaurantName)) { is ApiResult.Ok -> vm.updateFriendDetail { it.copy(whiteMeal = result.data.whiteMeal, whiteMealDialog = result.data.dialog) }; is ApiResult.Err -> AppEventBus.showSnack(result.toast ?: result.message) } } }
    fun closeWhiteMealDialog() { whiteMealDialogJob?.cancel(); whiteMealDialogJob = null; vm.updateFriendDetail { it.copy(whiteMealDialog = null) } }
    fun closeWhiteMealConflictDialog() { vm.updateFriendDetail { it.copy(whiteMealConflictDialog = null) } }
    /**
     * Requires the white meal dialog to be open, since its `eating` flag is captured as
     * `wasEating`. The restaurant name falls back to the white meal's name when the identity name
     * is blank. Repeat taps are ignored while `whiteMealJob` runs.
     */
    fun confirmWhiteMealAction() { if (whiteMealJob?.isActive == true) return; val detailState = vm.homeUiState.value.friendDetail; val targetRestId = detailState.targetRestId; if (targetRestId <= 0) { AppEventBus.showSnack("好友状态已变化，请刷新后重试"); return }; val currentRestaurantName = detailState.identity.restaurantName.ifBlank { detailState.whiteMeal.restaurantName }; val wasEating = detailState.whiteMealDialog?.eating ?: return; val cookieAccess = TokenManager.currentAccess() ?: return; whiteMealJob = vmScope.launch { confirmWhiteMealAction(cookieAccess, wasEating, targetRestId, currentRestaurantName) } }
    /**
     * Needs both the page target and the conflict dialog's target to be positive. It shares
     * `whiteMealJob` with `confirmWhiteMealAction`, so only one white meal action runs at a time.
     */
    fun confirmWhiteMealConflictEnd() { if (whiteMealJob?.isActive == true) return; val detailState = vm.homeUiState.value.friendDetail; val conflictDialog = detailState.whiteMealConflictDialog ?: return; val targetRestId = detailState.targetRestId; if (targetRestId <= 0 || conflictDialog.targetRestId <= 0) { AppEventBus.showSnack("白食状态已变化，请刷新后重试"); return }; val currentRestaurantName = detailState.identity.restaurantName.ifBlank { detailState.whiteMeal.restaurantName }; val cookieAccess = TokenManager.currentAccess() ?: return; whiteMealJob = vmScope.launch { FriendDetailActionsConfirmWhiteMealConflictEnd(cookieAccess, this@FriendDetailActions, conflictDialog, targetRestId, currentRestaurantName)(this) } }
    /**
     * The cupboard pick state, with its title built from the owner name or a fallback, is set
     * before navigation so the picker screen opens with it.
     */
    fun openFriendSwapPicker() { val name=vm.homeUiState.value.friendDetail.identity.ownerName.ifBlank{"好友"}; vm.updateHome{it.copy(cupboardPickUiState=CupboardPickUiState(pick=CupboardPickState(target=CupboardPickTarget.FriendSwap,title="『${name}』的橱柜")))}; vm.navigateTo(Screen.CupboardPicker) }
    fun openFriendCupboard() {
        val detailState = vm.homeUiState.value.friendDetail
        val ownerName = detailState.identity.ownerName.ifBlank { "好友" }
        vm.navigateTo(Screen.FriendCupboard(detailState.targetRestId, ownerName))
    }
    /**
     * A disabled button shows the status reason or a fallback text. Otherwise the action type
     * picks the flow: "DIRECT_START" starts at once, and "USE_CHALLENGE_POST" opens the challenge
     * post dialog. A blank type counts as "DISABLED" and ends in the reason snack. Taps while
     * `friendChefBattleJob` is active are ignored.
     */
    fun startFriendChefBattle() { val state = vm.homeUiState.value.friendDetail; val statusInfo = state.chefBattle; if (!statusInfo.button.enabled) { AppEventBus.showSnack(statusInfo.status.reason.ifBlank { "当前不可切磋" }); return }; val targetRestId = state.identity.restId; if (targetRestId <= 0) { AppEventBus.showSnack("好友状态已变化，请刷新后重试"); return }; val fallbackName = state.identity.ownerName.ifBlank { "小镇玩家" }; val actionType = statusInfo.action.type.ifBlank { "DISABLED" }; if (actionType == "DIRECT_START") { if (friendChefBattleJob?.isActive != true) { friendChefBattleJob = vmScope.launch { StartFriendChefBattleJob(this@FriendDetailActions, targetRestId, fallbackName, useChallengePost = false).execute() } }; return }; if (actionType == "USE_CHALLENGE_POST") { if (friendChefBattleJob?.isActive != true) { friendChefBattleJob = vmScope.launch { ChefBattleChallengePostDialogJob(this@FriendDetailActions, targetRestId, fallbackName).execute() } }; return }; AppEventBus.showSnack(statusInfo.status.reason.ifBlank { "当前不可切磋" }) }
    fun closeChefBattleChallengePostDialog() { vm.updateFriendDetail { it.copy(chefBattleChallengePostDialog = null) } }
    /**
     * A blank goods code shows a snack; otherwise the app's purchase dialog opens for that code.
     */
    fun buyChefBattleChallengePost() { val dialog = vm.homeUiState.value.friendDetail.chefBattleChallengePostDialog ?: return; val goodsCode = dialog.challengePost.goodsCode; if (goodsCode.isBlank()) { AppEventBus.showSnack("当前无可购买道具"); return }; vm.globalPurchaseActions.openGlobalPurchaseDialog(goodsCode) }
    /**
     * On success the assets are merged, the dialog is cleared, and the record detail is seeded
     * before navigating to it. On error `submitting` is reset only if the dialog still targets the
     * same opponent, so a dialog for another opponent is not changed.
     */
    fun confirmChefBattleChallengePost() { val dialog = vm.homeUiState.value.friendDetail.chefBattleChallengePostDialog ?: return; if (dialog.submitting) return; if (dialog.challengePost.ownedCount <= 0L) { AppEventBus.showSnack("切磋帖不足"); return }; val opponentRestId = dialog.opponentRestId; if (opponentRestId <= 0L) { AppEventBus.showSnack("对手已变化，请刷新后重试"); return }; val opponentName = dialog.opponentName.ifBlank { dialog.opponentNameFallback.ifBlank { "小镇玩家" } }; vm.updateFriendDetail { it.copy(chefBattleChallengePostDialog = dialog.copy(submitting = true)) }; if (friendChefBattleJob?.isActive == true) return; friendChefBattleJob = vmScope.launch { when (val result = friendChefBattleRepository.start(opponentRestId, opponentName, useChallengePost = true)) { is ApiResult.Ok -> { val detail = result.data.data; val assets = result.data.assets; vm.updateGlobal { it.withAssets(assets) }; vm.updateFriendDetail { it.copy(chefBattleChallengePostDialog = null) }; vm.updateFriendChefBattleRecordDetail { it.copy(detail.recordId, detail, false, null) }; vm.navigateTo(Screen.FriendChefBattleRecordDetail(detail.recordId)) }; is ApiResult.Err -> { val latestDialog = vm.homeUiState.value.friendDetail.chefBattleChallengePostDialog; if (latestDialog != null && latestDialog.opponentRestId == opponentRestId) { vm.updateFriendDetail { it.copy(chefBattleChallengePostDialog = latestDialog.copy(submitting = false)) } }; AppEventBus.showSnack(result.toast ?: result.message) } } } }
    /**
     * Pops back to the friend restaurant screen. If that screen is not on the stack, the top
     * screen is replaced with it.
     */
    fun returnToFriendList() { vm.updateFriend { it.copy(friendRestaurantTopTab = FriendRestaurantTopTab.Friends) }; vm.popTo { it is Screen.FriendRestaurant }; if (vm.currentScreen != Screen.FriendRestaurant) vm.replaceTop(Screen.FriendRestaurant) }

    fun onNavigateUp() { vm.onNavigateUp() }

    override fun navigateTo(screen: Screen) { vm.navigateTo(screen) }

    /**
     * Cancels the previous medal wall load, so only the last requested restaurant's wall is
     * fetched.
     */
    private fun loadMedalWall(restId: Long) { medalWallLoadJob?.cancel(); medalWallLoadJob = vmScope.launch { fetchMedalWall(restId) } }

    /**
     * Cancels the previous activity load, so only the last target's activities are fetched.
     */
    internal fun loadPublicActivities(targetRestId: Long) { publicActivityLoadJob?.cancel(); publicActivityLoadJob = vmScope.launch { fetchPublicActivities(targetRestId) } }

    // Replaces seats of all floors by id with the given updated seats; unknown ids are kept as they were.
    internal fun replaceSeats(floors: List<FloorInfoUi>, seats: List<FloorSeatUi>): List<FloorInfoUi> { if (seats.isEmpty()) return floors; val seatsById = seats.associateBy { it.id }; return floors.map { floor -> floor.copy(seats = floor.seats.map { seat -> seatsById[seat.id] ?: seat }) } }

    /**
     * Builds the placement dialog as a pure state transform. The first id comes from the
     * snapshot's `targetRestId` and the second from the `targetRestId` argument, which `clickSeat`
     * fills with `identity.restId`. The daily limit comes from the snapshot, and a blank
     * restaurant name gets a fallback.
     */
    private fun openPlaceCockroachDialog(detailState: FriendDetailUiState, targetRestId: Long, floor: Int, seatNo: Int, currentState: FriendDetailUiState): FriendDetailUiState { val restaurantName = detailState.identity.restaurantName.ifBlank { "好友餐厅" }; return currentState.copy(placeCockroachDialog = FriendPlaceCockroachDialogUi(detailState.targetRestId, targetRestId, restaurantName, floor, seatNo, detailState.cockroachDailyLimit)) }
}
