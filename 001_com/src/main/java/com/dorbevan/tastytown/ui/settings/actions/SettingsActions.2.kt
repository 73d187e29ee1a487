package com.dorbevan.tastytown.ui.settings.actions

import androidx.lifecycle.viewModelScope
import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.UserRepository
import com.dorbevan.tastytown.navigation.LoginEntryReason
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.login.filterPasswordInput
import com.dorbevan.tastytown.ui.login.resolveRegisterConfirmPasswordError
import com.dorbevan.tastytown.ui.login.resolveRegisterPasswordError
import com.dorbevan.tastytown.ui.settings.contract.BlacklistedUserUi
import com.dorbevan.tastytown.ui.settings.state.SettingsBlacklistTipUiState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 设置页面的工作流。
 *
 * 内部调用 [vm]、[userRepo] 等。
 */
internal class SettingsActions(internal val vm: HomeViewModel) : FeatureActions {
    private val scope: CoroutineScope = vm.viewModelScope
    private val userRepo: UserRepository = vm.userRepository

    private var blacklistRemoveJob: Job? = null
    private var resetPasswordSubmitJob: Job? = null
    private var donationVisibilityJob: Job? = null

    fun onOldPasswordChange(value: String) {
        val filtered = filterPasswordInput(value)
        updateResetPasswordDialog { dialog ->
            if (dialog.oldPassword == filtered && dialog.oldPasswordError == null && dialog.generalError == null) {
                dialog
            } else {
                dialog.copy(oldPassword = filtered, oldPasswordError = null, generalError = null)
            }
        }
    }

    fun onNewPasswordChange(value: String) {
        val filtered = filterPasswordInput(value)
        updateResetPasswordDialog { dialog ->
            if (dialog.newPassword == filtered && dialog.newPasswordError == null && dialog.confirmPasswordError == null && dialog.generalError == null) {
                dialog
            } else {
                // The confirm error is cleared too, because it was computed against the previous
                // new password.
                dialog.copy(newPassword = filtered, newPasswordError = null, confirmPasswordError = null, generalError = null)
            }
        }
    }

    fun onConfirmPasswordChange(value: String) {
        val filtered = filterPasswordInput(value)
        updateResetPasswordDialog { dialog ->
            if (dialog.confirmPassword == filtered && dialog.confirmPasswordError == null && dialog.generalError == null) {
                dialog
            } else {
                dialog.copy(confirmPassword = filtered, confirmPasswordError = null, generalError = null)
            }
        }
    }

    fun onResetPasswordConfirmClick() {
        val resetPasswordDialog = vm.homeUiState.value.settings.resetPasswordDialog ?: return
        val dialog = resetPasswordDialog

        val oldPasswordError = when {
            dialog.oldPassword.isBlank() -> "请输入旧密码"
            // Only blankness and a 64-character cap are checked for the old password; its
            // correctness is left to the server.
            dialog.oldPassword.length > 64 -> "旧密码格式错误"
            else -> null
        }

        val newPasswordError = when {
            dialog.newPassword.isBlank() -> "请输入新密码"
            else -> {
                val registerError = resolveRegisterPasswordError(dialog.newPassword)
                when {
                    registerError != null -> registerError
                    // The same-as-old check runs only after the new password passes the register
                    // rules, so the format error takes priority.
                    dialog.newPassword == dialog.oldPassword -> "新密码不能与旧密码一致"
                    else -> null
                }
            }
        }

        val confirmPasswordError = when {
            dialog.confirmPassword.isBlank() -> "请再次输入新密码"
            else -> resolveRegisterConfirmPasswordError(dialog.newPassword, dialog.confirmPassword)
        }

        val validatedDialog = dialog.copy(
            oldPasswordError = oldPasswordError,
            newPasswordError = newPasswordError,
            confirmPasswordError = confirmPasswordError
        )

        // When any field fails, the errors are shown and nothing is sent.
        if (validatedDialog.oldPasswordError != null || validatedDialog.newPasswordError != null || validatedDialog.confirmPasswordError != null) {
            vm.updateSettings { settings ->
                settings.copy(resetPasswordDialog = validatedDialog)
            }
            return
        }

        // Any earlier submit is cancelled so only one reset request is in flight.
        cancelResetPasswordJob()
        vm.updateSettings { settings ->
            settings.copy(resetPasswordDialog = validatedDialog.copy(isSubmitting = true, generalError = null))
        }
        resetPasswordSubmitJob = scope.launch {
            // The dialog is read again inside the coroutine; if it was dismissed in the meantime,
            // no request is sent.
            val current = vm.homeUiState.value.settings.resetPasswordDialog ?: return@launch
            when (val result = userRepo.resetPassword(current.oldPassword, current.newPassword)) {
                is ApiResult.Ok -> {
                    vm.updateSettings { settings ->
                        settings.copy(resetPasswordDialog = null)
                    }
                    // The snack is shown before logout so the user sees why they were signed out.
                    AppEventBus.showSnack("密码已重置，请重新登录")
                    vm.logout(LoginEntryReason.ReturningUser)
                }
                is ApiResult.Err -> {
                    // The server's toast text is preferred over the raw message.
                    val msg = result.toast ?: result.message
                    updateResetPasswordDialog { latest ->
                        when {
                            // Errors are routed by substring; the first matching branch wins, and
                            // unmatched text becomes the general error.
                            msg.contains("旧密码") -> latest.copy(isSubmitting = false, oldPasswordError = msg, generalError = null)
                            msg.contains("新密码不能与旧密码一致") -> latest.copy(isSubmitting = false, newPasswordError = msg, generalError = null)
                            else -> latest.copy(isSubmitting = false, generalError = msg)
                        }
                    }
                }
            }
            resetPasswordSubmitJob = null
        }
    }

