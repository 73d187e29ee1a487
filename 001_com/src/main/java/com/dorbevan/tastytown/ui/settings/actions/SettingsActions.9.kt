package com.dorbevan.tastytown.ui.settings.actions

import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.home.contract.QqGroupJoinConfig
import com.dorbevan.tastytown.ui.home.contract.resolvePlatformHintText
import com.dorbevan.tastytown.ui.home.state.GlobalDialogsState
import com.dorbevan.tastytown.ui.home.state.GlobalUiState
import com.dorbevan.tastytown.ui.login.resolveRegisterConfirmPasswordError
import com.dorbevan.tastytown.ui.login.resolveRegisterEmailError
import com.dorbevan.tastytown.ui.login.resolveRegisterPasswordError
import com.dorbevan.tastytown.ui.settings.contract.BlacklistedUserUi
import com.dorbevan.tastytown.ui.settings.state.QqGroupDialogUiState
import com.dorbevan.tastytown.ui.settings.state.QqGroupQrPreviewUiState
import com.dorbevan.tastytown.ui.settings.state.SettingsBlacklistDialogUiState
import com.dorbevan.tastytown.ui.settings.state.SettingsChangeEmailDialogUiState
import com.dorbevan.tastytown.ui.settings.state.SettingsDialogConfirmAction
import com.dorbevan.tastytown.ui.settings.state.SettingsDialogUiState
import com.dorbevan.tastytown.ui.settings.state.SettingsEmailCodeSendStatus
import com.dorbevan.tastytown.ui.settings.state.SettingsEmailVerificationDialogUiState
import com.dorbevan.tastytown.ui.settings.state.SettingsResetPasswordDialogUiState
import com.dorbevan.tastytown.ui.settings.state.SettingsUiState

object SettingsActions : FeatureActions {
    // Returns an error message for the new email, or null when it can be used.
    private fun validateNewEmail(
        currentEmail: String,
        newEmail: String,
    ): String? {
        // Trimming first means surrounding spaces can neither pass the blank check nor make the
        // address differ from the current one.
        val normalizedEmail = newEmail.trim()
        // Blank input gets its own message before the format check runs.
        if (normalizedEmail.isBlank()) {
            return "请输入新邮箱"
        }
        resolveRegisterEmailError(normalizedEmail)?.let { return it }
        if (normalizedEmail.equals(currentEmail.trim(), ignoreCase = true)) {
            return "新邮箱不能与当前邮箱相同"
        }
        return null
    }

    internal fun onLeaveState(state: SettingsUiState): SettingsUiState = state.copy(
        dialog = null,
    )

    internal fun clearSessionEmptyList(state: SettingsUiState): SettingsUiState = state.copy(
        historyTotalGoldBeans = 0,
        historyPurchases = emptyList(),
    )

    /**
     * Dialogs held as nullable are dropped; the QQ group dialog and QR preview are only hidden, so
     * their loaded config survives.
     */
    internal fun clearSessionQqGroup(state: SettingsUiState): SettingsUiState = state.copy(
        changeEmailDialog = null,
        blacklistDialog = null,
        resetPasswordDialog = null,
        rechargeDialog = null,
        qqGroupDialog = state.qqGroupDialog.copy(visible = false, joinInProgress = false),
        qqGroupQrPreview = state.qqGroupQrPreview.copy(visible = false),
        dialog = null,
    )

    internal fun onResetPasswordClickState(state: SettingsUiState): SettingsUiState = state.copy(
        resetPasswordDialog = SettingsResetPasswordDialogUiState(),
    )

    internal fun onOldPasswordChangeDialog(filtered: String, dialog: SettingsResetPasswordDialogUiState) = dialog.copy(
        oldPassword = filtered,
        oldPasswordError = null,
        errorMessage = null,
    )

    /**
     * The confirm error is recomputed here too, because whether the two passwords match depends on
     * both fields.
     */
    internal fun onNewPasswordChangeDialog(filtered: String, dialog: SettingsResetPasswordDialogUiState) = dialog.copy(
        newPassword = filtered,
        newPasswordError = resolveRegisterPasswordError(filtered),
        confirmPasswordError = resolveRegisterConfirmPasswordError(
            password = filtered,
            confirmPassword = dialog.confirmPassword,
        ),
        errorMessage = null,
    )

    internal fun onConfirmPasswordChangeDialog(filtered: String, dialog: SettingsResetPasswordDialogUiState) =
        dialog.copy(
            confirmPassword = filtered,
            confirmPasswordError = resolveRegisterConfirmPasswordError(
                password = dialog.newPassword,
                confirmPassword = filtered,
            ),
            errorMessage = null,
        )

    /**
     * Clears the submit error and leaves submitting false, keeping the field errors in the
     * validated dialog.
     */
    internal fun onResetPasswordConfirmClickFalse(
        validatedDialog: SettingsResetPasswordDialogUiState,
        state: SettingsUiState,
    ): SettingsUiState = state.copy(
        resetPasswordDialog = validatedDialog.copy(errorMessage = null, submitting = false),
    )

