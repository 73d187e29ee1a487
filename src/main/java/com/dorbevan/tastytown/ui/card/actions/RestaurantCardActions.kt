/*
 * Runs the restaurant card page of the home screen. On entry it registers itself as the view
 * model's current page actions and force-loads the card from the repository. Rename, attribute
 * reset and point allocation each check local rules, set a submitting flag in the card state and
 * launch one coroutine on the view model scope. On success the returned page goes through
 * applyRestaurantCard, which merges global fields into the home state and refreshes the card only
 * while this instance is still the current page. On failure the error text is stored and a toast
 * is posted. The three write operations block each other through their jobs and submitting flags,
 * and the remaining methods forward navigation to the view model or to sibling action objects.
 */
package com.dorbevan.tastytown.ui.card.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.RestaurantCardPageData
import com.dorbevan.tastytown.data.repository.RestaurantRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.card.state.AttributePointEffect
import com.dorbevan.tastytown.ui.friend.contract.FriendRestaurantTopTab
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.home.contract.AttrKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Every request runs on vmScope, so cancelling that scope also ends any request still in flight.
 */
class RestaurantCardActions(
    internal val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    private val restaurantRepo: RestaurantRepository,
) : FeatureActions {
    /**
     * Replaced on each load and cancelled by both onLeave and onSessionCleared.
     */
    private var loadJob: Job? = null
    /**
     * The rename, reset and allocate jobs are checked with isActive so a second tap is ignored
     * while a request runs. Only onSessionCleared cancels them.
     */
    private var renameJob: Job? = null
    private var resetJob: Job? = null
    private var allocateJob: Job? = null

    override fun onEnter() {
        // Must happen before loading, because applyRestaurantCard writes card fields only while
        // currentPageActions is this instance.
        vm.currentPageActions = this
        // force is true, so each entry refetches even when a card is already loaded.
        ensureRestaurantCardLoaded(force = true)
    }

    override fun onLeave() {
        // Only the load is cancelled. Rename, reset or allocate requests keep running, and their
        // results still update global state but not the card once this instance is unregistered.
        loadJob?.cancel()
        loadJob = null
        // loading must be reset here because the cancelled load never reaches its result branch.
        // ensureRestaurantCardLoaded returns early while loading is true, so without this reset
        // the next entry would never reload.
        vm.updateRestaurantCard {
            it.copy(
                renameDialogVisible = false,
                renameSubmitting = false,
                renameError = null,
                resetSubmitting = false,
                attributeSubmitting = false,
                loading = false,
                attributeEffects = emptyMap(),
            )
        }
        // The identity check keeps another page that registered in the meantime from being
        // unregistered.
        if (vm.currentPageActions === this) vm.currentPageActions = null
    }

    /**
     * Cancels all four jobs but leaves the card state unchanged.
     */
    override fun onSessionCleared() {
        loadJob?.cancel()
        renameJob?.cancel()
        resetJob?.cancel()
        allocateJob?.cancel()
        loadJob = null
        renameJob = null
        resetJob = null
        allocateJob = null
    }

    private fun ensureRestaurantCardLoaded(force: Boolean = false) {
        val current = vm.homeUiState.value.restaurantCard
        // A load already in progress wins even over force = true, so re-entering during a load
        // does not start a second one.
        if (current.loading) return
        // Non-forced calls skip the request only when a card is both marked loaded and present.
        if (!force && current.loaded && current.restaurantCardUi != null) {
            return
        }
        loadJob?.cancel()
        // Clearing attributeEffects stops an old allocation animation from replaying on the
        // reloaded card.
        vm.updateRestaurantCard {
            it.copy(
                loading = true,
                error = null,
                attributeEffects = emptyMap(),
            )
        }
        loadJob = vmScope.launch {
            when (val result = restaurantRepo.getRestaurantCard()) {
                is ApiResult.Ok -> applyRestaurantCard(result.data)
                is ApiResult.Err -> {
                    // loaded is set to false so a later non-forced call will try again.
                    vm.updateRestaurantCard {
                        it.copy(
                            loading = false,
                            loaded = false,
                            error = result.message,
                        )
                    }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    fun renameRestaurant() {
        // A name that is only whitespace becomes an empty draft.
        val currentName = vm.homeUiState.value.globalUiState.restaurantName.ifBlank { "" }
        vm.updateRestaurantCard {
            it.copy(
                renameDialogVisible = true,
                renameDraft = currentName,
                renameError = null,
            )
        }
    }

    fun dismissRenameDialog() {
        // While a rename request is running, the dialog cannot be closed, so its result always has
        // a dialog to close.
        if (vm.homeUiState.value.restaurantCard.renameSubmitting) return
        vm.updateRestaurantCard {
            it.copy(
                renameDialogVisible = false,
                renameError = null,
            )
        }
    }

    /**
     * Any edit clears the previous validation or server error.
     */
    fun updateRenameDraft(value: String) {
        vm.updateRestaurantCard {
            it.copy(
                renameDraft = value,
                renameError = null,
            )
        }
    }

    fun submitRenameRestaurant() {
        if (renameJob?.isActive == true) return
        val uiState = vm.homeUiState.value.restaurantCard
        // Rename waits for any running reset or allocation, using the state flags rather than the
        // jobs.
        if (uiState.renameSubmitting || uiState.resetSubmitting || uiState.attributeSubmitting) return
        val ui = uiState.restaurantCardUi ?: return
        // The draft is trimmed before validation, so "  ab " becomes "ab", which has length 2 and
        // passes. String.length counts UTF-16 units.
        val restaurantName = uiState.renameDraft.trim()
        val validationError = when {
            restaurantName.length !in 2..12 -> "餐厅名称需为 2-12 个字符"
            // Inner spaces are still rejected after trimming, so "a b" fails here.
            restaurantName.any { it.isWhitespace() || Character.isISOControl(it) } -> "餐厅名称不能包含空白或控制字符"
            else -> null
        }
        if (validationError != null) {
            vm.updateRestaurantCard { it.copy(renameError = validationError) }
            return
        }
        // Compared with the trimmed draft, so only an exact repeat of the current name is refused.
        if (restaurantName == vm.homeUiState.value.globalUiState.restaurantName) {
            vm.updateRestaurantCard { it.copy(renameError = "新餐厅名不能与当前餐厅名相同") }
            return
        }
        // With no rename cards left, the purchase dialog opens instead of the server being called.
        if (ui.renameCardCount <= 0) {
            openRenameCardPurchase()
            return
        }

        renameJob?.cancel()
        vm.updateRestaurantCard {
            it.copy(
                renameSubmitting = true,
                renameError = null,
                error = null,
            )
        }
        renameJob = vmScope.launch {
            when (val result = restaurantRepo.renameRestaurantCard(restaurantName)) {
                is ApiResult.Ok -> {
                    val page = result.data
                    // applyRestaurantCard clears renameSubmitting only while this is the current
                    // page. The update below closes the dialog and clears the flag in every case.
                    applyRestaurantCard(page)
                    vm.updateRestaurantCard {
                        it.copy(
                            renameDialogVisible = false,
                            renameSubmitting = false,
                            renameError = null,
                        )
                    }
                    // Falls back to the global name, which applyRestaurantCard may just have
                    // refreshed.
                    val renamedTo = page.restaurantName ?: vm.homeUiState.value.globalUiState.restaurantName
                    // The server message, or a default success text when it is blank, is followed
                    // by a full-width colon and the new name.
                    AppEventBus.showSnack(page.message.ifBlank { "餐厅改名成功" } + "：$renamedTo")
                }
                is ApiResult.Err -> {
                    // The message is shown both in the dialog and in the page-level error.
                    vm.updateRestaurantCard {
                        it.copy(
                            renameSubmitting = false,
                            renameError = result.message,
                            error = result.message,
                        )
                    }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    fun changeTitle() {
        vm.navigateTo(Screen.RestaurantTitle)
    }

    fun moveStreet() {
        vm.navigateTo(Screen.TownMove)
    }

    fun viewKitchenware() {
        vm.navigateTo(Screen.Kitchenware())
    }

    fun openActiveSpecialtyDish() {
        val specialtyDishId = vm.homeUiState.value.globalUiState.currentCookSpecialtyResultId
        // An id above zero opens the cooking dialog for that dish; zero or less opens the
        // specialty dish screen.
        if (specialtyDishId > 0L) {
            vm.specialtyActions.openActiveCookDialogFromHome(specialtyDishId)
        } else {
            vm.navigateTo(Screen.SpecialtyDish)
        }
    }

    fun openCookSpecialtyTab() {
        vm.specialtyActions.openCookTab()
    }

    fun handleStaffAction() {
        val ui = vm.homeUiState.value.restaurantCard.restaurantCardUi ?: return
        // The cap is raised to at least 1. With cap 0, staffUsed 1 counts as full and opens the
        // Staff tab, while staffUsed 0 counts as not full and opens Hire.
        val isFull = ui.staffUsed >= maxOf(1, ui.staffCap)
        // Navigation happens first, then the tab is selected on the friend restaurant page.
        vm.navigateTo(Screen.FriendRestaurant)
        vm.friendActions.selectFriendRestaurantTopTab(
            if (isFull) FriendRestaurantTopTab.Staff else FriendRestaurantTopTab.Hire,
        )
    }

    fun refillStamina() {
        vm.goodsActions.openStaminaSupplement()
    }

    fun resetAttributes() {
        // All three jobs are checked so a reset never overlaps an allocation or a rename.
        if (resetJob?.isActive == true) return
        if (allocateJob?.isActive == true) return
        if (renameJob?.isActive == true) return
        val uiState = vm.homeUiState.value.restaurantCard
        if (uiState.resetSubmitting || uiState.attributeSubmitting) return
        val ui = uiState.restaurantCardUi ?: return
        // Counts points the player put in: for each allocatable attribute other than Idea and
        // Luck, the total minus the kitchenware bonus, floored at 0. A total of 10 with bonus 4
        // gives 6; a total of 3 with bonus 5 gives 0.
        val allocatedPoints = ui.attributes
            .filter { it.allocatable && it.key != AttrKey.Idea && it.key != AttrKey.Luck }
            .sumOf { (it.total - it.kitchenwareBonus).coerceAtLeast(0) }
        // With nothing to reset, no request is sent.
        if (allocatedPoints <= 0) {
            AppEventBus.showSnack("当前没有可洗的属性点")
            return
        }
        // A resetCost of zero or less is reported with the not-enough-reset-cards message.
        if (ui.resetCost <= 0) {
            AppEventBus.showSnack("洗点卡不足，请先购买后再洗点。")
            return
        }
        resetJob?.cancel()
        vm.updateRestaurantCard {
            it.copy(
                resetSubmitting = true,
                error = null,
            )
        }
        resetJob = vmScope.launch {
            when (val result = restaurantRepo.resetRestaurantCardAttributes()) {
                is ApiResult.Ok -> {
                    val page = result.data
                    // Clears resetSubmitting and replaces the card with the server's post-reset
                    // values.
                    applyRestaurantCard(page)
                    AppEventBus.showSnack(page.message.ifBlank { "洗点成功" })
                }
                is ApiResult.Err -> {
                    vm.updateRestaurantCard {
                        it.copy(
                            resetSubmitting = false,
                            error = result.message,
                        )
                    }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    fun openResetCardPurchase() {
        val goodsCode = resetCardGoodsCode()
        // A blank code from the card shows a snack instead of opening a dialog.
        if (goodsCode.isBlank()) {
            AppEventBus.showSnack("洗点卡购买入口暂未配置")
            return
        }
        vm.globalPurchaseActions.openGlobalPurchaseDialog(goodsCode)
    }

    fun openRenameCardPurchase() {
        val goodsCode = renameCardGoodsCode()
        if (goodsCode.isBlank()) {
            AppEventBus.showSnack("改名卡购买入口暂未配置")
            return
        }
        vm.globalPurchaseActions.openGlobalPurchaseDialog(goodsCode)
    }

    /**
     * Claims a purchase only when it matches this card's reset or rename goods, then force-reloads
     * so the card counts update.
     */
    override fun onGlobalPurchaseSuccess(goodsCode: String, grantedQuantity: Long): Boolean {
        val resetGoodsCode = resetCardGoodsCode()
        val renameGoodsCode = renameCardGoodsCode()
        // A blank goodsCode is rejected first, so it can never match a configured code that is
        // also blank.
        if (goodsCode.isBlank() || (goodsCode != resetGoodsCode && goodsCode != renameGoodsCode)) {
            return false
        }
        ensureRestaurantCardLoaded(force = true)
        return true
    }

    fun allocateAttributePoint(key: AttrKey, delta: Int) {
        if (allocateJob?.isActive == true) return
        if (resetJob?.isActive == true) return
        if (renameJob?.isActive == true) return
        val uiState = vm.homeUiState.value.restaurantCard
        if (uiState.attributeSubmitting || uiState.resetSubmitting) return
        val ui = uiState.restaurantCardUi ?: return
        // Idea and Luck are refused locally with a hint, and no request is sent.
        if (key == AttrKey.Idea || key == AttrKey.Luck) {
            val hint = when (key) {
                AttrKey.Idea -> "创意靠灵感，不靠加点～"
                AttrKey.Luck -> "好运天成，不加点～"
                else -> "该属性暂不可加点"
            }
            AppEventBus.showSnack(hint)
            return
        }
        // Only steps of 1, 2 or 3 are sent. Zero and negative values are rejected here.
        if (delta !in 1..3) {
            AppEventBus.showSnack("单次只能增加 1、2、3 点")
            return
        }
        // For example, with 2 unassigned points a delta of 3 is refused before any request.
        if (ui.unassignedPoints < delta) {
            AppEventBus.showSnack("可分配属性点不足")
            return
        }
        allocateJob?.cancel()
        vm.updateRestaurantCard {
            it.copy(
                attributeSubmitting = true,
                error = null,
            )
        }
        allocateJob = vmScope.launch {
            // This when is used as an expression without an else, so a new AttrKey entry will not
            // compile until it gets a server code here.
            val attributeCode = when (key) {
                AttrKey.Cook -> "COOK"
                AttrKey.Knife -> "KNIFE"
                AttrKey.Fire -> "FIRE"
                AttrKey.Flavor -> "FLAVOR"
                AttrKey.Idea -> "IDEA"
                AttrKey.Luck -> "LUCK"
            }
            when (val result = restaurantRepo.allocateRestaurantCardAttribute(
                attributeCode,
                delta,
            )) {
                is ApiResult.Ok -> {
                    val page = result.data
                    // Passing the key and delta lets applyRestaurantCard record an effect for that
                    // attribute.
                    applyRestaurantCard(
                        data = page,
                        allocatedKey = key,
                        allocatedDelta = delta,
                    )
                    AppEventBus.showSnack(
                        "加点成功，${key.label}+$delta",
                    )
                }
                is ApiResult.Err -> {
                    vm.updateRestaurantCard {
                        it.copy(
                            attributeSubmitting = false,
                            error = result.message,
                        )
                    }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    /**
     * Goes through the navigateTo override, which forwards to the view model.
     */
    fun openSettings() = navigateTo(Screen.Settings)

    fun onNavigateUp() {
        vm.onNavigateUp()
    }

    override fun navigateTo(screen: Screen) {
        vm.navigateTo(screen)
    }

    /**
     * Turns a server page into home state in one updateHome call, so the global and card changes
     * land together.
     */
    private fun applyRestaurantCard(
        data: RestaurantCardPageData,
        allocatedKey: AttrKey? = null,
        allocatedDelta: Int = 0,
    ) {
        val global = data.globalUiState
        vm.updateHome { state ->
            val nextGlobal = global?.let {
                state.globalUiState.copy(
                    userId = it.userId,
                    userName = it.userName,
                    isGuest = it.isGuest,
                    townId = it.townId,
                    restaurantName = it.restaurantName,
                    restLevel = it.restLevel,
                    restStar = it.restStar,
                    streetCode = it.streetCode,
                    streetName = it.streetName,
                    restTitle = it.restTitle,
                    restTitleStyleCode = it.restTitleStyleCode,
                    avatarUrl = it.avatarUrl,
                    avatarFrameUrl = it.avatarFrameUrl,
                    goldCoins = it.goldCoins,
                    yuanbao = it.yuanbao,
                    yuanbaoPoints = it.yuanbaoPoints,
                    vipLevel = it.vipLevel,
                    stamina = it.stamina,
                    expCurrent = it.expCurrent,
                    expNextLevelStart = it.expNextLevelStart,
                    staminaMax = it.staminaMax,
                    oilCurrentMl = it.oilCurrentMl,
                    oilCapacityMl = it.oilCapacityMl,
                    toolbarWeatherIconUrl = it.toolbarWeatherIconUrl,
                    toolbarWeatherCode = it.toolbarWeatherCode,
                    toolbarWeatherTone = it.toolbarWeatherTone,
                    townPlayerSpeechEnabled = it.townPlayerSpeechEnabled,
                    currentCookSpecialtyResultId = it.currentCookSpecialtyResultId,
                    currentCookSpecialtyName = it.currentCookSpecialtyName,
                    currentCookSpecialtyIconUrl = it.currentCookSpecialtyIconUrl,
                    currentCookSpecialtyRemainingPortionQty = it.currentCookSpecialtyRemainingPortionQty,
                    currentCookSpecialtyQualityName = it.currentCookSpecialtyQualityName,
                    currentTeachingSpecialtyName = it.currentTeachingSpecialtyName,
                )
            } ?: state.globalUiState
            // A restaurantName at the top level of the page overrides the one from the global
            // data.
            state.copy(
            globalUiState = data.restaurantName?.let { nextGlobal.copy(restaurantName = it) } ?: nextGlobal,
            restaurantCard = if (vm.currentPageActions !== this@RestaurantCardActions) state.restaurantCard else state.restaurantCard.copy(
                loading = false,
                loaded = true,
                renameSubmitting = false,
                renameError = null,
                resetSubmitting = false,
                attributeSubmitting = false,
                error = null,
                restaurantCardUi = data.restaurantCardUi,
                attributeEffects = if (allocatedKey != null && allocatedDelta > 0) {
                    // The token rises by one per allocation on the same key. Cook +2 gives token
                    // 1, and a later Cook +2 gives token 2, so the two effects differ even with
                    // the same delta. Effects on other keys are kept.
                    val previous = state.restaurantCard.attributeEffects[allocatedKey]
                    state.restaurantCard.attributeEffects + (allocatedKey to AttributePointEffect(
                        allocatedDelta,
                        (previous?.token ?: 0L) + 1L,
                    ))
                } else {
                    // Loads, renames and resets clear all effects.
                    emptyMap()
                },
            ))
        }
    }

    /**
     * Read from the card currently in state and trimmed. The result is empty while no card is
     * loaded.
     */
    private fun resetCardGoodsCode(): String =
        vm.homeUiState.value.restaurantCard.restaurantCardUi?.resetCardGoodsCode.orEmpty().trim()

    private fun renameCardGoodsCode(): String =
        vm.homeUiState.value.restaurantCard.restaurantCardUi?.renameCardGoodsCode.orEmpty().trim()
}
