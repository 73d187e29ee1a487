/*
 * Runs the association page inside the shared HomeViewModel state. It loads page data from
 * RestaurantRepository and handles the page's dialogs: growth rewards, star apply, oil expansion,
 * gift-code redeem, daily gift and gift-pack detail. Most actions first write a loading or
 * submitting flag into state, then launch a coroutine in vmScope that calls the repository.
 * ApiResult.Ok is mapped into state, and ApiResult.Err into error fields plus a toast or snack
 * through AppEventBus. Each request kind keeps its own Job field, which is cancelled before a
 * relaunch and set back to null when the coroutine finishes; onLeave cancels most of them and
 * closes the dialogs. onEnter has to run first, because it makes this instance
 * vm.currentPageActions, and the gift-code redeem result is written into its dialog only while
 * that holds.
 */
package com.dorbevan.tastytown.ui.association.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.AssociationDailyGiftData
import com.dorbevan.tastytown.data.repository.OilCanUpgradeInfoData
import com.dorbevan.tastytown.data.repository.RestaurantRepository
import com.dorbevan.tastytown.data.repository.StarApplyInfoData
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.association.contract.AssociationSecretaryUi
import com.dorbevan.tastytown.ui.association.contract.DailyGiftEntryUiState
import com.dorbevan.tastytown.ui.association.contract.GiftRedeemDialogState
import com.dorbevan.tastytown.ui.association.contract.OilExpansionDialogState
import com.dorbevan.tastytown.ui.association.contract.OilExpansionEntryUiState
import com.dorbevan.tastytown.ui.association.contract.RewardClaimState
import com.dorbevan.tastytown.ui.association.contract.StarApplyDialogState
import com.dorbevan.tastytown.ui.association.contract.StarApplyEntryUiState
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.home.contract.GiftPackButtonState
import com.dorbevan.tastytown.ui.home.contract.GiftPackDetail

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Page-level action handler for the association screen. It writes association data through
 * vm.updateAssociation, cross-slice data through vm.updateHome, and dialog state through
 * vm.updateDialogs, and all repository calls go through restaurantRepo.
 */
