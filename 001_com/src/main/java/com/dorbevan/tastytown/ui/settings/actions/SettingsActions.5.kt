package com.dorbevan.tastytown.ui.settings.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.core.platform.copyTextToClipboard
import com.dorbevan.tastytown.core.platform.openOfficialQqGroup
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.UserRepository
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.settings.state.SettingsEmailCodeSendStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class SettingsActions(
    internal val vm: HomeViewModel,
    private val scope: CoroutineScope,
    internal val userRepo: UserRepository,
) : FeatureActions {
    private var emailCodeSendJob: Job? = null
    private var emailCodeCooldownJob: Job? = null
    private var emailVerifyJob: Job? = null

    fun onSendEmailVerificationCodeClick() {
        val dialog = vm.homeUiState.value.dialogs.emailVerificationDialog ?: return
        // Sending is ignored while a code is in flight or cooling down, or while verification
        // runs.
        if (dialog.sendStatus != SettingsEmailCodeSendStatus.Idle || dialog.isVerifying) return
        emailCodeSendJob?.cancel()
        updateEmailVerificationDialog { sendingCodeDialogState(it) }
        emailCodeSendJob = scope.launch {
            when (val result = userRepo.sendEmailVerificationCode()) {
                is ApiResult.Ok -> {
                    // A zero or negative cooldown from the server becomes 1, so the dialog always
                    // enters Cooldown with a positive countdown (0 → 1, 60 stays 60).
                    val cooldownSeconds = result.data.cooldownSeconds.coerceAtLeast(1)
                    rememberEmailVerificationCooldown(cooldownSeconds)
                    updateEmailVerificationDialog {
                        it.copy(
                            email = result.data.email,
                            sendStatus = SettingsEmailCodeSendStatus.Cooldown,
                            countdownSeconds = cooldownSeconds,
                            toastMessage = "验证码已发送，请留意邮箱",
                            helperText = "若未收到，请留意垃圾邮箱，或者稍后重试",
                            isInputEnabled = false,
                        )
                    }
                    startEmailCodeCooldown(cooldownSeconds)
                }
                is ApiResult.Err -> updateEmailVerificationDialog {
                    // On failure the state returns to Idle with input enabled, so the user can
                    // request a code again.
                    it.copy(
                        sendStatus = SettingsEmailCodeSendStatus.Idle,
                        toastMessage = result.toast ?: result.message,
                        isInputEnabled = true,
                        countdownSeconds = 0,
                        helperText = null,
                    )
                }
            }
        }
    }

    fun onConfirmEmailVerificationClick() {
        val dialog = vm.homeUiState.value.dialogs.emailVerificationDialog ?: return
        if (dialog.verificationCode.length != 6 || dialog.isVerifying) return
        emailVerifyJob?.cancel()
        updateEmailVerificationDialog { verifyingCodeDialogState(it) }
        emailVerifyJob = scope.launch {
            // The code is read again from current state rather than from the snapshot above, then
            // trimmed before sending.
            val code = vm.homeUiState.value.dialogs.emailVerificationDialog?.verificationCode.orEmpty().trim()
            when (val result = userRepo.verifyEmail(code)) {
                is ApiResult.Ok -> {
                    // After a successful verification, any pending send or cooldown is stopped and
                    // the remembered cooldown deadline is cleared.
                    emailCodeSendJob?.cancel()
                    emailCodeSendJob = null
                    emailCodeCooldownJob?.cancel()
                    emailCodeCooldownJob = null
                    emailVerifyJob = null
                    emailVerificationCooldownUntilMillis = 0L
                    applyEmailSettingsDto(result.data, closeEmailVerificationDialog = true)
                    AppEventBus.showSnack("邮箱验证成功，请重新确认原操作")
                }
                is ApiResult.Err -> updateEmailVerificationDialog {
                    it.copy(
                        isVerifying = false,
                        errorMessage = result.toast ?: result.message,
                    )
                }
            }
        }
    }

    internal var qqGroupOpenGeneration = 0

    fun onDismissQqGroupDialog() {
        // Bumping here makes any pending open attempt stale, so its completion cannot reset the
        // state of a dismissed dialog.
        qqGroupOpenGeneration += 1
        vm.updateSettings { dismissedQqGroupState(it) }
    }

    fun onOpenQqQrPreview() {
        val current = vm.homeUiState.value.settings.qqGroupDialog.config
        vm.updateSettings { qqPreviewOpenState(current, it) }
    }

    fun onDismissQqQrPreview() {
        vm.updateSettings { qqPreviewClosedState(it) }
    }

    fun onCopyQqGroupId(): Boolean {
        // A blank group id in the dialog config falls back to the settings-level config. Copying
        // fails if both are blank.
        val target = vm.homeUiState.value.settings.qqGroupDialog.config.groupId
            .ifBlank { vm.homeUiState.value.settings.qqGroupConfig.groupId }
        if (target.isBlank()) return false
        return copyTextToClipboard(target)
    }

    fun onJoinOfficialQqGroup() {
        val dialog = vm.homeUiState.value.settings.qqGroupDialog
        if (!dialog.visible || dialog.opening) return

        val target = dialog.config
        if (target.groupId.isBlank()) {
            AppEventBus.showSnack("未成功打开官方群入口，请扫码或复制群号加入")
            return
        }
        // Each open attempt takes a new generation. Dismissing the dialog or starting another
        // attempt bumps the counter, so the callbacks of an older attempt see a mismatch and leave
        // the dialog alone.
        qqGroupOpenGeneration += 1
        val generation = qqGroupOpenGeneration
        vm.updateSettings { joiningQqGroupState(it) }
        openOfficialQqGroup(
            target,
            { generation == qqGroupOpenGeneration },
            {
                // Only the latest open attempt may still change the dialog.
                if (generation == qqGroupOpenGeneration) {
                    vm.updateSettings {
                        it.copy(
                            qqGroupDialog = it.qqGroupDialog.copy(
                                opening = false,
                            ),
                        )
                    }
                }
            },
        )
    }

    fun onQqQrLoadFailed() {
        val dialog = vm.homeUiState.value.settings.qqGroupDialog
        // Only the first QR failure updates state and shows the snack.
        if (dialog.qrLoadingFailed) return
        vm.updateSettings { qqQrFailedState(it) }
        AppEventBus.showSnack("二维码暂时不可用，请先复制群号加入")
    }

    private var feedbackSummaryJob: Job? = null

    internal var feedbackSummaryRevision: Long = 0L

    fun cancelFeedbackSummary() {
        // The revision is bumped even when no job is running.
        feedbackSummaryRevision += 1L
        feedbackSummaryJob?.cancel()
        feedbackSummaryJob = null
    }

}
