package com.dorbevan.tastytown.ui.settings.actions

import com.dorbevan.tastytown.data.network.model.UserBlacklistPageDto
import com.dorbevan.tastytown.data.network.model.UserSettingsDto
import com.dorbevan.tastytown.ui.home.HomeUiState
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.home.state.GlobalDialogsState
import com.dorbevan.tastytown.ui.settings.contract.BlacklistedUserUi
import com.dorbevan.tastytown.ui.settings.contract.SettingsFeedbackItemUi
import com.dorbevan.tastytown.ui.settings.state.SettingsChangeEmailDialogUiState
import com.dorbevan.tastytown.ui.settings.state.SettingsDialogConfirmAction
import com.dorbevan.tastytown.ui.settings.state.SettingsDialogUiState
import com.dorbevan.tastytown.ui.settings.state.SettingsEmailVerificationDialogUiState
import com.dorbevan.tastytown.ui.settings.state.SettingsFeedbackDialogMode
import com.dorbevan.tastytown.ui.settings.state.SettingsFeedbackDialogUiState
import com.dorbevan.tastytown.ui.settings.state.SettingsResetPasswordDialogUiState
import com.dorbevan.tastytown.ui.settings.state.SettingsUiState

internal class SettingsActions : FeatureActions {
    private fun markFeedbackItemsSeen(
        visible: List<SettingsFeedbackItemUi>,
        dialog: SettingsFeedbackDialogUiState,
    ): SettingsFeedbackDialogUiState {
        // Copies the map so the passed-in dialog state is never mutated. Visible ids get their
        // current progressVersion, and ids not shown now keep their earlier recorded version.
        val seen = dialog.seenProgressVersions.toMutableMap()
        visible.forEach { item ->
            seen[item.id] = item.progressVersion
        }
        return dialog.copy(seenProgressVersions = seen)
    }
    
    /**
     * Builds a fresh dialog state, discarding any earlier content and seen versions. It starts in
     * loading so the list shows progress before the first fetch.
     */
    private fun openFeedbackList(settings: SettingsUiState): SettingsUiState {
        return settings.copy(
            feedbackDialog = SettingsFeedbackDialogUiState(
                mode = SettingsFeedbackDialogMode.List,
                isLoading = true
            )
        )
    }
    
    private fun openFeedbackCompose(
        dialog: SettingsFeedbackDialogUiState
    ): SettingsFeedbackDialogUiState {
        // Entering compose clears any list error and pending tip so they do not show over the
        // form.
        return dialog.copy(
            mode = SettingsFeedbackDialogMode.Compose,
            error = null,
            pendingTipMessage = null,
            listError = null
        )
    }
    
    private fun backToFeedbackList(
        dialog: SettingsFeedbackDialogUiState
    ): SettingsFeedbackDialogUiState {
        // Resets isSubmitting so returning to the list never leaves the submit state stuck on.
        return dialog.copy(
            mode = SettingsFeedbackDialogMode.List,
            error = null,
            isSubmitting = false,
            listError = null
        )
    }
    
    private fun changeFeedbackContent(
        value: String,
        dialog: SettingsFeedbackDialogUiState
    ): SettingsFeedbackDialogUiState {
        return dialog.copy(
            content = value,
            error = null
        )
    }
    
    private fun consumeFeedbackPendingTip(
        dialog: SettingsFeedbackDialogUiState
    ): SettingsFeedbackDialogUiState {
        // A null or blank tip has nothing to consume, so the same instance is returned.
        if (dialog.pendingTipMessage.isNullOrBlank()) return dialog
        return dialog.copy(pendingTipMessage = null)
    }
    
    private fun feedbackContentMissing(
        dialog: SettingsFeedbackDialogUiState
    ): SettingsFeedbackDialogUiState {
        return dialog.copy(error = "请输入反馈内容")
    }
    
    private fun submittingFeedback(
        dialog: SettingsFeedbackDialogUiState
    ): SettingsFeedbackDialogUiState {
        return dialog.copy(isSubmitting = true, error = null)
    }
    
    private fun userAgreementUrlOf(settings: SettingsUiState): String = settings.userAgreementUrl
    
    private fun privacyPolicyUrlOf(settings: SettingsUiState): String = settings.privacyPolicyUrl
    
    private fun showClearCacheDialog(settings: SettingsUiState): SettingsUiState {
        return settings.copy(
            dialog = SettingsDialogUiState(
                title = "清除缓存",
                message = "清除本站全部资源缓存后，将重新加载游戏并下载资源，请保持网络连接。账号凭据和试玩进度会保留。",
                confirmText = "清除并重新加载",
                dismissText = "取消",
                onConfirm = SettingsDialogConfirmAction.ClearCache
            )
        )
    }
    
    private fun confirmClearCache(settings: SettingsUiState): SettingsUiState {
        // Closes the confirmation dialog in the same step that marks clearing as started.
        return settings.copy(
            isClearingCache = true,
            dialog = null
        )
    }
    
    /**
     * Guest and account sessions share the Logout action and differ only in wording.
     */
    private fun showLogoutDialog(isGuestSession: Boolean, settings: SettingsUiState): SettingsUiState {
        return settings.copy(
            dialog = SettingsDialogUiState(
                title = if (isGuestSession) "结束试玩" else "退出登录",
                message = if (isGuestSession) {
                    "确认结束当前试玩吗？回到登录页后仍可继续试玩。"
                } else {
                    "确认退出当前账号吗？"
                },
                confirmText = if (isGuestSession) "结束试玩" else "退出",
                dismissText = "取消",
                destructive = true,
                onConfirm = SettingsDialogConfirmAction.Logout
            )
        )
    }