class AssociationActions(
    internal val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    internal val restaurantRepo: RestaurantRepository
) : FeatureActions {
    /**
     * Each Job field holds the coroutine of one request kind, so that kind can be cancelled or
     * checked for activity. A launched coroutine nulls its own field when it finishes normally; if
     * it is cancelled first, that final assignment does not run.
     */
    private var pageLoadJob: Job? = null
    /**
     * Internal rather than private, so code outside this class in the module can see or cancel the
     * daily-gift load; the same holds for giftPackDetailJob and growthRewardsJob.
     */
    internal var dailyGiftJob: Job? = null
    internal var giftPackDetailJob: Job? = null
    /**
     * The only job that onLeave leaves running. A redeem still in flight after leaving finds
     * currentPageActions changed, so its result goes to a snack or toast instead of the dialog.
     */
    private var giftRedeemSubmitJob: Job? = null
    private var oilExpansionJob: Job? = null
    private var oilExpansionSubmitJob: Job? = null
    private var starApplyJob: Job? = null
    private var starApplySubmitJob: Job? = null
    internal var growthRewardsJob: Job? = null

    /**
     * Registers this instance as the current page before loading, because
     * isCurrentGiftRedeemSubmission compares against vm.currentPageActions. It also joins the town
     * activity venue under the key "ASSOCIATION".
     */
    override fun onEnter() {
        vm.currentPageActions = this
        vm.townActivityVenueActions.enterVenue("ASSOCIATION", this)
        loadPage()
    }

    /**
     * Leaves the venue and clears currentPageActions only if it still points here, so a page that
     * has already taken over is not unregistered. It then cancels the page, detail, oil, star and
     * growth-reward jobs, so their results cannot write into state after the page is gone.
     */
    override fun onLeave() {
        vm.townActivityVenueActions.leaveVenue(this)
        if (vm.currentPageActions === this) vm.currentPageActions = null
        giftPackDetailJob?.cancel()
        giftPackDetailJob = null
        pageLoadJob?.cancel()
        pageLoadJob = null
        // closeDailyGiftDialog both cancels dailyGiftJob and removes the daily-gift dialog from
        // the dialogs slice.
        closeDailyGiftDialog()
        oilExpansionJob?.cancel()
        oilExpansionJob = null
        oilExpansionSubmitJob?.cancel()
        oilExpansionSubmitJob = null
        starApplyJob?.cancel()
        starApplyJob = null
        starApplySubmitJob?.cancel()
        starApplySubmitJob = null
        growthRewardsJob?.cancel()
        growthRewardsJob = null
        // Hides every association dialog and collapses the growth-rewards list. Loaded page data
        // stays in state, so re-entering can show it while loadPage refreshes.
        vm.updateAssociation { state ->
            state.copy(
                growthRewardsInfoDialogVisible = false,
                growthRewardsExpanded = false,
                giftRedeemDialog = null,
                starApplyDialog = null,
                oilExpansionDialog = null
            )
        }
    }

    /**
     * Cancels any earlier page load so only the newest result is applied. Spinners are shown only
     * before the first successful load. For example, once pageInitialized is true, a refresh sets
     * every entry's loading to false and keeps the old content visible. growthRewardsLoading also
     * needs the rewards list to be empty.
     */
    fun loadPage() {
        pageLoadJob?.cancel()
        vm.updateAssociation { state ->
            state.copy(
                pageLoading = true,
                pageError = null,
                growthRewardsLoading = !state.pageInitialized && state.associationGrowthRewards.isEmpty(),
                growthRewardsError = null,
                starApplyEntry = state.starApplyEntry.copy(
                    loading = !state.pageInitialized,
                    errorMessage = null
                ),
                oilExpansionEntry = state.oilExpansionEntry.copy(
                    loading = !state.pageInitialized,
                    errorMessage = null
                ),
                dailyGiftEntry = state.dailyGiftEntry.copy(
                    loading = !state.pageInitialized,
                    errorMessage = null
                )
            )
        }
        // On success, one updateHome call writes both the association slice and the global level,
        // star, coin and oil-capacity fields, so observers never see one updated without the
        // other.
        pageLoadJob = vmScope.launch {
            when (val result = restaurantRepo.getAssociationPage()) {
                is ApiResult.Ok -> {
                    // The entries are rebuilt from scratch rather than copied, which drops any
                    // earlier error or loading flag. A blank dailyGiftBadge becomes null, so the
                    // entry shows no badge.
                    vm.updateHome { home ->
                        val pageData = result.data
                        // Marks pageInitialized true. From then on, loadPage and
                        // loadAssociationGrowthRewards stop showing first-load spinners, and a
                        // later page-load failure is toasted.
                        home.copy(
                            association = home.association.copy(
                                pageInitialized = true,
                                pageLoading = false,
                                pageError = null,
                                associationSecretary = AssociationSecretaryUi(
                                    name = pageData.secretaryName,
                                    speech = pageData.secretarySpeech,
                                    iconUrl = pageData.secretaryIconUrl
                                ),
                                lotteryIconUrl = pageData.lotteryIconUrl,
                                lotteryTitle = pageData.lotteryTitle,
                                lotterySubtitle = pageData.lotterySubtitle,
                                associationGrowthRewards = pageData.growthRewards.rewards,
                                growthRewardsIconUrl = pageData.growthRewards.iconUrl,
                                growthRewardsClaimedIconUrl = pageData.growthRewards.claimedIconUrl,
                                growthRewardsInfoTitle = pageData.growthRewards.infoTitle,
                                growthRewardsInfoContent = pageData.growthRewards.infoContent,
                                growthRewardsLoading = false,
                                growthRewardsError = null,
                                giftRedeemIconUrl = pageData.giftRedeemIconUrl,
                                giftRedeemVoucherIconUrl = pageData.giftRedeemVoucherIconUrl,
                                dailyGiftEntry = DailyGiftEntryUiState(
                                    entryTitle = pageData.dailyGiftEntryTitle,
                                    badge = pageData.dailyGiftBadge.takeIf { it.isNotBlank() },
                                    loading = false,
                                    errorMessage = null
                                ),
                                oilExpansionEntry = OilExpansionEntryUiState(
                                    iconUrl = pageData.oilExpansion.iconUrl,
                                    maxLevel = pageData.oilExpansion.maxLevel,
                                    loading = false,
                                    errorMessage = null
                                ),
                                starApplyEntry = StarApplyEntryUiState(
                                    iconUrl = pageData.starApply.iconUrl,
                                    loading = false,
                                    errorMessage = null
                                )
                            ),
                            globalUiState = home.globalUiState.copy(
                                restLevel = pageData.restLevel,
                                restStar = pageData.restStar,
                                goldCoins = pageData.goldCoins,
                                oilCapacityMl = pageData.oilCapacityMl
                            )
                        )
                    }
                }
                is ApiResult.Err -> {
                    // Clears every loading flag but keeps any data already loaded. The server
                    // toast text is preferred over the raw message for pageError.
                    vm.updateAssociation { state ->
                        state.copy(
                            pageLoading = false,
                            pageError = result.toast ?: result.message,
                            growthRewardsLoading = false,
                            dailyGiftEntry = state.dailyGiftEntry.copy(
                                loading = false
                            ),
                            oilExpansionEntry = state.oilExpansionEntry.copy(
                                loading = false
                            ),
                            starApplyEntry = state.starApplyEntry.copy(
                                loading = false
                            )
                        )
                    }
                    // A failure on the very first load is shown only through pageError. After an
                    // earlier success, the old content stays on screen, so the failure is also
                    // toasted.
                    if (vm.homeUiState.value.association.pageInitialized) {
                        AppEventBus.toast(result.toast, result.message)
                    }
                }
            }
            // Reached only when the coroutine was not cancelled, so it does not clear the field of
            // a newer load that replaced this one.
            pageLoadJob = null
        }
    }

    /**
     * Checks the reward against the locally loaded list before any network call. The code must
     * exist and its state must be RewardClaimState.Claimable; otherwise a fixed snack is shown and
     * nothing is sent.
     */
    fun claimAssociationGrowthReward(rewardCode: String) {
        val reward = vm.homeUiState.value.association.associationGrowthRewards.find {
            it.rewardCode == rewardCode
        }
        if (reward == null) {
            AppEventBus.showSnack("成长礼遇奖励不存在")
            return
        }
        if (reward.state != RewardClaimState.Claimable) {
            AppEventBus.showSnack("成长礼遇尚未达成")
            return
        }
        // This claim is not tracked in a Job field, so onLeave does not cancel it. On success it
        // reloads the growth-reward list so the claimed state comes from the server.
        vmScope.launch {
            when (val result = restaurantRepo.claimAssociationGrowthReward(reward.rewardCode)) {
                is ApiResult.Ok -> {
                    // The snack prefers the local reward name and falls back to the server
                    // message; giftPackClaimSuccessMessage shows how the text is chosen.
                    AppEventBus.showSnack(
                        giftPackClaimSuccessMessage(
                            giftPackName = reward.rewardName,
                            fallbackMessage = result.data.message
                        )
                    )
                    loadAssociationGrowthRewards()
                }
                is ApiResult.Err -> AppEventBus.toast(result.toast, result.message)
            }
        }
    }

    /**
     * Trims the code and rejects a blank one with a snack. Otherwise it opens the shared gift-pack
     * dialog under a "progress_reward:" key; for example, " A1 " becomes "progress_reward:A1".
     * loadGiftPackDetail and claimGiftPackFromDialog both strip that prefix again.
     */
    fun openGrowthRewardDetail(rewardCode: String) {
        val code = rewardCode.trim()
        if (code.isBlank()) {
            AppEventBus.showSnack("成长礼遇奖励编码为空")
            return
        }
        openGiftPackDialog("progress_reward:$code")
    }

    /**
     * Does nothing while growth rewards are loading. The dialog opens only when both the info
     * title and the info content are non-blank; otherwise a snack shows the last growth-rewards
     * error or a fixed text.
     */
    fun openGrowthRewardsInfo() {
        val association = vm.homeUiState.value.association
        if (association.growthRewardsLoading) return
        if (association.growthRewardsInfoTitle.isNullOrBlank() || association.growthRewardsInfoContent.isNullOrBlank()) {
            AppEventBus.showSnack(association.growthRewardsError ?: "成长礼遇说明暂不可用")
            return
        }
        vm.updateAssociation { state ->
            state.copy(growthRewardsInfoDialogVisible = true)
        }
    }

    fun dismissGrowthRewardsInfo() {
        vm.updateAssociation { state ->
            state.copy(growthRewardsInfoDialogVisible = false)
        }
    }

    /**
     * Flips the expanded flag based on the state passed to the update, not on a value read
     * earlier.
     */
    fun toggleGrowthRewardsExpanded() {
        vm.updateAssociation { state ->
            state.copy(growthRewardsExpanded = !state.growthRewardsExpanded)
        }
    }

    /**
     * Opens the dialog at once with a default StarApplyDialogState while the info loads, and
     * cancels any earlier info fetch. On success, updateStarApplyInfo replaces the whole dialog
     * with the server's dialogState.
     */
    fun openStarApply() {
        starApplyJob?.cancel()
        vm.updateAssociation { state ->
            state.copy(
                starApplyEntry = state.starApplyEntry.copy(loading = true, errorMessage = null),
                starApplyDialog = StarApplyDialogState()
            )
        }
        starApplyJob = vmScope.launch {
            when (val result = restaurantRepo.getStarApplyInfo()) {
                is ApiResult.Ok -> updateStarApplyInfo(result.data)
                is ApiResult.Err -> {
                    vm.updateAssociation { state ->
                        val dialog = state.starApplyDialog ?: StarApplyDialogState()
                        state.copy(
                            starApplyEntry = state.starApplyEntry.copy(
                                loading = false,
                                errorMessage = result.toast ?: result.message
                            ),
                            starApplyDialog = dialog.copy(
                                loading = false,
                                errorMessage = result.toast ?: result.message
                            )
                        )
                    }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
            starApplyJob = null
        }
    }

    /**
     * Cancels both the info fetch and any submit. Otherwise their results could write the dialog
     * back into state after it was closed. It also clears the entry's loading flag, which
     * openStarApply had set.
     */
    fun dismissStarApplyDialog() {
        starApplyJob?.cancel()
        starApplyJob = null
        starApplySubmitJob?.cancel()
        starApplySubmitJob = null
        vm.updateAssociation { state ->
            state.copy(
                starApplyDialog = null,
                starApplyEntry = state.starApplyEntry.copy(loading = false)
            )
        }
    }

    /**
     * Submits a star application for the dialog's requiredGoodsId. Taps are ignored while the
     * dialog is loading or submitting. If the dialog says it cannot apply, or has no goods id, its
     * primaryStatusText is shown as a snack and nothing is sent.
     */
    fun confirmStarApply() {
        val dialog = vm.homeUiState.value.association.starApplyDialog ?: return
        val goodsId = dialog.requiredGoodsId
        if (dialog.submitting || dialog.loading) return
        if (!dialog.canApply || goodsId == null) {
            AppEventBus.showSnack(dialog.primaryStatusText)
            return
        }

        // Marks the dialog as submitting before launching, so a second tap fails the guard above.
        // If the dialog has already gone, the state is returned unchanged.
        vm.updateAssociation { state ->
            val current = state.starApplyDialog ?: return@updateAssociation state
            state.copy(starApplyDialog = current.copy(submitting = true, errorMessage = null))
        }
        starApplySubmitJob?.cancel()
        starApplySubmitJob = vmScope.launch {
            when (val result = restaurantRepo.applyStar(goodsId)) {
                is ApiResult.Ok -> {
                    // Server values are clamped at zero before they reach global state; for
                    // example, a restStar of -1 is stored as 0. The dialog is updated with ?.copy,
                    // so a dialog dismissed in the meantime stays null.
                    vm.updateHome { home ->
                        home.copy(
                            globalUiState = home.globalUiState.copy(
                                restStar = result.data.restStar.coerceAtLeast(0),
                                goldCoins = result.data.goldCoins.coerceAtLeast(0L),
                                oilCurrentMl = result.data.oilCurrentMl.coerceAtLeast(0),
                                oilCapacityMl = result.data.oilCapacityMl.coerceAtLeast(0)
                            ),
                            association = home.association.copy(
                                starApplyDialog = home.association.starApplyDialog?.copy(
                                    submitting = false,
                                    currentStarText = result.data.restStarText
                                )
                            )
                        )
                    }
                    AppEventBus.showSnack(result.data.message.ifBlank { "星级申报成功" })
                    // Runs inside the submit job, so dismissStarApplyDialog cancels it as well. It
                    // replaces the dialog with fresh server state, or keeps the dialog and shows
                    // an error.
                    reloadStarApplyDialog()
                }
                is ApiResult.Err -> {
                    // On failure, only the submitting flag and the error text change; the dialog
                    // stays open so the user can retry.
                    vm.updateAssociation { state ->
                        val current = state.starApplyDialog ?: return@updateAssociation state
                        state.copy(
                            starApplyDialog = current.copy(
                                submitting = false,
                                errorMessage = result.toast ?: result.message
                            )
                        )
                    }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
            starApplySubmitJob = null
        }
    }

    /**
     * Same flow as openStarApply, applied to oil-can upgrade info. The dialog appears at once with
     * defaults, and updateOilExpansionInfo replaces it on success.
     */
    fun openOilExpansion() {
        oilExpansionJob?.cancel()
        vm.updateAssociation { state ->
            state.copy(
                oilExpansionEntry = state.oilExpansionEntry.copy(loading = true, errorMessage = null),
                oilExpansionDialog = OilExpansionDialogState()
            )
        }
        oilExpansionJob = vmScope.launch {
            when (val result = restaurantRepo.getOilCanUpgradeInfo()) {
                is ApiResult.Ok -> updateOilExpansionInfo(result.data)
                is ApiResult.Err -> {
                    vm.updateAssociation { state ->
                        val dialog = state.oilExpansionDialog ?: OilExpansionDialogState()
                        state.copy(
                            oilExpansionEntry = state.oilExpansionEntry.copy(
                                loading = false,
                                errorMessage = result.toast ?: result.message
                            ),
                            oilExpansionDialog = dialog.copy(
                                loading = false,
                                errorMessage = result.toast ?: result.message
                            )
                        )
                    }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
            oilExpansionJob = null
        }
    }

    /**
     * Cancels both oil jobs before removing the dialog, so a late result cannot bring it back, and
     * clears the entry's loading flag.
     */
    fun dismissOilExpansionDialog() {
        oilExpansionJob?.cancel()
        oilExpansionJob = null
        oilExpansionSubmitJob?.cancel()
        oilExpansionSubmitJob = null
        vm.updateAssociation { state ->
            state.copy(
                oilExpansionDialog = null,
                oilExpansionEntry = state.oilExpansionEntry.copy(loading = false)
            )
        }
    }

    /**
     * Same guards as confirmStarApply, using canUpgrade and requiredGoodsId. Nothing is sent while
     * the dialog is loading or submitting, or when it cannot upgrade.
     */
    fun confirmOilExpansion() {
        val dialog = vm.homeUiState.value.association.oilExpansionDialog ?: return
        val goodsId = dialog.requiredGoodsId
        if (dialog.submitting || dialog.loading) return
        if (!dialog.canUpgrade || goodsId == null) {
            AppEventBus.showSnack(dialog.primaryStatusText)
            return
        }

        vm.updateAssociation { state ->
            val current = state.oilExpansionDialog ?: return@updateAssociation state
            state.copy(oilExpansionDialog = current.copy(submitting = true, errorMessage = null))
        }
        oilExpansionSubmitJob?.cancel()
        oilExpansionSubmitJob = vmScope.launch {
            when (val result = restaurantRepo.upgradeOilCan(goodsId)) {
                is ApiResult.Ok -> {
                    // Clamps the returned oil amounts and level at zero. For example, an oilLevel
                    // of -2 becomes 0 in currentOilLevel.
                    vm.updateHome { home ->
                        home.copy(
                            globalUiState = home.globalUiState.copy(
                                oilCurrentMl = result.data.oilCurrentMl.coerceAtLeast(0),
                                oilCapacityMl = result.data.oilCapacityMl.coerceAtLeast(0)
                            ),
                            association = home.association.copy(
                                oilExpansionDialog = home.association.oilExpansionDialog?.copy(
                                    submitting = false,
                                    currentOilLevel = result.data.oilLevel.coerceAtLeast(0)
                                )
                            )
                        )
                    }
                    AppEventBus.showSnack(result.data.message.ifBlank { "油壶扩容成功" })
                    // Refetches the upgrade info in the same job, so the next level's requirements
                    // replace the ones just used.
                    reloadOilExpansionDialog()
                }
                is ApiResult.Err -> {
                    vm.updateAssociation { state ->
                        val current = state.oilExpansionDialog ?: return@updateAssociation state
                        state.copy(
                            oilExpansionDialog = current.copy(
                                submitting = false,
                                errorMessage = result.toast ?: result.message
                            )
                        )
                    }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
            oilExpansionSubmitJob = null
        }
    }

    /**
     * Dispatches on a service id string. "daily_gift" loads and shows the daily-gift dialog;
     * "gift_code" opens an empty redeem dialog; any other id gets a fixed snack.
     */
    fun openAssociationService(id: String) {
        if (id == "daily_gift") {
            openDailyGiftDialog()
            return
        }
        if (id == "gift_code") {
            // While an earlier redeem request is still active, the dialog is not reopened, because
            // a fresh dialog would lose track of that request's result.
            if (giftRedeemSubmitJob?.isActive == true) {
                AppEventBus.showSnack("兑换请求处理中，请稍候")
                return
            }
            vm.updateAssociation { state ->
                state.copy(giftRedeemDialog = GiftRedeemDialogState())
            }
            return
        }
        AppEventBus.showSnack("协会服务入口不存在")
    }

    override fun navigateTo(screen: Screen) {
        vm.navigateTo(screen)
    }

    fun dismissGiftRedeemDialog() {
        vm.updateAssociation { state ->
            state.copy(giftRedeemDialog = null)
        }
    }

    /**
     * Limits input to ASSOCIATION_GIFT_REDEEM_CODE_MAX_LENGTH characters; for example, a
     * 200-character paste keeps its first 128. Any earlier result and its rewards are cleared, so
     * they never show next to an edited code. Does nothing if the dialog is closed.
     */
    fun updateGiftRedeemCode(code: String) {
        val nextCode = code.take(ASSOCIATION_GIFT_REDEEM_CODE_MAX_LENGTH)
        vm.updateAssociation { state ->
            val dialog = state.giftRedeemDialog ?: return@updateAssociation state
            state.copy(
                giftRedeemDialog = dialog.copy(
                    codeInput = nextCode,
                    resultMessage = null,
                    successContent = null,
                    resultOk = null,
                    rewards = emptyList()
                )
            )
        }
    }

    /**
     * Sends the code that was in the dialog when the call began. Blank input gets an inline error
     * and no request. Taps are ignored while the dialog is loading or a redeem job is active.
     */
    fun redeemGiftCode() {
        val dialog = vm.homeUiState.value.association.giftRedeemDialog ?: return
        val code = dialog.codeInput
        if (dialog.loading) return
        if (giftRedeemSubmitJob?.isActive == true) return
        if (code.isBlank()) {
            vm.updateAssociation { state ->
                val current = state.giftRedeemDialog ?: return@updateAssociation state
                state.copy(
                    giftRedeemDialog = current.copy(
                        resultMessage = "请输入兑换码",
                        successContent = null,
                        resultOk = false,
                        rewards = emptyList()
                    )
                )
            }
            return
        }

        vm.updateAssociation { state ->
            val current = state.giftRedeemDialog ?: return@updateAssociation state
            state.copy(
                giftRedeemDialog = current.copy(
                    loading = true,
                    resultMessage = null,
                    successContent = null,
                    resultOk = null,
                    rewards = emptyList()
                )
            )
        }
        // The captured code is later compared with the dialog's current input, so a result that no
        // longer matches what is on screen is not written into the dialog.
        giftRedeemSubmitJob = vmScope.launch {
            when (val result = restaurantRepo.redeemGiftCode(code)) {
                is ApiResult.Ok -> {
                    // The wallet is applied even when the dialog is gone, because the redeem has
                    // already changed the balances. exp values are narrowed with toSafeInt.
                    val currentWallet = result.data.wallet
                    vm.updateGlobal { state ->
                        state.copy(
                            goldCoins = currentWallet.goldCoins,
                            yuanbao = currentWallet.yuanbao,
                            yuanbaoPoints = currentWallet.yuanbaoPoints,
                            restLevel = currentWallet.restLevel,
                            expCurrent = currentWallet.expCurrent.toSafeInt(),
                            expNextLevelStart = currentWallet.expNextLevelStart.toSafeInt()
                        )
                    }
                    // This check is repeated inside the update against the state being written, so
                    // a change between the check and the write still prevents a stale overwrite.
                    if (isCurrentGiftRedeemSubmission(code)) {
                        vm.updateAssociation { state ->
                            val current = state.giftRedeemDialog ?: return@updateAssociation state
                            if (!current.loading || current.codeInput != code) return@updateAssociation state
                            state.copy(
                                giftRedeemDialog = current.copy(
                                    loading = false,
                                    successContent = result.data.successContent,
                                    resultMessage = null,
                                    resultOk = true,
                                    rewards = result.data.rewards,
                                    renderMode = result.data.renderMode
                                )
                            )
                        }
                    } else {
                        // When the submission is no longer current (page left, dialog closed or
                        // cleared, or code edited), the result goes to a snack instead of the
                        // dialog.
                        AppEventBus.showSnack(result.data.message.ifBlank { "兑换成功" })
                    }
                }
                is ApiResult.Err -> {
                    // Failures follow the same routing: into the dialog only if it is still the
                    // current submission, and otherwise as a toast.
                    if (isCurrentGiftRedeemSubmission(code)) {
                        vm.updateAssociation { state ->
                            val current = state.giftRedeemDialog ?: return@updateAssociation state
                            if (!current.loading || current.codeInput != code) return@updateAssociation state
                            state.copy(
                                giftRedeemDialog = current.copy(
                                    loading = false,
                                    successContent = null,
                                    resultMessage = result.toast ?: result.message,
                                    resultOk = false,
                                    rewards = emptyList()
                                )
                            )
                        }
                    } else {
                        AppEventBus.toast(result.toast, result.message)
                    }
                }
            }
            giftRedeemSubmitJob = null
        }
    }

    /**
     * Empties the input and sets loading to false. A redeem still in flight then fails the loading
     * check in isCurrentGiftRedeemSubmission, so its result goes to a snack or toast instead of
     * this dialog.
     */
    fun clearGiftRedeemDialog() {
        vm.updateAssociation { state ->
            val dialog = state.giftRedeemDialog ?: return@updateAssociation state
            state.copy(
                giftRedeemDialog = dialog.copy(
                    codeInput = "",
                    loading = false,
                    resultMessage = null,
                    successContent = null,
                    resultOk = null,
                    rewards = emptyList()
                )
            )
        }
    }

    /**
     * Claims the reward shown in the shared gift-pack dialog. It needs an open dialog code, a
     * loaded detail whose button is Claimable, and no claim already running. Only
     * "progress_reward:" codes are handled; any other code gets a fixed snack.
     */
    fun claimGiftPackFromDialog() {
        val dialogCode = vm.homeUiState.value.dialogs.giftPackDialogCode ?: return
        val dialogDetail = vm.homeUiState.value.dialogs.giftPackDialogDetail ?: return
        if (dialogDetail.buttonState != GiftPackButtonState.Claimable) return
        if (vm.homeUiState.value.dialogs.giftPackDialogClaiming) return
        when {
            dialogCode.startsWith("progress_reward:") -> {
                // The dialog title is captured before launching, so the success snack still names
                // the gift after the detail is cleared below.
                val fallbackGiftName = dialogDetail.title
                val rewardCode = dialogCode.removePrefix("progress_reward:").takeIf { it.isNotBlank() }
                if (rewardCode == null) {
                    AppEventBus.showSnack("成长礼遇奖励编码为空")
                    return
                }
                // Setting giftPackDialogClaiming blocks repeat taps through the check above until
                // a result arrives.
                vm.updateDialogs { state ->
                    state.copy(giftPackDialogClaiming = true)
                }
                vmScope.launch {
                    when (val result = restaurantRepo.claimAssociationGrowthReward(rewardCode)) {
                        is ApiResult.Ok -> {
                            AppEventBus.showSnack(
                                giftPackClaimSuccessMessage(
                                    giftPackName = fallbackGiftName,
                                    fallbackMessage = result.data.message
                                )
                            )
                            // Refreshes the page's reward list so the claimed state shows behind
                            // the dialog too.
                            loadAssociationGrowthRewards()
                            // Clears the detail only if the dialog still shows the same code.
                            // fetchGiftPackDialogDetailByDialogCode skips any code whose detail is
                            // already present, so clearing forces the refetch that follows.
                            vm.updateDialogs { state ->
                                if (state.giftPackDialogCode != dialogCode) return@updateDialogs state
                                state.copy(
                                    giftPackDialogClaiming = false,
                                    giftPackDialogDetail = null
                                )
                            }
                            fetchGiftPackDialogDetailByDialogCode()
                        }
                        is ApiResult.Err -> {
                            // On failure, only the claiming flag is reset; the detail stays, so
                            // the user can try again.
                            vm.updateDialogs { state ->
                                state.copy(giftPackDialogClaiming = false)
                            }
                            AppEventBus.toast(result.toast, result.message)
                        }
                    }
                }
            }
            else -> AppEventBus.showSnack("礼包领取入口不存在")
        }
    }

    /**
     * Claims today's daily gift. Requires canClaim, a Claimable button and no claim in progress.
     * The dialog captured above, with claiming set, is written back.
     */
    fun claimDailyGiftFromDialog() {
        val dialog = vm.homeUiState.value.dialogs.dailyGiftDialog ?: return
        if (!dialog.canClaim || dialog.buttonState != GiftPackButtonState.Claimable) return
        if (dialog.claiming) return
        vm.updateDialogs { state ->
            state.copy(
                dailyGiftDialog = dialog.copy(claiming = true)
            )
        }
        vmScope.launch {
            when (val result = restaurantRepo.claimAssociationDailyGift()) {
                is ApiResult.Ok -> {
                    AppEventBus.showSnack(
                        giftPackClaimSuccessMessage(
                            giftPackName = result.data.giftName,
                            fallbackMessage = result.data.message
                        )
                    )
                    // Marks the gift as claimed locally from the server's buttonState.
                    // refreshDailyGiftDialog below then replaces the dialog with the server's
                    // version.
                    vm.updateDialogs { state ->
                        val currentDialog = state.dailyGiftDialog
                        state.copy(
                            dailyGiftDialog = currentDialog?.copy(
                                buttonState = result.data.buttonState,
                                canClaim = false,
                                claimedToday = true
                            )
                        )
                    }
                }
                is ApiResult.Err -> {
                    vm.updateDialogs { state ->
                        val currentDialog = state.dailyGiftDialog
                        state.copy(
                            dailyGiftDialog = currentDialog?.copy(
                                claiming = false
                            )
                        )
                    }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
            // Runs after both success and failure, so the dialog shows server state either way. It
            // does nothing if the dialog was closed meanwhile.
            refreshDailyGiftDialog()
        }
    }

    /**
     * Cancels the daily-gift fetch before removing the dialog, so an in-flight load cannot reopen
     * it.
     */
    fun closeDailyGiftDialog() {
        dailyGiftJob?.cancel()
        dailyGiftJob = null
        vm.updateDialogs { state ->
            state.copy(dailyGiftDialog = null)
        }
    }

    /**
     * Cancels the detail fetch and resets all three gift-pack dialog fields, so the next
     * openGiftPackDialog starts from a clean state.
     */
    fun closeGiftPackDialog() {
        giftPackDetailJob?.cancel()
        giftPackDetailJob = null
        vm.updateDialogs { state ->
            state.copy(
                giftPackDialogCode = null,
                giftPackDialogDetail = null,
                giftPackDialogClaiming = false
            )
        }
    }

    override fun onSessionCleared() {
        super.onSessionCleared()
    }

    fun onNavigateUp() {
        vm.onNavigateUp()
    }

    /**
     * Closes the cooking-contest gift-pack dialog first. It then cancels any running detail fetch,
     * because fetchGiftPackDialogDetailByDialogCode returns early while that job is active and
     * would skip the new code. Detail and claiming are reset for the new code.
     */
    private fun openGiftPackDialog(code: String) {
        vm.cookingContestGiftPackActions.close()
        giftPackDetailJob?.cancel()
        giftPackDetailJob = null
        vm.updateDialogs { state ->
            state.copy(
                giftPackDialogCode = code,
                giftPackDialogDetail = null,
                giftPackDialogClaiming = false
            )
        }
        fetchGiftPackDialogDetailByDialogCode()
    }

    /**
     * Reads the dialog code from state instead of taking a parameter. It is used both for first
     * open and for refresh after a claim, and is skipped while a fetch is running.
     */
    private fun fetchGiftPackDialogDetailByDialogCode() {
        val dialogCode = vm.homeUiState.value.dialogs.giftPackDialogCode ?: return
        val currentDetail = vm.homeUiState.value.dialogs.giftPackDialogDetail
        // Detail for this code is already shown.
        if (currentDetail != null && currentDetail.giftCode == dialogCode) return
        if (giftPackDetailJob?.isActive == true) return
        giftPackDetailJob = vmScope.launch {
            // The detail is written only if the dialog still shows the code that was fetched. A
            // result that arrives after the dialog switched or closed is dropped; failures become
            // a snack.
            loadGiftPackDetail(giftCode = dialogCode).onSuccess { detail ->
                vm.updateDialogs { state ->
                    if (state.giftPackDialogCode != dialogCode) return@updateDialogs state
                    state.copy(giftPackDialogDetail = detail)
                }
            }.onFailure { err ->
                AppEventBus.showSnack(err.message ?: "礼包信息加载失败")
            }
            giftPackDetailJob = null
        }
    }

    /**
     * Converts a dialog code into a Result. Only "progress_reward:" codes with a non-blank rest
     * are accepted, so "progress_reward:" alone or "other:1" becomes a failure with a fixed
     * message. A repository error becomes a failure carrying its toast or message.
     */
    internal suspend fun loadGiftPackDetail(giftCode: String): Result<GiftPackDetail> {
        return runCatching {
            val rewardCode = giftCode
                .removePrefix("progress_reward:")
                .takeIf { giftCode.startsWith("progress_reward:") && it.isNotBlank() }
                ?: throw IllegalStateException("礼包详情入口不存在")
            when (val result = restaurantRepo.getAssociationGrowthRewardDetail(rewardCode)) {
                is ApiResult.Ok -> result.data
                is ApiResult.Err -> throw IllegalStateException(result.toast ?: result.message)
            }
        }.onFailure { err ->
            if (err is CancellationException) throw err
        }
    }

    /**
     * Marks the entry as loading and fetches the daily gift. On success, the entry and VIP level
     * are updated before the dialog is shown from result.data.dialog. On failure, no dialog opens;
     * the entry shows the error and a toast appears.
     */
    private fun openDailyGiftDialog() {
        dailyGiftJob?.cancel()
        vm.updateAssociation { state ->
            state.copy(
                dailyGiftEntry = state.dailyGiftEntry.copy(loading = true, errorMessage = null)
            )
        }
        dailyGiftJob = vmScope.launch {
            when (val result = restaurantRepo.getAssociationDailyGift()) {
                is ApiResult.Ok -> {
                    updateDailyGiftEntry(result.data)
                    vm.updateDialogs { state ->
                        state.copy(dailyGiftDialog = result.data.dialog)
                    }
                }
                is ApiResult.Err -> {
                    vm.updateAssociation { state ->
                        state.copy(
                            dailyGiftEntry = state.dailyGiftEntry.copy(
                                loading = false,
                                errorMessage = result.toast ?: result.message
                            )
                        )
                    }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
            dailyGiftJob = null
        }
    }

    /**
     * Refetches only while the dialog is open. Failures are silent here, and the result is written
     * only if the dialog is still open, so a refresh never reopens a closed dialog.
     */
    private fun refreshDailyGiftDialog() {
        if (vm.homeUiState.value.dialogs.dailyGiftDialog == null) return
        dailyGiftJob?.cancel()
        dailyGiftJob = vmScope.launch {
            when (val result = restaurantRepo.getAssociationDailyGift()) {
                is ApiResult.Ok -> {
                    updateDailyGiftEntry(result.data)
                    vm.updateDialogs { state ->
                        if (state.dailyGiftDialog == null) return@updateDialogs state
                        state.copy(dailyGiftDialog = result.data.dialog)
                    }
                }
                is ApiResult.Err -> Unit
            }
            dailyGiftJob = null
        }
    }

    /**
     * Rebuilds the daily-gift entry from server data and also updates the global vipLevel. A blank
     * badge becomes null.
     */
    internal fun updateDailyGiftEntry(data: AssociationDailyGiftData) {
        vm.updateHome { home ->
            home.copy(
                globalUiState = home.globalUiState.copy(
                    vipLevel = data.currentVipLevel
                ),
                association = home.association.copy(
                    dailyGiftEntry = DailyGiftEntryUiState(
                        entryTitle = data.entryTitle,
                        badge = data.badge.takeIf { it.isNotBlank() },
                        loading = false,
                        errorMessage = null
                    )
                )
            )
        }
    }

    override fun onGlobalPurchaseSuccess(goodsCode: String, grantedQuantity: Long): Boolean {
        return super.onGlobalPurchaseSuccess(goodsCode, grantedQuantity)
    }

    /**
     * The gift name takes precedence. For example, name "X" gives the success prefix followed by
     * X; an empty name uses the server message; if both are blank, a fixed default is returned.
     */
    internal fun giftPackClaimSuccessMessage(giftPackName: String, fallbackMessage: String): String {
        if (giftPackName.isNotBlank()) return "领取成功：$giftPackName"
        return fallbackMessage.ifBlank { "领取成功" }
    }

    /**
     * Refreshes only the reward list and its info text; icons and other page fields stay as
     * loadPage set them. The spinner rule is the same as in loadPage, so a refresh of an
     * already-shown list runs without a spinner.
     */
    internal fun loadAssociationGrowthRewards() {
        growthRewardsJob?.cancel()
        vm.updateAssociation { state ->
            state.copy(
                growthRewardsLoading = !state.pageInitialized && state.associationGrowthRewards.isEmpty(),
                growthRewardsError = null
            )
        }
        growthRewardsJob = vmScope.launch {
            when (val result = restaurantRepo.getAssociationGrowthRewards()) {
                is ApiResult.Ok -> {
                    vm.updateAssociation { state ->
                        state.copy(
                            associationGrowthRewards = result.data.rewards,
                            growthRewardsInfoTitle = result.data.infoTitle,
                            growthRewardsInfoContent = result.data.infoContent,
                            growthRewardsLoading = false,
                            growthRewardsError = null
                        )
                    }
                }
                is ApiResult.Err -> {
                    vm.updateAssociation { state ->
                        state.copy(
                            growthRewardsLoading = false,
                            growthRewardsError = result.toast ?: result.message
                        )
                    }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
            growthRewardsJob = null
        }
    }

    /**
     * Also writes the oil capacity into global state. The dialog is replaced wholesale with
     * info.dialogState, so its loading and submitting flags come from that object.
     */
    private fun updateOilExpansionInfo(info: OilCanUpgradeInfoData) {
        vm.updateHome { home ->
            home.copy(
                globalUiState = home.globalUiState.copy(
                    oilCapacityMl = info.currentOilCapacityMl
                ),
                association = home.association.copy(
                    oilExpansionEntry = OilExpansionEntryUiState(
                        iconUrl = info.iconUrl,
                        maxLevel = info.maxLevel,
                        loading = false,
                        errorMessage = null
                    ),
                    oilExpansionDialog = info.dialogState
                )
            )
        }
    }

    /**
     * Suspends inside the caller's job, so cancelling the submit job cancels this too. On failure
     * it keeps the dialog, clears both loading and submitting, and shows the error without a
     * toast.
     */
    private suspend fun reloadOilExpansionDialog() {
        when (val result = restaurantRepo.getOilCanUpgradeInfo()) {
            is ApiResult.Ok -> updateOilExpansionInfo(result.data)
            is ApiResult.Err -> {
                vm.updateAssociation { state ->
                    val current = state.oilExpansionDialog ?: return@updateAssociation state
                    state.copy(
                        oilExpansionDialog = current.copy(
                            loading = false,
                            submitting = false,
                            errorMessage = result.toast ?: result.message
                        )
                    )
                }
            }
        }
    }

    /**
     * Star-apply counterpart of reloadOilExpansionDialog, with the same failure handling.
     */
    private suspend fun reloadStarApplyDialog() {
        when (val result = restaurantRepo.getStarApplyInfo()) {
            is ApiResult.Ok -> updateStarApplyInfo(result.data)
            is ApiResult.Err -> {
                vm.updateAssociation { state ->
                    val current = state.starApplyDialog ?: return@updateAssociation state
                    state.copy(
                        starApplyDialog = current.copy(
                            loading = false,
                            submitting = false,
                            errorMessage = result.toast ?: result.message
                        )
                    )
                }
            }
        }
    }

    /**
     * Also writes the restaurant level, star and gold into global state. The dialog is replaced
     * wholesale with info.dialogState.
     */
    private fun updateStarApplyInfo(info: StarApplyInfoData) {
        vm.updateHome { home ->
            home.copy(
                globalUiState = home.globalUiState.copy(
                    restLevel = info.currentRestaurantLevel,
                    restStar = info.currentStar,
                    goldCoins = info.currentGold
                ),
                association = home.association.copy(
                    starApplyEntry = StarApplyEntryUiState(
                        iconUrl = info.iconUrl,
                        loading = false,
                        errorMessage = null
                    ),
                    starApplyDialog = info.dialogState
                )
            )
        }
    }

    /**
     * True only while this instance is the current page and the redeem dialog is open, loading and
     * still holding the submitted code. For example, closing the dialog sets it to null, so the
     * result is reported by snack.
     */
    private fun isCurrentGiftRedeemSubmission(code: String): Boolean {
        val association = vm.homeUiState.value.association
        val dialog = association.giftRedeemDialog
        return vm.currentPageActions === this &&
            dialog != null &&
            dialog.loading &&
            dialog.codeInput == code
    }

    /**
     * Clamps to the Int range before narrowing, so the value cannot wrap. For example, 3000000000
     * becomes 2147483647 and -5 becomes 0.
     */
    private fun Long.toSafeInt(): Int {
        return coerceIn(0L, Int.MAX_VALUE.toLong()).toInt()
    }

    private companion object {
        /**
         * Maximum number of characters updateGiftRedeemCode keeps from the input.
         */
        const val ASSOCIATION_GIFT_REDEEM_CODE_MAX_LENGTH = 128
    }
}
