/*
 * Runs the upper temple page: page loading, the furnace compose dialog, the decompose dialog, the
 * worship dialog, NPC exchange and recipe identify. Each action reads the current HomeUiState from
 * vm and returns early when its dialog is missing or busy. It then writes a pending flag through
 * vm.updateTempleUpper or vm.updateHome and launches a coroutine on vmScope that calls
 * TempleRepository or ExchangeRepository, folding the ApiResult back into state or showing a
 * toast. Job fields stop duplicate launches, and per-feature session counters (bumped by onLeave,
 * onSessionCleared and the close methods) tell a finishing coroutine whether its result is still
 * wanted. onEnter must run first, because most results are dropped unless vm.currentPageActions is
 * this instance.
 */
package com.dorbevan.tastytown.ui.temple.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.ExchangeRepository
import com.dorbevan.tastytown.data.repository.TempleRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardPickState
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardPickTarget
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.temple.contract.TempleDecomposeCupboardMaterial
import com.dorbevan.tastytown.ui.temple.contract.TempleDecomposeWarehouseMaterial
import com.dorbevan.tastytown.ui.warehouse.contract.WarehousePickState
import com.dorbevan.tastytown.ui.warehouse.contract.WarehousePickTarget
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.dorbevan.tastytown.ui.temple.contract.NpcExchangeDialogState
import com.dorbevan.tastytown.ui.cupboard.state.CupboardUiState
import com.dorbevan.tastytown.ui.home.HomeUiState
import com.dorbevan.tastytown.ui.temple.contract.TempleWorshipDialogState
import com.dorbevan.tastytown.ui.temple.state.TempleUpperUiState
import com.dorbevan.tastytown.ui.cupboard.state.CupboardPickUiState
import com.dorbevan.tastytown.ui.home.util.withAssets
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardTab
import com.dorbevan.tastytown.ui.cupboard.contract.PickCandidateMeta
import com.dorbevan.tastytown.ui.home.state.GlobalDialogsState
import com.dorbevan.tastytown.ui.warehouse.contract.PickTab
import com.dorbevan.tastytown.ui.warehouse.contract.WarehousePickCandidateMeta
import com.dorbevan.tastytown.ui.warehouse.state.WarehousePickerUiState
import com.dorbevan.tastytown.ui.temple.contract.RecipeIdentifyResultUi
import com.dorbevan.tastytown.ui.temple.contract.RecipeIdentifyUi

/**
 * Implements NpcExchangeActions, so the shared exchange helpers and purchase callbacks can treat
 * this page as their source. Coroutines run in vmScope, which this class never cancels itself.
 * Each launch is therefore cancelled or session-checked here by hand.
 */
