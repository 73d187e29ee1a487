/*
 * Runs the cupboard picker screen, which picks food items for temple decompose, furnace compose
 * and ingredient battle signup, and swaps items with a friend. All state lives in the
 * HomeViewModel's homeUiState. Each action reads a snapshot, checks it, then writes through
 * vm.updateCupboardPick or vm.updateHome. Network work runs in vmScope, and each kind of load
 * keeps its own Job, so a newer request cancels the older one. Coroutine results are applied only
 * while the tab and the pick object (compared by identity) are unchanged. onEnter expects a pick
 * to be set already, and confirm copies the selection into the target's state before resetting the
 * picker and navigating up.
 */
package com.dorbevan.tastytown.ui.cupboard.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.FriendCupboardRepository
import com.dorbevan.tastytown.data.repository.ResourcesRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardPickDecision
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardPickTarget
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardPickerMode
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardTab
import com.dorbevan.tastytown.ui.cupboard.contract.FriendSwapDialogState
import com.dorbevan.tastytown.ui.cupboard.contract.PickCandidateMeta
import com.dorbevan.tastytown.ui.cupboard.contract.evaluator
import com.dorbevan.tastytown.ui.cupboard.contract.levelOrNull
import com.dorbevan.tastytown.ui.cupboard.contract.toPickCandidateMeta
import com.dorbevan.tastytown.ui.cupboard.contract.usesFoodLockSelectionRules
import com.dorbevan.tastytown.ui.cupboard.state.CupboardPickUiState
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.ingredientbattle.contract.IngredientBattleSlotUi
import com.dorbevan.tastytown.ui.temple.contract.TempleDecomposeCupboardMaterial
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Page actions bound to one HomeViewModel. The mutable fields below track in-flight work for this
 * screen only, and onLeave is the point that drops most of it.
 */
