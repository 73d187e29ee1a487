/*
 * Runs a dialog that lets a guest account attach an email and password. Input handlers filter and
 * validate each field into the dialog state that the view model holds. The send action requests a
 * verification code and then starts a cooldown that ticks once per second. The confirm action
 * submits the email, code and password; on success it closes the dialog and marks the global state
 * as non-guest with a verified email. Every dialog change goes through updateGuestBindEmailDialog,
 * which does nothing while the dialog is closed, and closing the dialog or clearing the session
 * cancels all three tracked jobs.
 */
package com.dorbevan.tastytown.ui.home.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.UserRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.state.GlobalDialogsState
import com.dorbevan.tastytown.ui.home.state.GlobalUiState
import com.dorbevan.tastytown.ui.home.state.GuestBindEmailDialogUiState
import com.dorbevan.tastytown.ui.login.filterEmailInput
import com.dorbevan.tastytown.ui.login.filterPasswordInput
import com.dorbevan.tastytown.ui.login.resolveRegisterConfirmPasswordError
import com.dorbevan.tastytown.ui.login.resolveRegisterEmailError
import com.dorbevan.tastytown.ui.login.resolveRegisterPasswordError
import com.dorbevan.tastytown.ui.settings.state.SettingsEmailCodeSendStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GuestBindEmailActions(
    private val vm: HomeViewModel,
    private val scope: CoroutineScope,
    private val userRepo: UserRepository
) : FeatureActions {
    /**
     * Each job field holds at most one coroutine of its kind, because starting a new one first
     * cancels the previous one.
     */
    private var guestBindEmailCodeSendJob: Job? = null
    private var guestBindEmailCodeCooldownJob: Job? = null
    private var guestBindEmailSubmitJob: Job? = null

    fun openGuestBindEmailDialog() {
        // This replaces any existing dialog state with defaults, so reopening the dialog discards
        // earlier input.
        vm.updateDialogs { it.copy(guestBindEmailDialog = GuestBindEmailDialogUiState()) }
    }

    fun closeGuestBindEmailDialog() {
        // Cancelling the jobs stops the cooldown loop from ticking, and any late update would be
        // dropped anyway because the dialog state is set to null below.
        guestBindEmailCodeSendJob?.cancel()
        guestBindEmailCodeSendJob = null
        guestBindEmailCodeCooldownJob?.cancel()
        guestBindEmailCodeCooldownJob = null
        guestBindEmailSubmitJob?.cancel()
        guestBindEmailSubmitJob = null
        vm.updateDialogs { it.copy(guestBindEmailDialog = null) }
    }

    fun onGuestBindEmailChange(value: String) {
        updateGuestBindEmailDialog {
            // The error is computed from the filtered value, so the message matches what is
            // actually stored.
            val email = filterEmailInput(value)
            it.copy(email = email, emailError = resolveRegisterEmailError(email))
        }
    }

    fun onGuestBindEmailPasswordChange(value: String) {
        updateGuestBindEmailDialog {
            // The confirmation error is recomputed as well, because changing the password can turn
            // an existing confirmation into a match or a mismatch.
            val password = filterPasswordInput(value)
            it.copy(
                password = password,
                passwordError = resolveRegisterPasswordError(password),
                confirmPasswordError = resolveRegisterConfirmPasswordError(password, it.confirmPassword)
            )
        }
    }

    fun onGuestBindEmailConfirmPasswordChange(value: String) {
        updateGuestBindEmailDialog {
            val confirm = filterPasswordInput(value)
            it.copy(
                confirmPassword = confirm,
                confirmPasswordError = resolveRegisterConfirmPasswordError(it.password, confirm)
            )
        }
    }

    fun onGuestBindEmailCodeChange(value: String) {
        // Keep only ASCII digits, at most six of them.
        val digitsOnly = value.filter { it in '0'..'9' }.take(6)
        // Editing the code clears any earlier code error; the length is checked only on confirm.
        updateGuestBindEmailDialog { it.copy(verificationCode = digitsOnly, codeError = null) }
    }

    fun onSendGuestBindEmailCodeClick() {
        // This reads a snapshot of the state and does nothing if the dialog is closed.
        val dialog = vm.homeUiState.value.dialogs.guestBindEmailDialog ?: return
        // Sending is allowed only from Idle, so Sending and Cooldown both block repeated requests
        // from fast double taps.
        if (dialog.sendStatus != SettingsEmailCodeSendStatus.Idle) return
        val error = resolveRegisterEmailError(dialog.email)
        // A whitespace-only email is rejected even if the validator returns null, and the fixed
        // fallback message is used in that case.
        if (error != null || dialog.email.trim().isBlank()) {
            updateGuestBindEmailDialog { it.copy(emailError = error ?: "请输入正确的邮箱地址") }
            return
        }
        guestBindEmailCodeSendJob?.cancel()
        guestBindEmailCodeSendJob = scope.launch {
            updateGuestBindEmailDialog {
                it.copy(
                    sendStatus = SettingsEmailCodeSendStatus.Sending,
                    sendFeedback = null,
                    isSendFeedbackError = false
                )
            }
            // The email comes from the snapshot taken at click time, so edits made while the
            // request is running do not change what is sent.
            when (val result = userRepo.sendGuestBindEmailCode(dialog.email.trim())) {
                is ApiResult.Ok -> {
                    // The server value is used only when it is positive: 45 stays 45, while 0 or a
                    // negative value becomes 60.
                    val cooldown = result.data.cooldownSeconds.takeIf { it > 0 } ?: 60
                    updateGuestBindEmailDialog {
                        it.copy(
                            sendStatus = SettingsEmailCodeSendStatus.Cooldown,
                            resendCountdownSeconds = cooldown,
                            sendFeedback = "验证码已发送",
                            isSendFeedbackError = false
                        )
                    }
                    // From here the countdown loop overwrites resendCountdownSeconds each second
                    // and returns the status to Idle when it ends.
                    startGuestBindEmailCodeCooldown(cooldown)
                }
                is ApiResult.Err -> {
                    // On error the status returns to Idle with no cooldown, so the user can retry
                    // right away.
                    updateGuestBindEmailDialog {
                        it.copy(
                            sendStatus = SettingsEmailCodeSendStatus.Idle,
                            sendFeedback = result.message,
                            isSendFeedbackError = true
                        )
                    }
                }
            }
        }
    }

    fun onConfirmGuestBindEmailClick() {
        val dialog = vm.homeUiState.value.dialogs.guestBindEmailDialog ?: return
        val emailError = if (dialog.email.trim().isBlank()) "请输入正确的邮箱地址" else resolveRegisterEmailError(dialog.email)
        val codeError = when {
            dialog.verificationCode.isBlank() -> "请输入验证码"
            // Checking the length is enough for the digit rule because onGuestBindEmailCodeChange
            // stores only digits, at most six; for example, "123" gets the length message.
            dialog.verificationCode.length != 6 -> "验证码为 6 位数字"
            else -> null
        }
        val passwordError = resolveRegisterPasswordError(dialog.password)
        val confirmPasswordError = if (dialog.confirmPassword.isBlank()) "请输入确认密码" else resolveRegisterConfirmPasswordError(dialog.password, dialog.confirmPassword)
        // All four errors are written together, including null ones, so fields that are now valid
        // lose their old errors.
        if (emailError != null || codeError != null || passwordError != null || confirmPasswordError != null) {
            updateGuestBindEmailDialog {
                it.copy(
                    emailError = emailError,
                    codeError = codeError,
                    passwordError = passwordError,
                    confirmPasswordError = confirmPasswordError
                )
            }
            return
        }
        // A second click cancels the submit already in flight and starts again; isSubmitting is
        // not checked here.
        guestBindEmailSubmitJob?.cancel()
        guestBindEmailSubmitJob = scope.launch {
            updateGuestBindEmailDialog { it.copy(isSubmitting = true) }
            when (
                val result = userRepo.confirmGuestBindEmail(
                    email = dialog.email.trim(),
                    code = dialog.verificationCode,
                    password = dialog.password
                )
            ) {
                is ApiResult.Ok -> {
                    // The dialog is closed directly rather than through closeGuestBindEmailDialog,
                    // so a running cooldown job keeps going, but its updates become no-ops.
                    vm.updateDialogs { it.copy(guestBindEmailDialog = null) }
                    vm.updateGlobal {
                        it.copy(
                            isGuest = false,
                            email = dialog.email.trim().lowercase(),
                            emailStatus = "verified"
                        )
                    }
                    AppEventBus.showSnack("绑定成功，账号已升级为正式用户")
                    AppEventBus.emit(AppEventBus.Event.ReloadCurrentPage)
                }
                is ApiResult.Err -> {
                    updateGuestBindEmailDialog { it.copy(isSubmitting = false) }
                    // Shows the server toast text when present, falling back to the error message.
                    result.toast?.let { AppEventBus.showSnack(it) } ?: AppEventBus.showSnack(result.message)
                }
            }
        }
    }

    internal fun updateGuestBindEmailDialog(transform: (GuestBindEmailDialogUiState) -> GuestBindEmailDialogUiState) {
        vm.updateDialogs { state ->
            val current = state.guestBindEmailDialog ?: return@updateDialogs state
            state.copy(guestBindEmailDialog = transform(current))
        }
    }

    private fun startGuestBindEmailCodeCooldown(totalSeconds: Int) {
        guestBindEmailCodeCooldownJob?.cancel()
        guestBindEmailCodeCooldownJob = scope.launch {
            // With 60, the dialog shows 60 down to 1, one value per second, then sets 0 and Idle.
            // A value of 0 or less skips the loop and goes straight to Idle.
            var remaining = totalSeconds
            while (remaining > 0) {
                updateGuestBindEmailDialog { it.copy(resendCountdownSeconds = remaining) }
                delay(1000)
                remaining -= 1
            }
            updateGuestBindEmailDialog {
                it.copy(sendStatus = SettingsEmailCodeSendStatus.Idle, resendCountdownSeconds = 0)
            }
        }
    }

    override fun onSessionCleared() {
        // This cancels the same jobs as closeGuestBindEmailDialog but leaves the dialog state as
        // it is.
        guestBindEmailCodeSendJob?.cancel()
        guestBindEmailCodeSendJob = null
        guestBindEmailCodeCooldownJob?.cancel()
        guestBindEmailCodeCooldownJob = null
        guestBindEmailSubmitJob?.cancel()
        guestBindEmailSubmitJob = null
    }

    override fun navigateTo(screen: Screen) {
        // Navigation is passed straight to the view model.
        vm.navigateTo(screen)
    }

}
