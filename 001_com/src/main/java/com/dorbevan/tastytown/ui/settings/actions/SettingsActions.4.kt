package com.dorbevan.tastytown.ui.settings.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.UserRepository
import com.dorbevan.tastytown.navigation.LoginEntryReason
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.settings.state.SettingsEmailVerificationDialogUiState

import kotlin.time.Clock
import kotlin.time.ExperimentalTime

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@OptIn(ExperimentalTime::class)
internal class SettingsActions(
    private val vm: HomeViewModel,
    private val scope: CoroutineScope,
    private val userRepo: UserRepository
) : FeatureActions {
    private var emailPreparationJob: Job? = null
    private var emailVerificationOwner: FeatureActions? = null
    private var emailVerificationCooldownUntilMillis: Long = 0L
    private var changeEmailCodeCooldownJob: Job? = null
    private var changeEmailCodeSendJob: Job? = null
    private var changeEmailSubmitJob: Job? = null

    fun onConfirmChangeEmailClick() {
        val dialog = vm.homeUiState.value.settings.changeEmailDialog ?: return
        val newEmailError = validateNewEmail(dialog.currentEmail, dialog.newEmail)
        val verificationCodeError = when {
            dialog.verificationCode.isBlank() -> "请输入邮箱验证码"
            dialog.verificationCode.length != 6 -> "请输入6位邮箱验证码"
            else -> null
        }
        if (newEmailError != null || verificationCodeError != null) {
            updateChangeEmailDialog {
                it.copy(
                    newEmailError = newEmailError,
                    codeError = verificationCodeError
                )
            }
            return
        }
        // Cancel any earlier submit so only one request can update the dialog.
        cancelChangeEmailSubmitJob()
        updateChangeEmailDialog { it.copy(isSubmitting = true, error = null) }
        changeEmailSubmitJob = scope.launch {
            // Re-read the dialog inside the coroutine; if it was dismissed before this runs,
            // nothing is submitted.
            val current = vm.homeUiState.value.settings.changeEmailDialog ?: return@launch
            when (val result = userRepo.confirmChangeEmail(current.newEmail.trim(), current.verificationCode.trim())) {
                is ApiResult.Ok -> {
                    // On success, stop any pending code send and cooldown before the dialog is
                    // removed and the user is logged out.
                    changeEmailCodeSendJob?.cancel()
                    changeEmailCodeSendJob = null
                    changeEmailCodeCooldownJob?.cancel()
                    changeEmailCodeCooldownJob = null
                    changeEmailSubmitJob = null
                    vm.updateSettings { it.copy(changeEmailDialog = null) }
                    AppEventBus.showSnack("邮箱已更换，请使用新邮箱重新登录")
                    vm.logout(LoginEntryReason.ReturningUser)
                }
                is ApiResult.Err -> {
                    val message = result.toast ?: result.message
                    updateChangeEmailDialog {
                        // Errors that mention the verification code go under the code field; all
                        // others go to the dialog's general error.
                        if (message.contains("验证码")) {
                            it.copy(codeError = message, isSubmitting = false)
                        } else {
                            it.copy(error = message, isSubmitting = false)
                        }
                    }
                }
            }
            changeEmailSubmitJob = null
        }
    }

    fun onEmailVerificationClick() {
        val currentState = vm.homeUiState.value
        val global = currentState.globalUiState
        if (global.isGuest || global.email.isNullOrBlank() || global.emailStatus != "unverified") return
        // Record the owner so closeEmailVerificationFor can tell whose dialog this is.
        emailVerificationOwner = vm.currentPageActions
        val now = Clock.System.now().toEpochMilliseconds()
        val remainingMillis = emailVerificationCooldownUntilMillis - now
        // Round partial seconds up so the countdown never shows zero while time remains: 1500 ms
        // left gives 2, 1000 ms gives 1. An expired deadline is reset to 0.
        val remaining = if (remainingMillis <= 0L) {
            emailVerificationCooldownUntilMillis = 0L
            0
        } else {
            ((remainingMillis + 999L) / 1000L).toInt()
        }
        cancelEmailVerificationJobs()
        vm.updateDialogs {
            it.copy(
                emailVerificationDialog = SettingsEmailVerificationDialogUiState(
                    email = global.email,
                    countdown = remaining,
                    isSending = remaining > 0,
                    userId = global.userId
                )
            )
        }
        if (remaining > 0) startEmailCodeCooldown(remaining)
    }

    val isOpeningEmailVerification: Boolean
        get() = emailPreparationJob?.isActive == true

    fun openEmailVerificationFromBusiness(source: FeatureActions) {
        // Only the latest request may open the dialog; an earlier fetch is cancelled.
        emailPreparationJob?.cancel()
        emailVerificationOwner = source
        val sourceUserId = vm.homeUiState.value.globalUiState.userId
        emailPreparationJob = scope.launch {
            val result = userRepo.getUserSettings()
            // The fetch suspends, so drop its result if another source took ownership, the page
            // changed or the signed-in user changed meanwhile.
            if (
                emailVerificationOwner !== source ||
                vm.currentPageActions !== source ||
                vm.homeUiState.value.globalUiState.userId != sourceUserId
            ) {
                return@launch
            }
            when (result) {
                is ApiResult.Ok -> {
                    applyEmailSettingsDto(result.data)
                    val emailStatus = vm.homeUiState.value.globalUiState.emailStatus
                    when (emailStatus) {
                        "unverified" -> onEmailVerificationClick()
                        "verified" -> AppEventBus.showSnack("邮箱已验证，请重新确认原操作")
                        else -> AppEventBus.showSnack(
                            "账号邮箱尚未绑定，请通过设置中的意见反馈联系小镇管理员处理"
                        )
                    }
                }
                is ApiResult.Err -> AppEventBus.toast(result.toast, result.message)
            }
            emailPreparationJob = null
        }
    }

    fun closeEmailVerificationFor(source: FeatureActions) {
        // Only the source that last opened the verification may close it, so one page cannot
        // dismiss another's dialog.
        if (emailVerificationOwner !== source) return
        emailPreparationJob?.cancel()
        emailPreparationJob = null
        cancelEmailVerificationJobs()
        dismissEmailVerificationDialog()
    }

    fun onEmailVerificationDialogDismiss() {
        cancelEmailVerificationJobs()
        dismissEmailVerificationDialog()
    }

    fun onEmailVerificationCodeChange(value: String) {
        // Keeps digits only, at most 6, matching the length check in onConfirmChangeEmailClick.
        val pure = value.filter { it in '0'..'9' }.take(6)
        updateEmailVerificationDialog {
            it.copy(code = pure, error = null, success = null, codeError = null)
        }
    }

}
