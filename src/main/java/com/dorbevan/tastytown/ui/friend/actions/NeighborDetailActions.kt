/*
 * Drives the neighbor detail page, where the user views another player's restaurant. Taps cover
 * friend requests, unblocking, likes, chef battles, classroom join and steal dialogs, the student
 * list, medals and the activity feed. Each handler checks the current neighborDetail snapshot,
 * launches a repository call on vmScope and writes the result back through
 * vm.updateNeighborDetail. Most background work is held in its own Job field, so a new request of
 * the same kind cancels the older one, and onLeave cancels them all. Most result handlers first
 * compare the state's neighborId with the id the request was made for. On a mismatch they keep the
 * state unchanged, so a late reply for a previously viewed neighbor cannot overwrite the page now
 * shown.
 */
package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.FriendChefBattleRepository
import com.dorbevan.tastytown.data.repository.FriendListRepository
import com.dorbevan.tastytown.data.repository.FriendNeighborRepository
import com.dorbevan.tastytown.data.repository.MedalCatalogRepository
import com.dorbevan.tastytown.data.repository.PlayerRestaurantRepository
import com.dorbevan.tastytown.data.repository.RestaurantActivityRepository
import com.dorbevan.tastytown.data.repository.UserRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.components.towntext.TownTextNavigationActionDispatcher
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.home.contract.GoodsSelectItemAction
import com.dorbevan.tastytown.ui.home.contract.RestaurantActivityAction
import com.dorbevan.tastytown.ui.home.shared.classroom.state.ClassroomCardUiState
import com.dorbevan.tastytown.ui.home.shared.classroom.state.ClassroomStudentsPagingState
import com.dorbevan.tastytown.ui.home.util.withAssets
import com.dorbevan.tastytown.ui.home.shared.toTownTextAction
import com.dorbevan.tastytown.ui.medal.contract.MedalPublicWallItemUi
import com.dorbevan.tastytown.ui.neighbor.state.NeighborRelationship
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomActiveCourse

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * Page-level FeatureActions handler. onEnterNeighbor registers it as vm.currentPageActions and
 * onLeave drops it. Every check reads vm.homeUiState.value.neighborDetail at call time, so each
 * guard sees the latest snapshot rather than one captured earlier.
 */
