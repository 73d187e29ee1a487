/*
 * Runs the scratch-card page inside the home view model, keeping all of its data in the
 * scratch-card slice of home state through vm.updateScratchCard. onEnter reads the card code from
 * the current screen and loads the page config and cell slots from the repository. A draw passes a
 * chain of state checks, then its response is checked against the loaded grid before cells and a
 * session are stored; the view reports the reveal back through onRevealOnce. Three job fields
 * track in-flight page, info and draw requests, and a page generation counter, bumped on enter and
 * leave, lets late results be dropped or reduced to an asset sync.
 */
package com.dorbevan.tastytown.ui.lottery.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.ScratchCardDrawData
import com.dorbevan.tastytown.data.repository.ScratchCardRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.home.util.withAssets
import com.dorbevan.tastytown.ui.lottery.contract.ScratchCardCellUi
import com.dorbevan.tastytown.ui.lottery.contract.ScratchCardConsumeUi
import com.dorbevan.tastytown.ui.lottery.contract.ScratchCardInfoUi
import com.dorbevan.tastytown.ui.lottery.contract.ScratchCardPageUi
import com.dorbevan.tastytown.ui.lottery.contract.ScratchCardPrizeTierInfoUi
import com.dorbevan.tastytown.ui.lottery.contract.ScratchCardRegionUi
import com.dorbevan.tastytown.ui.lottery.contract.ScratchCardRewardResultUi
import com.dorbevan.tastytown.ui.lottery.contract.ScratchCardSessionUi
import com.dorbevan.tastytown.ui.lottery.state.ScratchCardUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Registers itself as the current page actions in onEnter and unregisters in onLeave, so onEnter
 * must run before the other actions are used.
 */