class CupboardPickActions(
    internal val vm: HomeViewModel,
    internal val vmScope: CoroutineScope,
    internal val resourcesRepo: ResourcesRepository,
    internal val friendCupboardRepo: FriendCupboardRepository,
) : FeatureActions {

    /**
     * Cupboard list request. It is replaced on every loadCupboard call, so only the latest tab's
     * response can land.
     */
    private var listLoadJob: Job? = null
    /**
     * Item detail request. A newer detail request cancels the older one, so only the last tapped
     * item opens a dialog.
     */
    private var itemDetailJob: Job? = null
    /**
     * Loads the user's own cupboard to build the friend swap dialog. Cancelling it on close stops
     * a late result from reopening the dialog.
     */
    private var friendSwapLoadJob: Job? = null
    /**
     * Swap submission. It is never cancelled here, and while it is active
     * interceptPendingFriendSwap blocks every other swap action.
     */
    private var friendSwapSubmitJob: Job? = null
    /**
     * Item ids whose lock toggle is in flight. add() returning false rejects a second tap on the
     * same item, and the finally block in the toggle coroutine removes the id.
     */
    private val lockTogglingIds: MutableSet<String> = mutableSetOf()

    /**
     * Registers this object as the current page actions. With no pick set there is nothing to
     * choose for, so the screen leaves at once. Otherwise it loads without forcing the spinner, so
     * items already cached for the tab stay visible.
     */
    override fun onEnter() {
        vm.setCurrentPageActions(this)
        val pickUi = vm.homeUiState.value.cupboardPickUiState
        if (pickUi.pick == null) {
            vm.onNavigateUp()
            return
        }
        loadCupboard(pickUi.currentTab, forceLoading = false)
    }

    /**
     * Unregisters and cancels the list, detail and swap-dialog loads. The swap submit and lock
     * toggles keep running, so their results still reach the shared home state.
     */
    override fun onLeave() {
        vm.setCurrentPageActions(null)
        listLoadJob?.cancel()
        listLoadJob = null
        itemDetailJob?.cancel()
        itemDetailJob = null
        friendSwapLoadJob?.cancel()
        friendSwapLoadJob = null
    }

    /**
     * The loading flag is set only when the tab really changes. Reselecting the same tab keeps the
     * current loading value and refreshes quietly.
     */
    fun selectCupboardTab(tab: CupboardTab) {
        val prev = vm.homeUiState.value.cupboardPickUiState.currentTab
        vm.updateCupboardPick { state ->
            state.copy(
                currentTab = tab,
                loading = if (prev != tab) true else state.loading,
                error = null,
            )
        }
        loadCupboard(tab, forceLoading = prev != tab)
    }

    /**
     * Cancels any earlier list load first. A call whose tab no longer matches the state is stale
     * and does nothing.
     */
    fun loadCupboard(currentTab: CupboardTab, forceLoading: Boolean = false) {
        listLoadJob?.cancel()
        val pickUi = vm.homeUiState.value.cupboardPickUiState
        val pick = pickUi.pick ?: return
        if (pickUi.currentTab != currentTab) return

        // Only a Swap-mode picker aimed at FriendSwap lists the friend's cupboard; every other
        // case lists the user's own cupboard by tab category.
        val usesFriendCupboard = pick.mode == CupboardPickerMode.Swap &&
            pick.target == CupboardPickTarget.FriendSwap
        val targetRestId = vm.homeUiState.value.friendDetail.targetRestId
        // A targetRestId of zero or below means there is no friend to read from. The list is
        // cleared with an error and a snack.
        if (usesFriendCupboard && targetRestId <= 0L) {
            vm.updateCupboardPick { state ->
                if (state.currentTab != currentTab) state
                else state.copy(items = emptyList(), loading = false, error = FRIEND_SWAP_CONTEXT_MISSING_MESSAGE)
            }
            AppEventBus.showSnack(FRIEND_SWAP_CONTEXT_MISSING_MESSAGE)
            return
        }
        // A friend cupboard tab without a level has nothing to request. It is marked as loaded
        // with an empty list and no error.
        if (usesFriendCupboard && currentTab.levelOrNull() == null) {
            vm.updateCupboardPick { state ->
                if (state.currentTab != currentTab) state
                else state.copy(loading = false, items = emptyList(), loadedTab = currentTab, error = null)
            }
            return
        }

        // Example: coming back to an already loaded tab that holds 12 items gives showLoading
        // false, so the 12 items stay on screen while the refresh runs. A different tab drops the
        // old items and shows the spinner.
        val hasSameTabLoaded = pickUi.loadedTab == currentTab
        val showLoading = forceLoading || !hasSameTabLoaded || pickUi.items.isEmpty()
        // The state is checked again inside the update, because the tab or pick may have changed
        // since the snapshot was read.
        vm.updateCupboardPick { state ->
            if (state.currentTab != currentTab || state.pick == null) return@updateCupboardPick state
            state.copy(
                loading = showLoading,
                items = if (hasSameTabLoaded) state.items else emptyList(),
                error = null,
            )
        }
        listLoadJob = vmScope.launch {
            val result = if (usesFriendCupboard) {
                friendCupboardRepo.getSwapList(targetRestId, currentTab.levelOrNull() ?: return@launch)
            } else {
                resourcesRepo.getCupboardList(currentTab.category)
            }
            // The pick is compared by identity, so a response from an earlier picker session is
            // ignored even if the new pick has equal contents.
            when (result) {
                is ApiResult.Ok -> vm.updateCupboardPick { state ->
                    if (state.currentTab != currentTab || state.pick !== pick) state
                    else state.copy(loading = false, items = result.data, loadedTab = currentTab)
                }
                is ApiResult.Err -> {
                    // On failure only the spinner is cleared. Previously shown items stay, and the
                    // server message goes out as a toast.
                    vm.updateCupboardPick { state ->
                        if (state.currentTab != currentTab || state.pick !== pick) state
                        else state.copy(loading = false)
                    }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    fun getCupboardItemDetail(foodCode: String, itemType: String) {
        itemDetailJob?.cancel()
        itemDetailJob = vmScope.launch {
            // On success the detail is stored in the picker state, which opens the detail dialog.
            // On error the state is left unchanged.
            when (val result = resourcesRepo.getCupboardItemDetail(foodCode, itemType)) {
                is ApiResult.Ok -> vm.updateCupboardPick {
                    it.copy(itemDetailDialog = result.data)
                }
                is ApiResult.Err -> {
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    /**
     * Clearing the detail dialog field hides the dialog; no request is involved.
     */
    fun closeFoodDetailDialog() {
        vm.updateCupboardPick { it.copy(itemDetailDialog = null) }
    }

    /**
     * Switches an item's lockType between 1 and 2, within one home-state update across every
     * screen that may hold the item.
     */
    fun toggleCupboardPickerLock(itemId: String) {
        val pickUi = vm.homeUiState.value.cupboardPickUiState
        val pick = pickUi.pick ?: return
        // Only picker targets that follow the food lock rules allow toggling.
        if (!pick.target.usesFoodLockSelectionRules()) return
        val item = pickUi.items.firstOrNull { it.id == itemId } ?: return
        // Items with lockType 0 cannot be toggled.
        if (item.lockType == 0) return
        if (!lockTogglingIds.add(itemId)) return
        // Example: lockType 2 gives 1, and lockType 1 gives 2.
        val nextLockType = if (item.lockType == 2) 1 else 2
        vmScope.launch {
            try {
                // On success, result.data becomes the cupboard summary, and the item, its detail
                // dialogs and any selection holding it are updated together.
                when (val result = resourcesRepo.toggleLock(itemId, nextLockType)) {
                    is ApiResult.Ok -> vm.updateHome { current ->
                        val updatedItems = current.cupboard.cupboardItems.map {
                            if (it.id == itemId) it.copy(lockType = nextLockType) else it
                        }
                        val updatedDialog = current.cupboard.cupboardItemDetailDialog?.let {
                            if (it.code == itemId) it.copy(lockType = nextLockType) else it
                        }
                        // When the new type is 2 the item leaves the current pick. pickedSlots
                        // keeps its positions and puts null where the item was, while picked
                        // filters the item out.
                        val updatedPick = current.cupboardPickUiState.pick?.let { pick ->
                            if (nextLockType != 2) {
                                pick
                            } else {
                                pick.copy(
                                    pickedSlots = pick.pickedSlots.map { if (it?.id == itemId) null else it },
                                    picked = pick.picked.filterNot { it.id == itemId },
                                )
                            }
                        }
                        // The picker's own list and dialog are rewritten only when its target
                        // follows the lock rules. Otherwise the picker state is kept as it is.
                        val updatedPickUi = if (current.cupboardPickUiState.pick?.target?.usesFoodLockSelectionRules() == true) {
                            current.cupboardPickUiState.copy(
                                items = current.cupboardPickUiState.items.map {
                                    if (it.id == itemId) it.copy(lockType = nextLockType) else it
                                },
                                itemDetailDialog = current.cupboardPickUiState.itemDetailDialog?.let {
                                    if (it.code == itemId) it.copy(lockType = nextLockType) else it
                                },
                                pick = updatedPick,
                            )
                        } else {
                            current.cupboardPickUiState
                        }
                        // When the new type is 2, furnace compose slots holding the item become
                        // empty.
                        val updatedFurnaceDialog = if (nextLockType != 2) {
                            current.templeUpper.furnaceComposeDialog
                        } else {
                            current.templeUpper.furnaceComposeDialog?.copy(
                                slots = current.templeUpper.furnaceComposeDialog.slots.map {
                                    if (it?.id == itemId) null else it
                                },
                            )
                        }
                        // The decompose material is cleared only when it is a cupboard material
                        // with this id.
                        val updatedDecomposeDialog = if (nextLockType != 2) {
                            current.templeUpper.templeDecomposeDialog
                        } else if ((current.templeUpper.templeDecomposeDialog?.material as? TempleDecomposeCupboardMaterial)?.id == itemId) {
                            current.templeUpper.templeDecomposeDialog?.copy(material = null)
                        } else {
                            current.templeUpper.templeDecomposeDialog
                        }
                        // For an ingredient battle signup pick, a formation slot holding the item
                        // is reset to an empty placeholder with a blank food code. Other slots are
                        // left as they were.
                        val updatedIngredientBattle = if (
                            nextLockType == 2 &&
                            current.cupboardPickUiState.pick?.target == CupboardPickTarget.IngredientBattleSignup
                        ) {
                            current.ingredientBattle.copy(
                                signupCandidate = current.ingredientBattle.signupCandidate.copy(
                                    formation = current.ingredientBattle.signupCandidate.formation.mapIndexed { _, slot ->
                                        if (slot.foodCode == itemId) {
                                            slot.copy(
                                                name = "空位",
                                                isUniversal = false,
                                                isEmpty = true,
                                                foodCode = "",
                                            )
                                        } else {
                                            slot
                                        }
                                    },
                                ),
                            )
                        } else {
                            current.ingredientBattle
                        }
                        current.copy(
                            cupboard = current.cupboard.copy(
                                cupboardSummary = result.data,
                                cupboardItems = updatedItems,
                                cupboardItemDetailDialog = updatedDialog,
                            ),
                            cupboardPickUiState = updatedPickUi,
                            templeUpper = current.templeUpper.copy(
                                furnaceComposeDialog = updatedFurnaceDialog,
                                templeDecomposeDialog = updatedDecomposeDialog,
                            ),
                            ingredientBattle = updatedIngredientBattle,
                        )
                    }
                    is ApiResult.Err -> {
                        AppEventBus.toast(result.toast, result.message)
                    }
                }
            } finally {
                // Runs on success, error or cancellation, so the item can always be toggled again.
                lockTogglingIds.remove(itemId)
            }
        }
    }

    /**
     * Adds one item to the current selection after checking mode, duplicates, capacity, owned
     * count and the target's pick rules.
     */
    fun pickFromCupboardPicker(itemId: String) {
        val pickUi = vm.homeUiState.value.cupboardPickUiState
        val pick = pickUi.pick ?: return
        // Swap mode never picks; its taps go to openFriendSwapDialog.
        if (pick.mode == CupboardPickerMode.Swap) return
        // Only furnace compose may hold the same item more than once. Every other target rejects
        // an item that is already picked.
        if (pick.target != CupboardPickTarget.FurnaceCompose && pick.countOf(itemId) > 0) return
        // A full single-item decompose pick can still take a new item, because the TempleDecompose
        // branch below replaces the selection.
        val allowReplaceInFull = pick.target == CupboardPickTarget.TempleDecompose && pick.maxPick == 1
        if (pick.isFull && !allowReplaceInFull) {
            AppEventBus.showSnack("已选满${pick.maxPick}个")
            return
        }

        val current = vm.homeUiState.value.cupboardPickUiState
        // The item must be in the list for the current tab. A missing entry means the list has not
        // loaded yet.
        val meta = current.items.firstOrNull { it.id == itemId }?.toPickCandidateMeta(current.currentTab)
        if (meta == null) { AppEventBus.showSnack("食材未加载完成"); return }
        val existCount = pickUi.items.firstOrNull { it.id == itemId }?.count ?: 0
        // Example: the user owns 2 of an item and 2 copies are already picked, so 2 >= 2 and the
        // pick is refused.
        if (pick.countOf(itemId) >= existCount) { AppEventBus.showSnack("数量不够"); return }

        // The target-specific rules run last and may reject the item with their own reason.
        val decision = pick.decidePick(meta)
        if (!decision.allowed) {
            AppEventBus.showSnack(decision.reason ?: "不符合规则")
            return
        }
        vm.updateCupboardPick { state ->
            val pnow = state.pick ?: return@updateCupboardPick state
            // TempleDecompose replaces the selection with the one item, IngredientBattleSignup
            // fills a slot, and other targets append to picked.
            val next = when (pnow.target) {
                CupboardPickTarget.TempleDecompose -> pnow.copy(picked = listOf(meta))
                CupboardPickTarget.IngredientBattleSignup -> {
                    val slots = if (pnow.pickedSlots.isNotEmpty()) {
                        pnow.pickedSlots.toMutableList()
                    } else {
                        // The slot list starts at maxPick entries, with a floor of 5. Example:
                        // maxPick 3 gives 5 slots, and maxPick 7 gives 7.
                        MutableList(pnow.maxPick.coerceAtLeast(5)) { null as PickCandidateMeta? }
                    }
                    val index = slots.indexOfFirst { it == null }
                    // With no empty slot left the pick is unchanged. Otherwise the item takes the
                    // first empty slot, and picked is cleared because pickedSlots now holds the
                    // selection.
                    if (index < 0) pnow else {
                        slots[index] = meta
                        pnow.copy(pickedSlots = slots, picked = emptyList())
                    }
                }
                else -> pnow.copy(picked = pnow.picked + meta)
            }
            state.copy(pick = next)
        }
    }

    /**
     * Delegates to the pick's own removeAt; it does nothing when no pick is open.
     */
    fun removeCupboardPickAt(idx: Int) {
        vm.updateCupboardPick { state ->
            val p = state.pick ?: return@updateCupboardPick state
            state.copy(pick = p.removeAt(idx))
        }
    }

    /**
     * Empties the selection but keeps the picker session and its pick settings.
     */
    fun clearCupboardPicker() {
        vm.updateCupboardPick { state ->
            val p = state.pick ?: return@updateCupboardPick state
            state.copy(pick = p.clear())
        }
    }

    /**
     * Validates the whole selection, writes it into the target screen's state, resets the picker
     * and navigates up.
     */
    fun confirmCupboardPicker() {
        val pick = vm.homeUiState.value.cupboardPickUiState.pick ?: return
        if (pick.mode == CupboardPickerMode.Swap) return
        // Every target but ingredient battle signup must be filled completely. Example: maxPick 3
        // with 1 picked gives need 2, and a snack shows the shortfall.
        val need = pick.maxPick - pick.pickedCount
        if (pick.target != CupboardPickTarget.IngredientBattleSignup && need > 0) {
            AppEventBus.showSnack("还差${need} 个")
            return
        }
        // Re-checks the selection one item at a time, each against those already accepted, and
        // stops at the first item the evaluator rejects.
        val finalPick = pick.pickedMetas.take(pick.maxPick)
        val evaluator = pick.target.evaluator()
        val safe = mutableListOf<PickCandidateMeta>()
        var decision = CupboardPickDecision(allowed = true)
        for (candidate in finalPick) {
            decision = evaluator.decide(safe, candidate)
            if (!decision.allowed) break
            safe += candidate
        }
        if (!decision.allowed) {
            AppEventBus.showSnack(decision.reason ?: "不符合规则")
            return
        }
        vm.updateHome { state ->
            val p = state.cupboardPickUiState.pick ?: return@updateHome state
            // Items beyond maxPick are dropped before they are applied.
            val picked = p.picked.take(p.maxPick)
            when (p.target) {
                // The first picked item becomes the decompose material, and an empty pick clears
                // it. Without an open decompose dialog nothing is written, but navigation below
                // still happens.
                CupboardPickTarget.TempleDecompose -> {
                    val meta = picked.firstOrNull()
                    val dialog = state.templeUpper.templeDecomposeDialog ?: return@updateHome state
                    state.copy(
                        cupboardPickUiState = CupboardPickUiState(),
                        templeUpper = state.templeUpper.copy(
                            templeDecomposeDialog = dialog.copy(
                                material = meta?.let { TempleDecomposeCupboardMaterial(it) },
                            ),
                        ),
                    )
                }
                CupboardPickTarget.IngredientBattleSignup -> {
                    val original = state.ingredientBattle.signupCandidate.formation
                    // Pads the selection to exactly five entries. Example: 3 picks give 3 items
                    // followed by 2 nulls.
                    val selected = (if (p.pickedSlots.isNotEmpty()) p.pickedSlots else p.picked)
                        .take(5)
                        .let { list -> list + List((5 - list.size).coerceAtLeast(0)) { null } }
                    // Builds five slots with indexes 1 to 5. An existing slot is reused as the
                    // base, or a default empty slot when the formation is shorter.
                    val next = (0 until 5).map { index ->
                        val old = original.getOrNull(index)
                            ?: IngredientBattleSlotUi(index + 1, index + 1, "空位", false, true, "", iconUrl = "")
                        val meta = selected.getOrNull(index)
                        if (meta == null) {
                            // An unselected position is reset to an empty slot with blank code and
                            // icon fields.
                            old.copy(index + 1, index + 1, "空位", false, true, "", "", "")
                        } else {
                            // A selected position copies the item's fields. The slot keeps its old
                            // level when the item has none.
                            old.copy(
                                index + 1,
                                meta.level ?: old.level,
                                meta.name,
                                meta.isUniversal,
                                false,
                                meta.iconCode,
                                meta.id,
                                meta.iconUrl,
                            )
                        }
                    }
                    state.copy(
                        cupboardPickUiState = CupboardPickUiState(),
                        ingredientBattle = state.ingredientBattle.copy(
                            signupCandidate = state.ingredientBattle.signupCandidate.copy(formation = next),
                        ),
                    )
                }
                // Three furnace slots. Slots whose item is still picked stay in place, and only
                // new items fill the gaps.
                CupboardPickTarget.FurnaceCompose -> {
                    val dialog = state.templeUpper.furnaceComposeDialog ?: return@updateHome state
                    val queue = picked.toMutableList()
                    val next = dialog.slots.toMutableList()
                    // Keep slots whose item is still picked; free the others.
                    for (index in 0..2) {
                        val existing = next[index] ?: continue
                        val queueIndex = queue.indexOfFirst { it.id == existing.id }
                        // Each match consumes one queue entry, so duplicate picks are counted
                        // correctly. Example: slots [A, null, B] with picks [A, C] keep A, consume
                        // it from the queue and free B's slot.
                        if (queueIndex >= 0) queue.removeAt(queueIndex) else next[index] = null
                    }
                    // Fill empty slots starting from the slot the picker was opened for.
                    val start = (state.templeUpper.furnacePickSlotIndex ?: 0).coerceIn(0, 2)
                    // Filling wraps from the start slot. Example: start 1 gives the order 1, 2, 0,
                    // so [A, null, null] with queue [C] becomes [A, C, null].
                    for (index in listOf(start, (start + 1) % 3, (start + 2) % 3)) {
                        if (queue.isEmpty()) break
                        if (next[index] == null) next[index] = queue.removeAt(0)
                    }
                    state.copy(
                        cupboardPickUiState = CupboardPickUiState(),
                        templeUpper = state.templeUpper.copy(
                            furnacePickSlotIndex = null,
                            furnaceComposeDialog = dialog.copy(slots = next),
                        ),
                    )
                }
                // The swap target has nothing to apply, so the state stays as it is.
                CupboardPickTarget.FriendSwap -> return@updateHome state
            }
        }
        vm.onNavigateUp()
    }

    /**
     * Drops the whole picker state, including any partial selection, before leaving.
     */
    fun cancelCupboardPicker() {
        vm.updateCupboardPick { CupboardPickUiState() }
        vm.onNavigateUp()
    }

    /**
     * Resets the picker, then returns to this friend's detail screen.
     */
    fun returnFriendRestaurantFromSwap() {
        val targetRestId = vm.homeUiState.value.friendDetail.targetRestId
        vm.updateCupboardPick { CupboardPickUiState() }
        if (targetRestId > 0L) {
            // Pops back to a matching friend detail screen. If none was on the stack, the top
            // screen is replaced with a new one for the same friend.
            vm.popTo { it is Screen.FriendDetail && it.targetRestId == targetRestId }
            val current = vm.currentScreen
            if (current !is Screen.FriendDetail || current.targetRestId != targetRestId) {
                vm.replaceTop(Screen.FriendDetail(targetRestId))
            }
        } else {
            vm.onNavigateUp()
        }
    }

    /**
     * Opens the swap dialog for a friend's item, offering the user's own items from the same tab
     * as what they give in return.
     */
    fun openFriendSwapDialog(targetItemId: String) {
        if (interceptPendingFriendSwap()) return
        val pickUi = vm.homeUiState.value.cupboardPickUiState
        val pick = pickUi.pick ?: return
        if (pick.mode != CupboardPickerMode.Swap || pick.target != CupboardPickTarget.FriendSwap) return
        val target = pickUi.items.firstOrNull { it.id == targetItemId } ?: return
        // Friend items with lockType 2 cannot be requested.
        if (target.lockType == 2) return
        friendSwapLoadJob?.cancel()
        friendSwapLoadJob = vmScope.launch {
            when (val result = resourcesRepo.getCupboardList(target.tab.category)) {
                is ApiResult.Ok -> {
                    // Candidates must share the target's tab, differ from it by id, not have
                    // lockType 2 and have at least one copy. Items with only one copy are listed
                    // but cannot be chosen in selectFriendSwapOwnItem.
                    val candidates = result.data.filter { item ->
                        item.tab == target.tab &&
                            item.id != target.id &&
                            item.lockType != 2 &&
                            item.count > 0
                    }
                    // The item detail dialog is closed so that only the swap dialog shows.
                    vm.updateCupboardPick { state ->
                        state.copy(
                            itemDetailDialog = null,
                            friendSwapDialog = FriendSwapDialogState(target, candidates, null),
                        )
                    }
                }
                is ApiResult.Err -> {
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    /**
     * Sets the item the user gives from their own cupboard.
     */
    fun selectFriendSwapOwnItem(itemId: String) {
        if (interceptPendingFriendSwap()) return
        val pick = vm.homeUiState.value.cupboardPickUiState.pick ?: return
        if (pick.mode != CupboardPickerMode.Swap || pick.target != CupboardPickTarget.FriendSwap) return
        vm.updateCupboardPick { state ->
            val dialog = state.friendSwapDialog ?: return@updateCupboardPick state
            val selected = dialog.ownCandidates.firstOrNull { it.id == itemId } ?: return@updateCupboardPick state
            // The choice is ignored unless the item exists in the dialog, does not have lockType 2
            // and has at least two copies.
            if (selected.lockType == 2 || selected.count < 2) return@updateCupboardPick state
            state.copy(friendSwapDialog = dialog.copy(selectedOwnId = itemId))
        }
    }

    /**
     * Also cancels a dialog load still in flight, so its result cannot reopen the dialog.
     */
    fun closeFriendSwapDialog() {
        friendSwapLoadJob?.cancel()
        friendSwapLoadJob = null
        vm.updateCupboardPick { it.copy(friendSwapDialog = null) }
    }

    /**
     * Checks the dialog choice again and sends the swap. Only one submission can run at a time.
     */
    fun confirmFriendSwapDialog() {
        if (interceptPendingFriendSwap()) return
        val homeUi = vm.homeUiState.value
        val pickUi = homeUi.cupboardPickUiState
        val pick = pickUi.pick ?: return
        if (pick.mode != CupboardPickerMode.Swap || pick.target != CupboardPickTarget.FriendSwap) return
        val dialog = pickUi.friendSwapDialog ?: return
        val targetRestId = homeUi.friendDetail.targetRestId
        if (targetRestId <= 0L) {
            AppEventBus.showSnack(FRIEND_SWAP_CONTEXT_MISSING_MESSAGE)
            return
        }
        // Both checks are repeated here because the dialog state may have been built before the
        // rules applied.
        val own = dialog.ownCandidates.firstOrNull { it.id == dialog.selectedOwnId }
        if (own?.id == dialog.target.id) {
            AppEventBus.showSnack("不能用相同食材换材")
            return
        }
        if (own == null || own.lockType == 2 || own.count < 2) {
            AppEventBus.showSnack("请选择数量不少于2的同类食材")
            return
        }
        // Stored so interceptPendingFriendSwap blocks other swap actions until the request
        // finishes.
        friendSwapSubmitJob = vmScope.launch {
            when (val result = friendCupboardRepo.swap(targetRestId, own.id, dialog.target.id)) {
                is ApiResult.Ok -> {
                    vm.updateHome { current ->
                        val nextCupboard = current.cupboard.copy(cupboardSummary = result.data.summary)
                        // If the picker session or the friend changed meanwhile, only the cupboard
                        // summary is updated.
                        if (current.cupboardPickUiState.pick !== pick || current.friendDetail.targetRestId != targetRestId) {
                            current.copy(cupboard = nextCupboard)
                        } else {
                            // The friend's item takes the remaining count the server returns.
                            // Example: a remaining count of 0 removes the item from the list.
                            val items = current.cupboardPickUiState.items.mapNotNull { item ->
                                if (item.id != result.data.targetFoodCode) item
                                else if (result.data.targetRemainCount > 0) item.copy(count = result.data.targetRemainCount) else null
                            }
                            current.copy(
                                cupboard = nextCupboard,
                                cupboardPickUiState = current.cupboardPickUiState.copy(
                                    items = items,
                                    friendSwapDialog = null,
                                ),
                            )
                        }
                    }
                    // The server message is preferred, with a local text when it is blank.
                    AppEventBus.showSnack(
                        result.data.message.ifBlank { "交换成功：${own.name}×2 -> ${dialog.target.name}×1" },
                    )
                    // The list is refreshed only if the user is still on this picker with the same
                    // pick and the same friend.
                    if (vm.currentScreen == Screen.CupboardPicker &&
                        vm.homeUiState.value.cupboardPickUiState.pick === pick &&
                        vm.homeUiState.value.friendDetail.targetRestId == targetRestId
                    ) {
                        loadCupboard(vm.homeUiState.value.cupboardPickUiState.currentTab, forceLoading = false)
                    }
                }
                is ApiResult.Err -> {
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    /**
     * True while a swap submission is active, after telling the user to wait. Swap actions call it
     * first and stop on true.
     */
    private fun interceptPendingFriendSwap(): Boolean {
        if (friendSwapSubmitJob?.isActive != true) return false
        AppEventBus.showSnack("正在交换食材，请稍候")
        return true
    }

    /**
     * Plain delegate to the view model's back navigation.
     */
    fun onNavigateUp() {
        vm.onNavigateUp()
    }

    /**
     * Plain delegate to the view model's navigation.
     */
    override fun navigateTo(screen: Screen) {
        vm.navigateTo(screen)
    }

    companion object {
        /**
         * Shared by loadCupboard and confirmFriendSwapDialog whenever targetRestId is not
         * positive.
         */
        private const val FRIEND_SWAP_CONTEXT_MISSING_MESSAGE = "好友信息不完整，无法换材"
    }
}