class NeighborDetailActions(
    internal val vm: HomeViewModel,
    internal val vmScope: CoroutineScope,
    internal val medalCatalogRepository: MedalCatalogRepository
) : FeatureActions {
    /**
     * Job for the public activity feed. loadPublicActivities replaces it, and it is cancelled on
     * entering a neighbor, on leave and on session clear.
     */
    private var publicActivityLoadJob: Job? = null
    internal val restaurantActivityRepository = RestaurantActivityRepository()
    /**
     * Turns town-text actions from the activity feed into navigation by calling vm.navigateTo.
     */
    private val activityDispatcher = TownTextNavigationActionDispatcher(vm::navigateTo)
    /**
     * Job running the neighbor enter flow. A new onEnterNeighbor cancels the previous one, so only
     * the newest load keeps running.
     */
    private var loadJob: Job? = null
    /**
     * Shared by join and steal dialog fetches and confirms, so opening one dialog cancels a
     * pending fetch for the other.
     */
    private var classroomDialogJob: Job? = null
    /**
     * Holds the current student page request. loadClassroomStudents cancels it before each new
     * page, and closing the sheet cancels it too.
     */
    private var classroomStudentsJob: Job? = null
    /**
     * Guards chef battle starts. clickBattle and confirmChefBattleChallengePost only launch when
     * this job is not active, which blocks double submits.
     */
    private var friendChefBattleJob: Job? = null
    private var medalWallLoadJob: Job? = null
    /**
     * Holds the medal detail fetch. A new medal tap or closing the dialog cancels it.
     */
    private var medalWallDetailJob: Job? = null
    private val friendNeighborRepository = FriendNeighborRepository()
    internal val friendListRepository = FriendListRepository()
    internal val playerRestaurantRepository = PlayerRestaurantRepository()
    private val userRepository = UserRepository()
    internal val friendChefBattleRepository = FriendChefBattleRepository()

    /**
     * Re-enters with the id already stored in state. An id of zero or below is treated as no
     * neighbor, and nothing is loaded.
     */
    override fun onEnter() {
        val neighborId = vm.homeUiState.value.neighborDetail.neighborId
        if (neighborId > 0L) onEnterNeighbor(neighborId)
    }

    /**
     * Only the activity feed job is cancelled here; the other jobs are cancelled in onLeave.
     */
    override fun onSessionCleared() {
        publicActivityLoadJob?.cancel()
        publicActivityLoadJob = null
    }

    /**
     * Adds no behavior and returns whatever the FeatureActions default returns.
     */
    override fun onGlobalPurchaseSuccess(goodsCode: String, grantedQuantity: Long): Boolean {
        return super.onGlobalPurchaseSuccess(goodsCode, grantedQuantity)
    }

    override fun onLeave() {
        // The registration is cleared only if this instance still owns it, so leaving does not
        // unregister a handler that has already taken over.
        if (vm.currentPageActions === this) vm.currentPageActions = null
        vm.explanationActions.closeFor(this)
        // Every job is cancelled before the state reset below, so no in-flight reply can bring
        // back a dialog or flag after the reset.
        loadJob?.cancel()
        loadJob = null
        publicActivityLoadJob?.cancel()
        publicActivityLoadJob = null
        classroomDialogJob?.cancel()
        classroomDialogJob = null
        classroomStudentsJob?.cancel()
        classroomStudentsJob = null
        friendChefBattleJob?.cancel()
        friendChefBattleJob = null
        medalWallLoadJob?.cancel()
        medalWallLoadJob = null
        medalWallDetailJob?.cancel()
        medalWallDetailJob = null
        // Close transient dialogs and sheets when leaving the page.
        vm.updateNeighborDetail {
            // Loaded data such as activities and the relationship is kept. Only loading flags,
            // errors, overlays and the students sheet course are reset.
            it.copy(
                unblockConfirmVisible = false,
                activitiesLoading = false,
                classroomJoinDialog = null,
                classroomStealDialog = null,
                classroomStudentsSheetVisible = false,
                classroomStudentsLoading = false,
                classroomStudentsError = null,
                classroomStudentsCourse = null,
                medalDialog = null
            )
        }
    }

    override fun navigateTo(screen: Screen) {
        vm.navigateTo(screen)
    }

    /**
     * Retries only when a neighbor is set, its availability is "AVAILABLE" and the main load is
     * not running; otherwise the tap is ignored.
     */
    fun retryPublicActivities() {
        val snapshot = vm.homeUiState.value.neighborDetail
        if (snapshot.neighborId <= 0L || snapshot.availability != "AVAILABLE" || snapshot.loading) {
            return
        }
        loadPublicActivities(snapshot.neighborId)
    }

    fun openRestaurantActivityAction(action: RestaurantActivityAction) {
        // An action pointing at the neighbor already on screen is dropped, so the same page is not
        // opened again. Any other action, including a NeighborDetail for a different restaurant,
        // goes through the dispatcher.
        if (action is RestaurantActivityAction.NeighborDetail &&
            action.targetRestId == vm.homeUiState.value.neighborDetail.neighborId
        ) {
            return
        }
        activityDispatcher.dispatch(action.toTownTextAction())
    }

    internal fun loadPublicActivities(targetRestId: Long) {
        // Cancel first so only the newest feed request can finish. The loading flag is set and the
        // old error cleared before the call starts.
        publicActivityLoadJob?.cancel()
        vm.updateNeighborDetail {
            it.copy(activitiesLoading = true, activitiesError = null)
        }
        publicActivityLoadJob = vmScope.launch {
            when (val result = restaurantActivityRepository.getPublicPage(targetRestId)) {
                is ApiResult.Ok -> vm.updateNeighborDetail { current ->
                    if (current.neighborId != targetRestId) {
                        // The user has moved to another neighbor, so the stale result is dropped
                        // and the state is kept as is.
                        current
                    } else {
                        // take(3) keeps only the first three entries. For example, a page of 10
                        // items shows 3, and an empty page shows nothing with no error.
                        current.copy(
                            activities = result.data.items.take(3),
                            activitiesLoading = false,
                            activitiesError = null
                        )
                    }
                }

                is ApiResult.Err -> vm.updateNeighborDetail { current ->
                    if (current.neighborId != targetRestId) {
                        current
                    } else {
                        // A failure keeps the previous activities list. Only loading stops, and
                        // activitiesError is set from result.toast, falling back to
                        // result.message.
                        current.copy(
                            activitiesLoading = false,
                            activitiesError = result.toast ?: result.message
                        )
                    }
                }
            }
        }
    }

    fun onBack() {
        vm.onNavigateUp()
    }

    /**
     * Registers this handler before loading. It cancels both the feed job and the previous enter
     * job, so a fast switch between neighbors leaves only the newest flow running.
     */
    fun onEnterNeighbor(neighborId: Long) {
        vm.currentPageActions = this
        publicActivityLoadJob?.cancel()
        loadJob?.cancel()
        loadJob = vmScope.launch {
            // NeighborEnterFlow gets the id and this instance and runs inside loadJob, so
            // cancelling loadJob stops it.
            NeighborEnterFlow(neighborId, this@NeighborDetailActions).run()
        }
    }

    fun clickAddFriend() {
        val state = vm.homeUiState.value.neighborDetail
        // Order matters. Self is silently ignored, Blacklisted is refused with a snack, and an
        // existing Friend goes to the friend detail page. An incoming request opens the request
        // list instead of sending a second one. Only after these come the pending check and the
        // network call.
        if (state.relationship == NeighborRelationship.Self) return
        if (state.relationship == NeighborRelationship.Blacklisted) {
            AppEventBus.showSnack("黑名单玩家不能添加好友")
            return
        }
        if (state.relationship == NeighborRelationship.Friend) {
            clickViewFriendDetail()
            return
        }
        if (state.friendApplyStatus == "INCOMING_PENDING") {
            vm.friendActions.openFriendRequests()
            return
        }
        // friendApplying covers a request still in flight, and "PENDING" covers one the server
        // already recorded. Both give the same snack and no new call.
        if (state.friendApplying || state.friendApplyStatus == "PENDING") {
            AppEventBus.showSnack("已发送好友申请")
            return
        }
        val targetRestId = state.neighborId
        if (targetRestId <= 0L) {
            AppEventBus.showSnack("玩家餐厅状态已变化，请刷新后重试")
            return
        }
        // Set before launching, so a second tap during the request hits the friendApplying check
        // above.
        vm.updateNeighborDetail { it.copy(friendApplying = true) }
        vmScope.launch {
            when (val response = friendNeighborRepository.applyFriend(targetRestId)) {
                is ApiResult.Ok -> {
                    val result = response.data
                    // Detail state is updated only if the page still shows targetRestId. The apply
                    // status and apply number come from the response.
                    vm.updateNeighborDetail { current ->
                        if (current.neighborId != targetRestId) current else current.copy(
                            friendApplying = false,
                            friendApplyStatus = result.applyStatus,
                            friendApplyNo = result.applyNo
                        )
                    }
                    // Mirrors the result in the friend list. The requested id leaves
                    // applyingTargetRestIds, and the item whose restId equals result.targetRestId
                    // gets the new status and apply number. Other items are unchanged, and
                    // removing an id that is not in the set leaves the set as is.
                    vm.updateFriend { friend ->
                        val neighborList = friend.neighborList
                        val nextApplyingIds = friend.neighborList.applyingTargetRestIds - targetRestId
                        val nextItems = friend.neighborList.items.map { item ->
                            if (item.restId == result.targetRestId) {
                                item.copy(
                                    applyStatus = result.applyStatus, applyNo = result.applyNo
                                )
                            } else {
                                item
                            }
                        }
                        friend.copy(
                            neighborList = neighborList.copy(
                                applyingTargetRestIds = nextApplyingIds, items = nextItems
                            )
                        )
                    }
                    // The friend lists are told first. Then the overview is refetched and awaited
                    // inside this coroutine, so relationship and apply status are refreshed before
                    // the request list may open.
                    vm.friendActions.onRelationshipChanged()
                    refreshRelationship(targetRestId)
                    // As with the same status before the call, INCOMING_PENDING leads to the
                    // request list.
                    if (result.applyStatus == "INCOMING_PENDING") {
                        vm.friendActions.openFriendRequests()
                    }
                    // A blank server toast falls back to the default sent message.
                    AppEventBus.showSnack(result.toast.ifBlank { "已发送好友申请" })
                }

                is ApiResult.Err -> {
                    // Failure resets only the in-flight flag. friendApplyStatus stays as it was,
                    // so the user can tap again.
                    vm.updateNeighborDetail { current ->
                        if (current.neighborId == targetRestId) {
                            current.copy(friendApplying = false)
                        } else {
                            current
                        }
                    }
                    AppEventBus.showSnack(response.toast ?: response.message)
                }
            }
        }
    }

    /**
     * Only opens the confirmation; the removal itself runs from confirmRemoveBlacklist. It is
     * blocked when the neighbor is not blacklisted, when unblocking is not allowed, or while an
     * operation is running.
     */
    fun clickRemoveBlacklist() {
        val state = vm.homeUiState.value.neighborDetail
        if (state.relationship != NeighborRelationship.Blacklisted || !state.canUnblock || state.blacklistOperating) return

        vm.updateNeighborDetail { it.copy(unblockConfirmVisible = true) }
    }

    fun dismissUnblockConfirmation() {
        vm.updateNeighborDetail { it.copy(unblockConfirmVisible = false) }
    }

    fun confirmRemoveBlacklist() {
        // Acts only while the confirmation is visible, so repeated confirm taps after the first
        // one hid it are ignored.
        if (!vm.homeUiState.value.neighborDetail.unblockConfirmVisible) return
        // The dialog is hidden before state is re-read. The three conditions from
        // clickRemoveBlacklist are checked again because state may have changed while the dialog
        // was open.
        dismissUnblockConfirmation()
        val state = vm.homeUiState.value.neighborDetail
        if (state.relationship != NeighborRelationship.Blacklisted || !state.canUnblock || state.blacklistOperating) return
        // The user id is only validated here. Removal is requested with the restaurant id,
        // neighborId.
        val targetUserId = state.identity.userId
        if (targetUserId <= 0L) {
            AppEventBus.showSnack("玩家状态已变化，请刷新后重试")
            return
        }
        // blacklistOperating stays true until refreshRelationship or the error branch of
        // removeFromBlacklist resets it.
        vm.updateNeighborDetail { it.copy(blacklistOperating = true) }
        vmScope.launch { removeFromBlacklist(state.neighborId) }
    }

    fun clickBattle() {
        val state = vm.homeUiState.value.neighborDetail
        val chefBattle = state.chefBattle
        // A disabled button shows the server-supplied reason, or a default text when it is blank,
        // and stops.
        if (!chefBattle.button.enabled) {
            AppEventBus.showSnack(chefBattle.status.reason.ifBlank { "当前不可切磋" })
            return
        }
        val opponentRestId = state.neighborId
        if (opponentRestId <= 0L) {
            AppEventBus.showSnack("对手餐厅状态已变化，请刷新后重试")
            return
        }
        val opponentNameFallback = state.identity.ownerName.ifBlank { "小镇玩家" }
        // A blank action type is treated as DISABLED and falls into the else branch. DIRECT_START
        // and USE_CHALLENGE_POST each launch a different helper into friendChefBattleJob. While
        // that job is active, either branch does nothing.
        when (chefBattle.action.type.ifBlank { "DISABLED" }) {
            "DIRECT_START" -> if (friendChefBattleJob?.isActive != true) {
                friendChefBattleJob = vmScope.launch {
                    startChefBattle(opponentRestId, opponentNameFallback, false)
                }
            }

            "USE_CHALLENGE_POST" -> if (friendChefBattleJob?.isActive != true) {
                friendChefBattleJob = vmScope.launch {
                    openChefBattleChallengePostDialog(opponentRestId, opponentNameFallback)
                }
            }

            else -> AppEventBus.showSnack(chefBattle.status.reason.ifBlank { "当前不可切磋" })
        }
    }

    fun closeChefBattleChallengePostDialog() {
        vm.updateNeighborDetail { it.copy(chefBattleChallengePostDialog = null) }
    }

    fun buyChefBattleChallengePost() {
        val dialog = vm.homeUiState.value.neighborDetail.chefBattleChallengePostDialog ?: return
        val goodsCode = dialog.challengePost.goodsCode
        // A blank goods code gives a snack instead of opening the purchase dialog.
        if (goodsCode.isBlank()) {
            AppEventBus.showSnack("当前无可购买道具")
            return
        }
        vm.globalPurchaseActions.openGlobalPurchaseDialog(goodsCode)
    }

    fun confirmChefBattleChallengePost() {
        val dialog = vm.homeUiState.value.neighborDetail.chefBattleChallengePostDialog
        // Taps on a submitting dialog are ignored. An ownedCount of zero or less stops with a
        // snack before any request is made.
        if (dialog == null || dialog.submitting) return
        if (dialog.challengePost.ownedCount <= 0L) {
            AppEventBus.showSnack("切磋帖不足")
            return
        }
        // takeIf turns an id of 0 or below into null, so run shows the snack and returns from the
        // whole function.
        val opponentRestId = dialog.opponentRestId.takeIf { it > 0L } ?: run {
            AppEventBus.showSnack("对手已变化，请刷新后重试")
            return
        }
        // Name resolution order is opponentName, then opponentNameFallback, then the default text.
        // For example, a blank opponentName with opponentNameFallback "B" sends "B".
        val opponentNameFallback = dialog.opponentName.ifBlank {
            dialog.opponentNameFallback.ifBlank { "小镇玩家" }
        }
        // submitting is set on the dialog captured above, so the state dialog is replaced by that
        // snapshot plus the flag.
        vm.updateNeighborDetail {
            it.copy(
                chefBattleChallengePostDialog = dialog.copy(submitting = true)
            )
        }
        if (friendChefBattleJob?.isActive == true) return
        friendChefBattleJob = vmScope.launch {
            // The third argument is true here, while clickBattle's direct path passes false to
            // startChefBattle.
            when (val result = friendChefBattleRepository.start(
                opponentRestId,
                opponentNameFallback,
                true
            )) {
                is ApiResult.Ok -> {
                    val record = result.data.data
                    // The response carries updated assets, which are merged into global state
                    // before the dialog closes.
                    vm.updateGlobal { it.withAssets(result.data.assets) }
                    vm.updateNeighborDetail {
                        it.copy(chefBattleChallengePostDialog = null)
                    }
                    // The record detail state is seeded with the returned record and loading off,
                    // so the record screen has data when navigation lands.
                    vm.updateFriendChefBattleRecordDetail {
                        it.copy(
                            currentRecordId = record.recordId,
                            currentRecord = record,
                            loading = false,
                            error = null
                        )
                    }
                    navigateTo(Screen.FriendChefBattleRecordDetail(record.recordId))
                }

                is ApiResult.Err -> {
                    // The dialog is re-read because it may have been closed or replaced during the
                    // request. submitting is cleared only on a dialog for the same opponent, and a
                    // closed dialog stays closed.
                    val latestDialog = vm.homeUiState.value.neighborDetail.chefBattleChallengePostDialog
                    if (latestDialog != null && latestDialog.opponentRestId == opponentRestId) {
                        vm.updateNeighborDetail {
                            it.copy(
                                chefBattleChallengePostDialog = latestDialog.copy(submitting = false)
                            )
                        }
                    }
                    AppEventBus.showSnack(result.toast ?: result.message)
                }
            }
        }
    }

    fun likePlayerRestaurant() {
        val state = vm.homeUiState.value.neighborDetail
        // Only Friend continues. Self is ignored silently, while Blacklisted and Stranger each get
        // their own snack.
        when (state.relationship) {
            NeighborRelationship.Self -> return
            NeighborRelationship.Blacklisted -> {
                AppEventBus.showSnack("已在黑名单中，不能点赞")
                return
            }

            NeighborRelationship.Stranger -> {
                AppEventBus.showSnack("仅好友可点赞")
                return
            }

            NeighborRelationship.Friend -> Unit
        }
        // An already-liked restaurant is refused before any id or session check.
        if (state.identity.liked) {
            AppEventBus.showSnack("今天已经点赞过了")
            return
        }
        val targetRestId = state.neighborId
        if (targetRestId <= 0L) {
            AppEventBus.showSnack("玩家餐厅状态已变化，请刷新后重试")
            return
        }
        // Without a current session access the tap is ignored with no message. The captured access
        // is passed to the suspend overload of the same name.
        val sessionAccess = TokenManager.currentAccess() ?: return
        vmScope.launch {
            likePlayerRestaurant(sessionAccess, targetRestId)
        }
    }

    /**
     * Validity is checked on identity.userId, but the destination is keyed by neighborId, the
     * restaurant id. openKitchenware and openBattleChefCard follow the same pattern.
     */
    fun clickViewFriendDetail() {
        val state = vm.homeUiState.value.neighborDetail
        if (state.identity.userId <= 0L) {
            AppEventBus.showSnack("玩家状态已变化，请刷新后重试")
            return
        }
        navigateTo(Screen.FriendDetail(vm.homeUiState.value.neighborDetail.neighborId))
    }

    fun openKitchenware() {
        val state = vm.homeUiState.value.neighborDetail
        if (state.identity.userId <= 0L) {
            AppEventBus.showSnack("玩家状态已变化，请刷新后重试")
            return
        }
        navigateTo(Screen.Kitchenware(vm.homeUiState.value.neighborDetail.neighborId))
    }

    fun openOwnClassroom() {
        navigateTo(Screen.SpecialtyDish)
    }

    /**
     * Uses classroomRelationshipStatus rather than relationship. refreshRelationship and
     * refreshNeighborClassroom both write this field.
     */
    fun openClassroomJoinDialog() {
        val state = vm.homeUiState.value.neighborDetail
        if (state.classroomRelationshipStatus == NeighborRelationship.Self) {
            openOwnClassroom()
            return
        }
        if (state.classroomRelationshipStatus == NeighborRelationship.Blacklisted) {
            AppEventBus.showSnack("已在黑名单中，不能拜师学艺")
            return
        }
        val targetRestId = state.neighborId
        val courseId = state.classroomCourseId
        if (targetRestId <= 0L || courseId <= 0L) {
            AppEventBus.showSnack("玩家教室课程状态已变化，请刷新后重试")
            return
        }
        // Cancels any pending join or steal fetch, so only the last opened dialog can appear.
        classroomDialogJob?.cancel()
        classroomDialogJob = vmScope.launch {
            // On success the join dialog replaces any steal dialog, so at most one of the two is
            // set. On failure only a snack is shown.
            when (val result = playerRestaurantRepository.getClassroomJoinDialog(
                targetRestId, courseId
            )) {
                is ApiResult.Ok -> vm.updateNeighborDetail { current ->
                    if (current.neighborId != targetRestId) current else current.copy(
                        classroomJoinDialog = result.data.dialog,
                        classroomStealDialog = null
                    )
                }

                is ApiResult.Err -> AppEventBus.showSnack(result.toast ?: result.message)
            }
        }
    }

    fun closeClassroomJoinDialog() {
        // Closing is refused while a confirm is submitting, so the running confirm job is not
        // cancelled mid-request.
        if (vm.homeUiState.value.neighborDetail.classroomJoinDialog?.submitting == true) return
        classroomDialogJob?.cancel()
        classroomDialogJob = null
        vm.updateNeighborDetail { it.copy(classroomJoinDialog = null) }
    }

    fun confirmClassroomJoinDialog() {
        val dialog = vm.homeUiState.value.neighborDetail.classroomJoinDialog ?: return
        if (dialog.submitting) return
        // The dialog's own target id wins, and 0 or below falls back to the page's neighborId. For
        // example, a dialog id of 0 with neighborId 42 sends 42.
        val targetRestId = dialog.targetRestId.takeIf { it > 0L }
            ?: vm.homeUiState.value.neighborDetail.neighborId
        val courseId = dialog.courseId
        // Invalid ids close the dialog rather than leaving it open with nothing it can submit.
        if (targetRestId <= 0L || courseId <= 0L) {
            vm.updateNeighborDetail { it.copy(classroomJoinDialog = null) }
            AppEventBus.showSnack("玩家教室课程状态已变化，请刷新后重试")
            return
        }
        // A missing session ends the call before submitting is set, so the dialog stays usable.
        val sessionAccess = TokenManager.currentAccess() ?: return
        vm.updateNeighborDetail {
            it.copy(classroomJoinDialog = it.classroomJoinDialog?.copy(submitting = true))
        }
        classroomDialogJob?.cancel()
        classroomDialogJob = vmScope.launch {
            // ClassroomJoinConfirm is created and invoked at once, inside classroomDialogJob.
            ClassroomJoinConfirm(sessionAccess, this@NeighborDetailActions, targetRestId, courseId)()
        }
    }

    /**
     * Same checks and flow as openClassroomJoinDialog, but success sets the steal dialog and
     * clears the join dialog.
     */
    fun openClassroomStealDialog() {
        val state = vm.homeUiState.value.neighborDetail
        if (state.classroomRelationshipStatus == NeighborRelationship.Self) {
            openOwnClassroom()
            return
        }
        if (state.classroomRelationshipStatus == NeighborRelationship.Blacklisted) {
            AppEventBus.showSnack("已在黑名单中，不能偷师盗艺")
            return
        }
        val targetRestId = state.neighborId
        val courseId = state.classroomCourseId
        if (targetRestId <= 0L || courseId <= 0L) {
            AppEventBus.showSnack("玩家教室课程状态已变化，请刷新后重试")
            return
        }
        classroomDialogJob?.cancel()
        classroomDialogJob = vmScope.launch {
            when (val result = playerRestaurantRepository.getClassroomStealDialog(
                targetRestId, courseId
            )) {
                is ApiResult.Ok -> vm.updateNeighborDetail { current ->
                    if (current.neighborId != targetRestId) current else current.copy(
                        classroomJoinDialog = null,
                        classroomStealDialog = result.data.dialog
                    )
                }

                is ApiResult.Err -> AppEventBus.showSnack(result.toast ?: result.message)
            }
        }
    }

    fun closeClassroomStealDialog() {
        if (vm.homeUiState.value.neighborDetail.classroomStealDialog?.submitting == true) return
        classroomDialogJob?.cancel()
        classroomDialogJob = null
        vm.updateNeighborDetail { it.copy(classroomStealDialog = null) }
    }

    fun openClassroomStudentsSheet() {
        val state = vm.homeUiState.value.neighborDetail
        val targetRestId = state.neighborId
        val courseId = state.classroomCourseId
        if (targetRestId <= 0L || courseId <= 0L) {
            AppEventBus.showSnack("玩家教室课程状态已变化，请刷新后重试")
            return
        }
        // Preview course built from the classroom card until the student list arrives.
        val data = state.classroom as? ClassroomCardUiState.Data
        val course = data?.let {
            // Negative remaining seats are clamped, so -2 becomes 0. The same value fills both
            // seat positions of the preview course; the other numbers are zero and the second
            // argument is empty.
            val seats = it.remainingSeats.coerceAtLeast(0)
            SpecialtyClassroomActiveCourse(courseId, "", it.courseName, 0L, 0L, 0, seats, seats)
        }
        // The sheet opens at once with the preview course. Results in loadClassroomStudents are
        // checked against this course's id, and then replaced with the server's activeCourse.
        vm.updateNeighborDetail {
            it.copy(
                classroomStudentsSheetVisible = true,
                classroomStudentsCourse = course
            )
        }
        // Page 1 is a fresh load that resets the list, counts and paging.
        loadClassroomStudents(targetRestId, courseId, page = 1)
    }

    fun loadMoreClassroomStudents() {
        val state = vm.homeUiState.value.neighborDetail
        val targetRestId = state.neighborId
        // Without a sheet course there is nothing to page, so the call returns.
        val course = state.classroomStudentsCourse ?: return
        val courseId = course.courseId
        // Skipped when the sheet is closed or when either a first load or a paged load is running,
        // so scrolling cannot fire overlapping requests.
        if (!state.classroomStudentsSheetVisible || state.classroomStudentsLoading || state.classroomStudentsPaging.loadingMore) return
        val paging = state.classroomStudentsPaging
        // A page of 0 means nothing is loaded yet, so page 1 is requested. Otherwise hasMore,
        // given the total count, decides whether another page is fetched.
        if (paging.page > 0 && !paging.hasMore(state.classroomStudentsTotalCount)) return
        loadClassroomStudents(targetRestId, courseId, page = paging.page + 1)
    }

    private fun loadClassroomStudents(
        targetRestId: Long, courseId: Long, page: Int
    ) {
        // Any earlier page request is cancelled, so a fresh page-1 load replaces an unfinished
        // load-more.
        classroomStudentsJob?.cancel()
        // Pages after the first append to the list; page 1 replaces everything.
        val append = page > 1
        vm.updateNeighborDetail {
            if (append) {
                it.copy(
                    classroomStudentsPaging = it.classroomStudentsPaging.copy(
                        loadingMore = true,
                        error = null
                    )
                )
            } else {
                // A fresh load clears the list, total, both student counts and paging before the
                // request.
                it.copy(
                    classroomStudentsLoading = true,
                    classroomStudentsError = null,
                    classroomStudents = emptyList(),
                    classroomStudentsTotalCount = 0,
                    classroomStudentsPaging = ClassroomStudentsPagingState(),
                    classroomNormalStudentCount = 0,
                    classroomStealStudentCount = 0
                )
            }
        }
        classroomStudentsJob = vmScope.launch {
            val result = playerRestaurantRepository.getClassroomStudents(
                targetRestId = targetRestId, courseId = courseId, page = page
            )
            // Throws if the job was cancelled while the request was waiting, so a replaced or
            // closed request writes nothing.
            ensureActive()
            when (result) {
                is ApiResult.Ok -> vm.updateNeighborDetail { current ->
                    if (current.neighborId != targetRestId || !current.classroomStudentsSheetVisible) {
                        // Dropped when the neighbor changed or the sheet was closed.
                        current
                    } else {
                        // Also dropped when the sheet now shows a different course.
                        if (current.classroomStudentsCourse?.courseId != courseId) {
                            current
                        } else {
                            val data = result.data
                            // distinctBy recordId removes overlaps. For example, holding records 1
                            // to 20 and receiving page 2 with records 19 to 38 gives 38 entries.
                            // Paging is rebuilt from the server's page and pageSize, so the next
                            // loadMore asks for data.page + 1.
                            current.copy(
                                classroomStudentsLoading = false,
                                classroomStudentsError = null,
                                classroomStudentsCourse = data.activeCourse,
                                classroomStudents = (if (append) current.classroomStudents + data.items else data.items).distinctBy { it.recordId },
                                classroomStudentsTotalCount = data.totalCount,
                                classroomStudentsPaging = ClassroomStudentsPagingState(data.page, data.pageSize),
                                classroomNormalStudentCount = data.normalStudentCount,
                                classroomStealStudentCount = data.stealStudentCount
                            )
                        }
                    }
                }

                is ApiResult.Err -> {
                    vm.updateNeighborDetail { current ->
                        if (current.neighborId != targetRestId || !current.classroomStudentsSheetVisible) {
                            current
                        } else {
                            if (current.classroomStudentsCourse?.courseId != courseId) {
                                current
                            } else {
                                // A failed append keeps the loaded list and records the error on
                                // paging only. A failed first load sets the sheet-level error.
                                if (append) {
                                    current.copy(
                                        classroomStudentsPaging = current.classroomStudentsPaging.copy(
                                            loadingMore = false,
                                            error = result.toast ?: result.message
                                        )
                                    )
                                } else {
                                    current.copy(
                                        classroomStudentsLoading = false,
                                        classroomStudentsError = result.toast ?: result.message
                                    )
                                }
                            }
                        }
                    }
                    // The snack is shown even when the state update above was dropped as stale.
                    AppEventBus.showSnack(result.toast ?: result.message)
                }
            }
        }
    }

    fun closeClassroomStudentsSheet() {
        // Cancelled before hiding. The list and counts stay until the next page-1 load resets
        // them.
        classroomStudentsJob?.cancel()
        classroomStudentsJob = null
        vm.updateNeighborDetail {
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
     * Mirrors confirmClassroomJoinDialog, but the request runs through confirmClassroomSteal
     * inside classroomDialogJob.
     */
    fun confirmClassroomStealDialog() {
        val dialog = vm.homeUiState.value.neighborDetail.classroomStealDialog ?: return
        if (dialog.submitting) return
        val targetRestId = dialog.targetRestId.takeIf { it > 0L }
            ?: vm.homeUiState.value.neighborDetail.neighborId
        val courseId = dialog.courseId
        if (targetRestId <= 0L || courseId <= 0L) {
            vm.updateNeighborDetail { it.copy(classroomStealDialog = null) }
            AppEventBus.showSnack("玩家教室课程状态已变化，请刷新后重试")
            return
        }
        val sessionAccess = TokenManager.currentAccess() ?: return
        vm.updateNeighborDetail {
            it.copy(classroomStealDialog = it.classroomStealDialog?.copy(submitting = true))
        }
        classroomDialogJob?.cancel()
        classroomDialogJob = vmScope.launch {
            confirmClassroomSteal(sessionAccess, targetRestId, courseId)
        }
    }

    fun openEnergyRecoveryFromStealDialog() {
        vm.goodsActions.openStaminaSupplement(GoodsSelectItemAction.ClassroomStealEnergy)
    }

    /**
     * Refetches the open steal dialog. Nothing happens without an open dialog or with invalid ids.
     */
    fun refreshClassroomStealDialogAfterEnergyUse() {
        val state = vm.homeUiState.value.neighborDetail
        val dialog = state.classroomStealDialog ?: return
        val targetRestId = dialog.targetRestId.takeIf { it > 0L } ?: state.neighborId
        val courseId = dialog.courseId
        if (targetRestId <= 0L || courseId <= 0L) return
        classroomDialogJob?.cancel()
        classroomDialogJob = vmScope.launch {
            when (val result = playerRestaurantRepository.getClassroomStealDialog(
                targetRestId, courseId
            )) {
                is ApiResult.Ok -> vm.updateNeighborDetail { current ->
                    if (current.neighborId != targetRestId || current.classroomStealDialog == null) {
                        // Ignored if the dialog was closed during the fetch, so the refresh never
                        // reopens it.
                        current
                    } else {
                        current.copy(classroomStealDialog = result.data.dialog)
                    }
                }

                is ApiResult.Err -> AppEventBus.showSnack(result.toast ?: result.message)
            }
        }
    }

    /**
     * Suspends until the classroom reply arrives. The four classroom fields are replaced together,
     * and only for the neighbor still shown. Errors only show a snack and keep the old classroom
     * data.
     */
    internal suspend fun refreshNeighborClassroom(targetRestId: Long) {
        when (val result = playerRestaurantRepository.getClassroom(targetRestId)) {
            is ApiResult.Ok -> vm.updateNeighborDetail { current ->
                if (current.neighborId != targetRestId) current else current.copy(
                    classroom = result.data.classroom,
                    classroomCourseId = result.data.courseId,
                    classroomRelationshipStatus = result.data.relationshipStatus,
                    classroomLearnPolicy = result.data.learnPolicy
                )
            }

            is ApiResult.Err -> AppEventBus.showSnack(result.toast ?: result.message)
        }
    }

    fun openBattleChefCard() {
        val state = vm.homeUiState.value.neighborDetail
        if (state.identity.userId <= 0L) {
            AppEventBus.showSnack("玩家状态已变化，请刷新后重试")
            return
        }
        navigateTo(Screen.BattleChefCard(vm.homeUiState.value.neighborDetail.neighborId))
    }

    /**
     * The restaurant id is read at tap time. The detail request for this medal code replaces any
     * earlier one.
     */
    fun openMedalDialog(item: MedalPublicWallItemUi) {
        val targetRestId = vm.homeUiState.value.neighborDetail.neighborId
        medalWallDetailJob?.cancel()
        medalWallDetailJob = vmScope.launch {
            when (val result = medalCatalogRepository.getPublicWallDetail(
                medalCode = item.medalCode, targetRestId = targetRestId
            )) {
                is ApiResult.Ok -> vm.updateNeighborDetail {
                    // The reply is written as medalDialog without a neighbor check.
                    it.copy(medalDialog = result.data)
                }

                is ApiResult.Err -> AppEventBus.showSnack(result.toast ?: result.message)
            }
        }
    }

    fun closeMedalDialog() {
        // Cancelled before clearing, because a successful reply sets medalDialog without checking
        // whether the dialog was closed.
        medalWallDetailJob?.cancel()
        medalWallDetailJob = null
        vm.updateNeighborDetail { it.copy(medalDialog = null) }
    }

    private fun loadMedalWall(restId: Long) {
        // Each call cancels the previous wall load before launching loadMedalWallItems.
        medalWallLoadJob?.cancel()
        medalWallLoadJob = vmScope.launch {
            loadMedalWallItems(restId)
        }
    }

    private suspend fun removeFromBlacklist(targetRestId: Long) {
        when (val result = userRepository.removeBlacklist(targetRestId)) {
            is ApiResult.Ok -> {
                val state = vm.homeUiState.value.neighborDetail
                // Refreshes only if the page still shows this restaurant. refreshRelationship then
                // clears blacklistOperating together with writing the new relationship.
                if (state.neighborId == targetRestId) {
                    refreshRelationship(state.neighborId)
                }
                // The friend lists are told after the refresh has finished.
                vm.friendActions.onRelationshipChanged()
                // A removed value of false still counts as success, and a different message is
                // shown.
                AppEventBus.showSnack(if (result.data.removed) "已解除拉黑" else "已不在黑名单中")
            }

            is ApiResult.Err -> {
                // Failure resets only the operating flag, and only for the same neighbor.
                vm.updateNeighborDetail { current ->
                    if (current.neighborId == targetRestId) {
                        current.copy(blacklistOperating = false)
                    } else {
                        current
                    }
                }
                AppEventBus.showSnack(result.toast ?: result.message)
            }
        }
    }

    /**
     * Refetches the detail overview and is awaited by clickAddFriend and removeFromBlacklist.
     */
    suspend fun refreshRelationship(targetRestId: Long) {
        when (val result = playerRestaurantRepository.getDetailOverview(targetRestId)) {
            is ApiResult.Ok -> vm.updateNeighborDetail { current ->
                if (current.neighborId != targetRestId) {
                    current
                } else {
                    val data = result.data
                    // Success resets both in-flight flags. It writes the new relationship to both
                    // relationship and classroomRelationshipStatus, so classroom checks follow it.
                    current.copy(
                        relationship = data.relationship,
                        friendApplying = false,
                        friendApplyStatus = data.applyStatus,
                        friendApplyNo = data.applyNo,
                        blacklistOperating = false,
                        canUnblock = data.canUnblock,
                        chefBattle = data.chefBattle,
                        classroomRelationshipStatus = data.relationship
                    )
                }
            }

            is ApiResult.Err -> {
                // Failure resets blacklistOperating but not friendApplying. The snack uses the
                // server toast or a fixed text, never result.message.
                vm.updateNeighborDetail { current ->
                    if (current.neighborId != targetRestId) {
                        current
                    } else {
                        current.copy(blacklistOperating = false)
                    }
                }
                AppEventBus.showSnack(result.toast ?: "关系刷新失败，请重新进入页面")
            }
        }
    }
}