class TempleUpperActions internal constructor(
    internal val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    internal val templeRepository: TempleRepository,
    private val exchangeRepository: ExchangeRepository,
) : NpcExchangeActions {

    /**
     * One Job per operation. The plain jobs fetch dialog data and the Submit jobs send a user
     * action. An active job makes the matching open or submit method return early, so a second tap
     * does not send a duplicate request.
     */
    private var loadJob: Job? = null
    private var furnaceComposeJob: Job? = null
    private var furnaceComposeSubmitJob: Job? = null
    /**
     * Session counter scheme: an id is captured when a request starts and compared when it
     * finishes. Any bump in between (leave, close, session clear) makes the coroutine drop its
     * result. Example: captured 4, the page is left and the counter becomes 5, so the response is
     * ignored.
     */
    private var furnaceComposeSessionId: Long = 0L
    private var templeDecomposeJob: Job? = null
    private var templeDecomposeSubmitJob: Job? = null

    /**
     * Same capture-and-compare scheme, for decompose submits; only onLeave and onSessionCleared
     * bump it.
     */
    private var templeDecomposeSessionId: Long = 0L
    private var templeWorshipJob: Job? = null
    private var templeWorshipSubmitJob: Job? = null

    /**
     * Bumped when a worship load starts, when the dialog closes, on leave and on session clear.
     * Both worship load and worship submit results are checked against it.
     */
    private var templeWorshipSessionId: Long = 0L
    private var templeExchangeJob: Job? = null
    private var templeExchangeSubmitJob: Job? = null
    /**
     * Filled from the callbacks handed to the shared exchange helpers, which start the refresh;
     * this class only stores it and cancels it on leave.
     */
    private var templeExchangeRefreshJob: Job? = null
    private var recipeIdentifyJob: Job? = null
    private var recipeIdentifySubmitJob: Job? = null
    /**
     * Bumped by openRecipeIdentify, both close methods, onLeave and onSessionCleared; only
     * identify submit results are checked against it.
     */
    private var recipeIdentifySessionId: Long = 0L

    /**
     * Registers as the current page before launching, because every result check compares
     * vm.currentPageActions with this. The previous load is cancelled first so only the newest
     * loadPage keeps running.
     */
    override fun onEnter() {
        vm.currentPageActions = this
        vm.townActivityVenueActions.enterVenue("TEMPLE_UPPER", this)
        loadJob?.cancel()
        vm.updateTempleUpper { loadPageReducer(it) }
        loadJob = vmScope.launch { loadPage() }
    }

    /**
     * Leaving bumps every session id and cancels the load jobs, but not the submit jobs. Submits
     * already sent therefore still reach the server, yet their results are discarded by the
     * session checks. The picker targets are read first, before any state is changed by this
     * method.
     */
    override fun onLeave() {
        vm.townActivityVenueActions.leaveVenue(this)
        val homeState = vm.homeUiState.value
        // Keep dialogs open while the user is away picking materials for them.
        val shouldPreserveFurnaceDialog = homeState.cupboardPickUiState.pick?.target == CupboardPickTarget.FurnaceCompose
        val shouldPreserveTempleDecomposeDialog = homeState.cupboardPickUiState.pick?.target == CupboardPickTarget.TempleDecompose ||
            homeState.warehousePicker.warehousePick?.target == WarehousePickTarget.TempleDecompose
        // Bumped before cancelling, so a coroutine that has already resumed past its request still
        // finds a stale id.
        furnaceComposeSessionId += 1L
        templeDecomposeSessionId += 1L
        templeWorshipSessionId += 1L
        recipeIdentifySessionId += 1L
        loadJob?.cancel()
        loadJob = null
        furnaceComposeJob?.cancel()
        furnaceComposeJob = null
        templeDecomposeJob?.cancel()
        templeDecomposeJob = null
        templeWorshipJob?.cancel()
        templeWorshipJob = null
        templeExchangeRefreshJob?.cancel()
        templeExchangeRefreshJob = null
        templeExchangeJob?.cancel()
        templeExchangeJob = null
        recipeIdentifyJob?.cancel()
        recipeIdentifyJob = null
        // Loading and submitting flags are reset here because their jobs were just cancelled or
        // their results will be dropped, and nothing else would clear them.
        vm.updateTempleUpper {
            it.copy(
                loading = false,
                furnaceComposeLoading = false,
                templeDecomposeLoading = false,
                templeWorshipLoading = false,
                exchangeLoading = false,
                recipeIdentifyLoading = false,
                templeWorshipDialog = it.templeWorshipDialog?.copy(submitting = false),
                recipeIdentify = it.recipeIdentify?.copy(submitting = false),
            )
        }
        // Second pass decides the dialogs. A preserved furnace state is kept whole, error
        // included. The decompose dialog keeps its content when either the cupboard or the
        // warehouse pick targets it; otherwise the dialog and its error are cleared.
        vm.updateTempleUpper { state ->
            val furnaceState = if (shouldPreserveFurnaceDialog) {
                state
            } else {
                state.copy(
                    furnaceComposeDialog = null,
                    furnaceComposeVisible = false,
                    furnaceComposeError = null,
                )
            }
            if (shouldPreserveTempleDecomposeDialog) {
                furnaceState.copy(
                    templeDecomposeLoading = false,
                )
            } else {
                furnaceState.copy(
                    templeDecomposeLoading = false,
                    templeDecomposeDialog = null,
                    templeDecomposeError = null,
                )
            }
        }
        // The decompose warning and need-materials dialogs live in the global dialog state, not in
        // templeUpper, so they are closed in a separate update.
        vm.updateDialogs {
            it.copy(
                showTempleDecomposePickerWarningDialog = false,
                showTempleDecomposeWarehousePickerWarningDialog = false,
                showTempleDecomposeNeedMaterialsDialog = false,
            )
        }
        // Identity check: clears the slot only if no other page has registered itself as current
        // in the meantime.
        if (vm.currentPageActions === this) {
            vm.currentPageActions = null
        }
    }

    /**
     * Opens the cupboard picker seeded with the foods already placed. It does nothing while
     * submitting or once a result is shown. Example: slots [A, null, B] give existingPicked [A, B]
     * and maxPick 3; slotIndex is stored unchanged in the pick state.
     */
    fun openCupboardPickerForFurnace(slotIndex: Int) {
        val dialog = vm.homeUiState.value.templeUpper.furnaceComposeDialog ?: return
        if (dialog.submitting || dialog.result != null) return
        val existingPicked = dialog.slots.filterNotNull().take(3)
        vm.updateHome {
            it.copy(
                cupboardPickUiState = it.cupboardPickUiState.copy(
                    pick = CupboardPickState(
                        target = CupboardPickTarget.FurnaceCompose,
                        // One food more than the slots already hold (picked carries those).
                        maxPick = existingPicked.size + 1,
                        slotIndex = slotIndex,
                        picked = existingPicked,
                    ),
                ),
            )
        }
        // The pick state is written before navigating, so onLeave, when it runs, finds the
        // FurnaceCompose target and keeps the dialog and its slots.
        navigateTo(Screen.CupboardPicker)
    }

    /**
     * A submitting dialog cannot be closed, so the pending compose result still has a dialog to
     * land in; isFurnaceComposeActive would drop it otherwise.
     */
    fun closeFurnaceComposeDialog() {
        if (vm.homeUiState.value.templeUpper.furnaceComposeDialog?.submitting == true) return
        vm.updateTempleUpper {
            it.copy(
                furnaceComposeDialog = null,
                furnaceComposeVisible = false,
                furnaceComposeError = null,
            )
        }
    }

    /**
     * Clearing a slot also drops any shown result, so the dialog returns to its editable state. A
     * missing dialog or an index outside the slot list leaves state unchanged.
     */
    fun clearFurnaceComposeSlot(index: Int) {
        vm.updateTempleUpper {
            val current = it.furnaceComposeDialog ?: return@updateTempleUpper it
            if (index !in current.slots.indices) return@updateTempleUpper it
            it.copy(
                furnaceComposeDialog = current.copy(
                    slots = current.slots.mapIndexed { i, item ->
                        if (i == index) null else item
                    },
                    result = null,
                ),
            )
        }
    }

    /**
     * Starts another round after a finished compose; it is only allowed when a result exists and
     * nothing is submitting. All slots become null, keeping their count, so the picker then opens
     * on slot 0 with nothing pre-picked and maxPick 1.
     */
    fun composeOtherFurnaceMaterials() {
        val dialog = vm.homeUiState.value.templeUpper.furnaceComposeDialog ?: return
        if (dialog.submitting || dialog.result == null) return
        vm.updateTempleUpper {
            val current = it.furnaceComposeDialog ?: return@updateTempleUpper it
            it.copy(
                furnaceComposeDialog = current.copy(
                    slots = current.slots.map { null },
                    result = null,
                ),
            )
        }
        openCupboardPickerForFurnace(0)
    }

    /**
     * Refused while a decompose is submitting, like the furnace close.
     */
    fun closeTempleDecomposeDialog() {
        if (vm.homeUiState.value.templeUpper.templeDecomposeDialog?.submitting == true) return
        vm.updateTempleUpper { it.copy(templeDecomposeDialog = null, templeDecomposeError = null) }
    }

    /**
     * Drops both the material and any shown result, returning the dialog to the selection step;
     * this is done even while submitting.
     */
    fun clearTempleDecomposeMaterial() {
        vm.updateTempleUpper { state ->
            state.copy(
                templeDecomposeDialog = state.templeDecomposeDialog?.copy(material = null, result = null),
                templeDecomposeError = null,
            )
        }
    }

    /**
     * Opens the cupboard picker for a single decompose material. A cupboard material already
     * chosen is pre-picked, while a warehouse material is not, because the cast yields null. If a
     * result is showing, the material and result are cleared in the same update, so the next pick
     * starts a fresh decompose rather than a repeat.
     */
    fun openCupboardPickerForTempleDecompose() {
        val dialog = vm.homeUiState.value.templeUpper.templeDecomposeDialog ?: return
        if (dialog.submitting) return
        val clearResult = dialog.result != null
        val previousMaterial = dialog.material as? TempleDecomposeCupboardMaterial
        vm.updateHome {
            it.copy(
                cupboardPickUiState = it.cupboardPickUiState.copy(
                    pick = CupboardPickState(
                        target = CupboardPickTarget.TempleDecompose,
                        maxPick = 1,
                        picked = previousMaterial
                            ?.meta
                            ?.let(::listOf)
                            .orEmpty(),
                    ),
                ),
                templeUpper = if (clearResult) {
                    it.templeUpper.copy(
                        templeDecomposeDialog = it.templeUpper.templeDecomposeDialog?.copy(material = null, result = null),
                        templeDecomposeError = null,
                    )
                } else {
                    it.templeUpper.copy(templeDecomposeError = null)
                },
            )
        }
        navigateTo(Screen.CupboardPicker)
    }

    /**
     * Warehouse counterpart of the cupboard opener. The previous warehouse material is rebuilt
     * field by field as a WarehousePickCandidateMeta so the picker shows it as already picked.
     */
    fun openWarehousePickerForTempleDecompose() {
        val dialog = vm.homeUiState.value.templeUpper.templeDecomposeDialog ?: return
        if (dialog.submitting) return
        val clearResult = dialog.result != null
        val previousMaterial = dialog.material as? TempleDecomposeWarehouseMaterial
        vm.updateHome {
            it.copy(
                warehousePicker = it.warehousePicker.copy(
                    warehousePick = WarehousePickState(
                        target = WarehousePickTarget.TempleDecompose,
                        maxPick = 1,
                        picked = previousMaterial?.let { m ->
                            listOf(WarehousePickCandidateMeta(m.id, m.name, PickTab(m.tabCode, m.tabLabel), m.page, m.ownedCount, m.iconUrl, m.recycleCoin, m.recycleTipMessage))
                        }.orEmpty(),
                    ),
                ),
                templeUpper = if (clearResult) {
                    it.templeUpper.copy(
                        templeDecomposeDialog = it.templeUpper.templeDecomposeDialog?.copy(material = null, result = null),
                        templeDecomposeError = null,
                    )
                } else {
                    it.templeUpper.copy(templeDecomposeError = null)
                },
            )
        }
        navigateTo(Screen.WarehousePicker)
        // Called after navigation, asking the warehouse picker actions to load their data if they
        // need it.
        vm.warehousePickerActions.ensurePickerDataLoaded()
    }

    /**
     * Guards on an existing dialog, the loading flag and a live job, so repeated taps start only
     * one request. The dialog is marked visible and loading at once. On failure only loading is
     * reset, so furnaceComposeVisible stays true with no dialog data.
     */
    fun openFurnaceComposeDialog() {
        val current = vm.homeUiState.value
        if (current.templeUpper.furnaceComposeDialog != null) return
        if (current.templeUpper.furnaceComposeLoading) return
        if (furnaceComposeJob?.isActive == true) return
        vm.updateTempleUpper {
            it.copy(
                furnaceComposeDialog = null,
                furnaceComposeError = null,
                furnaceComposeVisible = true,
                furnaceComposeLoading = true,
            )
        }
        furnaceComposeJob = vmScope.launch {
            when (val result = templeRepository.getCompose()) {
                is ApiResult.Ok -> {
                    // Drops results that arrive after this page stopped being current. The furnace
                    // load checks page identity only, with no session id.
                    if (vm.currentPageActions !== this@TempleUpperActions) return@launch
                    vm.updateHome {
                        it.copy(
                            templeUpper = it.templeUpper.copy(
                                furnaceComposeDialog = result.data,
                                furnaceComposeLoading = false,
                            ),
                        )
                    }
                }
                is ApiResult.Err -> {
                    if (vm.currentPageActions !== this@TempleUpperActions) return@launch
                    vm.updateTempleUpper {
                        it.copy(
                            furnaceComposeLoading = false,
                        )
                    }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    /**
     * Goods codes whose purchase affects recipe identify; onGlobalPurchaseSuccess reloads the
     * identify dialog only for these codes.
     */
    private companion object {
        private val RECIPE_IDENTIFY_GOODS_CODES = setOf("PROP_MYSTERY_RECIPE", "PROP_TASTY_STAMP", "PROP_CHEF_JADE_SEAL")
    }

    /**
     * Loads the decompose dialog with the same guard pattern as the furnace opener. On success the
     * fetched dialog replaces the state and loading ends. On failure only loading is cleared and
     * the error is toasted.
     */
    fun openTempleDecomposeDialog() {
        val s = vm.homeUiState.value.templeUpper
        if (s.templeDecomposeDialog != null || s.templeDecomposeLoading) return
        val j = templeDecomposeJob
        if (j != null && j.isActive) return
        vm.updateTempleUpper { it.copy(templeDecomposeLoading = true, templeDecomposeDialog = null) }
        templeDecomposeJob = vmScope.launch {
            when (val r = templeRepository.getDecompose()) {
                is ApiResult.Ok -> {
                    if (vm.currentPageActions != this@TempleUpperActions) return@launch
                    vm.updateHome {
                        it.copy(
                            templeUpper = it.templeUpper.copy(
                                templeDecomposeLoading = false,
                                templeDecomposeDialog = r.data,
                            ),
                        )
                    }
                }
                is ApiResult.Err -> {
                    if (vm.currentPageActions != this@TempleUpperActions) return@launch
                    vm.updateTempleUpper { it.copy(templeDecomposeLoading = false) }
                    AppEventBus.toast(r.toast, r.message)
                }
            }
        }
    }

    /**
     * The fetched worship state also feeds the page's worshipedToday and streak fields and the
     * cupboard summary, so the page shows them alongside the dialog.
     */
    fun openTempleWorshipDialog() {
        val s = vm.homeUiState.value.templeUpper
        if (s.templeWorshipDialog != null || s.templeWorshipLoading) return
        val j = templeWorshipJob
        if (j != null && j.isActive) return
        // Each load gets its own session id so results of an outdated load are dropped.
        val sessionId = templeWorshipSessionId + 1
        templeWorshipSessionId = sessionId
        vm.updateTempleUpper { it.copy(templeWorshipLoading = true, templeWorshipDialog = null) }
        templeWorshipJob = vmScope.launch {
            when (val r = templeRepository.getWorship()) {
                is ApiResult.Ok -> {
                    // Both the session id and the current page must match.
                    // closeTempleWorshipDialog bumps the id, so a load finishing after the close
                    // does not reopen the dialog.
                    if (!isTempleWorshipPageActive(sessionId)) return@launch
                    val worship = r.data
                    vm.updateHome { hs ->
                        hs.copy(
                            cupboard = hs.cupboard.copy(cupboardSummary = worship.cupboardSummary),
                            templeUpper = hs.templeUpper.copy(
                                templeWorshipLoading = false,
                                worshipedToday = worship.worshipedToday,
                                currentStreakDays = worship.currentStreakDays,
                                templeWorshipDialog = worship,
                            ),
                        )
                    }
                }
                is ApiResult.Err -> {
                    if (!isTempleWorshipPageActive(sessionId)) return@launch
                    vm.updateTempleUpper { it.copy(templeWorshipLoading = false) }
                    AppEventBus.toast(r.toast, r.message)
                }
            }
        }
    }


    /**
     * Opens the exchange detail for one code under the TEMPLE_UPPER scene code. A blank code, an
     * open exchange dialog, a load in progress or a live job makes it return. On success the
     * detail enters the global dialogs with busy and needsRefresh false. On failure the message is
     * kept in exchangeError and shown through showExchangeToast.
     */
    fun openTempleExchange(exchangeCode: String) {
        if (exchangeCode.isBlank()) return
        val state = vm.homeUiState.value
        if (state.dialogs.npcExchangeDialog != null || state.templeUpper.exchangeLoading) return
        if (templeExchangeJob?.isActive == true) return
        vm.updateTempleUpper { it.copy(exchangeLoading = true, exchangeError = null) }
        templeExchangeJob = vmScope.launch {
            when (val result = exchangeRepository.getDetail("TEMPLE_UPPER", exchangeCode)) {
                is ApiResult.Ok -> {
                    if (vm.currentPageActions !== this@TempleUpperActions) return@launch
                    vm.updateHome {
                        it.copy(
                            dialogs = it.dialogs.copy(npcExchangeDialog = NpcExchangeDialogState(result.data, busy = false, needsRefresh = false)),
                            templeUpper = it.templeUpper.copy(exchangeLoading = false, exchangeError = null)
                        )
                    }
                }

                is ApiResult.Err -> {
                    if (vm.currentPageActions !== this@TempleUpperActions) return@launch
                    vm.updateTempleUpper {
                        it.copy(
                            exchangeLoading = false,
                            exchangeError = result.message
                        )
                    }
                    showExchangeToast(result.message, result.toast)
                }
            }
        }
    }

    /**
     * Delegates to the shared helper with this page's scene code. The trailing lambda stores the
     * refresh job the helper starts, so onLeave can cancel it.
     */
    override fun changeNpcExchangeQuantity(quantity: Int) {
        changeNpcExchangeQuantity(
            vm = vm,
            scope = vmScope,
            repository = exchangeRepository,
            sceneCode = "TEMPLE_UPPER",
            source = this,
            quantity = quantity
        ) { refreshJob ->
            templeExchangeRefreshJob = refreshJob
        }
    }

    /**
     * A busy exchange dialog cannot be closed; otherwise it is removed from the global dialog
     * state.
     */
    override fun closeNpcExchangeDialog() {
        if (vm.homeUiState.value.dialogs.npcExchangeDialog?.busy == true) return
        vm.updateDialogs { it.copy(npcExchangeDialog = null) }
    }

    /**
     * One submission at a time: the job slot is checked here and emptied in finally, so a failed
     * or cancelled submit does not block the next one.
     */
    override fun confirmNpcExchange() {
        val sceneCode = "TEMPLE_UPPER"
        if (sceneCode.isBlank()) return
        if (templeExchangeSubmitJob?.isActive == true) return
        templeExchangeSubmitJob = vmScope.launch {
            try {
                submitNpcExchange(
                    vm = vm,
                    repository = exchangeRepository,
                    sceneCode = sceneCode,
                    source = this@TempleUpperActions,
                    onRefreshJob = { refreshJob ->
                        templeExchangeRefreshJob = refreshJob
                    }
                )
            } finally {
                // Release the submit slot whether the submission finished, failed or was cancelled
                templeExchangeSubmitJob = null
            }
        }
    }

    /**
     * Refused while a worship is submitting. Otherwise it bumps the session and cancels the load,
     * so a late load result cannot reopen or refill the dialog.
     */
    fun closeTempleWorshipDialog() {
        if (vm.homeUiState.value.templeUpper.templeWorshipDialog?.submitting == true) return
        templeWorshipSessionId += 1L
        templeWorshipJob?.cancel()
        templeWorshipJob = null
        vm.updateHome {
            it.copy(templeUpper = it.templeUpper.copy(templeWorshipDialog = null, templeWorshipLoading = false))
        }
    }

    /**
     * Checks in order: the dialog exists, no submission is pending, and the user has not
     * worshipped today (a snack explains that case). The session id is read, not bumped. Only
     * closing the dialog, leaving the page or a session clear invalidates this request.
     */
    fun performTempleWorship() {
        val dialog = vm.homeUiState.value.templeUpper.templeWorshipDialog ?: return
        if (dialog.submitting || templeWorshipSubmitJob?.isActive == true) {
            return
        }
        if (dialog.worshipedToday) {
            AppEventBus.showSnack("今日已经祈福过了")
            return
        }
        vm.updateTempleUpper { state ->
            val current = state.templeWorshipDialog ?: return@updateTempleUpper state
            state.copy(
                templeWorshipDialog = current.copy(
                    submitting = true,
                ),
            )
        }
        val sessionId = templeWorshipSessionId
        templeWorshipSubmitJob = vmScope.launch {
            when (val result = templeRepository.worship()) {
                is ApiResult.Ok -> {
                    // Drop the result if the worship session has ended meanwhile.
                    if (!isTempleWorshipActive(sessionId)) return@launch
                    // On success the cupboard summary is replaced and the cached cupboard list,
                    // its detail dialog and its loaded tab are reset. The returned worship state
                    // replaces the dialog with submitting off.
                    vm.updateHome { state ->
                        state.copy(
                            cupboard = state.cupboard.copy(
                                cupboardSummary = result.data.cupboardSummary,
                                cupboardItems = emptyList(),
                                cupboardItemDetailDialog = null,
                                cupboardListLoadedTab = null,
                            ),
                            templeUpper = state.templeUpper.copy(
                                worshipedToday = result.data.worshipedToday,
                                currentStreakDays = result.data.currentStreakDays,
                                templeWorshipDialog = result.data.copy(
                                    submitting = false,
                                ),
                            ),
                        )
                    }
                }

                is ApiResult.Err -> {
                    // On failure the dialog keeps its old data with submitting off, so the user
                    // can retry.
                    if (!isTempleWorshipActive(sessionId)) return@launch
                    vm.updateTempleUpper { state ->
                        val current = state.templeWorshipDialog ?: return@updateTempleUpper state
                        state.copy(
                            templeWorshipDialog = current.copy(
                                submitting = false,
                            ),
                        )
                    }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    /**
     * Fresh submit: refused once a result is shown.
     */
    fun confirmTempleDecompose() {
        submitTempleDecompose(false)
    }

    /**
     * Repeat submit: reuses the current material after a result, if that result allows repeating.
     */
    fun repeatTempleDecompose() {
        submitTempleDecompose(true)
    }

/**
 * 圣堂（上层）侧动作。
 *
 * 内部直调 vm.homeUiState / vm.updateHome / vm.updateTempleUpper。
 */

    private fun submitTempleDecompose(repeatCurrentMaterial: Boolean) {
        // Every check runs before any state change, each ending in a snack or a silent return. The
        // stamina cost is the result's energyCost when a result exists, else the dialog's.
        // Example: stamina 4 against cost 5 stops here, while a null cost skips the check.
        val dialog = vm.homeUiState.value.templeUpper.templeDecomposeDialog ?: return
        if (dialog.submitting || templeDecomposeSubmitJob?.isActive == true) return
        if (!repeatCurrentMaterial && dialog.result != null) return
        val cost = dialog.result?.energyCost ?: dialog.energyCost
        if (cost != null && vm.homeUiState.value.globalUiState.stamina < cost) {
            AppEventBus.showSnack("体力不足")
            return
        }
        // A repeat needs an existing result whose canRepeat is true; otherwise the result's own
        // reason is shown.
        if (repeatCurrentMaterial) {
            val result = dialog.result ?: return
            if (!result.canRepeat) {
                AppEventBus.showSnack(result.repeatUnavailableReason)
                return
            }
        }
        val material = dialog.material
        if (material == null) {
            AppEventBus.showSnack("请先选择一个分解材料")
            return
        }
        // Maps the material to request fields. A cupboard recycle item sends its user goods id,
        // and a normal cupboard food sends its id as card id. A warehouse item sends its id parsed
        // to Long, e.g. id "123" becomes 123L, while a non-numeric id is rejected with a snack.
        val (type, cardId, goodsId) = when (material) {
            is TempleDecomposeCupboardMaterial -> if (material.isRecycleGoods) {
                val goodsId = material.meta.userGoodsId
                if (goodsId == null) {
                    AppEventBus.showSnack("物品实例信息已失效，请重新选择")
                    return
                }
                Triple("RECYCLE_GOODS", null, goodsId)
            } else {
                Triple("NORMAL_FOOD", material.id, null)
            }
            is TempleDecomposeWarehouseMaterial -> {
                val goodsId = material.id.toLongOrNull()
                if (goodsId == null) {
                    AppEventBus.showSnack("物品实例信息已失效，请重新选择")
                    return
                }
                Triple("RECYCLE_GOODS", null, goodsId)
            }
        }
        // submitting is set only after validation, so a rejected call leaves the dialog editable.
        vm.updateTempleUpper {
            it.copy(templeDecomposeDialog = it.templeDecomposeDialog?.copy(submitting = true))
        }
        // Captured, not bumped; a later bump by onLeave or onSessionCleared discards this result.
        val sessionId = templeDecomposeSessionId
        templeDecomposeSubmitJob = vmScope.launch {
            when (val r = templeRepository.decompose(type, cardId, goodsId)) {
                is ApiResult.Ok -> {
                    if (!isTempleDecomposeActive(sessionId)) return@launch
                    vm.updateHome { state ->
                        val current = state.templeUpper.templeDecomposeDialog ?: return@updateHome state
                        // The gold balance comes from the first GOLD reward's owned-after count.
                        // With no gold reward, the old balance is kept.
                        val gold = r.data.rewards.firstOrNull { it.rewardType == "GOLD" }?.ownedCountAfter
                        // The selected material keeps its identity but takes the remaining count
                        // reported back, so a repeat shows how many are left.
                        val updatedMaterial = when (val selected = current.material) {
                            is TempleDecomposeCupboardMaterial ->
                                TempleDecomposeCupboardMaterial(
                                    selected.meta.copy(ownedCount = r.data.remainingMaterialCount),
                                )
                            is TempleDecomposeWarehouseMaterial ->
                                selected.copy(ownedCount = r.data.remainingMaterialCount)
                            null -> null
                        }
                        // Stamina comes from the response. The cupboard and warehouse lists and
                        // the cupboard pick state are reset, and the warehouse goes back to page 1
                        // with a total of 0.
                        state.copy(
                            globalUiState = state.globalUiState.copy(
                                goldCoins = gold ?: state.globalUiState.goldCoins,
                                stamina = r.data.stamina,
                            ),
                            cupboard = state.cupboard.copy(
                                cupboardSummary = r.data.cupboardSummary,
                                cupboardItems = emptyList(),
                                cupboardLoading = false,
                            ),
                            cupboardPickUiState = CupboardPickUiState(),
                            warehouse = state.warehouse.copy(
                                warehouseGoods = emptyList(),
                                warehouseGoodsTotal = 0,
                                warehouseLoading = false,
                                warehouseCurrentPage = 1,
                                warehouseError = null,
                            ),
                            templeUpper = state.templeUpper.copy(
                                templeDecomposeDialog = current.copy(
                                    material = updatedMaterial,
                                    result = r.data,
                                    submitting = false,
                                ),
                            ),
                        )
                    }
                }
                is ApiResult.Err -> {
                    // On failure the material and result are cleared, so a new pick is needed. The
                    // cached lists are reset as on success, while the summary, gold and stamina
                    // stay untouched.
                    if (!isTempleDecomposeActive(sessionId)) return@launch
                    vm.updateHome { state ->
                        val current = state.templeUpper.templeDecomposeDialog ?: return@updateHome state
                        state.copy(
                            cupboard = state.cupboard.copy(
                                cupboardItems = emptyList(),
                                cupboardLoading = false,
                            ),
                            cupboardPickUiState = CupboardPickUiState(),
                            warehouse = state.warehouse.copy(
                                warehouseGoods = emptyList(),
                                warehouseGoodsTotal = 0,
                                warehouseLoading = false,
                                warehouseCurrentPage = 1,
                                warehouseError = null,
                            ),
                            templeUpper = state.templeUpper.copy(
                                templeDecomposeDialog = current.copy(
                                    material = null,
                                    result = null,
                                    submitting = false,
                                ),
                            ),
                        )
                    }
                    AppEventBus.toast(r.toast, r.message)
                }
            }
        }
    }

    fun confirmFurnaceCompose() = submitFurnaceCompose(repeatCurrentMaterials = false)

    fun repeatFurnaceCompose() = submitFurnaceCompose(repeatCurrentMaterials = true)

    /**
     * A fresh compose requires no result. A repeat requires result.canRepeat to be true, with a
     * null result counting as false.
     */
    private fun submitFurnaceCompose(repeatCurrentMaterials: Boolean) {
        val dialog = vm.homeUiState.value.templeUpper.furnaceComposeDialog ?: return
        if (dialog.submitting) return
        if (furnaceComposeSubmitJob?.isActive == true) return
        if (repeatCurrentMaterials) {
            if (dialog.result?.canRepeat != true) return
        } else {
            if (dialog.result != null) return
        }

        // Exactly three filled slots are needed. Slots [A, null, C] give two food codes and stop
        // with a snack.
        val foodCodes = dialog.slots.mapNotNull { it?.id }
        if (foodCodes.size != 3) {
            AppEventBus.showSnack("请先选择三个食材")
            return
        }

        // Marks submitting, then captures the session id, which onLeave or onSessionCleared may
        // later bump.
        vm.updateTempleUpper { submitFurnaceComposeReducer(it) }
        val sessionId = furnaceComposeSessionId
        furnaceComposeSubmitJob = vmScope.launch {
            when (val result = templeRepository.compose(foodCodes)) {
                is ApiResult.Ok -> {
                    if (!isFurnaceComposeActive(sessionId)) return@launch
                    vm.updateHome { state ->
                        val current = state.templeUpper.furnaceComposeDialog ?: return@updateHome state
                        state.copy(
                            cupboard = state.cupboard.copy(
                                cupboardSummary = result.data.cupboardSummary,
                                cupboardItems = emptyList(),
                                cupboardItemDetailDialog = null,
                                cupboardListLoadedTab = null,
                            ),
                            cupboardPickUiState = CupboardPickUiState(),
                            // A reward stored in the warehouse invalidates its loaded list
                            warehouse = if (result.data.reward.inventoryContainer == "WAREHOUSE") {
                                state.warehouse.copy(
                                    warehouseGoods = emptyList(),
                                    warehouseGoodsTotal = 0,
                                    warehouseLoading = false,
                                    warehouseCurrentPage = 1,
                                    warehouseError = null,
                                )
                            } else {
                                state.warehouse
                            },
                            templeUpper = state.templeUpper.copy(
                                furnaceComposeDialog = current.copy(
                                    submitting = false,
                                    result = result.data,
                                ),
                            ),
                        )
                    }
                }

                is ApiResult.Err -> {
                    // On failure the dialog is reset to three empty slots with no result, so all
                    // three foods must be picked again. The cupboard and warehouse caches are
                    // reset as well.
                    if (!isFurnaceComposeActive(sessionId)) return@launch
                    vm.updateHome { state ->
                        val current = state.templeUpper.furnaceComposeDialog ?: return@updateHome state
                        state.copy(
                            cupboard = state.cupboard.copy(
                                cupboardItems = emptyList(),
                                cupboardItemDetailDialog = null,
                                cupboardListLoadedTab = null,
                            ),
                            cupboardPickUiState = CupboardPickUiState(),
                            warehouse = state.warehouse.copy(
                                warehouseGoods = emptyList(),
                                warehouseGoodsTotal = 0,
                                warehouseLoading = false,
                                warehouseCurrentPage = 1,
                                warehouseError = null,
                            ),
                            templeUpper = state.templeUpper.copy(
                                furnaceComposeDialog = current.copy(
                                    slots = listOf(null, null, null),
                                    submitting = false,
                                    result = null,
                                ),
                            ),
                        )
                    }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    /**
     * Only the loading flag guards against repeats. The session is bumped so a submit result from
     * an earlier identify round is dropped, and the load does not keep the old selection.
     */
    fun openRecipeIdentify() {
        if (vm.homeUiState.value.templeUpper.recipeIdentifyLoading) return
        recipeIdentifySessionId += 1
        loadRecipeIdentify(preserveSelection = false)
    }

    /**
     * Refused while submitting. Otherwise it cancels the load and bumps the session, then clears
     * the dialog, its result and the loading flag.
     */
    fun closeRecipeIdentify() {
        val state = vm.homeUiState.value.templeUpper.recipeIdentify
        if (state?.submitting == true) return
        recipeIdentifyJob?.cancel()
        recipeIdentifyJob = null
        recipeIdentifySessionId += 1
        vm.updateTempleUpper { closeRecipeIdentifyReducer(it) }
    }

    /**
     * The reducer clears both the result and the identify dialog; any running load job is left
     * alone.
     */
    fun closeRecipeIdentifyResult() {
        recipeIdentifySessionId += 1
        vm.updateTempleUpper { closeRecipeIdentifyResultReducer(it) }
    }

    /**
     * Hides only the result; the dialog, whose counts were already updated from that result, stays
     * for another round.
     */
    fun continueRecipeIdentify() {
        vm.updateTempleUpper { continueRecipeIdentifyReducer(it) }
    }

    /**
     * daoNo is read before closing because closing clears recipeIdentifyResult; 0 is passed when
     * there is no reward number.
     */
    fun goLearnSpecialFromIdentifyResult() {
        val daoNo = vm.homeUiState.value.templeUpper.recipeIdentifyResult?.reward?.daoNo ?: 0
        closeRecipeIdentifyResult()
        vm.specialtyActions.openLearnTabFromIdentifyResult(daoNo)
    }

    /**
     * These reducers ignore input while submitting or when the method or quantity is not offered.
     */
    fun switchRecipeIdentifyMethod(methodCode: String) {
        vm.updateTempleUpper { switchRecipeIdentifyMethodReducer(methodCode, it) }
    }

    fun selectRecipeIdentifyQuantity(quantity: Int) {
        vm.updateTempleUpper { selectRecipeIdentifyQuantityReducer(quantity, it) }
    }

    fun updateRecipeIdentifyCustomAmount(text: String) {
        vm.updateTempleUpper { updateRecipeIdentifyCustomAmountReducer(text, it) }
    }

    /**
     * A missing dialog or purchase code yields a blank code, which openPurchase answers with a
     * snack instead of a dialog.
     */
    fun purchaseMysteryRecipe() {
        val goodsCode = vm.homeUiState.value.templeUpper.recipeIdentify?.mysteryRecipe?.purchaseGoodsCode.orEmpty()
        openPurchase(goodsCode)
    }

    fun purchaseSelectedRecipeIdentifyMethod() {
        val goodsCode = vm.homeUiState.value.templeUpper.recipeIdentify?.selectedMethod?.purchaseGoodsCode.orEmpty()
        openPurchase(goodsCode)
    }

    /**
     * Needs at least one mystery recipe, enough goods of the selected method and a quantity listed
     * among its options. Example: ownedCount 3 with selectedQuantity 5 fails with a snack. The
     * captured method and quantity are what the request sends, even if state changes meanwhile.
     */
    fun confirmRecipeIdentify() {
        val dialog = vm.homeUiState.value.templeUpper.recipeIdentify ?: return
        if (dialog.submitting) return
        if (recipeIdentifySubmitJob?.isActive == true) return
        val method = dialog.selectedMethod ?: return
        val hasRate = method.quantityOptions.any { it.quantity == dialog.selectedQuantity }
        val canIdentify = dialog.mysteryRecipe.ownedCount > 0 &&
            method.ownedCount >= dialog.selectedQuantity &&
            hasRate
        if (!canIdentify) {
            AppEventBus.showSnack("鉴定材料不足")
            return
        }

        vm.updateTempleUpper { state ->
            state.copy(recipeIdentify = state.recipeIdentify?.copy(submitting = true))
        }
        val sessionId = recipeIdentifySessionId
        recipeIdentifySubmitJob = vmScope.launch {
            when (val result = templeRepository.identifyRecipe(
                method.methodCode,
                dialog.selectedQuantity,
            )) {
                is ApiResult.Ok -> {
                    // Assets are applied before the session check, so global balances follow the
                    // server even when the dialog was closed during the request.
                    vm.updateGlobal { it.withAssets(result.data.assets) }
                    // Results of a session that was cleared meanwhile are dropped.
                    if (!isRecipeIdentifyActive(sessionId)) return@launch
                    vm.updateTempleUpper { state ->
                        val current = state.recipeIdentify ?: return@updateTempleUpper state
                        state.copy(
                            recipeIdentify = applyIdentifyResultCounts(current, result.data.data),
                            recipeIdentifyResult = result.data.data,
                        )
                    }
                }

                is ApiResult.Err -> {
                    if (!isRecipeIdentifyActive(sessionId)) return@launch
                    vm.updateTempleUpper { state ->
                        state.copy(
                            recipeIdentify = state.recipeIdentify?.copy(submitting = false),
                        )
                    }
                    AppEventBus.toast(result.toast, result.message)
                    // After a failure the dialog is reloaded, keeping the user's selection where
                    // it is still valid, so the shown counts come from fresh data.
                    loadRecipeIdentify(preserveSelection = true)
                }
            }
        }
    }

    /**
     * Returns true only when it reloaded the identify dialog. The goods code must be one of
     * RECIPE_IDENTIFY_GOODS_CODES, this page must be current and the dialog must be open.
     */
    override fun onGlobalPurchaseSuccess(goodsCode: String, grantedQuantity: Long): Boolean {
        if (goodsCode in RECIPE_IDENTIFY_GOODS_CODES &&
            vm.currentPageActions === this &&
            vm.homeUiState.value.templeUpper.recipeIdentify != null
        ) {
            loadRecipeIdentify(preserveSelection = true)
            return true
        }
        return false
    }

    /**
     * Unlike onLeave, this cancels submit jobs as well as loads and bumps every session id; UI
     * state is not changed here.
     */
    override fun onSessionCleared() {
        furnaceComposeSessionId += 1L
        templeDecomposeSessionId += 1L
        templeWorshipSessionId += 1L
        recipeIdentifySessionId += 1L

        loadJob?.cancel()
        loadJob = null
        furnaceComposeJob?.cancel()
        furnaceComposeJob = null
        furnaceComposeSubmitJob?.cancel()
        furnaceComposeSubmitJob = null
        templeDecomposeJob?.cancel()
        templeDecomposeJob = null
        templeDecomposeSubmitJob?.cancel()
        templeDecomposeSubmitJob = null
        templeWorshipJob?.cancel()
        templeWorshipJob = null
        templeWorshipSubmitJob?.cancel()
        templeWorshipSubmitJob = null
        templeExchangeJob?.cancel()
        templeExchangeJob = null
        templeExchangeSubmitJob?.cancel()
        templeExchangeSubmitJob = null
        recipeIdentifyJob?.cancel()
        recipeIdentifyJob = null
        recipeIdentifySubmitJob?.cancel()
        recipeIdentifySubmitJob = null
    }

    /**
     * previous is read before the update, because without preserveSelection the update clears
     * recipeIdentify. The result is applied without any session or page check; only cancelling
     * recipeIdentifyJob stops it. That cancel happens here, in closeRecipeIdentify, onLeave and
     * onSessionCleared.
     */
    private fun loadRecipeIdentify(preserveSelection: Boolean) {
        recipeIdentifyJob?.cancel()
        val previous = vm.homeUiState.value.templeUpper.recipeIdentify
        vm.updateTempleUpper {
            it.copy(
                recipeIdentify = if (preserveSelection) it.recipeIdentify else null,
                recipeIdentifyLoading = true,
            )
        }
        recipeIdentifyJob = vmScope.launch {
            when (val result = templeRepository.getRecipeIdentify()) {
                is ApiResult.Ok -> {
                    // With preserveSelection, the earlier method and quantity carry over when the
                    // new data still offers them.
                    val dialog = if (preserveSelection && previous != null) {
                        preserveRecipeIdentifySelection(result.data, previous)
                    } else {
                        result.data
                    }
                    vm.updateTempleUpper { state ->
                        state.copy(
                            recipeIdentifyLoading = false,
                            recipeIdentify = dialog.copy(submitting = false),
                        )
                    }
                }

                is ApiResult.Err -> {
                    vm.updateTempleUpper { state ->
                        state.copy(recipeIdentifyLoading = false)
                    }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    /**
     * Used by the worship load; the submit check adds that the dialog must still be open.
     */
    private fun isTempleWorshipPageActive(sessionId: Long): Boolean {
        return templeWorshipSessionId == sessionId && vm.currentPageActions === this
    }


    /**
     * Single navigation path used by the picker openers above.
     */
    override fun navigateTo(screen: Screen) {
        vm.navigateTo(screen)
    }

    fun onNavigateUp() = vm.onNavigateUp()

    /**
     * Refused while an identify submit is running. A blank code shows a snack; otherwise this
     * instance is passed as the source of the purchase dialog.
     */
    private fun openPurchase(goodsCode: String) {
        if (vm.homeUiState.value.templeUpper.recipeIdentify?.submitting == true) return
        if (goodsCode.isBlank()) {
            AppEventBus.showSnack("暂无可用的购买方式")
            return
        }
        vm.globalPurchaseActions.openGlobalPurchaseDialog(goodsCode, this)
    }

    /**
     * Resets only loading and error fields on leave. Dialogs are decided separately by
     * keepOpenDialogs.
     */
    private fun onLeave_clearTempleUpper(it: TempleUpperUiState) = it.copy(
        exchangeLoading = false,
        exchangeError = null,
        furnaceComposeLoading = false,
        templeDecomposeLoading = false,
        templeWorshipLoading = false,
    )

    // Keeps a dialog only when asked to and it is not in the middle of a submission.
    private fun keepOpenDialogs(preserveFurnaceComposeDialog: Boolean, preserveTempleDecomposeDialog: Boolean, it: TempleUpperUiState): TempleUpperUiState {
        val furnaceDlg = it.furnaceComposeDialog?.takeIf { dialog -> preserveFurnaceComposeDialog && !dialog.submitting }
        val templeDlg = it.templeDecomposeDialog?.takeIf { dialog -> preserveTempleDecomposeDialog && !dialog.submitting }
        // The worship dialog is always dropped, and the furnace pick slot index survives only when
        // the furnace dialog is preserved.
        return it.copy(
            furnaceComposeDialog = furnaceDlg,
            furnacePickSlotIndex = if (preserveFurnaceComposeDialog) it.furnacePickSlotIndex else null,
            templeDecomposeDialog = templeDlg,
            templeWorshipDialog = null,
        )
    }

    /**
     * Closes the exchange dialog in the global dialogs state; clearNpcExchangeDialog below
     * produces the same state.
     */
    private fun onLeave_clearNpcExchangeDialog(it: GlobalDialogsState) = it.copy(
        npcExchangeDialog = null,
    )

    private fun clearNpcExchangeDialog(it: GlobalDialogsState) = it.copy(
        npcExchangeDialog = null,
    )

    /**
     * Builds a fresh furnace pick state from the given list, closing the cupboard item detail
     * dialog. slotIndex is clamped into 0..2 before it is stored, e.g. 5 becomes 2. No maxPick is
     * passed here.
     */
    private fun cupboardPickerForFurnace(
        slotIndex: Int,
        existingPicked: List<PickCandidateMeta>,
        it: HomeUiState,
    ): HomeUiState {
        val templeUpper = it.templeUpper.copy(furnacePickSlotIndex = slotIndex.coerceIn(0, 2))
        return it.copy(
            cupboard = it.cupboard.copy(cupboardItemDetailDialog = null),
            cupboardPickUiState = CupboardPickUiState(
                pick = CupboardPickState(
                    target = CupboardPickTarget.FurnaceCompose,
                    picked = existingPicked,
                ),
            ),
            templeUpper = templeUpper,
        )
    }

    /**
     * Leaves the state unchanged when no decompose dialog exists; otherwise only submitting
     * changes.
     */
    private fun markDecomposeSubmitting(current: TempleUpperUiState): TempleUpperUiState {
        val d = current.templeDecomposeDialog ?: return current
        return current.copy(templeDecomposeDialog = d.copy(submitting = true))
    }

    /**
     * Leaves the material in place while submitting or while a result is shown, so a shown result
     * keeps the material it was produced from.
     */
    private fun clearDecomposeMaterial(current: TempleUpperUiState): TempleUpperUiState {
        val d = current.templeDecomposeDialog ?: return current
        if (d.submitting) return current
        if (d.result != null) return current
        return current.copy(
            templeDecomposeDialog = d.copy(material = null),
        )
    }

    private fun showTempleDecomposeDialog(it: TempleUpperUiState) = it.copy(
        templeDecomposeLoading = true,
    )

    /**
     * Pure state version of the public close, without its submitting check.
     */
    private fun closeTempleDecomposeDialog(it: TempleUpperUiState) = it.copy(templeDecomposeDialog = null)

    private fun clearTempleWorshipDialog(it: HomeUiState) = it.copy(
        templeUpper = it.templeUpper.copy(
            templeWorshipDialog = null,
            templeWorshipLoading = false,
        ),
    )

    /**
     * Only sets submitting on the worship dialog; worshipedToday and the streak are not touched.
     */
    private fun markWorshipPerformed(current: TempleUpperUiState): TempleUpperUiState {
        val dialog = current.templeWorshipDialog ?: return current
        return current.copy(
            templeWorshipDialog = dialog.copy(submitting = true),
        )
    }

    private fun showTempleWorshipDialog(it: TempleUpperUiState) = it.copy(
        templeWorshipLoading = true,
    )

    private fun showTempleExchange(it: TempleUpperUiState) = it.copy(
        exchangeLoading = true,
        exchangeError = null,
    )

    private fun clearFurnaceComposeDialog(it: TempleUpperUiState) = it.copy(furnaceComposeDialog = null)

    private fun showFurnaceComposeDialog(it: TempleUpperUiState) = it.copy(
        furnaceComposeLoading = true,
    )

    /**
     * Stricter than the public clearFurnaceComposeSlot: refuses while submitting or after a
     * result, and accepts only indexes 0..2. Unlike the public method, it keeps the result field
     * as is.
     */
    private fun clearFurnaceComposeSlot(slotIndex: Int, current: TempleUpperUiState): TempleUpperUiState {
        val d = current.furnaceComposeDialog ?: return current
        if (d.submitting) return current
        if (d.result != null) return current
        if (slotIndex !in 0..2) return current
        val slots = d.slots.toMutableList().apply { this[slotIndex] = null }
        return current.copy(
            furnaceComposeDialog = d.copy(
                slots = slots,
            ),
        )
    }

    // After a finished compose, empties all slots and drops the result so another round can start.
    private fun clearOtherFurnaceSlots(current: TempleUpperUiState): TempleUpperUiState {
        val d = current.furnaceComposeDialog ?: return current
        if (d.submitting) return current
        if (d.result == null) return current
        return current.copy(
            furnaceComposeDialog = d.copy(
                slots = listOf(null, null, null),
                result = null,
            ),
        )
    }

    /**
     * With clearPrevious, the pick starts empty and the dialog loses its material and result;
     * otherwise the existing meta is pre-picked. The first tab comes from the prefill, then the
     * existing material, then CupboardTab.Level1. No dialog means no change.
     */
    private fun cupboardPickerForDecompose(
        clearPrevious: Boolean,
        existingMat: TempleDecomposeCupboardMaterial?,
        it: HomeUiState,
    ): HomeUiState {
        val d = it.templeUpper.templeDecomposeDialog ?: return it
        val prefill: List<PickCandidateMeta> = when {
            clearPrevious -> emptyList()
            else -> existingMat?.meta?.let { meta -> listOf(meta) } ?: emptyList()
        }
        val templeUpper = it.templeUpper.copy(
            templeDecomposeDialog = if (clearPrevious) d.copy(
                material = null,
                result = null,
            ) else d,
        )
        val initialTab = prefill.firstOrNull()?.tab ?: existingMat?.meta?.tab ?: CupboardTab.Level1
        return it.copy(
            cupboardPickUiState = CupboardPickUiState(
                currentTab = initialTab,
                pick = CupboardPickState(
                    target = CupboardPickTarget.TempleDecompose,
                    picked = prefill,
                ),
            ),
            templeUpper = templeUpper,
        )
    }

    /**
     * Builds a whole new WarehousePickerUiState instead of copying the old one. The tab list holds
     * only the previous material's tab, and the start page is the prefill page, then the material
     * page, then 1. initialTab uses the material's tab even when clearPrevious empties the
     * prefill.
     */
    private fun warehousePickerForDecompose(
        clearPrevious: Boolean,
        existingMat: TempleDecomposeWarehouseMaterial?,
        it: HomeUiState,
    ): HomeUiState {
        val d = it.templeUpper.templeDecomposeDialog ?: return it
        val prefill: List<WarehousePickCandidateMeta> = when {
            clearPrevious -> emptyList()
            existingMat != null -> listOf(
                WarehousePickCandidateMeta(
                    existingMat.id,
                    existingMat.name,
                    PickTab(existingMat.tabCode, existingMat.tabLabel),
                    existingMat.page,
                    existingMat.ownedCount,
                    existingMat.iconUrl,
                    existingMat.recycleCoin,
                    existingMat.recycleTipMessage,
                ),
            )
            else -> emptyList()
        }
        val previousTab = existingMat?.let { material -> PickTab(material.tabCode, material.tabLabel) }
        val templeUpper = it.templeUpper.copy(
            templeDecomposeDialog = if (clearPrevious) d.copy(
                material = null,
                result = null,
            ) else d,
        )
        val tabs = previousTab?.let { tab -> listOf(tab) } ?: emptyList()
        val initialTab = prefill.firstOrNull()?.tab ?: previousTab ?: PickTab("", "")
        val initialPage = prefill.firstOrNull()?.page ?: existingMat?.page ?: 1
        return it.copy(
            warehousePicker = WarehousePickerUiState(
                warehousePick = WarehousePickState(WarehousePickTarget.TempleDecompose, 1, prefill),
                tabs = tabs,
                currentTab = initialTab,
                currentPage = initialPage,
            ),
            templeUpper = templeUpper,
        )
    }

    /**
     * Same assignment the refresh-job callbacks passed to the exchange helpers perform.
     */
    private fun setExchangeRefreshJob(job: Job?) {
        templeExchangeRefreshJob = job
    }

    private fun submitFurnaceComposeReducer(state: TempleUpperUiState): TempleUpperUiState {
        val dialog = state.furnaceComposeDialog ?: return state
        return state.copy(
            furnaceComposeDialog = dialog.copy(submitting = true)
        )
    }

    /**
     * Sets loading and clears any earlier error before loadPage runs.
     */
    private fun loadPageReducer(state: TempleUpperUiState): TempleUpperUiState =
        state.copy(
            loading = true,
            error = null
        )

    /**
     * Unlike closeRecipeIdentifyResultReducer, this also clears the loading flag.
     */
    private fun closeRecipeIdentifyReducer(state: TempleUpperUiState): TempleUpperUiState =
        state.copy(
            recipeIdentifyLoading = false,
            recipeIdentify = null,
            recipeIdentifyResult = null
        )

    private fun closeRecipeIdentifyResultReducer(state: TempleUpperUiState): TempleUpperUiState =
        state.copy(
            recipeIdentify = null,
            recipeIdentifyResult = null
        )

    private fun continueRecipeIdentifyReducer(state: TempleUpperUiState): TempleUpperUiState =
        state.copy(
            recipeIdentifyResult = null
        )

    /**
     * Switching method resets the quantity to that method's default and empties the custom text;
     * unknown codes are ignored.
     */
    private fun switchRecipeIdentifyMethodReducer(
        methodCode: String,
        state: TempleUpperUiState
    ): TempleUpperUiState {
        val dialog = state.recipeIdentify ?: return state
        if (dialog.submitting) return state
        val method = dialog.methods.firstOrNull { it.methodCode == methodCode } ?: return state
        return state.copy(
            recipeIdentify = dialog.copy(
                selectedMethodCode = method.methodCode,
                selectedQuantity = method.defaultQuantity,
                customAmountText = ""
            )
        )
    }

    /**
     * Only quantities listed in the selected method's options are accepted; choosing one also
     * clears the custom text.
     */
    private fun selectRecipeIdentifyQuantityReducer(
        quantity: Int,
        state: TempleUpperUiState
    ): TempleUpperUiState {
        val dialog = state.recipeIdentify ?: return state
        if (dialog.submitting) return state
        val method = dialog.selectedMethod ?: return state
        if (method.quantityOptions.none { it.quantity == quantity }) return state
        return state.copy(
            recipeIdentify = dialog.copy(
                selectedQuantity = quantity,
                customAmountText = ""
            )
        )
    }

    /**
     * Only the TASTY_STAMP method takes typed amounts. Non-digits are stripped and the text is cut
     * to the digit count of maxQuantity: with maxQuantity 50, "1a23" becomes "12". The value is
     * then clamped, e.g. 70 becomes 50, and the text is rewritten to the clamped number.
     */
    private fun updateRecipeIdentifyCustomAmountReducer(
        text: String,
        state: TempleUpperUiState
    ): TempleUpperUiState {
        val dialog = state.recipeIdentify ?: return state
        if (dialog.submitting) return state
        val method = dialog.selectedMethod ?: return state
        if (method.methodCode != "TASTY_STAMP") return state
        val filtered = text.filter(Char::isDigit).take(method.maxQuantity.toString().length)
        // An empty field keeps the previous selectedQuantity; only the text is emptied.
        if (filtered.isBlank()) {
            return state.copy(
                recipeIdentify = dialog.copy(
                    customAmountText = ""
                )
            )
        }
        val parsed = filtered.toIntOrNull() ?: return state
        val clamped = parsed.coerceIn(method.minQuantity, method.maxQuantity)
        // Only amounts that match one of the offered quantity options are accepted.
        if (method.quantityOptions.none { it.quantity == clamped }) return state
        return state.copy(
            recipeIdentify = dialog.copy(
                selectedQuantity = clamped,
                customAmountText = clamped.toString()
            )
        )
    }

    /**
     * Marks submitting; a null dialog stays null.
     */
    private fun confirmRecipeIdentifyReducer(state: TempleUpperUiState): TempleUpperUiState {
        val dialog = state.recipeIdentify
        return state.copy(
            recipeIdentify = dialog?.copy(
                submitting = true
            )
        )
    }

    /**
     * Keeps the last identify result only when the selection is being preserved.
     */
    private fun loadRecipeIdentifyReducer(
        preserveSelection: Boolean,
        state: TempleUpperUiState
    ): TempleUpperUiState =
        state.copy(
            recipeIdentifyLoading = true,
            recipeIdentifyResult = if (preserveSelection) state.recipeIdentifyResult else null
        )

    /**
     * Worship submit results also need the dialog still open, on top of session and page.
     */
    private fun isTempleWorshipActive(sessionId: Long): Boolean =
        isTempleWorshipPageActive(sessionId) &&
            vm.homeUiState.value.templeUpper.templeWorshipDialog != null

    /**
     * Three conditions: same session, this page current and the dialog still open. A close that
     * does not bump the session still drops the result through the last check.
     */
    private fun isTempleDecomposeActive(sessionId: Long): Boolean =
        templeDecomposeSessionId == sessionId &&
            vm.currentPageActions === this &&
            vm.homeUiState.value.templeUpper.templeDecomposeDialog != null

    /**
     * Same three-part check as decompose, for the furnace compose dialog.
     */
    private fun isFurnaceComposeActive(sessionId: Long): Boolean =
        furnaceComposeSessionId == sessionId &&
            vm.currentPageActions === this &&
            vm.homeUiState.value.templeUpper.furnaceComposeDialog != null

    /**
     * Fails after either close method, since both bump the session, and also fails when the dialog
     * is gone.
     */
    private fun isRecipeIdentifyActive(sessionId: Long): Boolean =
        recipeIdentifySessionId == sessionId &&
            vm.currentPageActions === this &&
            vm.homeUiState.value.templeUpper.recipeIdentify != null

    // Applies the remaining counts reported by an identify result to the dialog and ends submitting.
    private fun applyIdentifyResultCounts(
        dialog: RecipeIdentifyUi,
        result: RecipeIdentifyResultUi
    ): RecipeIdentifyUi =
        dialog.copy(
            mysteryRecipe = dialog.mysteryRecipe.copy(
                ownedCount = result.remainingMysteryRecipeCount
            ),
            methods = dialog.methods.map { method ->
                if (method.methodCode == result.methodCode) {
                    // Only the method used in the identify takes the new remaining count; the
                    // others keep theirs.
                    method.copy(ownedCount = result.remainingMethodGoodsCount)
                } else {
                    method
                }
            },
            submitting = false
        )

    // Carries the previous method, quantity and custom amount over to a reloaded dialog where they are still valid.
    private fun preserveRecipeIdentifySelection(
        next: RecipeIdentifyUi,
        previous: RecipeIdentifyUi
    ): RecipeIdentifyUi {
        // Falls back from the previous method to the new default selection; with neither, the
        // fresh data is returned unchanged. Example: previous quantity 10, options 1 and 5,
        // default 1 gives quantity 1, and custom text "10" no longer equals 1, so it is emptied.
        val method = next.methods.firstOrNull { it.methodCode == previous.selectedMethodCode }
            ?: next.selectedMethod
            ?: return next
        val quantity = previous.selectedQuantity
            .takeIf { selected -> method.quantityOptions.any { it.quantity == selected } }
            ?: method.defaultQuantity
        val customAmountText = previous.customAmountText
            .takeIf { it.toIntOrNull() == quantity }
            ?: ""
        return next.copy(
            selectedMethodCode = method.methodCode,
            selectedQuantity = quantity,
            customAmountText = customAmountText,
            submitting = false
        )
    }
}