    private fun dismissDialog(settings: SettingsUiState): SettingsUiState {
        return settings.copy(dialog = null)
    }

    private fun clearLogoutDialog(settings: SettingsUiState): SettingsUiState {
        return settings.copy(dialog = null)
    }

    /**
     * Only sets the flag; the confirmation dialog is cleared separately.
     */
    private fun startLogout(settings: SettingsUiState): SettingsUiState {
        return settings.copy(
            isLoggingOut = true
        )
    }

    private fun updateEmailVerification(
        block: (SettingsEmailVerificationDialogUiState) -> SettingsEmailVerificationDialogUiState,
        dialogs: GlobalDialogsState
    ): GlobalDialogsState {
        // If the verification dialog is closed, the block is not run and the state is returned
        // unchanged.
        val current = dialogs.emailVerificationDialog ?: return dialogs
        return dialogs.copy(emailVerificationDialog = block(current))
    }

    private fun hideEmailVerification(dialogs: GlobalDialogsState): GlobalDialogsState {
        return dialogs.copy(emailVerificationDialog = null)
    }

    private fun updateChangeEmail(
        block: (SettingsChangeEmailDialogUiState) -> SettingsChangeEmailDialogUiState,
        settings: SettingsUiState
    ): SettingsUiState {
        val dialog = settings.changeEmailDialog ?: return settings
        return settings.copy(changeEmailDialog = block(dialog))
    }

    private fun hideChangeEmail(settings: SettingsUiState): SettingsUiState {
        return settings.copy(changeEmailDialog = null)
    }

    private fun hideBlacklist(settings: SettingsUiState): SettingsUiState {
        return settings.copy(blacklistDialog = null)
    }

    private fun startBlacklistLoad(reset: Boolean, settings: SettingsUiState): SettingsUiState {
        // Does nothing if the blacklist dialog is not open.
        val dialog = settings.blacklistDialog ?: return settings
        return settings.copy(
            blacklistDialog = if (reset) {
                // A reset restarts at page 1 and uses the full isLoading flag rather than
                // isLoadingMore.
                dialog.copy(
                    page = 1,
                    isLoading = true,
                    isLoadingMore = false,
                    errorMessage = null
                )
            } else {
                // Page is left unchanged here and is advanced only when the result is applied.
                dialog.copy(
                    isLoadingMore = true,
                    errorMessage = null
                )
            }
        )
    }

    private fun applyBlacklistPageState(
        append: Boolean,
        incomingItems: List<BlacklistedUserUi>,
        dto: UserBlacklistPageDto,
        settings: SettingsUiState
    ): SettingsUiState {
        // Returns unchanged when the dialog has been closed, so a page that arrives late does not
        // reopen it.
        val dialog = settings.blacklistDialog ?: return settings
        // 追加时按 blacklistId 去重
        val mergedItems = if (append) {
            (dialog.items + incomingItems).distinctBy { it.blacklistId }
        } else {
            // A non-append load replaces the list entirely, dropping items from earlier pages.
            incomingItems
        }
        return settings.copy(
            blacklistDialog = dialog.copy(
                items = mergedItems,
                page = dto.page,
                pageSize = dto.pageSize,
                totalCount = dto.totalCount,
                maxCount = dto.maxCount,
                hasMore = dto.hasMore,
                isLoading = false,
                isLoadingMore = false,
                errorMessage = null
            )
        )
    }

    /**
     * currentPage is set to the target before the load finishes, so it reflects the requested
     * page.
     */
    private fun startFeedbackLoad(targetPage: Int, settings: SettingsUiState): SettingsUiState {
        val dialog = settings.feedbackDialog ?: return settings
        return settings.copy(
            feedbackDialog = dialog.copy(
                isLoading = true,
                listError = null,
                currentPage = targetPage
            )
        )
    }

    private fun updateResetPassword(
        block: (SettingsResetPasswordDialogUiState) -> SettingsResetPasswordDialogUiState,
        settings: SettingsUiState
    ): SettingsUiState {
        val dialog = settings.resetPasswordDialog ?: return settings
        return settings.copy(resetPasswordDialog = block(dialog))
    }

    private fun hideResetPassword(settings: SettingsUiState): SettingsUiState {
        return settings.copy(resetPasswordDialog = null)
    }

    private fun updateFeedback(
        block: (SettingsFeedbackDialogUiState) -> SettingsFeedbackDialogUiState,
        settings: SettingsUiState
    ): SettingsUiState {
        val dialog = settings.feedbackDialog ?: return settings
        return settings.copy(
            feedbackDialog = block(dialog)
        )
    }

    private fun hideFeedback(settings: SettingsUiState): SettingsUiState {
        return settings.copy(feedbackDialog = null)
    }

    private fun applyEmailSettings(
        dto: UserSettingsDto,
        settingsActions: SettingsActions,
        closeEmailVerificationDialog: Boolean,
        state: HomeUiState
    ): HomeUiState {
        // When closeEmailVerificationDialog is false, the existing dialog is kept exactly as it
        // is.
        return state.copy(
            globalUiState = state.globalUiState.copy(
                boundEmail = dto.email,
                emailBindStatus = dto.resolvedEmailStatus()
            ),
            dialogs = state.dialogs.copy(
                emailVerificationDialog = if (closeEmailVerificationDialog) null else state.dialogs.emailVerificationDialog
            )
        )
    }

}