    fun onBlacklistLoadMore() {
        loadBlacklistPage(reset = false)
    }


    fun onBlacklistDialogDismiss() {
        cancelBlacklistJobs()
        dismissBlacklistDialog()
    }

    /**
     * Clearing the tip once it is shown stops it from appearing again; state is returned unchanged
     * when there is nothing to clear.
     */
    fun onBlacklistTipConsumed() {
        vm.updateSettings { state ->
            val d = state.blacklistDialog ?: return@updateSettings state
            if (d.pendingTip == null) state else state.copy(blacklistDialog = d.copy(pendingTip = null))
        }
    }

    /** 点击黑名单条目：有 [BlacklistedUserUi.restId] 则关闭弹窗并进入邻居详情，无关联餐厅则轻提示。 */
    fun onBlacklistUserClick(userId: Long) {
        val dialog = vm.homeUiState.value.settings.blacklistDialog ?: return
        val user = dialog.items.firstOrNull { it.userId == userId } ?: return
        val restId = user.restId
        // A null or non-positive restId means there is no linked restaurant to open.
        if (restId == null || restId <= 0L) {
            vm.updateSettings { state ->
                state.copy(
                    blacklistDialog = state.blacklistDialog?.copy(
                        pendingTip = SettingsBlacklistTipUiState("对方餐厅资料暂不可用，请稍后重试"),
                    ),
                )
            }
            return
        }
        // Closing the dialog also cancels its jobs before navigating away.
        onBlacklistDialogDismiss()
        navigateTo(Screen.NeighborDetail(restId))
    }

    fun onUnblacklistClick(userId: Long) {
        val dialog = vm.homeUiState.value.settings.blacklistDialog ?: return
        // A user already being removed, or any running removal, blocks opening a second
        // confirmation.
        if (dialog.removingUserIds.contains(userId)) return
        if (blacklistRemoveJob?.isActive == true) return
        val target = dialog.items.firstOrNull { it.userId == userId } ?: return
        vm.updateSettings { state ->
            state.copy(blacklistDialog = state.blacklistDialog?.copy(unblockConfirmTarget = target))
        }
    }

    fun onUnblacklistConfirmDismiss() {
        vm.updateSettings { state ->
            state.copy(
                blacklistDialog = state.blacklistDialog?.copy(unblockConfirmTarget = null),
            )
        }
    }

    fun onUnblacklistConfirm() {
        val dialog = vm.homeUiState.value.settings.blacklistDialog ?: return
        val target = dialog.unblockConfirmTarget ?: return
        val userId = target.userId
        // The confirmation is closed first, then state is re-read, since the item may have changed
        // while the confirmation was open.
        onUnblacklistConfirmDismiss()
        // 关闭确认框后按最新的弹窗状态提交移除
        val latestDialog = vm.homeUiState.value.settings.blacklistDialog ?: return
        val restId = latestDialog.items.firstOrNull { it.userId == userId }?.restId
        // The removal call needs a valid restId.
        if (restId == null || restId <= 0L) {
            AppEventBus.showSnack("对方餐厅资料暂不可用，请稍后重试")
            return
        }
        if (latestDialog.removingUserIds.contains(userId)) return
        if (blacklistRemoveJob?.isActive == true) return
        // The user is marked as removing before the launch, so repeat clicks hit the guard above.
        vm.updateSettings { state ->
            val d = state.blacklistDialog ?: return@updateSettings state
            state.copy(blacklistDialog = d.copy(removingUserIds = d.removingUserIds + userId))
        }
        blacklistRemoveJob = scope.launch {
            try {
                when (val r = userRepo.neighborActions(restId, BlockOps.remove(userId))) {
                    is ApiResult.Ok -> {
                        AppEventBus.showSnack("已从黑名单移除")
                        vm.updateSettings { state ->
                            val d = state.blacklistDialog ?: return@updateSettings state
                            state.copy(
                                blacklistDialog = d.copy(
                                    items = d.items.filter { it.userId != userId },
                                    removingUserIds = d.removingUserIds - userId,
                                ),
                            )
                        }
                        // If this removal emptied the loaded list while more pages exist, the next
                        // page is fetched so the dialog is not left blank.
                        val latest = vm.homeUiState.value.settings.blacklistDialog
                        if (latest != null && latest.items.isEmpty() && latest.hasMore && !latest.isLoading) {
                            loadBlacklistPage(reset = false)
                        }
                    }
                    is ApiResult.Err -> {
                        AppEventBus.showSnack(r.toast ?: r.message)
                        vm.updateSettings { state ->
                            val d = state.blacklistDialog ?: return@updateSettings state
                            state.copy(blacklistDialog = d.copy(removingUserIds = d.removingUserIds - userId))
                        }
                    }
                }
            } finally {
                // Clearing the job in finally also frees the guard when the job is cancelled.
                blacklistRemoveJob = null
            }
        }
    }

    fun onDonationVisibilityClick() {
        // Guests cannot toggle donation visibility.
        if (vm.homeUiState.value.globalUiState.isGuest) return
        val settings = vm.homeUiState.value.settings
        if (donationVisibilityJob?.isActive == true) return
        val targetVisible = !settings.showDonationInfo
        vm.updateSettings { it.copy(showDonationInfo = targetVisible) }
    }

}