    /**
     * Marks the dialog as submitting with no error message while the request runs.
     */
    internal fun onResetPasswordConfirmClickTrue(
        validatedDialog: SettingsResetPasswordDialogUiState,
        state: SettingsUiState,
    ): SettingsUiState = state.copy(
        resetPasswordDialog = validatedDialog.copy(errorMessage = null, submitting = true),
    )

    /**
     * Opens a fresh dialog in the loading state, dropping any list, tip or pending confirmation
     * from an earlier open.
     */
    internal fun onBlacklistClickState(state: SettingsUiState): SettingsUiState = state.copy(
        blacklistDialog = SettingsBlacklistDialogUiState(
            isLoading = true,
        ),
    )

    /**
     * Like the other blacklist handlers, this returns the state unchanged when no blacklist dialog
     * is open.
     */
    internal fun onBlacklistTipConsumedState(settings: SettingsUiState): SettingsUiState {
        val blacklistDialog = settings.blacklistDialog ?: return settings
        return settings.copy(
            blacklistDialog = blacklistDialog.copy(tipMessage = null),
        )
    }

    internal fun onBlacklistUserClickState(settings: SettingsUiState): SettingsUiState {
        val blacklistDialog = settings.blacklistDialog ?: return settings
        return settings.copy(
            blacklistDialog = blacklistDialog.copy(
                tipMessage = "该玩家暂无餐厅",
            ),
        )
    }

    internal fun onUnblacklistClickState(target: BlacklistedUserUi, settings: SettingsUiState): SettingsUiState {
        val blacklistDialog = settings.blacklistDialog ?: return settings
        return settings.copy(
            blacklistDialog = blacklistDialog.copy(
                confirmTarget = target,
            ),
        )
    }

    internal fun onUnblacklistConfirmDismissState(settings: SettingsUiState): SettingsUiState {
        val blacklistDialog = settings.blacklistDialog ?: return settings
        return settings.copy(
            blacklistDialog = blacklistDialog.copy(
                confirmTarget = null,
            ),
        )
    }

    /**
     * Adds the id to the in-progress removals and clears any earlier error; the confirm target is
     * left as it is.
     */
    internal fun submitUnblacklistState(userId: Long, settings: SettingsUiState): SettingsUiState {
        val blacklistDialog = settings.blacklistDialog ?: return settings
        return settings.copy(
            blacklistDialog = blacklistDialog.copy(
                removingUserIds = blacklistDialog.removingUserIds + userId,
                errorMessage = null,
            ),
        )
    }

    /**
     * The explanation text comes from settings, while the copy is made from state; the confirm
     * action follows the requested visibility.
     */
    internal fun onDonationVisibilityClickState(
        targetVisible: Boolean,
        settings: SettingsUiState,
        state: SettingsUiState,
    ): SettingsUiState = state.copy(
        dialog = SettingsDialogUiState(
            title = if (targetVisible) "开启捐赠信息展示？" else "关闭捐赠信息展示？",
            message = settings.donationVisibilityExplanation,
            confirmText = if (targetVisible) "确认开启" else "确认关闭",
            dismissText = "取消",
            action = if (targetVisible) {
                SettingsDialogConfirmAction.EnableDonationVisibility
            } else {
                SettingsDialogConfirmAction.DisableDonationVisibility
            },
        ),
    )

    internal fun onDonationVisibilityConfirmState(dialog: SettingsDialogUiState, state: SettingsUiState): SettingsUiState = state.copy(
        dialog = dialog.copy(isSubmitting = true, errorMessage = null),
    )

    internal fun onChangeEmailClickState(currentEmail: String, state: SettingsUiState): SettingsUiState = state.copy(
        changeEmailDialog = SettingsChangeEmailDialogUiState(
            currentEmail = currentEmail,
        ),
    )

    /**
     * Editing the address discards the code, send status, cooldown and confirming flag, so a code
     * sent to the old address cannot be confirmed for the new one.
     */
    internal fun onChangeEmailValueChangeDialog(filtered: String, dialog: SettingsChangeEmailDialogUiState) = dialog.copy(
        newEmail = filtered,
        verificationCode = "",
        emailError = null,
        codeError = null,
        codeSendStatus = SettingsEmailCodeSendStatus.Idle,
        sendSuccessMessage = null,
        sendSuccessHint = null,
        codeSent = false,
        remainingCooldownSeconds = 0,
        confirming = false,
    )

    internal fun onChangeEmailCodeChangeDialog(code: String, dialog: SettingsChangeEmailDialogUiState) = dialog.copy(
        verificationCode = code,
        codeError = null,
    )

    internal fun onSendChangeEmailCodeClickError(emailError: String?, state: SettingsChangeEmailDialogUiState) =
        state.copy(emailError = emailError, sendSuccessMessage = null, sendSuccessHint = null)

