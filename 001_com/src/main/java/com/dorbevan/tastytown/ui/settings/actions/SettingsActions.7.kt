package com.dorbevan.tastytown.ui.settings.actions

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.core.platform.clearResourceCache
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.UserRepository
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.settings.state.SettingsChangeEmailDialogUiState
import com.dorbevan.tastytown.ui.settings.state.SettingsDialogTone
import com.dorbevan.tastytown.ui.settings.state.SettingsDialogUiState
import com.dorbevan.tastytown.ui.settings.state.SettingsEmailVerificationDialogUiState
import com.dorbevan.tastytown.ui.settings.state.SettingsFeedbackDialogMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

class SettingsActions(
    val vm: HomeViewModel,
    private val scope: CoroutineScope,
    val userRepo: UserRepository
) : FeatureActions {
    private var emailVerificationOwner: FeatureActions? = null
    private var feedbackSubmitJob: Job? = null

    fun onSubmitFeedbackClick() {
        val dialog = vm.homeUiState.value.settings.feedbackDialog ?: return
        // The trimmed text is what gets sent, so input made only of whitespace is rejected here.
        val content = dialog.draftContent.trim()
        if (content.isBlank()) {
            updateFeedbackDialog { it.copy(errorMessage = "请输入反馈内容") }
            return
        }
        // Only one submission is kept in flight; any earlier job is cancelled before the new one
        // starts.
        cancelFeedbackSubmitJob()
        updateFeedbackDialog { it.copy(isSubmitting = true, errorMessage = null) }
        feedbackSubmitJob = scope.launch {
            when (val result = userRepo.submitFeedback(content)) {
                is ApiResult.Ok -> {
                    val item = result.data.toFeedbackItemUi()
                    vm.updateSettings { settings ->
                        val current = settings.feedbackDialog ?: return@updateSettings settings
                        settings.copy(
                            feedbackDialog = current.copy(
                                draftContent = "",
                                errorMessage = null,
                                isSubmitting = false,
                                selectedFeedbackId = null,
                                helperText = "反馈已提交",
                                activeTab = SettingsFeedbackDialogMode.List,
                                totalCount = current.totalCount + 1
                            ),
                            // New item first; older entries with the same id are dropped.
                            feedbackHistory = listOf(item).plus(settings.feedbackHistory).distinctBy { it.id }
                        )
                    }
                }

                is ApiResult.Err -> {
                    updateFeedbackDialog {
                        it.copy(
                            isSubmitting = false,
                            errorMessage = result.toast ?: result.message
                        )
                    }
                }
            }
            // Not reached when the job is cancelled; the job that cancelled it has already
            // replaced this reference.
            feedbackSubmitJob = null
        }
    }

    fun onClearCacheClick() {
        if (vm.homeUiState.value.settings.cacheClearing) return
        vm.updateSettings { it.copy(clearCacheDialog = true) }
    }

    fun onClearCacheConfirm() {
        if (vm.homeUiState.value.settings.cacheClearing) return
        vm.updateSettings { it.copy(cacheClearing = true, clearCacheDialog = false) }
        scope.launch {
            try {
                clearResourceCache()
                AppEventBus.showSnack("资源缓存已清除，正在重新加载游戏")
            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: UnsupportedOperationException) {
                AppEventBus.showSnack(exception.message ?: "当前浏览器不支持缓存清理")
            } catch (exception: Exception) {
                ClientDiagnostics.report("Settings.clearResourceCache", exception)
                AppEventBus.showSnack("缓存未能完全清除，请稍后重试")
            } finally {
                // Runs on success, failure and cancellation alike. Without it, cacheClearing would
                // stay true and both cache entry points would keep returning early.
                vm.updateSettings { it.copy(cacheClearing = false) }
            }
        }
    }

    fun onLogoutClick() {
        if (vm.homeUiState.value.settings.logoutSubmitting) return
        val isGuestSession = TokenManager.currentSessionKind() == TokenManager.StoredSessionKind.Guest
        vm.updateSettings { current ->
            current.copy(
                dialog = SettingsDialogUiState(
                    title = if (isGuestSession) "清除本地游客数据？" else "退出登录？",
                    subtitle = if (isGuestSession) {
                        "清除后，这台设备上的本地游客进度会一并删除。"
                    } else {
                        "退出后会返回登录页，当前账号的收藏和编辑中进度仍会保留在服务器。"
                    },
                    confirmLabel = if (isGuestSession) "清除并返回" else "退出登录",
                    cancelLabel = "取消",
                    tone = if (isGuestSession) SettingsDialogTone.DANGER else SettingsDialogTone.NEUTRAL
                )
            )
        }
    }

    fun onDialogDismiss() {
        val dialog = vm.homeUiState.value.settings.dialog
        // While a submission is running, dismissal is ignored so the dialog cannot vanish
        // mid-request.
        if (dialog?.isSubmitting == true) return
        vm.updateSettings { it.copy(dialog = null) }
    }

    fun onLogoutConfirm() {
        // Guards against a double confirm while a logout is already under way.
        if (vm.homeUiState.value.settings.logoutSubmitting) return
        vm.updateSettings { current ->
            current.copy(
                logoutSubmitting = true,
                dialog = current.dialog?.copy(isSubmitting = true)
            )
        }
        // Guest sessions have no server session to end, so they log out locally without a network
        // call.
        if (TokenManager.currentSessionKind() == TokenManager.StoredSessionKind.Guest) {
            vm.logout()
            return
        }
        // The token is captured now, so the request uses the session that was active at confirm
        // time.
        val access = TokenManager.currentAccess()
        // With no access token there is nothing to revoke, so the logout is local only.
        if (access == null) {
            vm.logout()
            return
        }
        vm.updateSettings { current ->
            current.copy(
                logoutMessage = "正在退出登录..."
            )
        }
        scope.launch {
            when (val result = userRepo.logout(access)) {
                is ApiResult.Ok -> {
                    vm.updateSettings { current ->
                        current.copy(
                            dialog = null,
                            logoutSubmitting = false,
                            logoutMessage = ""
                        )
                    }
                    vm.logout()
                }

                is ApiResult.Err -> {
                    // On failure the user stays logged in. The dialog is re-enabled for a retry
                    // and shows the server message.
                    vm.updateSettings { current ->
                        current.copy(
                            dialog = current.dialog?.copy(isSubmitting = false),
                            logoutSubmitting = false,
                            logoutMessage = result.toast ?: result.message
                        )
                    }
                }
            }
        }
    }

    internal fun updateEmailVerificationDialog(
        block: (SettingsEmailVerificationDialogUiState) -> SettingsEmailVerificationDialogUiState
    ) {
        // The block is applied only while the dialog is open, so a late callback cannot reopen it.
        vm.updateDialogs { dialogs ->
            val current = dialogs.emailVerificationDialog ?: return@updateDialogs dialogs
            dialogs.copy(emailVerificationDialog = block(current))
        }
    }

    private fun dismissEmailVerificationDialog() {
        // The owner is cleared together with the dialog it belongs to.
        emailVerificationOwner = null
        vm.updateDialogs { it.copy(emailVerificationDialog = null) }
    }

    internal fun updateChangeEmailDialog(
        block: (SettingsChangeEmailDialogUiState) -> SettingsChangeEmailDialogUiState
    ) {
        // Same rule as above: a closed dialog stays closed.
        vm.updateSettings { settings ->
            val current = settings.changeEmailDialog ?: return@updateSettings settings
            settings.copy(changeEmailDialog = block(current))
        }
    }

    private fun dismissChangeEmailDialog() {
        vm.updateSettings { it.copy(changeEmailDialog = null) }
    }

    private fun dismissBlacklistDialog() {
        vm.updateSettings { it.copy(blacklistDialog = null) }
    }

}
