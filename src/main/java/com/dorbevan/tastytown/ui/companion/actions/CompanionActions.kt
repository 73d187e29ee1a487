/*
 * Drives the companion-binding page on behalf of HomeViewModel: it reads the current binding,
 * fetches a binding code and counts it down, generates or copies a code, unbinds, and loads a
 * benefits guide. Every change goes through vm.updateCompanion into the companion slice of the
 * home UI state. Coroutines check isCurrent before writing, so a page that has been left stops
 * changing state. Read jobs are cancelled and restarted freely, while a single submit job covers
 * generate, copy and unbind and blocks refreshes until it finishes.
 */
package com.dorbevan.tastytown.ui.companion.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.core.platform.copyTextToClipboard
import com.dorbevan.tastytown.data.network.model.CompanionBindingCodeDto
import com.dorbevan.tastytown.data.network.model.CompanionGameBindingDto
import com.dorbevan.tastytown.data.network.model.CompanionUnbindRequest
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.CompanionBindingRepository
import com.dorbevan.tastytown.data.repository.DailyActivityRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.companion.state.CompanionUiState
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions

import kotlin.time.Clock

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class CompanionActions(
    private val vm: HomeViewModel,
    private val scope: CoroutineScope,
) : FeatureActions {
    private val bindingRepo = CompanionBindingRepository()
    private val benefitsRepo = DailyActivityRepository()
    private var bindingLoadJob: Job? = null
    private var benefitsLoadJob: Job? = null
    private var timerJob: Job? = null
    private var submitJob: Job? = null
    /**
     * Bumped by onSessionCleared; each submit coroutine captures it at launch and drops its result
     * if it has changed.
     */
    private var sessionGeneration = 0

    /**
     * Identity check: onEnter installs this instance and onLeave clears it, so any coroutine
     * outliving the page sees false and stops writing.
     */
    private val isCurrent: Boolean get() = vm.currentPageActions === this

    override fun onEnter() {
        vm.currentPageActions = this
        // A submit launched before leaving may still be running; keep the flag and only reload the
        // benefits that onLeave wiped, since onRefresh would return early anyway.
        update { it.copy(submitting = submitJob?.isActive == true) }
        if (submitJob?.isActive == true) {
            loadBenefits()
        } else {
            onRefresh()
        }
    }

    override fun onLeave() {
        cancelReads()
        update {
            it.copy(
                loading = false,
                bindingCode = "",
                expiresAt = null,
                remainingSeconds = 0L,
                confirmingUnbind = false,
                benefitsLoading = false,
                benefitsError = null,
                benefitsContent = null,
            )
        }
        // Clear the pointer only if another page's actions have not already replaced it.
        if (isCurrent) vm.currentPageActions = null
    }

    override fun onSessionCleared() {
        sessionGeneration += 1
        cancelReads()
        // The running job is not cancelled here; the generation bump makes its result be ignored.
        submitJob = null
        update { CompanionUiState() }
    }

    fun onNavigateUp() = vm.onNavigateUp()

    override fun navigateTo(screen: Screen) {
        vm.navigateTo(screen)
    }

    fun onResume() {
        // initialized is set only by applyBinding, so resuming never refreshes a page whose first
        // binding load has not succeeded.
        if (isCurrent && vm.homeUiState.value.companion.initialized) onRefresh()
    }

    private fun update(transform: (CompanionUiState) -> CompanionUiState) = vm.updateCompanion(transform)

    private fun cancelReads() {
        cancelBindingRead()
        benefitsLoadJob?.cancel()
        benefitsLoadJob = null
    }

    private fun cancelBindingRead() {
        bindingLoadJob?.cancel()
        bindingLoadJob = null
        timerJob?.cancel()
        timerJob = null
    }

    fun onRefresh() {
        // A refresh is ignored while a submit runs, so a binding read cannot overwrite a pending
        // generate, copy or unbind.
        if (!isCurrent || submitJob?.isActive == true) return
        cancelReads()
        update {
            it.copy(
                loading = true,
                bindingCode = "",
                expiresAt = null,
                remainingSeconds = 0L,
                confirmingUnbind = false,
                error = null,
                benefitsLoading = true,
                benefitsError = null,
                benefitsContent = null,
            )
        }
        bindingLoadJob = scope.launch {
            val result = bindingRepo.binding()
            // Throws if this job was cancelled during the request, so a superseded load writes
            // nothing.
            ensureActive()
            if (!isCurrent) return@launch
            when (result) {
                is ApiResult.Ok -> {
                    applyBinding(result.data)
                    // applyBinding has already cleared loading, so without permission the page
                    // simply shows no code.
                    if (!result.data.canGenerateCode) return@launch
                    val code = bindingRepo.code()
                    ensureActive()
                    if (!isCurrent) return@launch
                    when (code) {
                        is ApiResult.Ok -> applyCode(code.data)
                        is ApiResult.Err -> update { it.copy(error = code.toast ?: code.message) }
                    }
                }
                is ApiResult.Err -> update { it.copy(loading = false, error = result.toast ?: result.message) }
            }
        }
        loadBenefits()
    }

    private fun loadBenefits() {
        // Only the benefits job is replaced, which lets onEnter call this during a submit without
        // touching the binding read.
        benefitsLoadJob?.cancel()
        update { it.copy(benefitsLoading = true, benefitsError = null) }
        benefitsLoadJob = scope.launch {
            val result = benefitsRepo.getCompanionGiftGuide()
            ensureActive()
            if (!isCurrent) return@launch
            update {
                when (result) {
                    is ApiResult.Ok -> it.copy(benefitsLoading = false, benefitsContent = result.data)
                    is ApiResult.Err -> it.copy(benefitsLoading = false, benefitsError = result.toast ?: result.message)
                }
            }
        }
    }
    fun onGenerate() = requestCode(forceGenerate = true)
    fun onCopy() = requestCode(forceGenerate = false)

    private fun requestCode(forceGenerate: Boolean) {
        val current = vm.homeUiState.value.companion
        // Requires a settled page with no existing companion and server permission to generate.
        if (!isCurrent || submitJob?.isActive == true || current.loading || current.companionId != null || !current.canGenerateCode) return
        val generation = sessionGeneration
        val userId = vm.homeUiState.value.globalUiState.userId
        // Also stops the countdown; applyCode starts a new one on success, and failure clears the
        // code.
        cancelBindingRead()
        update { it.copy(submitting = true, error = null) }
        submitJob = scope.launch {
            val result = if (forceGenerate) bindingRepo.generate() else bindingRepo.code()
            // Results from a cleared session or a different user are dropped entirely, leaving
            // submitJob as it is.
            if (generation != sessionGeneration || userId != vm.homeUiState.value.globalUiState.userId) return@launch
            submitJob = null
            if (!isCurrent) {
                (result as? ApiResult.Err)?.let { AppEventBus.showSnack(it.toast ?: it.message) }
                return@launch
            }
            update { it.copy(submitting = false) }
            when (result) {
                is ApiResult.Ok -> {
                    applyCode(result.data)
                    if (!forceGenerate) {
                        val code = result.data.bindingCode
                        val expiresAt = result.data.expiresAt
                        // A missing expiry counts as expired: null becomes 0, which is never later
                        // than now.
                        val valid = (expiresAt ?: 0L) > Clock.System.now().toEpochMilliseconds()
                        AppEventBus.showSnack(if (!code.isNullOrBlank() && valid && copyTextToClipboard(code)) "绑定码已复制" else "绑定码已失效，请重新生成")
                    }
                }
                is ApiResult.Err -> failure(result)
            }
        }
    }

    fun onAskUnbind() {
        val current = vm.homeUiState.value.companion
        if (!isCurrent || current.loading || current.submitting) return
        update { it.copy(confirmingUnbind = it.companionId != null) }
    }
    fun onCancelUnbind() { if (submitJob?.isActive != true) update { it.copy(confirmingUnbind = false) } }

    fun onConfirmUnbind() {
        val current = vm.homeUiState.value.companion
        val companionId = current.companionId ?: return
        if (!isCurrent || !current.confirmingUnbind || submitJob?.isActive == true || current.loading) return
        val generation = sessionGeneration
        val userId = vm.homeUiState.value.globalUiState.userId
        cancelBindingRead()
        update { it.copy(submitting = true, error = null) }
        submitJob = scope.launch {
            // Uses the state captured at confirmation, so the request carries the rest id and bind
            // time the user saw.
            val result = bindingRepo.unbind(CompanionUnbindRequest(companionId, current.restId, current.lastBindAt))
            if (generation != sessionGeneration || userId != vm.homeUiState.value.globalUiState.userId) return@launch
            submitJob = null
            // The snack is shown even if the page was left, so the outcome is never silent.
            AppEventBus.showSnack(if (result is ApiResult.Ok) "已解除助手绑定" else (result as ApiResult.Err).toast ?: result.message)
            if (!isCurrent) return@launch
            update { it.copy(submitting = false) }
            when (result) {
                is ApiResult.Ok -> {
                    applyBinding(result.data)
                    // Reloads the binding and, if generation is now allowed, a fresh code.
                    onRefresh()
                }
                is ApiResult.Err -> failure(result, showFeedback = false)
            }
        }
    }

    /**
     * Clears every code field and the countdown, so stale codes never appear alongside new binding
     * data.
     */
    private fun applyBinding(value: CompanionGameBindingDto) {
        timerJob?.cancel()
        timerJob = null
        update {
            it.copy(
                loading = false,
                submitting = false,
                initialized = true,
                restId = value.restId,
                companionId = value.companionId,
                lastBindAt = value.lastBindAt,
                canGenerateCode = value.canGenerateCode,
                miniProgramCodeUrl = value.miniProgramCodeUrl,
                bindingCode = "",
                expiresAt = null,
                remainingSeconds = 0L,
                confirmingUnbind = false,
                error = null,
            )
        }
    }

    private fun applyCode(value: CompanionBindingCodeDto) {
        // Coroutines reach this after a suspension, so the page may have been left in the
        // meantime.
        if (!isCurrent) return
        update { it.copy(bindingCode = value.bindingCode ?: "", expiresAt = value.expiresAt, error = null) }
        timerJob?.cancel()
        timerJob = scope.launch {
            while (isCurrent) {
                // Reads the expiry from state on every tick, so a reset that nulls it ends the
                // loop.
                val expiresAt = vm.homeUiState.value.companion.expiresAt ?: return@launch
                // Ceiling division: 1500 ms left gives (1500+999)/1000 = 2 and 1 ms gives 1, while
                // -2000 ms gives -1, which is coerced to 0.
                val seconds = ((expiresAt - Clock.System.now().toEpochMilliseconds() + 999L) / 1000L).coerceAtLeast(0L)
                // At zero the expired code is blanked in the same update that shows zero seconds.
                update { it.copy(remainingSeconds = seconds, bindingCode = if (seconds == 0L) "" else it.bindingCode) }
                if (seconds == 0L) return@launch
                delay(1_000L)
            }
        }
    }

    /**
     * Unbind passes showFeedback = false because it has already shown its own snack.
     */
    private fun failure(error: ApiResult.Err, showFeedback: Boolean = true) {
        update { it.copy(loading = false, submitting = false, error = error.toast ?: error.message, bindingCode = "") }
        if (showFeedback) AppEventBus.showSnack(error.toast ?: error.message)
        // These server error codes trigger a reload of the binding state.
        if (error.code == "500141" || error.code == "500144") onRefresh()
    }
}