    /**
     * The stored address is the trimmed one from dialog, so the address the code goes to has no
     * surrounding spaces.
     */
    internal fun onSendChangeEmailCodeClickSending(
        dialog: SettingsChangeEmailDialogUiState,
        state: SettingsChangeEmailDialogUiState,
    ) = state.copy(
        newEmail = dialog.newEmail.trim(),
        emailError = null,
        codeError = null,
        codeSendStatus = SettingsEmailCodeSendStatus.Sending,
        sendSuccessMessage = null,
        sendSuccessHint = null,
        codeSent = false,
        remainingCooldownSeconds = 0,
    )

    internal fun onConfirmChangeEmailClickErrors(
        emailError: String?,
        codeError: String?,
        state: SettingsChangeEmailDialogUiState,
    ) = state.copy(emailError = emailError, codeError = codeError, confirming = false)

    /**
     * Sets confirming and stores the trimmed address so the confirm request and the dialog agree
     * on it.
     */
    internal fun onConfirmChangeEmailClickTrimmed(
        dialog: SettingsChangeEmailDialogUiState,
        state: SettingsChangeEmailDialogUiState,
    ) = state.copy(emailError = null, codeError = null, confirming = true, newEmail = dialog.newEmail.trim())

    /**
     * A positive cooldown reopens the dialog as already sent with the hint shown; zero or a
     * negative value opens it idle with no message.
     */
    internal fun onEmailVerificationClickGlobal(global: GlobalUiState, remainingCooldownSeconds: Int, state: GlobalDialogsState): GlobalDialogsState {
        // A missing account email is shown as an empty string instead of null.
        val email = global.email.orEmpty()
        return state.copy(
            emailVerificationDialog = SettingsEmailVerificationDialogUiState(
                email = email,
                codeSendStatus = if (remainingCooldownSeconds > 0) {
                    SettingsEmailCodeSendStatus.Cooldown
                } else {
                    SettingsEmailCodeSendStatus.Idle
                },
                sendSuccessMessage = if (remainingCooldownSeconds > 0) {
                    "验证码已发送，请留意邮箱"
                } else {
                    null
                },
                sendSuccessHint = if (remainingCooldownSeconds > 0) {
                    "若未收到，请留意垃圾邮箱，或者稍后重试"
                } else {
                    null
                },
                remainingCooldownSeconds = remainingCooldownSeconds,
            ),
        )
    }

    internal fun onEmailVerificationCodeChangeDialog(code: String, dialog: SettingsEmailVerificationDialogUiState) = dialog.copy(
        verificationCode = code,
        codeError = null,
    )

    /**
     * Clears the previous result and codeSent before sending, so an earlier success message is not
     * shown during a new send.
     */
    internal fun onSendEmailVerificationCodeClickState(state: SettingsEmailVerificationDialogUiState) = state.copy(
        codeError = null,
        sendSuccessMessage = null,
        sendSuccessHint = null,
        codeSent = false,
        codeSendStatus = SettingsEmailCodeSendStatus.Sending,
    )

    internal fun onConfirmEmailVerificationClickState(state: SettingsEmailVerificationDialogUiState) = state.copy(
        codeError = null,
        saving = true,
    )

    /**
     * A blank QR URL is marked as a failed image at once, so no load is attempted for it.
     */
    internal fun showQqGroupDialogState(config: QqGroupJoinConfig, state: SettingsUiState): SettingsUiState = state.copy(
        qqGroupDialog = QqGroupDialogUiState(
            visible = true,
            resolvedConfig = config,
            platformHintText = config.resolvePlatformHintText(),
            joinInProgress = false,
            imageLoadFailed = config.qrCodeUrl.isBlank(),
        ),
    )

    /**
     * Hiding the dialog also hides the QR preview and ends any join in progress.
     */
    internal fun onDismissQqGroupDialogState(state: SettingsUiState): SettingsUiState = state.copy(
        qqGroupDialog = state.qqGroupDialog.copy(visible = false, joinInProgress = false),
        qqGroupQrPreview = state.qqGroupQrPreview.copy(visible = false),
    )

    /**
     * The preview keeps its own copy of config, separate from the dialog's resolved config.
     */
    internal fun onOpenQqQrPreviewState(config: QqGroupJoinConfig, state: SettingsUiState): SettingsUiState {
        return state.copy(
            qqGroupQrPreview = state.qqGroupQrPreview.copy(
                visible = true,
                config = config,
            ),
        )
    }

    internal fun onDismissQqQrPreviewState(state: SettingsUiState): SettingsUiState = state.copy(
        qqGroupQrPreview = state.qqGroupQrPreview.copy(visible = false),
    )

    internal fun onJoinOfficialQqGroupState(state: SettingsUiState): SettingsUiState = state.copy(
        qqGroupDialog = state.qqGroupDialog.copy(joinInProgress = true),
    )

    internal fun onQqQrLoadFailedState(state: SettingsUiState): SettingsUiState = state.copy(
        qqGroupDialog = state.qqGroupDialog.copy(imageLoadFailed = true),
    )
}