class ScratchCardActions(
    private val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    private val scratchCardRepo: ScratchCardRepository,
) : FeatureActions {
    /**
     * Set by loadPage and cancelled by loadPage and onLeave; the coroutine sets it back to null
     * when it finishes.
     */
    private var pageLoadJob: Job? = null
    /**
     * Cancelled when a new info load starts, when the dialog closes, when the page reloads and on
     * leave.
     */
    private var infoLoadJob: Job? = null
    /**
     * onLeave does not cancel this job, so a draw that finishes after leaving still reaches
     * applyDrawResult, which then only syncs assets and shows the message. draw() refuses a new
     * submission while it is active.
     */
    private var drawJob: Job? = null

    /**
     * 页面代次：进入或离开页面时递增，用于丢弃旧请求在页面切换后返回的结果。
     */
    private var pageGeneration = 0L

    /**
     * The generation is bumped first so results captured by an earlier visit no longer match. For
     * example, visit one runs at 1, leaving makes it 2 and re-entering makes it 3, so an info job
     * that captured 1 is ignored.
     */
    override fun onEnter() {
        pageGeneration += 1L
        vm.setCurrentPageActions(this)
        // When the current screen is not a ScratchCard, the code is empty and the blank branch
        // below applies.
        val screen = vm.currentScreen as? Screen.ScratchCard
        val cardCode = screen?.cardCode.orEmpty()
        // The code is stored even when blank because retryPage reads it from state, and it does
        // nothing for a blank code.
        vm.updateScratchCard { it.copy(cardCode = cardCode) }
        if (cardCode.isBlank()) {
            // A blank code marks the page unavailable without sending any request.
            vm.updateScratchCard { it.copy(loading = false, unavailable = true, error = "刮刮卡编码无效") }
            return
        }
        loadPage(cardCode)
    }

    override fun onLeave() {
        // The bump makes in-flight info and draw results compare stale. The state reset below runs
        // after the cancels, so a late update cannot refill it.
        pageGeneration += 1L
        pageLoadJob?.cancel()
        pageLoadJob = null
        infoLoadJob?.cancel()
        infoLoadJob = null
        // 离开页面时清空刮刮卡状态，避免残留在 Home 全局状态中。
        vm.updateScratchCard { ScratchCardUiState() }
        vm.setCurrentPageActions(null)
    }

    /**
     * Cancels both the page and info loads and resets to a loading state that clears the page,
     * cells, session, asset flags, dialog and settledResultError. The draw job is left running,
     * and assetReloadToken is kept.
     */
    private fun loadPage(cardCode: String) {
        pageLoadJob?.cancel()
        infoLoadJob?.cancel()
        infoLoadJob = null
        vm.updateScratchCard {
            it.copy(
                loading = true,
                unavailable = false,
                error = null,
                page = null,
                cells = emptyList(),
                session = null,
                submitting = false,
                assetsReady = false,
                assetsError = false,
                infoDialogVisible = false,
                infoLoading = false,
                infoError = null,
                info = null,
                settledResultError = null,
            )
        }
        // No generation check here; the job is instead cancelled by onLeave and by any later
        // loadPage.
        pageLoadJob = vmScope.launch {
            when (val result = scratchCardRepo.getPage(cardCode)) {
                is ApiResult.Ok -> {
                    val data = result.data
                    // Slots carry only id, region and index; applyDrawResult fills in the content
                    // after a valid draw.
                    val cells = data.renderer.cellSlots.map {
                        ScratchCardCellUi(
                            cellId = it.cellId,
                            regionCode = it.regionCode,
                            slotIndex = it.slotIndex,
                        )
                    }
                    // A successful load always clears the session and asset flags, so the view
                    // must report assets again through onAssetsPrepared before draw is allowed.
                    vm.updateScratchCard {
                        it.copy(
                            loading = false,
                            error = null,
                            cardCode = data.cardCode,
                            page = ScratchCardPageUi(
                                cardCode = data.cardCode,
                                configVersion = data.configVersion,
                                batchStatus = data.batchStatus,
                                cardName = data.cardName,
                                subtitle = data.subtitle,
                                pageFooterText = data.pageFooterText,
                                actionText = data.actionText,
                                repeatActionText = data.repeatActionText,
                                incompleteHintText = data.incompleteHintText,
                                baseImageUrl = data.baseImageUrl,
                                imageWidth = data.imageWidth,
                                imageHeight = data.imageHeight,
                                consume = ScratchCardConsumeUi(
                                    goodsCode = data.consume.goodsCode,
                                    goodsName = data.consume.goodsName,
                                    quantity = data.consume.quantity,
                                    remainingCount = data.consume.remainingCount.coerceAtLeast(0L),
                                    iconUrl = data.consume.iconUrl,
                                ),
                                rendererType = data.renderer.type,
                                regions = data.renderer.regions.map { region ->
                                    ScratchCardRegionUi(
                                        regionCode = region.regionCode,
                                        leftRatio = region.leftRatio,
                                        topRatio = region.topRatio,
                                        rightRatio = region.rightRatio,
                                        bottomRatio = region.bottomRatio,
                                        columns = region.columns,
                                        rows = region.rows,
                                        cornerRadiusRatio = region.cornerRadiusRatio,
                                        revealThreshold = region.revealThreshold,
                                    )
                                },
                                preloadIconUrls = data.renderer.preloadIconUrls,
                            ),
                            cells = cells,
                            session = null,
                            submitting = false,
                            assetsReady = false,
                            assetsError = false,
                            settledResultError = null,
                        )
                    }
                }
                is ApiResult.Err -> {
                    // Only these three raw codes set unavailable. Any other error keeps
                    // unavailable false but still stores and toasts the message.
                    val unavailable = result.raw in setOf("960001", "960002", "960008")
                    vm.updateScratchCard {
                        it.copy(loading = false, unavailable = unavailable, error = result.message)
                    }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
            // Cleared on both outcomes once the update is written.
            pageLoadJob = null
        }
    }

    /**
     * A report arriving with no page loaded, for example after onLeave reset the state, is
     * ignored.
     */
    fun onAssetsPrepared(success: Boolean) {
        vm.updateScratchCard {
            if (it.page == null) it else it.copy(assetsReady = success, assetsError = !success)
        }
    }

    /**
     * Reloads from the code kept in state, which is blank only when onEnter found no valid code.
     */
    fun retryPage() {
        val cardCode = vm.homeUiState.value.scratchCard.cardCode
        if (cardCode.isNotBlank()) loadPage(cardCode)
    }

    /**
     * Rejected while a draw is submitting or no page exists. Otherwise the flags are cleared and
     * the token goes up by one, for example from 2 to 3, which changes the state the view
     * observes.
     */
    fun retryAssets() {
        vm.updateScratchCard {
            if (it.page == null || it.submitting) return@updateScratchCard it
            it.copy(
                assetsReady = false,
                assetsError = false,
                assetReloadToken = it.assetReloadToken + 1L,
            )
        }
    }

    fun purchaseConsumeGoods() {
        val page = vm.homeUiState.value.scratchCard.page ?: return
        // Passes this object along with the goods code of the consumable the page needs.
        vm.globalPurchaseActions.openGlobalPurchaseDialog(page.consume.goodsCode, this)
    }

    /**
     * Returns true only when the grant is positive, a page is loaded and the goods code matches
     * that page's consumable; otherwise the state is left as it is.
     */
    override fun onGlobalPurchaseSuccess(goodsCode: String, grantedQuantity: Long): Boolean {
        if (grantedQuantity <= 0L) return false
        var applied = false
        vm.updateScratchCard { state ->
            val page = state.page ?: return@updateScratchCard state
            if (page.consume.goodsCode != goodsCode) return@updateScratchCard state
            applied = true
            state.copy(
                page = page.copy(
                    consume = page.consume.copy(
                        remainingCount = page.consume.remainingCount.coerceAtLeast(0L)
                            .let { current ->
                                if (grantedQuantity > Long.MAX_VALUE - current) Long.MAX_VALUE else current + grantedQuantity
                            },
                    ),
                ),
            )
        }
        return applied
    }

    /**
     * Needs a loaded page and fetches info for that page's card code and config version. Any
     * earlier info load is cancelled first.
     */
    fun openInfoDialog() {
        val page = vm.homeUiState.value.scratchCard.page ?: return
        infoLoadJob?.cancel()
        vm.updateScratchCard {
            it.copy(infoDialogVisible = true, infoLoading = true, infoError = null, info = null)
        }
        // The generation is captured so a result arriving after leave or re-entry is dropped.
        val infoGeneration = pageGeneration
        infoLoadJob = vmScope.launch {
            when (val result = scratchCardRepo.getInfo(page.cardCode, page.configVersion)) {
                is ApiResult.Ok -> {
                    val data = result.data
                    // The data must belong to the same visit, card and version. It also needs a
                    // non-blank batch and help text, at least one tier, exactly one NO_PRIZE tier,
                    // and non-blank fields on every tier. For example, a list with two NO_PRIZE
                    // tiers fails and shows the retry message.
                    val isValid = infoGeneration == pageGeneration &&
                        data.cardCode == page.cardCode &&
                        data.configVersion == page.configVersion &&
                        data.batchCode.isNotBlank() &&
                        data.helpDescription.isNotBlank() &&
                        data.prizeTiers.isNotEmpty() &&
                        data.prizeTiers.count { it.tierCode == "NO_PRIZE" } == 1 &&
                        data.prizeTiers.all { tier ->
                            tier.tierCode.isNotBlank() &&
                                tier.tierName.isNotBlank() &&
                                tier.initialProbabilityText.isNotBlank() &&
                                tier.rewardText.isNotBlank()
                        }
                    if (isValid) {
                        vm.updateScratchCard {
                            it.copy(
                                infoLoading = false,
                                infoError = null,
                                info = ScratchCardInfoUi(
                                    cardCode = data.cardCode,
                                    configVersion = data.configVersion,
                                    batchCode = data.batchCode,
                                    helpDescription = data.helpDescription,
                                    prizeTiers = data.prizeTiers.map { tier ->
                                        ScratchCardPrizeTierInfoUi(
                                            tierCode = tier.tierCode,
                                            tierName = tier.tierName,
                                            initialProbabilityText = tier.initialProbabilityText,
                                            rewardText = tier.rewardText,
                                        )
                                    },
                                ),
                            )
                        }
                    } else if (infoGeneration == pageGeneration) {
                        vm.updateScratchCard {
                            it.copy(infoLoading = false, infoError = "奖项信息数据异常，请重试")
                        }
                    }
                }
                is ApiResult.Err -> {
                    if (infoGeneration == pageGeneration) {
                        // This code closes the dialog and reloads the page. infoLoadJob is nulled
                        // first so that loadPage's infoLoadJob?.cancel() does not cancel this very
                        // coroutine.
                        if (result.raw == "960004") {
                            vm.updateScratchCard {
                                it.copy(infoDialogVisible = false, infoLoading = false, infoError = null, info = null)
                            }
                            infoLoadJob = null
                            loadPage(page.cardCode)
                            AppEventBus.toast(result.toast, result.message)
                        } else {
                            vm.updateScratchCard {
                                it.copy(infoLoading = false, infoError = result.message, info = null)
                            }
                        }
                    }
                }
            }
            infoLoadJob = null
        }
    }

    /**
     * Cancels any pending load and clears all dialog fields, so reopening the dialog always
     * fetches again.
     */
    fun closeInfoDialog() {
        infoLoadJob?.cancel()
        infoLoadJob = null
        vm.updateScratchCard {
            it.copy(infoDialogVisible = false, infoLoading = false, infoError = null, info = null)
        }
    }

    /**
     * The checks run in order: active job, submitting flag, settled error, unrevealed session,
     * batch status, assets, then balance. The first one that fails toasts and returns. For
     * example, with quantity 1 and remainingCount 0 the balance check fails.
     */
    fun draw() {
        val state = vm.homeUiState.value.scratchCard
        val page = state.page ?: return
        val activeSession = state.session
        // 上一张刮刮卡仍在处理时拒绝新的提交，避免重复请求。
        if (drawJob?.isActive == true) {
            AppEventBus.toast(null, "正在处理上一张刮刮卡")
            return
        }
        if (state.submitting) return
        // Once a settled result could not be shown, every draw is refused until loadPage clears
        // settledResultError.
        if (!state.settledResultError.isNullOrBlank()) {
            AppEventBus.toast(null, state.settledResultError)
            return
        }
        // 当前 session 尚未全部刮开时，提示用户先刮完。
        if (activeSession != null && !activeSession.revealed) {
            AppEventBus.toast(null, page.incompleteHintText)
            return
        }
        if (page.batchStatus != "ACTIVE") {
            AppEventBus.toast(null, "当前批次暂不可刮，请刷新后重试")
            return
        }
        if (!state.assetsReady) {
            AppEventBus.toast(null, "卡面素材尚未加载完成")
            return
        }
        if (page.consume.remainingCount < page.consume.quantity) {
            AppEventBus.toast(null, "${page.consume.goodsName}不足")
            return
        }

        // submitting is set before the launch, so a second tap is stopped by the submitting check
        // even before drawJob is assigned.
        vm.updateScratchCard { it.copy(submitting = true, error = null) }
        // The captured generation and page let both the error path and applyDrawResult tell
        // whether the result still belongs to the page on screen.
        val drawGeneration = pageGeneration
        drawJob = vmScope.launch {
            when (val result = scratchCardRepo.draw(page.cardCode, page.configVersion)) {
                is ApiResult.Ok -> applyDrawResult(page, result.data, drawGeneration)
                is ApiResult.Err -> {
                    // The page is read when the result arrives, not when the draw was sent.
                    val currentPage = vm.homeUiState.value.scratchCard.page
                    // 只在仍是同一页面代次、同卡同版本时处理错误结果。
                    val sameLogicalPageAlive = drawGeneration == pageGeneration &&
                        currentPage !== null &&
                        currentPage.cardCode == page.cardCode &&
                        currentPage.configVersion == page.configVersion
                    if (sameLogicalPageAlive) {
                        // submitting is reset only on the same logical page. Otherwise onLeave or
                        // loadPage has already reset the whole state.
                        vm.updateScratchCard { it.copy(submitting = false) }
                        if (
                            result.raw == "960004" ||
                            result.raw == "960008"
                        ) {
                            // 这些错误码下重新加载页面数据。
                            loadPage(page.cardCode)
                        }
                    }
                    // The error toast is shown whether or not the page is still the same one.
                    AppEventBus.toast(result.toast, result.message)
                }
            }
            // Cleared after the result is handled, so draw() accepts a new submission from then
            // on.
            drawJob = null
        }
    }

    /**
     * Flips revealed at most once per session and does nothing when there is no session or it is
     * already revealed.
     */
    fun onRevealOnce() {
        vm.updateScratchCard { state ->
            val session = state.session
            if (session === null || session.revealed) state else state.copy(session = session.copy(revealed = true))
        }
    }

    fun returnToLottery() {
        navigateTo(Screen.Lottery)
    }

    fun onNavigateUp() {
        vm.onNavigateUp()
    }

    override fun navigateTo(screen: Screen) {
        vm.navigateTo(screen)
    }

    /**
     * Has three outcomes. A stale generation or a different page only syncs assets. A result that
     * fails validation syncs assets and locks further draws. A valid result fills the cells and
     * creates a new session.
     */
    private fun applyDrawResult(requestedPage: ScratchCardPageUi, data: ScratchCardDrawData, drawGeneration: Long) {
        // 页面代次已变化时，只同步资产快照并提示结果消息。
        if (drawGeneration != pageGeneration) {
            // The asset snapshot from the response is applied even though the page has changed, so
            // the global balances follow the settled draw.
            vm.updateHome { state ->
                state.copy(globalUiState = state.globalUiState.withAssets(data.assets))
            }
            AppEventBus.toast(null, data.message)
            return
        }

        val currentState = vm.homeUiState.value.scratchCard
        val currentPage = currentState.page
        // 当前页面已不是请求时的同卡同版本时，只同步资产快照。
        if (
            currentPage === null ||
            currentPage.cardCode != requestedPage.cardCode ||
            currentPage.configVersion != requestedPage.configVersion
        ) {
            // The same card was reloaded or replaced within this visit; unlike the
            // stale-generation case, no toast is shown.
            vm.updateHome { state ->
                state.copy(globalUiState = state.globalUiState.withAssets(data.assets))
            }
            return
        }

        val currentCellsById = currentState.cells.associateBy { it.cellId }
        val resultCellsById = data.cells.associateBy { it.cellId }
        // The response must match the loaded grid exactly: the same card and version, a non-blank
        // batch, a positive ticket, and the same count and set of unique cell ids in the same
        // regions and slots. For example, 9 response cells with two sharing an id map to 8 keys
        // and fail.
        val gridValid =
            data.cardCode == requestedPage.cardCode &&
                data.configVersion == requestedPage.configVersion &&
                data.batchCode.isNotBlank() &&
                data.ticketNo > 0L &&
                data.cells.size == currentState.cells.size &&
                resultCellsById.size == data.cells.size &&
                resultCellsById.keys == currentCellsById.keys &&
                data.cells.all { cell ->
                    val slot = currentCellsById[cell.cellId]
                    slot !== null &&
                        slot.regionCode == cell.regionCode &&
                        slot.slotIndex == cell.slotIndex &&
                        cell.contentType in CELL_CONTENT_TYPES &&
                        cell.title.isNotBlank() &&
                        if (cell.contentType == "ICON") {
                            cell.iconUrl.isNotBlank() || cell.highlighted
                        } else {
                            cell.iconUrl.isBlank()
                        }
                }
        // Each reward must split exactly into granted and discarded parts, so 5 = 3 + 2 passes and
        // 5 = 3 + 1 fails. An empty list passes this check.
        val rewardsValid = data.rewardResults.all { reward ->
            reward.expectedQuantity > 0L &&
                reward.grantedQuantity >= 0L &&
                reward.discardedQuantity >= 0L &&
                reward.expectedQuantity == reward.grantedQuantity + reward.discardedQuantity
        }
        // WIN needs a real tier and prize, at least one highlighted cell and some rewards.
        // NO_PRIZE needs the NO_PRIZE codes, no highlights and no rewards. Any other result type
        // fails.
        val resultValid = when (data.resultType) {
            "WIN" -> data.prizeTierCode != "NO_PRIZE" &&
                data.prizeTierName.isNotBlank() &&
                data.prizeCode != "NO_PRIZE" &&
                data.cells.any { it.highlighted } &&
                data.rewardResults.isNotEmpty()
            "NO_PRIZE" -> data.prizeTierCode == "NO_PRIZE" &&
                data.prizeCode == "NO_PRIZE" &&
                data.cells.none { it.highlighted } &&
                data.rewardResults.isEmpty()
            else -> false
        }
        // The draw has already been charged, so assets are still synced. settledResultError then
        // blocks draw until the page is reloaded.
        if (!gridValid || !rewardsValid || !resultValid) {
            val message = "本次刮奖已经完成结算，但结果无法展示。为避免重复扣除刮刮卡，请返回列表后重新进入。"
            vm.updateHome { state ->
                state.copy(
                    globalUiState = state.globalUiState.withAssets(data.assets),
                    scratchCard = state.scratchCard.copy(submitting = false, settledResultError = message),
                )
            }
            AppEventBus.toast(null, message)
            return
        }

        // requireNotNull cannot throw here because gridValid required the response ids to equal
        // the slot ids.
        val cells = currentState.cells.map { slot ->
            val resultCell = requireNotNull(resultCellsById[slot.cellId])
            slot.copy(
                contentType = resultCell.contentType,
                title = resultCell.title,
                amountText = resultCell.amountText,
                iconUrl = resultCell.iconUrl,
                highlighted = resultCell.highlighted,
            )
        }
        // The page is read again inside the update; if it has become null in the meantime, only
        // assets are applied.
        vm.updateHome { state ->
            val current = state.scratchCard
            val currentPageInfo = current.page
            if (currentPageInfo === null) {
                state.copy(globalUiState = state.globalUiState.withAssets(data.assets))
            } else {
                state.copy(
                    globalUiState = state.globalUiState.withAssets(data.assets),
                    scratchCard = current.copy(
                        page = currentPageInfo.copy(
                            batchStatus = data.batchStatus,
                            consume = currentPageInfo.consume.copy(
                                remainingCount = data.remainingCount.coerceAtLeast(0L),
                            ),
                        ),
                        cells = cells,
                        session = ScratchCardSessionUi(
                            sessionId = "${data.batchCode}:${data.ticketNo}",
                            batchCode = data.batchCode,
                            ticketNo = data.ticketNo,
                            false,
                            cells = cells,
                            resultType = data.resultType,
                            prizeTierCode = data.prizeTierCode,
                            prizeTierName = data.prizeTierName,
                            prizeCode = data.prizeCode,
                            rewardResults = data.rewardResults.map { reward ->
                                ScratchCardRewardResultUi(
                                    type = reward.type,
                                    goodsCode = reward.goodsCode,
                                    resourceCode = reward.resourceCode,
                                    name = reward.name,
                                    iconUrl = reward.iconUrl,
                                    expectedQuantity = reward.expectedQuantity,
                                    grantedQuantity = reward.grantedQuantity,
                                    discardedQuantity = reward.discardedQuantity,
                                )
                            },
                            message = data.message,
                        ),
                        submitting = false,
                        error = null,
                        settledResultError = null,
                    ),
                )
            }
        }
    }

    /**
     * Any content type outside this set fails grid validation in applyDrawResult.
     */
    private companion object {
        val CELL_CONTENT_TYPES = setOf("TEXT", "ICON", "NUMBER")
    }
}
