/*
 * Drives the account-cancellation screen. It loads either a preview for a user about to apply or,
 * in management mode, the status of an existing cancellation session. It runs a one-second
 * countdown and submits the code, apply, cancel and logout requests. Screen state lives outside
 * the class and is reached only through the read and update lambdas, so each step reads a fresh
 * snapshot instead of holding a copy. Three jobs split the work: loadJob for refresh, timerJob for
 * the countdown that onEnter starts, and writeJob for user-triggered requests sent through write.
 * onLeave cancels all three.
 */
package com.dorbevan.tastytown.ui.settings.actions

import com.dorbevan.tastytown.core.auth.DiscardedGuestIdentityStore
import com.dorbevan.tastytown.core.auth.LogoutHelper
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.AccountCancellationPreviewDto
import com.dorbevan.tastytown.data.network.model.CancellationSessionDto
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.AccountCancellationRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.settings.state.AccountCancellationUiState
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The activate lambda receives this instance on enter and null on leave. The submitted lambda gets
 * the session returned by a user-type-1 apply, or null once the guest flow has finished.
 */
class AccountCancellationActions(
    private val scope: CoroutineScope,
    private val read: () -> AccountCancellationUiState,
    private val update: ((AccountCancellationUiState) -> AccountCancellationUiState) -> Unit,
    private val updatePreview: (AccountCancellationPreviewDto) -> Unit,
    private val back: () -> Unit,
    private val submitted: (CancellationSessionDto?) -> Unit,
    private val activate: (FeatureActions?) -> Unit = {},
) : FeatureActions {
    // Each instance builds its own repository, so no request state is shared with other screens.
    private val repository = AccountCancellationRepository()
    // Each job reference is checked for isActive, so a second refresh or write is refused while
    // one is still running.
    private var loadJob: Job? = null
    private var timerJob: Job? = null
    private var writeJob: Job? = null

    override fun onEnter() {
        activate(this)
        refresh()
        // Cancelling the old timer first keeps a repeated onEnter from starting two tickers, which
        // would count down twice as fast.
        timerJob?.cancel()
        timerJob = scope.launch {
            var elapsed = 0
            while (isActive) {
                delay(1_000)
                // For example, in management mode with remainingSeconds 1 and state PENDING, one
                // tick gives remainingSeconds 0, state PROCESSING, the processing notice text, and
                // canCancel false.
                update { state ->
                    val completedProcessing = state.managementMode &&
                        state.session.remainingSeconds <= 1L &&
                        state.session.state == "PENDING"
                    state.copy(
                        codeCooldown = (state.codeCooldown - 1).coerceAtLeast(0),
                        session = state.session.copy(
                            remainingSeconds = (state.session.remainingSeconds - 1).coerceAtLeast(0),
                            canCancel = state.session.canCancel &&
                                (state.session.remainingSeconds - 1) > 0,
                            state = if (completedProcessing) {
                                "PROCESSING"
                            } else {
                                state.session.state
                            },
                            noticeText = if (completedProcessing) {
                                state.session.processingNoticeText
                            } else {
                                state.session.noticeText
                            },
                        ),
                    )
                }
                // A status refresh runs every 30 ticks, but only in management mode. It is skipped
                // if a load is still running.
                elapsed++
                if (elapsed % 30 == 0 && read().managementMode) refresh()
            }
        }
    }

    override fun onLeave() {
        activate(null)
        loadJob?.cancel()
        timerJob?.cancel()
        writeJob?.cancel()
        // Hiding both dialogs and clearing the busy flags right away keeps stale dialogs or
        // spinners from showing when the screen is entered again.
        update {
            it.copy(
                loading = false,
                submitting = false,
                confirmVisible = false,
                cancelConfirmVisible = false,
            )
        }
    }

    // A cleared session is handled the same way as leaving the screen.
    override fun onSessionCleared() { onLeave() }
    fun onNavigateUp() { back() }
    override fun navigateTo(screen: Screen) = Unit

    // Only ASCII digits are kept, and at most six of them. For example, "12a34 567" becomes
    // "123456".
    fun code(value: String) = update {
        it.copy(
            code = value.filter { char -> char in '0'..'9' }.take(6),
        )
    }

    // The input is capped at 16 characters. Later checks compare it exactly against the
    // confirmation phrase.
    fun confirmation(value: String) = update {
        it.copy(
            confirmation = value.take(16),
        )
    }

    fun dismissConfirmation() = update { it.copy(confirmVisible = false) }

    fun requestCancel() {
        // Cancelling needs both a live canCancel flag and confirmation text from the server.
        // Without them the user is asked to refresh.
        if (read().session.canCancel && read().session.cancelConfirmationText.isNotBlank()) {
            update { it.copy(cancelConfirmVisible = true) }
        } else {
            AppEventBus.showSnack("请刷新注销状态后重试")
        }
    }

    fun dismissCancel() = update { it.copy(cancelConfirmVisible = false) }

    // The mode chosen by managementMode decides which endpoint is called. A previous error is
    // cleared when the load starts.
    fun refresh() {
        if (loadJob?.isActive == true) return
        loadJob = scope.launch {
            update { it.copy(loading = true, error = "") }
            try {
                val state = read()
                if (state.managementMode) {
                    when (val result = repository.status(state.managementToken)) {
                        is ApiResult.Ok -> update {
                            it.copy(
                                initialized = true,
                                session = result.data,
                            )
                        }
                        is ApiResult.Err -> update {
                            // The server's toast text is shown in preference to the raw message.
                            it.copy(error = result.toast ?: result.message)
                        }
                    }
                } else {
                    when (val result = repository.preview()) {
                        is ApiResult.Ok -> {
                            // The full preview goes to updatePreview before the text fields are
                            // copied into the local state.
                            updatePreview(result.data)
                            update {
                                it.copy(
                                    initialized = true,
                                    userType = result.data.userType,
                                    warningText = result.data.warningText,
                                    descriptionText = result.data.descriptionText,
                                    noticeText = result.data.noticeText,
                                    confirmationText = result.data.confirmationText,
                                    verificationText = result.data.verificationText,
                                )
                            }
                        }
                        is ApiResult.Err -> update {
                            it.copy(error = result.toast ?: result.message)
                        }
                    }
                }
            } finally {
                // Runs on success, error, exception or cancellation, so loading never stays stuck
                // at true.
                update { it.copy(loading = false) }
            }
        }
    }

    fun sendCode() = write {
        // The cooldown is counted down by the timer. Outside the screen it stays frozen until
        // onEnter runs again.
        if (read().codeCooldown > 0) {
            AppEventBus.showSnack("请稍后再发送验证码")
            return@write
        }
        when (val result = repository.sendCode()) {
            is ApiResult.Ok -> {
                // A successful send starts a 60-second cooldown.
                update { it.copy(codeCooldown = 60) }
                AppEventBus.showSnack("验证码已发送")
            }
            is ApiResult.Err -> update { it.copy(error = result.toast ?: result.message) }
        }
    }

    fun requestConfirmation() {
        val state = read()
        // The checks run in order, and the first failing one decides the message. If userType is
        // neither 1 nor 2, only the loading checks apply, and confirm then sends no request.
        val message = when {
            !state.initialized || state.loading || state.confirmationText.isBlank() ->
                "请等待账号资料加载完成"
            state.userType == 1 && state.code.length != 6 ->
                "请输入6位邮箱验证码"
            state.userType == 2 && state.confirmation != "确认注销" ->
                "请输入“确认注销”"
            else -> ""
        }
        if (message.isNotEmpty()) {
            AppEventBus.showSnack(message)
            return
        }
        update { it.copy(confirmVisible = true) }
    }

    fun confirm() = write {
        // The dialog closes and the old error is cleared before any request, so a failure shows
        // only the new error.
        update { it.copy(confirmVisible = false, error = "") }
        val state = read()
        if (state.userType == 1) {
            when (val result = repository.apply(state.code)) {
                is ApiResult.Ok -> {
                    // Logout happens before submitted, so the next screen sees the user already
                    // signed out.
                    LogoutHelper.logout()
                    submitted(result.data)
                }
                is ApiResult.Err -> {
                    update { it.copy(error = result.toast ?: result.message) }
                    // The outcome may be unknown after an error, so the user is warned not to
                    // apply again.
                    AppEventBus.showSnack("如提交结果未知，请重新登录确认注销状态，不要重复申请")
                }
            }
        } else if (state.userType == 2 && state.confirmation == "确认注销") {
            // This is true only when confirmGuest succeeds and reports COMPLETED. Every other path
            // leaves it false, which selects the "result unconfirmed" message.
            var completed = false
            try {
                // The guest identity is marked before any network call, so it stays marked even if
                // prepareGuest fails.
                DiscardedGuestIdentityStore.mark()
                when (val prepared = repository.prepareGuest()) {
                    is ApiResult.Ok -> {
                        val result = repository.confirmGuest(
                            prepared.data.resultToken,
                            state.confirmation,
                        )
                        completed = result is ApiResult.Ok &&
                            result.data.state == "COMPLETED"
                    }
                    is ApiResult.Err -> Unit
                }
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                ClientDiagnostics.report("AccountCancellationActions.confirmGuest", error)
            } finally {
                // The local guest identity is dropped whatever the outcome of the request.
                withContext(NonCancellable) {
                    try {
                        LogoutHelper.logout()
                    } catch (error: Exception) {
                        ClientDiagnostics.report("AccountCancellationActions.clearGuestIdentity", error)
                    } finally {
                        // The inner finally clears the bearer cache, shows the outcome and calls
                        // submitted(null) even if logout throws.
                        LogoutHelper.clearBearerCache()
                        AppEventBus.showSnack(
                            if (completed) {
                                "访客账号已注销，原试玩进度无法找回"
                            } else {
                                "已清理本机试玩身份，注销结果未确认，无法继续原试玩"
                            },
                        )
                        submitted(null)
                    }
                }
            }
        }
    }

    fun cancel() = write {
        // The dialog is closed first, whether the cancel goes ahead or is refused.
        update { it.copy(cancelConfirmVisible = false) }
        // This reads a fresh snapshot, where the timer may already have turned canCancel off.
        if (!read().session.canCancel) {
            AppEventBus.showSnack("请刷新注销状态后重试")
            return@write
        }
        when (val result = repository.cancel(read().managementToken)) {
            is ApiResult.Ok -> {
                AppEventBus.showSnack(
                    if (result.data.canResumeGame) "已取消注销，请重新登录"
                    else "已取消注销，账号仍受其他限制",
                )
                back()
            }
            is ApiResult.Err -> {
                update { it.copy(error = result.toast ?: result.message) }
                // After a failure the status is reloaded so the screen shows the real session.
                // That reload runs in its own job.
                refresh()
            }
        }
    }

    // Outside management mode this only navigates back. In management mode it calls logout and
    // navigates back whether or not that call succeeded, keeping any error in the state.
    fun logout() = write {
        if (read().managementMode) {
            when (val result = repository.logout(read().managementToken)) {
                is ApiResult.Err -> update { it.copy(error = result.toast ?: result.message) }
                is ApiResult.Ok -> Unit
            }
        } else {
            back()
            return@write
        }
        back()
    }

    // This allows one write at a time. A second request while one runs only shows a snack. The
    // submitting flag wraps the block and is cleared in finally, even after a failure or
    // cancellation.
    private fun write(block: suspend () -> Unit) {
        if (writeJob?.isActive == true) {
            AppEventBus.showSnack("正在处理，请稍候")
            return
        }
        writeJob = scope.launch {
            update { it.copy(submitting = true) }
            try {
                block()
            } finally {
                update { it.copy(submitting = false) }
            }
        }
    }
}
