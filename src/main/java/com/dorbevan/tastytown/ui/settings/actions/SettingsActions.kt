/*
 * Runs the settings screen's workflows. Each handler reads a snapshot from vm.homeUiState and
 * writes modified copies of the state through vm.updateSettings, vm.updateDialogs or
 * vm.updateHome. Network calls run on the given scope through UserRepository,
 * SettingsCommunityRepository or AuthRepository. Each asynchronous workflow keeps its own Job
 * field, which is cancelled before a rerun and usually cleared when the run ends. onEnter starts
 * the profile, feedback-summary and update-info loads. onLeave and onSessionCleared cancel jobs
 * and close dialogs, and the session path also bumps generation counters so that late results from
 * the old session are dropped.
 */
package com.dorbevan.tastytown.ui.settings.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.core.platform.copyTextToClipboard
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.SettingsCommunityRepository
import com.dorbevan.tastytown.data.repository.UserRepository
import com.dorbevan.tastytown.data.repository.AuthRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.cleanhome.state.HomeLayout
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.settings.state.SettingsRowAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope
import com.dorbevan.tastytown.navigation.LoginEntryReason
import com.dorbevan.tastytown.ui.login.filterPasswordInput
import com.dorbevan.tastytown.ui.login.resolveRegisterConfirmPasswordError
import com.dorbevan.tastytown.ui.login.resolveRegisterPasswordError
import com.dorbevan.tastytown.ui.settings.contract.BlacklistedUserUi
import com.dorbevan.tastytown.ui.login.filterEmailInput
import com.dorbevan.tastytown.ui.settings.state.SettingsDialogConfirmAction
import com.dorbevan.tastytown.ui.settings.state.SettingsEmailCodeSendStatus
import com.dorbevan.tastytown.ui.settings.state.SettingsEmailVerificationDialogUiState
import kotlin.time.Clock
import kotlin.time.ExperimentalTime
import com.dorbevan.tastytown.core.platform.openOfficialQqGroup
import com.dorbevan.tastytown.data.network.model.UserFeedbackSeenProgress
import com.dorbevan.tastytown.ui.settings.contract.SettingsFeedbackItemUi
import com.dorbevan.tastytown.ui.settings.state.SettingsFeedbackDialogMode
import com.dorbevan.tastytown.ui.settings.state.SettingsFeedbackDialogUiState
import com.dorbevan.tastytown.ui.settings.state.SettingsUiState
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import java.time.LocalDate
import kotlin.coroutines.coroutineContext
import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.platform.clearResourceCache
import com.dorbevan.tastytown.ui.settings.state.SettingsChangeEmailDialogUiState
import com.dorbevan.tastytown.ui.settings.state.SettingsDialogUiState
import java.util.concurrent.CancellationException
import com.dorbevan.tastytown.core.platform.openUrl
import com.dorbevan.tastytown.data.network.model.UserSettingsDto
import com.dorbevan.tastytown.ui.settings.state.SettingsResetPasswordDialogUiState
import com.dorbevan.tastytown.ui.home.contract.QqGroupJoinConfig
import com.dorbevan.tastytown.ui.home.contract.resolvePlatformHintText
import com.dorbevan.tastytown.ui.home.state.GlobalDialogsState
import com.dorbevan.tastytown.ui.home.state.GlobalUiState
import com.dorbevan.tastytown.ui.login.resolveRegisterEmailError
import com.dorbevan.tastytown.ui.settings.state.QqGroupDialogUiState
import com.dorbevan.tastytown.ui.settings.state.QqGroupQrPreviewUiState
import com.dorbevan.tastytown.ui.settings.state.SettingsBlacklistDialogUiState
import com.dorbevan.tastytown.data.network.model.UserBlacklistPageDto
import com.dorbevan.tastytown.ui.home.HomeUiState
import com.dorbevan.tastytown.data.network.mapper.toLatestTownUpdateEntry
import com.dorbevan.tastytown.data.network.model.UserFeedbackItemDto
import com.dorbevan.tastytown.data.network.model.UserTownUpdateInfoDto
import com.dorbevan.tastytown.ui.settings.contract.SettingsFeedbackProcessStatus
import com.dorbevan.tastytown.ui.settings.state.TownUpdateInfoUiState
import java.lang.invoke.CallSite
import java.lang.invoke.MethodHandle
import java.lang.invoke.MethodHandles
import java.lang.invoke.WrongMethodTypeException
import java.util.concurrent.atomic.AtomicReferenceArray

/**
 * 设置页面的工作流。
 *
 * 内部调用 [vm]、[userRepo] 等。
 */
@OptIn(ExperimentalTime::class)
class SettingsActions(
    val vm: HomeViewModel,
    private val scope: CoroutineScope,
) : FeatureActions {
    /**
     * Profile load started by onEnter. It is cancelled on leave, on session clear, and in
     * onDonationVisibilityConfirm before a visibility change is submitted.
     */
    private var profileLoadJob: Job? = null
    /**
     * Settings refetch started by openEmailVerificationFromBusiness. While it is active,
     * isOpeningEmailVerification reports true.
     */
    private var emailPreparationJob: Job? = null
    /**
     * The FeatureActions that opened the email verification dialog. closeEmailVerificationFor acts
     * only for this owner. It is set back to null when the dialog is dismissed or closed after a
     * successful verification.
     */
    private var emailVerificationOwner: FeatureActions? = null

    /**
     * QQ group config load started from the JoinQq row. It is cancelled before each new load and
     * on leave or session clear.
     */
    internal var qqGroupConfigLoadJob: Job? = null

    /**
     * Bumped whenever the QQ group dialog is shown, dismissed or starts an open attempt. An open
     * attempt captures the value and only updates state if it still matches. For example, an
     * attempt captures 3; the user then dismisses, making it 4; the late finish callback then sees
     * 3 != 4 and does nothing.
     */
    internal var qqGroupOpenGeneration: Int = 0
    /**
     * Support-town config request. The job nulls itself after a successful or failed result.
     */
    private var supportTownConfigLoadJob: Job? = null
    /**
     * Policy URL fetch started by openPolicyUrl when the cached URLs are missing or older than
     * POLICY_URL_CACHE_TTL_MS.
     */
    private var policyUrlsLoadJob: Job? = null

    /**
     * Update-info preload started by onEnter. It is cancelled on leave and session clear.
     */
    internal var townUpdateInfoLoadJob: Job? = null

    /**
     * Epoch millis of the last successful policy URL fetch. The value 0 means no fetch has
     * happened in this session and forces a request in openPolicyUrl; onSessionCleared resets it
     * to 0.
     */
    private var policyUrlsFetchedAtMillis = 0L
    /**
     * Countdown for the verification-code resend button. cancelEmailVerificationJobs cancels it
     * together with the send and verify jobs.
     */
    private var emailCodeCooldownJob: Job? = null
    private var emailCodeSendJob: Job? = null
    private var emailVerifyJob: Job? = null

    /**
     * Absolute epoch millis at which the verification resend cooldown ends. It outlives the
     * dialog, so reopening the dialog resumes the remaining countdown. It is reset to 0 when found
     * expired, after a successful verification, and on session clear.
     */
    internal var emailVerificationCooldownUntilMillis = 0L
    /**
     * Change-email countdown, send and submit jobs. cancelChangeEmailJobs cancels all three.
     */
    private var changeEmailCodeCooldownJob: Job? = null
    private var changeEmailCodeSendJob: Job? = null
    private var changeEmailSubmitJob: Job? = null
    private var blacklistLoadJob: Job? = null

    /**
     * Only one blacklist removal runs at a time: onUnblacklistClick and onUnblacklistConfirm
     * return while this job is active. Its finally block nulls it even on cancellation.
     */
    internal var blacklistRemoveJob: Job? = null
    private var resetPasswordSubmitJob: Job? = null
    private var feedbackSummaryJob: Job? = null
    private var feedbackReadJob: Job? = null

    /**
     * Incremented on every session clear. The summary and read-progress jobs capture it and
     * discard their results once it has changed.
     */
    internal var feedbackSessionGeneration: Long = 0L

    /**
     * Incremented by every cancelFeedbackSummary call. A summary response is applied only if no
     * cancel or refresh happened after its launch; this stops an older summary from overwriting a
     * newer unread count.
     */
    internal var feedbackSummaryRevision: Long = 0L

    /**
     * Maps feedback id to the highest progress version seen but not yet reported. The read job
     * drains it in batches of 20, and onSessionCleared empties it.
     */
    private val pendingFeedbackReads = mutableMapOf<Long, Int>()

    /**
     * Feedback list load started from the Feedback row with page 1.
     */
    internal var feedbackLoadJob: Job? = null
    private var feedbackSubmitJob: Job? = null
    /**
     * Donation-visibility update. While it is active, the click and confirm handlers return early.
     */
    private var donationVisibilityJob: Job? = null

    /**
     * Bumped on session clear. A donation update launched in an older session neither writes state
     * nor clears this job field.
     */
    private var donationSessionGeneration: Long = 0L

    /**
     * Each SettingsActions instance creates its own repository instances.
     */
    internal val userRepo = UserRepository()
    internal val settingsCommunityRepo = SettingsCommunityRepository()

    fun setHomeLayout(layout: HomeLayout) {
        vm.cleanHomeActions.setLayout(layout)
    }

    /**
     * Registers this instance as the current page actions, then restarts the profile load and the
     * update-info preload and refreshes the unread-feedback count.
     */
    override fun onEnter() {
        vm.setCurrentPageActions(this)
        profileLoadJob?.cancel()
        // Read before the launch so that the profile load carries the layout revision that was
        // current when the page was entered.
        val layoutRevision = vm.cleanHomeActions.layoutRevision
        profileLoadJob = scope.launch {
            LoadUserProfileAction(this@SettingsActions, layoutRevision).run()
        }
        refreshFeedbackSummary()
        townUpdateInfoLoadJob?.cancel()
        townUpdateInfoLoadJob = scope.launch {
            preloadTownUpdateInfo()
        }
    }

    /**
     * Cancels every page-bound job and closes the settings dialogs. It does not touch the
     * generation counters, the verification cooldown, the donation job or the feedback read job,
     * so those can finish after leaving. The donation error path then falls back to a snackbar.
     */
    override fun onLeave() {
        cancelFeedbackSummary()
        emailPreparationJob?.cancel()
        emailPreparationJob = null
        // Clears the current page only if it is still this instance, so a page that registered
        // itself in the meantime stays registered.
        if (vm.currentPageActions === this) {
            vm.setCurrentPageActions(null)
        }
        profileLoadJob?.cancel()
        profileLoadJob = null
        qqGroupConfigLoadJob?.cancel()
        qqGroupConfigLoadJob = null
        supportTownConfigLoadJob?.cancel()
        supportTownConfigLoadJob = null
        policyUrlsLoadJob?.cancel()
        policyUrlsLoadJob = null
        townUpdateInfoLoadJob?.cancel()
        townUpdateInfoLoadJob = null
        cancelEmailVerificationJobs()
        dismissEmailVerificationDialog()
        cancelChangeEmailJobs()
        dismissChangeEmailDialog()
        cancelBlacklistJobs()
        dismissBlacklistDialog()
        cancelResetPasswordJob()
        dismissResetPasswordDialog()
        cancelFeedbackLoadJob()
        cancelFeedbackSubmitJob()
        // Closes the generic confirm dialog. The feature dialogs are closed by the dismiss calls
        // around it.
        vm.updateSettings { onLeaveState(it) }
        dismissFeedbackDialog()
        onDismissQqQrPreview()
        onDismissQqGroupDialog()
    }

    /**
     * Resets everything tied to the signed-in user.
     */
    override fun onSessionCleared() {
        // The generation bumps come first, so any job that resumes during the cancellations below
        // already sees a stale generation and drops its result.
        donationSessionGeneration += 1
        feedbackSessionGeneration += 1
        cancelFeedbackSummary()
        feedbackReadJob?.cancel()
        feedbackReadJob = null
        // Prevents ids seen in the old session from being reported for the next one.
        pendingFeedbackReads.clear()
        vm.updateSettings { clearSessionEmptyList(it) }
        emailPreparationJob?.cancel()
        emailPreparationJob = null
        profileLoadJob?.cancel()
        profileLoadJob = null
        qqGroupConfigLoadJob?.cancel()
        qqGroupConfigLoadJob = null
        supportTownConfigLoadJob?.cancel()
        supportTownConfigLoadJob = null
        policyUrlsLoadJob?.cancel()
        policyUrlsLoadJob = null
        // Forces the next policy link click to refetch the URLs.
        policyUrlsFetchedAtMillis = 0L
        townUpdateInfoLoadJob?.cancel()
        townUpdateInfoLoadJob = null
        cancelEmailVerificationJobs()
        // Drops the old account's resend cooldown, so a new session's verification dialog opens in
        // the Idle state.
        emailVerificationCooldownUntilMillis = 0L
        cancelChangeEmailJobs()
        cancelChangeEmailSubmitJob()
        cancelBlacklistJobs()
        cancelResetPasswordJob()
        cancelFeedbackLoadJob()
        cancelFeedbackSubmitJob()
        donationVisibilityJob?.cancel()
        donationVisibilityJob = null
        dismissEmailVerificationDialog()
        dismissChangeEmailDialog()
        dismissBlacklistDialog()
        dismissResetPasswordDialog()
        dismissFeedbackDialog()
        onDismissQqQrPreview()
        onDismissQqGroupDialog()
        // Also closes the change-email, blacklist, reset-password and generic dialogs in the same
        // state write.
        vm.updateSettings { clearSessionQqGroup(it) }
    }

    fun onNavigateUp() {
        vm.onNavigateUp()
    }

    override fun navigateTo(screen: Screen) {
        vm.navigateTo(screen)
    }

    fun onGuestBindEmailClick() {
        vm.guestBindEmailActions.openGuestBindEmailDialog()
    }

    /**
     * Guests and users without the donation entry cannot open the page. The config is stored in
     * settings before navigation, so the screen opens with its data already present.
     */
    fun onOpenSupportTownPage() {
        val homeState = vm.homeUiState.value
        if (homeState.globalUiState.isGuest || !homeState.settings.showDonationEntry) return
        supportTownConfigLoadJob?.cancel()
        supportTownConfigLoadJob = scope.launch {
            when (val result = settingsCommunityRepo.getSupportTownConfig()) {
                is ApiResult.Ok -> {
                    vm.updateSettings { settings ->
                        settings.copy(supportTownPage = result.data)
                    }
                    navigateTo(Screen.SupportTown)
                }

                is ApiResult.Err -> AppEventBus.showSnack(result.message)
            }
            supportTownConfigLoadJob = null
        }
    }

    fun onSupportTownBackClick() {
        onNavigateUp()
    }

    /**
     * A blank town id counts as a copy failure without touching the clipboard, because &&
     * short-circuits.
     */
    fun onCopyTownId() {
        val townId = vm.homeUiState.value.globalUiState.townId
        val copied = townId.isNotBlank() && copyTextToClipboard(townId)
        AppEventBus.showSnack(if (copied) "小镇 ID 已复制：$townId" else "复制失败，请手动记录小镇 ID")
    }

    companion object {
        @JvmStatic
        fun onCopySupportContact(value: String, label: String) {
            val copied = value.isNotBlank() && copyTextToClipboard(value)
            AppEventBus.showSnack(if (copied) "$label 已复制" else "复制失败，请手动记录$label")
        }

        // Fetched policy URLs are reused for one day before being requested again.
        private const val POLICY_URL_CACHE_TTL_MS = 24L * 60L * 60L * 1000L

        /**
         * Maps the DTO to the status strings compared elsewhere. A guest, or a null email, gives
         * "unbound" whatever emailVerified says; otherwise the result is "verified" or
         * "unverified".
         */
        internal fun UserSettingsDto.resolvedEmailStatus(): String {
            if (userType == "guest" || email == null) {
                return "unbound"
            }
            return if (emailVerified) {
                "verified"
            } else {
                "unverified"
            }
        }

        /**
         * Throws the given throwable unchanged. The Nothing return type lets it be used in
         * expression position.
         */
        private fun <T : Throwable> rethrow(thrown: Throwable): Nothing = throw thrown
    }

    /**
     * Dispatches a settings row tap to its workflow. Most branches cancel the workflow's previous
     * job before opening fresh dialog state.
     */
    fun onRowClick(action: SettingsRowAction) {
        when (action) {
            SettingsRowAction.DonationVisibility -> onDonationVisibilityClick()
            SettingsRowAction.ChangeEmail -> {
                // Cancels leftovers first, so a countdown or request from an earlier dialog cannot
                // write into the new one.
                cancelChangeEmailJobs()
                val currentEmail = vm.homeUiState.value.globalUiState.email.orEmpty()
                vm.updateSettings { onChangeEmailClickState(currentEmail, it) }
            }
            SettingsRowAction.ResetPassword -> {
                cancelResetPasswordJob()
                vm.updateSettings { onResetPasswordClickState(it) }
            }
            SettingsRowAction.Blacklist -> {
                cancelBlacklistJobs()
                // The dialog must exist before loading, because loadBlacklistPage returns when
                // blacklistDialog is null.
                vm.updateSettings { onBlacklistClickState(it) }
                loadBlacklistPage(reset = true)
            }
            SettingsRowAction.JoinQq -> {
                // The config load opens the QQ group dialog itself once the config is available.
                qqGroupConfigLoadJob?.cancel()
                qqGroupConfigLoadJob = scope.launch {
                    QqGroupConfigLoad.load(this@SettingsActions, openDialogAfterLoad = true)
                }
            }
            SettingsRowAction.Feedback -> {
                cancelFeedbackLoadJob()
                // Replaces any earlier feedback dialog with a fresh one in List mode with
                // isLoading set. The read-back on the next line then finds it.
                vm.updateSettings { openFeedbackList(it) }
                val dialog = vm.homeUiState.value.settings.feedbackDialog ?: return
                feedbackLoadJob?.cancel()
                val targetPage = 1
                // Guards against a non-positive page size in state; for example, 0 becomes 1.
                val safePageSize = dialog.pageSize.coerceAtLeast(1)
                vm.updateSettings { startFeedbackLoad(targetPage, it) }
                // The generation and revision captured here are passed to FeedbackPageLoad
                // together with page 1 and the clamped size.
                val expectedSessionGeneration = feedbackSessionGeneration
                val expectedSummaryRevision = feedbackSummaryRevision
                feedbackLoadJob = scope.launch {
                    FeedbackPageLoad.load(
                        this@SettingsActions,
                        targetPage = targetPage,
                        targetPageSize = safePageSize,
                        generation = expectedSessionGeneration,
                        revision = expectedSummaryRevision,
                    )
                }
            }
            SettingsRowAction.UserAgreement -> {
                openPolicyUrl { settings -> settings.userAgreementUrl }
            }
            SettingsRowAction.PrivacyPolicy -> {
                openPolicyUrl { settings -> settings.privacyPolicyUrl }
            }
            // These two rows only navigate and start no job.
            SettingsRowAction.UpdateInfo -> navigateTo(Screen.TownUpdateInfo)
            SettingsRowAction.AccountCancellation -> navigateTo(Screen.AccountCancellation)
        }
    }

    fun onResetPasswordDialogDismiss() {
        cancelResetPasswordJob()
        dismissResetPasswordDialog()
    }

    /**
     * Editing clears this field's error and the submit error. When the value and errors are
     * already in that state, the same dialog is returned, so the resulting state equals the
     * current one.
     */
    fun onOldPasswordChange(value: String) {
        val filtered = filterPasswordInput(value)
        updateResetPasswordDialog { dialog ->
            if (dialog.oldPassword == filtered && dialog.oldPasswordError == null && dialog.submitError == null) {
                dialog
            } else {
                dialog.copy(oldPassword = filtered, oldPasswordError = null, submitError = null)
            }
        }
    }

    /**
     * Also clears the confirm error, because whether the passwords match depends on both fields.
     */
    fun onNewPasswordChange(value: String) {
        val filtered = filterPasswordInput(value)
        updateResetPasswordDialog { dialog ->
            if (dialog.newPassword == filtered && dialog.newPasswordError == null && dialog.confirmPasswordError == null && dialog.submitError == null) {
                dialog
            } else {
                dialog.copy(newPassword = filtered, newPasswordError = null, confirmPasswordError = null, submitError = null)
            }
        }
    }

    /**
     * Only the confirm field's own error and the submit error are cleared; the new-password error
     * stays.
     */
    fun onConfirmPasswordChange(value: String) {
        val filtered = filterPasswordInput(value)
        updateResetPasswordDialog { dialog ->
            if (dialog.confirmPassword == filtered && dialog.confirmPasswordError == null && dialog.submitError == null) {
                dialog
            } else {
                dialog.copy(confirmPassword = filtered, confirmPasswordError = null, submitError = null)
            }
        }
    }

    /**
     * Validates all three fields at once, so every field error appears together. Submission starts
     * only when all three errors are null.
     */
    fun onResetPasswordConfirmClick() {
        val resetPasswordDialog = vm.homeUiState.value.settings.resetPasswordDialog ?: return
        val dialog = resetPasswordDialog

        // The old password is checked only for being non-blank and at most 64 characters.
        val oldPasswordError = when {
            dialog.oldPassword.isBlank() -> "请输入旧密码"
            dialog.oldPassword.length > 64 -> "旧密码格式错误"
            else -> null
        }

        // Order: blank first, then the registration rules, then equality with the old password.
        // For example, old "abc12345" and new "abc12345" pass the rules but get the "same as old"
        // error.
        val newPasswordError = when {
            dialog.newPassword.isBlank() -> "请输入新密码"
            else -> {
                val registerError = resolveRegisterPasswordError(dialog.newPassword)
                when {
                    registerError != null -> registerError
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

        // On any field error, the validated dialog is written back and nothing is sent;
        // isSubmitting is left unchanged.
        if (validatedDialog.oldPasswordError != null || validatedDialog.newPasswordError != null || validatedDialog.confirmPasswordError != null) {
            vm.updateSettings { settings ->
                settings.copy(resetPasswordDialog = validatedDialog)
            }
            return
        }

        cancelResetPasswordJob()
        vm.updateSettings { settings ->
            settings.copy(resetPasswordDialog = validatedDialog.copy(isSubmitting = true, submitError = null))
        }
        resetPasswordSubmitJob = scope.launch {
            // Reads the dialog again inside the coroutine. If it was dismissed before the
            // coroutine ran, nothing is sent.
            val current = vm.homeUiState.value.settings.resetPasswordDialog ?: return@launch
            when (val result = userRepo.resetPassword(current.oldPassword, current.newPassword)) {
                is ApiResult.Ok -> {
                    vm.updateSettings { settings ->
                        settings.copy(resetPasswordDialog = null)
                    }
                    AppEventBus.showSnack("密码已重置，请重新登录")
                    // A successful reset closes the dialog and logs out, so the user signs in
                    // again with the new password.
                    vm.logout(LoginEntryReason.ReturningUser)
                }
                is ApiResult.Err -> {
                    // The server toast text takes priority over the plain message.
                    val msg = result.toast ?: result.message
                    updateResetPasswordDialog { latest ->
                        when {
                            // The server message is routed by substring. The same-password text
                            // also contains "旧密码", so it must be tested first; otherwise it would
                            // land on the old-password field. Messages matching neither go to
                            // submitError.
                            msg.contains("新密码不能与旧密码一致") -> latest.copy(isSubmitting = false, newPasswordError = msg, submitError = null)
                            msg.contains("旧密码") -> latest.copy(isSubmitting = false, oldPasswordError = msg, submitError = null)
                            else -> latest.copy(isSubmitting = false, submitError = msg)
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
     * Writes state only when a tip is pending; otherwise the same state is returned.
     */
    fun onBlacklistTipConsumed() {
        vm.updateSettings { state ->
            val d = state.blacklistDialog ?: return@updateSettings state
            if (d.pendingTipMessage == null) state else state.copy(blacklistDialog = d.copy(pendingTipMessage = null))
        }
    }

    /** 点击黑名单条目：有 [BlacklistedUserUi.restId] 则关闭弹窗并进入邻居详情，无关联餐厅则轻提示。 */
    fun onBlacklistUserClick(userId: Long) {
        val dialog = vm.homeUiState.value.settings.blacklistDialog ?: return
        val user = dialog.items.firstOrNull { it.userId == userId } ?: return
        val restId = user.restId
        // A missing or non-positive restId means there is no restaurant to open, so only a tip is
        // shown in the dialog.
        if (restId == null || restId <= 0L) {
            vm.updateSettings { state ->
                state.copy(
                    blacklistDialog = state.blacklistDialog?.copy(
                        pendingTipMessage = "对方餐厅资料暂不可用，请稍后重试",
                    ),
                )
            }
            return
        }
        // Closing the dialog also cancels the blacklist load and remove jobs before navigating
        // away.
        onBlacklistDialogDismiss()
        navigateTo(Screen.NeighborDetail(restId))
    }

    /**
     * Only opens the confirm prompt. It is ignored while this user is being removed, while any
     * removal runs, or when the id is not in the loaded items.
     */
    fun onUnblacklistClick(userId: Long) {
        val dialog = vm.homeUiState.value.settings.blacklistDialog ?: return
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
        // The target is captured before the prompt closes, because onUnblacklistConfirmDismiss
        // clears unblockConfirmTarget.
        val target = dialog.unblockConfirmTarget ?: return
        val userId = target.userId
        onUnblacklistConfirmDismiss()
        // 关闭确认框后按最新的弹窗状态提交移除
        val latestDialog = vm.homeUiState.value.settings.blacklistDialog ?: return
        // restId is looked up again in the latest items. A user without a positive restId is not
        // removed; a snackbar is shown instead.
        val restId = latestDialog.items.firstOrNull { it.userId == userId }?.restId
        if (restId == null || restId <= 0L) {
            AppEventBus.showSnack("对方餐厅资料暂不可用，请稍后重试")
            return
        }
        // The guards are repeated because the state may have changed since the prompt opened.
        if (latestDialog.removingUserIds.contains(userId)) return
        if (blacklistRemoveJob?.isActive == true) return
        // The user is marked as removing before the launch, so the row shows progress and repeated
        // confirms are rejected.
        vm.updateSettings { state ->
            val d = state.blacklistDialog ?: return@updateSettings state
            state.copy(blacklistDialog = d.copy(removingUserIds = d.removingUserIds + userId))
        }
        blacklistRemoveJob = scope.launch {
            try {
                when (val r = userRepo.removeBlacklist(userId)) {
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
                        // If the removal emptied the loaded list while the server reports more,
                        // the next page is requested so the dialog does not sit empty. For
                        // example, items [A] with hasMore true becomes an empty list, which
                        // triggers loadBlacklistPage(reset = false).
                        val latest = vm.homeUiState.value.settings.blacklistDialog
                        if (latest != null && latest.items.isEmpty() && latest.hasMore && !latest.isLoading) {
                            loadBlacklistPage(reset = false)
                        }
                    }
                    is ApiResult.Err -> {
                        AppEventBus.showSnack(r.toast ?: r.message)
                        // On failure only the removing mark is dropped, and the item stays in the
                        // list.
                        vm.updateSettings { state ->
                            val d = state.blacklistDialog ?: return@updateSettings state
                            state.copy(blacklistDialog = d.copy(removingUserIds = d.removingUserIds - userId))
                        }
                    }
                }
            } finally {
                blacklistRemoveJob = null
            }
        }
    }

    /**
     * Only opens the confirm dialog. The target is the inverse of the current showDonationInfo,
     * and the dialog message comes from the settings snapshot taken here.
     */
    fun onDonationVisibilityClick() {
        if (vm.homeUiState.value.globalUiState.isGuest) return
        val settings = vm.homeUiState.value.settings
        if (donationVisibilityJob?.isActive == true) return
        val targetVisible = !settings.showDonationInfo
        vm.updateSettings { onDonationVisibilityClickState(targetVisible, settings, it) }
    }

    fun onDonationVisibilityConfirm() {
        if (vm.homeUiState.value.globalUiState.isGuest) return
        val dialog = vm.homeUiState.value.settings.dialog ?: return
        if (dialog.isSubmitting) return
        if (donationVisibilityJob?.isActive == true) return
        // Only the four donation actions map to a target; any other open dialog, such as logout or
        // clear cache, makes this handler return.
        val targetVisible = when (dialog.confirmAction) {
            SettingsDialogConfirmAction.ShowDonations, SettingsDialogConfirmAction.EnableDonationVisibility -> true
            SettingsDialogConfirmAction.HideDonations, SettingsDialogConfirmAction.DisableDonationVisibility -> false
            else -> return
        }
        // Captured so that results and cleanup are ignored once onSessionCleared bumps the
        // counter.
        val sessionGeneration = donationSessionGeneration
        // The running profile load is cancelled before the visibility change is submitted.
        profileLoadJob?.cancel()
        profileLoadJob = null
        vm.updateSettings { onDonationVisibilityConfirmState(dialog, it) }
        donationVisibilityJob = scope.launch {
            try {
                when (val result = userRepo.updateDonationVisibility(targetVisible)) {
                    is ApiResult.Ok -> {
                        // Results from an outdated donation session are ignored.
                        if (sessionGeneration == donationSessionGeneration) {
                            // Applies the server's values rather than targetVisible. The dialog is
                            // closed only if it still shows this confirm action, so a different
                            // dialog opened meanwhile is kept.
                            vm.updateSettings {
                                it.copy(
                                    showDonationInfo = result.data.showDonationInfo,
                                    donationVisibilityExplanation = result.data.donationVisibilityExplanation,
                                    dialog = if (it.dialog?.confirmAction == dialog.confirmAction) null else it.dialog,
                                )
                            }
                        }
                    }

                    is ApiResult.Err -> {
                        if (sessionGeneration == donationSessionGeneration) {
                            val message = result.toast ?: result.message
                            // The error is shown inside the dialog only while this page is current
                            // and the same dialog is still open; otherwise it falls back to a
                            // snackbar.
                            if (vm.currentPageActions === this@SettingsActions &&
                                vm.homeUiState.value.settings.dialog?.confirmAction == dialog.confirmAction
                            ) {
                                vm.updateSettings { it.copy(dialog = dialog.copy(errorMessage = message)) }
                            } else {
                                AppEventBus.showSnack(message)
                            }
                        }
                    }
                }
            } finally {
                // An old job finishing after a session clear must not null the field of a job
                // started in the new session.
                if (sessionGeneration == donationSessionGeneration) {
                    donationVisibilityJob = null
                }
            }
        }
    }

    fun onChangeEmailDialogDismiss() {
        cancelChangeEmailJobs()
        dismissChangeEmailDialog()
    }

    /**
     * Editing the new address cancels send, countdown and submit, and resets the code, feedback
     * and status to Idle. Any code already sent belongs to the previous address.
     */
    fun onChangeEmailValueChange(value: String) {
        val filtered = filterEmailInput(value)
        cancelChangeEmailJobs()
        updateChangeEmailDialog { onChangeEmailValueChangeDialog(filtered, it) }
    }

    fun onChangeEmailCodeChange(value: String) {
        // Keeps digits only, at most six; for example, "12a34567" becomes "123456".
        val code = value.filter { it in '0'..'9' }.take(6)
        updateChangeEmailDialog { onChangeEmailCodeChangeDialog(code, it) }
    }

    fun onSendChangeEmailCodeClick() {
        val dialog = vm.homeUiState.value.settings.changeEmailDialog ?: return
        // Sending is allowed only from Idle and not while submitting, so clicks during Sending or
        // Cooldown are ignored.
        if (dialog.sendStatus != SettingsEmailCodeSendStatus.Idle) return
        if (dialog.isSubmitting) return
        validateNewEmail(
            currentEmail = dialog.currentEmail,
            newEmail = dialog.newEmail,
        )?.let { error ->
            updateChangeEmailDialog { onSendChangeEmailCodeClickError(error, it) }
            return
        }
        changeEmailCodeSendJob?.cancel()
        updateChangeEmailDialog { onSendChangeEmailCodeClickSending(dialog, it) }
        changeEmailCodeSendJob = scope.launch {
            // The trimmed address is sent. On success, the address the server returns replaces the
            // field.
            when (val result = userRepo.sendChangeEmailCode(dialog.newEmail.trim())) {
                is ApiResult.Ok -> {
                    // Clamped so that the Cooldown state always has a positive countdown; for
                    // example, a server value of 0 becomes 1.
                    val cooldownSeconds = result.data.cooldownSeconds.coerceAtLeast(1)
                    updateChangeEmailDialog {
                        it.copy(
                            newEmail = result.data.email,
                            sendStatus = SettingsEmailCodeSendStatus.Cooldown,
                            sendFeedback = "验证码已发送至新邮箱：${result.data.email}",
                            sendSecondaryFeedback = "若未收到，请留意垃圾邮箱，或者稍后重试",
                            isSendFeedbackError = false,
                            resendCountdownSeconds = cooldownSeconds,
                        )
                    }
                    startChangeEmailCodeCooldown(cooldownSeconds)
                }

                is ApiResult.Err -> {
                    // A failed send returns to Idle with an error, so the button can be used again
                    // at once.
                    updateChangeEmailDialog {
                        it.copy(
                            sendStatus = SettingsEmailCodeSendStatus.Idle,
                            sendFeedback = result.toast ?: result.message,
                            sendSecondaryFeedback = null,
                            isSendFeedbackError = true,
                            resendCountdownSeconds = 0,
                        )
                    }
                }
            }
            changeEmailCodeSendJob = null
        }
    }

    /**
     * Validates the address and the code together. The code must be exactly six characters, and
     * onChangeEmailCodeChange already limits it to digits.
     */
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
        cancelChangeEmailSubmitJob()
        // isSubmitting is set before the launch. The old code error is not cleared here.
        updateChangeEmailDialog { it.copy(isSubmitting = true, newEmailError = null) }
        changeEmailSubmitJob = scope.launch {
            // The submission uses the latest dialog values. If the dialog was closed before the
            // coroutine ran, nothing is submitted.
            val current = vm.homeUiState.value.settings.changeEmailDialog ?: return@launch
            when (val result = userRepo.confirmChangeEmail(current.newEmail.trim(), current.verificationCode.trim())) {
                is ApiResult.Ok -> {
                    // Success stops every change-email job and closes the dialog, then logs out so
                    // the user signs in with the new address.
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
                        // A message containing "验证码" is shown on the code field; any other message
                        // goes to the address field.
                        if (message.contains("验证码")) {
                            it.copy(codeError = message, isSubmitting = false)
                        } else {
                            it.copy(newEmailError = message, isSubmitting = false)
                        }
                    }
                }
            }
            changeEmailSubmitJob = null
        }
    }

    /**
     * Opens the verification dialog only for a non-guest account with a non-blank email whose
     * status is "unverified". The current page is recorded as the dialog's owner.
     */
    fun onEmailVerificationClick() {
        val currentState = vm.homeUiState.value
        val global = currentState.globalUiState
        if (global.isGuest || global.email.isNullOrBlank() || global.emailStatus != "unverified") return
        emailVerificationOwner = vm.currentPageActions
        val now = Clock.System.now().toEpochMilliseconds()
        val remainingMillis = emailVerificationCooldownUntilMillis - now
        // The remaining cooldown is rounded up to whole seconds: 1500 ms gives (1500 + 999) / 1000
        // = 2, and 1000 ms gives 1. An expired end time is reset to 0.
        val remaining = if (remainingMillis <= 0L) {
            emailVerificationCooldownUntilMillis = 0L
            0
        } else {
            ((remainingMillis + 999L) / 1000L).toInt()
        }
        cancelEmailVerificationJobs()
        // The dialog opens in Cooldown when seconds remain, and the countdown is restarted from
        // that value.
        vm.updateDialogs { onEmailVerificationClickGlobal(global, remaining, it) }
        if (remaining > 0) startEmailCodeCooldown(remaining)
    }

    val isOpeningEmailVerification: Boolean
        get() = emailPreparationJob?.isActive == true

    /**
     * Refetches the account settings before opening verification for another feature's action.
     * source becomes the owner, and the signed-in user id is captured for the check after the
     * request.
     */
    fun openEmailVerificationFromBusiness(source: FeatureActions) {
        emailPreparationJob?.cancel()
        emailVerificationOwner = source
        val sourceUserId = vm.homeUiState.value.globalUiState.userId
        emailPreparationJob = scope.launch {
            val result = userRepo.getUserSettings()
            // The result is abandoned if another owner took over, source is no longer the current
            // page, or the signed-in user changed while the request ran.
            if (
                emailVerificationOwner !== source ||
                vm.currentPageActions !== source ||
                vm.homeUiState.value.globalUiState.userId != sourceUserId
            ) {
                return@launch
            }
            when (result) {
                is ApiResult.Ok -> {
                    // Applied first, so the status read on the next line reflects the response.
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

    /**
     * Does nothing unless source opened the dialog, so one feature cannot close another feature's
     * verification.
     */
    fun closeEmailVerificationFor(source: FeatureActions) {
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
        // Keeps digits only, at most six characters.
        val pure = value.filter { it in '0'..'9' }.take(6)
        updateEmailVerificationDialog {
            onEmailVerificationCodeChangeDialog(pure, it)
        }
    }

    /**
     * Sending is allowed only from Idle and not while a verification is in progress.
     */
    fun onSendEmailVerificationCodeClick() {
        val dialog = vm.homeUiState.value.dialogs.emailVerificationDialog ?: return
        if (dialog.sendStatus != SettingsEmailCodeSendStatus.Idle || dialog.isVerifying) return
        emailCodeSendJob?.cancel()
        updateEmailVerificationDialog { onSendEmailVerificationCodeClickState(it) }
        emailCodeSendJob = scope.launch {
            when (val result = userRepo.sendEmailVerificationCode()) {
                is ApiResult.Ok -> {
                    val cooldownSeconds = result.data.cooldownSeconds.coerceAtLeast(1)
                    // The absolute end time is stored before the dialog is updated, so closing and
                    // reopening keeps the countdown.
                    rememberEmailVerificationCooldown(cooldownSeconds)
                    updateEmailVerificationDialog {
                        it.copy(
                            email = result.data.email,
                            sendStatus = SettingsEmailCodeSendStatus.Cooldown,
                            resendCountdownSeconds = cooldownSeconds,
                            sendFeedback = "验证码已发送，请留意邮箱",
                            sendSecondaryFeedback = "若未收到，请留意垃圾邮箱，或者稍后重试",
                            isSendFeedbackError = false,
                        )
                    }
                    startEmailCodeCooldown(cooldownSeconds)
                }
                is ApiResult.Err -> updateEmailVerificationDialog {
                    it.copy(
                        sendStatus = SettingsEmailCodeSendStatus.Idle,
                        sendFeedback = result.toast ?: result.message,
                        isSendFeedbackError = true,
                        resendCountdownSeconds = 0,
                        sendSecondaryFeedback = null,
                    )
                }
            }
        }
    }

    fun onConfirmEmailVerificationClick() {
        val dialog = vm.homeUiState.value.dialogs.emailVerificationDialog ?: return
        // A confirm is ignored unless the code has exactly six characters and no verification is
        // already running.
        if (dialog.verificationCode.length != 6 || dialog.isVerifying) return
        emailVerifyJob?.cancel()
        updateEmailVerificationDialog { onConfirmEmailVerificationClickState(it) }
        emailVerifyJob = scope.launch {
            // Reads the latest code rather than the one captured above. If the dialog has closed,
            // an empty string is sent.
            val code = vm.homeUiState.value.dialogs.emailVerificationDialog?.verificationCode.orEmpty().trim()
            when (val result = userRepo.verifyEmail(code)) {
                is ApiResult.Ok -> {
                    // Success stops all verification jobs and clears the stored cooldown. The
                    // dialog is then closed through applyEmailSettingsDto, which also clears the
                    // owner.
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
                        codeError = result.toast ?: result.message,
                    )
                }
            }
        }
    }

    /**
     * The generation bump makes any pending open attempt's callbacks stale before the dialog is
     * hidden.
     */
    fun onDismissQqGroupDialog() {
        qqGroupOpenGeneration += 1
        vm.updateSettings { onDismissQqGroupDialogState(it) }
    }

    fun onOpenQqQrPreview() {
        val current = vm.homeUiState.value.settings.qqGroupDialog.config
        vm.updateSettings { onOpenQqQrPreviewState(current, it) }
    }

    fun onDismissQqQrPreview() {
        vm.updateSettings { onDismissQqQrPreviewState(it) }
    }

    /**
     * Uses the dialog's group id, falling back to settings.qqGroupConfig when that is blank.
     * Returns false if both are blank or the clipboard write fails.
     */
    fun onCopyQqGroupId(): Boolean {
        val target = vm.homeUiState.value.settings.qqGroupDialog.config.groupId
            .ifBlank { vm.homeUiState.value.settings.qqGroupConfig.groupId }
        if (target.isBlank()) return false
        return copyTextToClipboard(target)
    }

    /**
     * Ignored unless the dialog is visible and no open attempt is running. A blank group id only
     * shows a snackbar.
     */
    fun onJoinOfficialQqGroup() {
        val dialog = vm.homeUiState.value.settings.qqGroupDialog
        if (!dialog.visible || dialog.opening) return

        val target = dialog.config
        if (target.groupId.isBlank()) {
            AppEventBus.showSnack("未成功打开官方群入口，请扫码或复制群号加入")
            return
        }
        // The new generation is captured and opening is set before the platform call, so a
        // repeated tap is blocked by the opening check.
        qqGroupOpenGeneration += 1
        val generation = qqGroupOpenGeneration
        vm.updateSettings { onJoinOfficialQqGroupState(it) }
        // The first lambda tells the platform code whether this attempt is still the latest. The
        // second lambda resets opening, but only for the latest attempt.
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

    /**
     * The snackbar appears once per dialog showing, because the flag stays set until
     * showQqGroupDialogState rebuilds the dialog.
     */
    fun onQqQrLoadFailed() {
        val dialog = vm.homeUiState.value.settings.qqGroupDialog
        if (dialog.qrLoadingFailed) return
        vm.updateSettings { onQqQrLoadFailedState(it) }
        AppEventBus.showSnack("二维码暂时不可用，请先复制群号加入")
    }

    /**
     * Bumping the revision invalidates a summary response that is already in flight, even if
     * cancellation arrives too late.
     */
    fun cancelFeedbackSummary() {
        feedbackSummaryRevision += 1L
        feedbackSummaryJob?.cancel()
        feedbackSummaryJob = null
    }

    /**
     * The cancel runs first, so the revision captured here is the new one. Only an Ok result
     * updates the unread count; an error leaves it as it was.
     */
    fun refreshFeedbackSummary() {
        cancelFeedbackSummary()
        val generation = feedbackSessionGeneration
        val revision = feedbackSummaryRevision
        feedbackSummaryJob = scope.launch {
            val result = userRepo.getFeedbackSummary()
            // Stops if the job was cancelled while the request was returning its result.
            coroutineContext.ensureActive()
            if (generation != feedbackSessionGeneration || revision != feedbackSummaryRevision) return@launch
            if (result is ApiResult.Ok) {
                vm.updateSettings {
                    it.copy(feedbackUnreadCount = result.data.unreadCount)
                }
            }
        }
    }

    /**
     * Marks newly seen feedback progress locally and queues it for reporting. This runs only in
     * List mode while no load is in progress.
     */
    fun onFeedbackItemsSeen(items: List<SettingsFeedbackItemUi>) {
        val state = vm.homeUiState.value.settings
        val dialog = state.feedbackDialog ?: return
        if (dialog.isLoading || dialog.mode != SettingsFeedbackDialogMode.List) return

        // An item counts only if it has new progress, its version is above the seen version
        // (default 0), and feedbackHistory holds the same id and version. For example, with seen
        // {7: 2}, item 7 at version 3 qualifies, but at version 2 it does not.
        val visible = items.filter { item ->
            item.hasNewProgress &&
                    item.progressVersion > (dialog.seenProgressVersions[item.id] ?: 0) &&
                    state.feedbackHistory.any { it.id == item.id && it.progressVersion == item.progressVersion }
        }
        if (visible.isEmpty()) return

        updateFeedbackDialog { current ->
            val seen = LinkedHashMap(current.seenProgressVersions)
            visible.forEach { item ->
                val seenVersion = seen[item.id] ?: 0
                // Versions only move up, so a lower version from an older list never lowers the
                // seen value.
                if (item.progressVersion > seenVersion) {
                    seen[item.id] = item.progressVersion
                }
            }
            current.copy(
                seenProgressVersions = seen,
            )
        }
        // The pending map keeps the highest version per id; for example, pending 5 and seen 4
        // stays 5.
        visible.forEach { item ->
            pendingFeedbackReads[item.id] = maxOf(
                pendingFeedbackReads[item.id] ?: 0,
                item.progressVersion
            )
        }

        // While a read job runs, the entries just added are picked up by its loop.
        if (feedbackReadJob?.isActive == true) return
        val generation = feedbackSessionGeneration
        // Sends the pending read progress in batches of 20 until nothing is left
        feedbackReadJob = scope.launch {
            try {
                // Items seen within 150 ms of the first one join its first batch.
                delay(150)
                while (pendingFeedbackReads.isNotEmpty()) {
                    // Takes up to 20 entries in map order and removes them before the request, so
                    // items seen during the request stay queued for the next round. For example,
                    // 45 pending entries go out as batches of 20, 20 and 5.
                    val batch = pendingFeedbackReads.entries
                        .take(20)
                        .map { (id, version) -> UserFeedbackSeenProgress(id, version) }
                    batch.forEach { pendingFeedbackReads.remove(it.id) }
                    // Cancelling the summary both before and after the request means no summary
                    // started in between can overwrite the count this batch returns.
                    cancelFeedbackSummary()
                    val result = userRepo.readFeedbackProgress(batch)
                    coroutineContext.ensureActive()
                    // After a session change the loop stops; onSessionCleared has already emptied
                    // the pending map.
                    if (generation != feedbackSessionGeneration) return@launch
                    cancelFeedbackSummary()
                    // On an error result the batch's entries have already been removed from the
                    // map, and the unread count stays as it was.
                    if (result is ApiResult.Ok) {
                        vm.updateSettings {
                            it.copy(feedbackUnreadCount = result.data.unreadCount)
                        }
                    }
                }
            } finally {
                // Only clears the field within the same session, so a read job started after a
                // session clear keeps its reference.
                if (generation == feedbackSessionGeneration) {
                    feedbackReadJob = null
                }
            }
        }
    }

    fun onFeedbackDialogDismiss() {
        cancelFeedbackLoadJob()
        cancelFeedbackSubmitJob()
        dismissFeedbackDialog()
    }

    /**
     * Switching to compose always starts with an empty draft.
     */
    fun onOpenFeedbackCompose() {
        updateFeedbackDialog { openFeedbackCompose(it).copy(draftContent = "") }
    }

    fun onBackToFeedbackList() {
        // Leaving compose cancels any submission and discards the draft.
        cancelFeedbackSubmitJob()
        updateFeedbackDialog { backToFeedbackList(it).copy(draftContent = "") }
    }

    fun onFeedbackContentChange(value: String) {
        updateFeedbackDialog { changeFeedbackContent(value, it) }
    }

    /**
     * Only a tap on the user's own entry does anything: it closes the dialog and opens the
     * restaurant card. Taps on other users are ignored.
     */
    fun onFeedbackUserClick(userId: Long) {
        val me = vm.homeUiState.value.globalUiState.userId
        if (userId != me) return

        dismissFeedbackDialog()
        navigateTo(Screen.RestaurantCard)
    }

    fun onFeedbackPendingTipConsumed() {
        updateFeedbackDialog { consumeFeedbackPendingTip(it) }
    }

    fun onSubmitFeedbackClick() {
        val dialog = vm.homeUiState.value.settings.feedbackDialog ?: return
        // The trimmed text is both the emptiness check and the content sent; for example, "  "
        // counts as missing.
        val content = dialog.draftContent.trim()
        if (content.isBlank()) {
            updateFeedbackDialog { feedbackContentMissing(it) }
            return
        }
        cancelFeedbackSubmitJob()
        updateFeedbackDialog { submittingFeedback(it) }
        feedbackSubmitJob = scope.launch {
            when (val result = userRepo.submitFeedback(content)) {
                is ApiResult.Ok -> {
                    // The created item is mapped to the UI model and shown first in the history.
                    val item = result.data.toFeedbackItemUi()
                    vm.updateSettings { settings ->
                        val current = settings.feedbackDialog ?: return@updateSettings settings
                        settings.copy(
                            feedbackDialog = current.copy(
                                draftContent = "",
                                errorMessage = null,
                                isSubmitting = false,
                                pendingTipMessage = "反馈已提交",
                                mode = SettingsFeedbackDialogMode.List,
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
            feedbackSubmitJob = null
        }
    }

    /**
     * While a clear is running, no new confirm dialog opens.
     */
    fun onClearCacheClick() {
        if (vm.homeUiState.value.settings.cacheClearing) return
        vm.updateSettings { showClearCacheDialog(it) }
    }

    fun onClearCacheConfirm() {
        if (vm.homeUiState.value.settings.cacheClearing) return
        // cacheClearing is set and the dialog closed before the coroutine starts, so a second
        // confirm returns at the guard above.
        vm.updateSettings { confirmClearCache(it) }
        scope.launch {
            try {
                clearResourceCache()
                AppEventBus.showSnack("资源缓存已清除，正在重新加载游戏")
            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: UnsupportedOperationException) {
                // UnsupportedOperationException shows its own message when it has one, and a
                // browser-support hint otherwise.
                AppEventBus.showSnack(exception.message ?: "当前浏览器不支持缓存清理")
            } catch (exception: Exception) {
                ClientDiagnostics.report("Settings.clearResourceCache", exception)
                AppEventBus.showSnack("缓存未能完全清除，请稍后重试")
            } finally {
                // The flag is reset in every outcome, including cancellation.
                vm.updateSettings { it.copy(cacheClearing = false) }
            }
        }
    }

    /**
     * Shows the logout confirmation. A guest session gets wording about deleting local guest data
     * and a danger-styled confirm button.
     */
    fun onLogoutClick() {
        if (vm.homeUiState.value.settings.logoutSubmitting) return
        val isGuestSession = TokenManager.currentSessionKind() == TokenManager.StoredSessionKind.Guest
        vm.updateSettings { current ->
            current.copy(
                dialog = SettingsDialogUiState(
                    title = if (isGuestSession) "清除本地游客数据？" else "退出登录？",
                    message = if (isGuestSession) {
                        "清除后，这台设备上的本地游客进度会一并删除。"
                    } else {
                        "退出后会返回登录页，当前账号的收藏和编辑中进度仍会保留在服务器。"
                    },
                    confirmText = if (isGuestSession) "清除并返回" else "退出登录",
                    dismissText = "取消",
                    confirmIsDanger = isGuestSession,
                    confirmAction = SettingsDialogConfirmAction.Logout
                )
            )
        }
    }

    fun onDialogDismiss() {
        val dialog = vm.homeUiState.value.settings.dialog
        // The dialog cannot be dismissed while its action is submitting.
        if (dialog?.isSubmitting == true) return
        vm.updateSettings { it.copy(dialog = null) }
    }

    /**
     * Marks logout as submitting. Guest sessions, and sessions without an access token, log out
     * locally without a server call. Otherwise the server logout runs first.
     */
    fun onLogoutConfirm() {
        if (vm.homeUiState.value.settings.logoutSubmitting) return
        vm.updateSettings { current ->
            current.copy(
                logoutSubmitting = true,
                dialog = current.dialog?.copy(isSubmitting = true)
            )
        }
        if (TokenManager.currentSessionKind() == TokenManager.StoredSessionKind.Guest) {
            vm.logout()
            return
        }
        val access = TokenManager.currentAccess()
        if (access == null) {
            vm.logout()
            return
        }
        scope.launch {
            when (val result = AuthRepository.logout()) {
                is ApiResult.Ok -> {
                    // Success closes the dialog and resets the flag before the local logout.
                    vm.updateSettings { current ->
                        current.copy(
                            dialog = null,
                            logoutSubmitting = false,
                        )
                    }
                    vm.logout()
                }

                is ApiResult.Err -> {
                    // On failure the user stays signed in; the error appears in the dialog and the
                    // buttons are enabled again.
                    vm.updateSettings { current ->
                        current.copy(
                            dialog = current.dialog?.copy(isSubmitting = false, errorMessage = result.toast ?: result.message),
                            logoutSubmitting = false,
                        )
                    }
                }
            }
        }
    }

    /**
     * Does nothing when the dialog is closed, so a late coroutine result cannot reopen it.
     */
    internal fun updateEmailVerificationDialog(
        block: (SettingsEmailVerificationDialogUiState) -> SettingsEmailVerificationDialogUiState
    ) {
        vm.updateDialogs { dialogs ->
            val current = dialogs.emailVerificationDialog ?: return@updateDialogs dialogs
            dialogs.copy(emailVerificationDialog = block(current))
        }
    }

    /**
     * The owner is cleared together with the dialog, so a later closeEmailVerificationFor from the
     * old source does nothing.
     */
    private fun dismissEmailVerificationDialog() {
        emailVerificationOwner = null
        vm.updateDialogs { it.copy(emailVerificationDialog = null) }
    }

    /**
     * Like updateEmailVerificationDialog, but for the change-email dialog held in settings state.
     */
    internal fun updateChangeEmailDialog(
        block: (SettingsChangeEmailDialogUiState) -> SettingsChangeEmailDialogUiState
    ) {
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

    /**
     * Opens one policy link. Cached URLs are used if fetched less than a day ago; otherwise both
     * URLs are fetched and stored, and the link is picked from the updated state.
     */
    private fun openPolicyUrl(pickUrl: (SettingsUiState) -> String) {
        val uiState = vm.homeUiState.value
        val settingsState = uiState.settings
        val nowMillis = Clock.System.now().toEpochMilliseconds()
        val cacheAge = nowMillis - policyUrlsFetchedAtMillis
        // The cache is fresh only after a fetch in this session. For example, a fetch at T is
        // reused at T+23h and refetched at T+25h.
        val cacheFresh = policyUrlsFetchedAtMillis > 0L &&
            cacheAge < POLICY_URL_CACHE_TTL_MS
        if (cacheFresh) {
            val url = pickUrl(settingsState)
            // A blank URL, or openUrl returning false, shows the same failure snackbar.
            if (url.isBlank() || !openUrl(url)) {
                AppEventBus.showSnack("链接打开失败，请稍后重试")
            }
            return
        }

        policyUrlsLoadJob?.cancel()
        policyUrlsLoadJob = scope.launch {
            when (val urlsResult = settingsCommunityRepo.getPolicyUrls()) {
                is ApiResult.Err -> {
                    // The fallback here is the fixed failure text rather than result.message.
                    AppEventBus.showSnack(urlsResult.toast ?: "链接打开失败，请稍后重试")
                }

                is ApiResult.Ok -> {
                    val urls = urlsResult.data
                    // The fetch time is recorded before the URLs are written, starting a new
                    // one-day window.
                    policyUrlsFetchedAtMillis =
                            Clock.System.now().toEpochMilliseconds()
                    vm.updateSettings {
                        it.copy(
                            userAgreementUrl = urls.userAgreementUrl,
                            privacyPolicyUrl = urls.privacyPolicyUrl
                        )
                    }

                    // pickUrl reads the state after the update, so it sees the URLs just fetched.
                    val latestSettings = vm.homeUiState.value.settings
                    val latestUrl = pickUrl(latestSettings)
                    if (latestUrl.isBlank() ||
                                    !openUrl(latestUrl)
                    ) {
                        AppEventBus.showSnack("链接打开失败，请稍后重试")
                    }
                }
            }
            policyUrlsLoadJob = null
        }
    }

    /**
     * Starts a blacklist page load. A reset requests page 1; a load-more requests the next page
     * and returns when there is no more data or a load is already running.
     */
    internal fun loadBlacklistPage(reset: Boolean) {
        val currentDialog = vm.homeUiState.value.settings.blacklistDialog ?: return
        if (!reset &&
                        (!currentDialog.hasMore || currentDialog.isLoading || currentDialog.isLoadingMore)
        ) {
            return
        }

        blacklistLoadJob?.cancel()
        val targetPage =
                if (reset) {
                    1
                } else {
                    // For example, page 2 already loaded gives a request for page 3.
                    currentDialog.page + 1
                }
        // A non-positive page size from state is raised to 1.
        val targetPageSize =
                currentDialog.pageSize.coerceAtLeast(
                        1
                )
        // The loading flags are set before the launch, which blocks overlapping load-more calls.
        vm.updateSettings { settings -> startBlacklistLoad(reset, settings) }

        blacklistLoadJob =
                scope.launch {
                    when (
                            val result =
                                    userRepo.getBlacklist(
                                            targetPage,
                                            targetPageSize
                                    )
                    ) {
                        is ApiResult.Ok -> applyBlacklistPage(result.data, append = !reset)
                        is ApiResult.Err -> {
                            // The error is stored as the dialog's error and also queued as a
                            // one-time tip.
                            val errorToast = result.toast ?: result.message
                            vm.updateSettings { settings ->
                                val dialog = settings.blacklistDialog ?: return@updateSettings settings
                                settings.copy(
                                    blacklistDialog =
                                        dialog.copy(
                                            isLoading = false,
                                            isLoadingMore = false,
                                            errorMessage = errorToast,
                                            pendingTipMessage = errorToast
                                        )
                                )
                            }
                        }
                    }
                    blacklistLoadJob = null
                }
    }

    private fun updateResetPasswordDialog(
            block: (SettingsResetPasswordDialogUiState) -> SettingsResetPasswordDialogUiState
    ) {
        // Does nothing when the reset-password dialog is closed.
        vm.updateSettings { settings -> updateResetPassword(block, settings) }
    }

    private fun dismissResetPasswordDialog() {
        vm.updateSettings { settings -> hideResetPassword(settings) }
    }

    private fun updateFeedbackDialog(
            block: (SettingsFeedbackDialogUiState) -> SettingsFeedbackDialogUiState
    ) {
        // Does nothing when the feedback dialog is closed.
        vm.updateSettings { settings -> updateFeedback(block, settings) }
    }

    private fun dismissFeedbackDialog() {
        vm.updateSettings { settings -> hideFeedback(settings) }
    }

    /**
     * The countdown itself runs in runEmailCodeCooldown. Any previous countdown is cancelled so
     * two timers never tick at once.
     */
    private fun startEmailCodeCooldown(totalSeconds: Int) {
        emailCodeCooldownJob?.cancel()
        emailCodeCooldownJob = scope.launch { runEmailCodeCooldown(totalSeconds) }
    }

    /**
     * Leaves emailVerificationCooldownUntilMillis untouched, so closing the dialog keeps the
     * cooldown.
     */
    private fun cancelEmailVerificationJobs() {
        emailCodeSendJob?.cancel()
        emailCodeSendJob = null
        emailCodeCooldownJob?.cancel()
        emailCodeCooldownJob = null
        emailVerifyJob?.cancel()
        emailVerifyJob = null
    }

    private fun cancelChangeEmailJobs() {
        changeEmailCodeSendJob?.cancel()
        changeEmailCodeSendJob = null
        changeEmailCodeCooldownJob?.cancel()
        changeEmailCodeCooldownJob = null
        cancelChangeEmailSubmitJob()
    }

    private fun cancelChangeEmailSubmitJob() {
        changeEmailSubmitJob?.cancel()
        changeEmailSubmitJob = null
    }

    private fun cancelBlacklistJobs() {
        blacklistLoadJob?.cancel()
        blacklistLoadJob = null
        blacklistRemoveJob?.cancel()
        blacklistRemoveJob = null
    }

    private fun cancelResetPasswordJob() {
        resetPasswordSubmitJob?.cancel()
        resetPasswordSubmitJob = null
    }

    private fun cancelFeedbackLoadJob() {
        feedbackLoadJob?.cancel()
        feedbackLoadJob = null
    }

    private fun cancelFeedbackSubmitJob() {
        feedbackSubmitJob?.cancel()
        feedbackSubmitJob = null
    }

    /**
     * Writes the DTO's email and resolved status into global state. When asked, it also closes the
     * verification dialog and clears its owner.
     */
    private fun applyEmailSettingsDto(
            dto: UserSettingsDto,
            closeEmailVerificationDialog: Boolean = false
    ) {
        vm.updateHome { state ->
            applyEmailSettings(dto, this, closeEmailVerificationDialog, state)
        }
        if (closeEmailVerificationDialog) {
            emailVerificationOwner = null
        }
    }

    // Returns an error message for the new email, or null when it can be used.
    private fun validateNewEmail(
        currentEmail: String,
        newEmail: String,
    ): String? {
        val normalizedEmail = newEmail.trim()
        if (normalizedEmail.isBlank()) {
            return "请输入新邮箱"
        }
        resolveRegisterEmailError(normalizedEmail)?.let { return it }
        if (normalizedEmail.equals(currentEmail.trim(), ignoreCase = true)) {
            return "新邮箱不能与当前邮箱相同"
        }
        return null
    }

    /**
     * onLeave applies this to close only the generic confirm dialog.
     */
    internal fun onLeaveState(state: SettingsUiState): SettingsUiState = state.copy(
        dialog = null,
    )

    /**
     * Clears user-specific feedback data on session clear.
     */
    internal fun clearSessionEmptyList(state: SettingsUiState): SettingsUiState = state.copy(
        feedbackUnreadCount = 0,
        feedbackHistory = emptyList(),
    )

    /**
     * Hides the QQ dialog and preview while keeping their config, and removes the other
     * account-bound dialogs.
     */
    internal fun clearSessionQqGroup(state: SettingsUiState): SettingsUiState = state.copy(
        changeEmailDialog = null,
        blacklistDialog = null,
        resetPasswordDialog = null,
        qqGroupDialog = state.qqGroupDialog.copy(visible = false, opening = false),
        qqGroupQrPreview = state.qqGroupQrPreview.copy(visible = false),
        dialog = null,
    )

    internal fun onResetPasswordClickState(state: SettingsUiState): SettingsUiState = state.copy(
        resetPasswordDialog = SettingsResetPasswordDialogUiState(),
    )

    internal fun onOldPasswordChangeDialog(filtered: String, dialog: SettingsResetPasswordDialogUiState) = dialog.copy(
        oldPassword = filtered,
        oldPasswordError = null,
        submitError = null,
    )

    /**
     * Validates as the user types, unlike onNewPasswordChange, which clears the errors instead.
     * The confirm error is also recomputed against the new value.
     */
    internal fun onNewPasswordChangeDialog(filtered: String, dialog: SettingsResetPasswordDialogUiState) = dialog.copy(
        newPassword = filtered,
        newPasswordError = resolveRegisterPasswordError(filtered),
        confirmPasswordError = resolveRegisterConfirmPasswordError(
            password = filtered,
            confirmPassword = dialog.confirmPassword,
        ),
        submitError = null,
    )

    /**
     * Recomputes the match error against the current new password.
     */
    internal fun onConfirmPasswordChangeDialog(filtered: String, dialog: SettingsResetPasswordDialogUiState) =
        dialog.copy(
            confirmPassword = filtered,
            confirmPasswordError = resolveRegisterConfirmPasswordError(
                password = dialog.newPassword,
                confirmPassword = filtered,
            ),
            submitError = null,
        )

    /**
     * Same validated dialog, but with isSubmitting false or true.
     */
    internal fun onResetPasswordConfirmClickFalse(
        validatedDialog: SettingsResetPasswordDialogUiState,
        state: SettingsUiState,
    ): SettingsUiState = state.copy(
        resetPasswordDialog = validatedDialog.copy(submitError = null, isSubmitting = false),
    )

    internal fun onResetPasswordConfirmClickTrue(
        validatedDialog: SettingsResetPasswordDialogUiState,
        state: SettingsUiState,
    ): SettingsUiState = state.copy(
        resetPasswordDialog = validatedDialog.copy(submitError = null, isSubmitting = true),
    )

    /**
     * The blacklist dialog starts in the loading state, and loadBlacklistPage(reset = true) fills
     * it.
     */
    internal fun onBlacklistClickState(state: SettingsUiState): SettingsUiState = state.copy(
        blacklistDialog = SettingsBlacklistDialogUiState(
            isLoading = true,
        ),
    )

    internal fun onBlacklistTipConsumedState(settings: SettingsUiState): SettingsUiState {
        val blacklistDialog = settings.blacklistDialog ?: return settings
        return settings.copy(
            blacklistDialog = blacklistDialog.copy(pendingTipMessage = null),
        )
    }

    /**
     * Sets a fixed tip on the blacklist dialog. A closed dialog returns the state unchanged.
     */
    internal fun onBlacklistUserClickState(settings: SettingsUiState): SettingsUiState {
        val blacklistDialog = settings.blacklistDialog ?: return settings
        return settings.copy(
            blacklistDialog = blacklistDialog.copy(
                pendingTipMessage = "该玩家暂无餐厅",
            ),
        )
    }

    internal fun onUnblacklistClickState(target: BlacklistedUserUi, settings: SettingsUiState): SettingsUiState {
        val blacklistDialog = settings.blacklistDialog ?: return settings
        return settings.copy(
            blacklistDialog = blacklistDialog.copy(
                unblockConfirmTarget = target,
            ),
        )
    }

    internal fun onUnblacklistConfirmDismissState(settings: SettingsUiState): SettingsUiState {
        val blacklistDialog = settings.blacklistDialog ?: return settings
        return settings.copy(
            blacklistDialog = blacklistDialog.copy(
                unblockConfirmTarget = null,
            ),
        )
    }

    /**
     * Marks the user as removing and clears the dialog error.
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
     * settings supplies the explanation text, and state is the copy base. Title, button text and
     * confirm action follow targetVisible.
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
            confirmAction = if (targetVisible) {
                SettingsDialogConfirmAction.EnableDonationVisibility
            } else {
                SettingsDialogConfirmAction.DisableDonationVisibility
            },
        ),
    )

    /**
     * The existing dialog is kept and marked as submitting, with its old error removed.
     */
    internal fun onDonationVisibilityConfirmState(dialog: SettingsDialogUiState, state: SettingsUiState): SettingsUiState = state.copy(
        dialog = dialog.copy(isSubmitting = true, errorMessage = null),
    )

    internal fun onChangeEmailClickState(currentEmail: String, state: SettingsUiState): SettingsUiState = state.copy(
        changeEmailDialog = SettingsChangeEmailDialogUiState(
            currentEmail = currentEmail,
        ),
    )

    /**
     * Resets everything that depends on the new address, including the code, countdown and status.
     */
    internal fun onChangeEmailValueChangeDialog(filtered: String, dialog: SettingsChangeEmailDialogUiState) = dialog.copy(
        newEmail = filtered,
        verificationCode = "",
        newEmailError = null,
        codeError = null,
        sendStatus = SettingsEmailCodeSendStatus.Idle,
        sendFeedback = null,
        sendSecondaryFeedback = null,
        resendCountdownSeconds = 0,
        isSubmitting = false,
    )

    internal fun onChangeEmailCodeChangeDialog(code: String, dialog: SettingsChangeEmailDialogUiState) = dialog.copy(
        verificationCode = code,
        codeError = null,
    )

    internal fun onSendChangeEmailCodeClickError(emailError: String?, state: SettingsChangeEmailDialogUiState) =
        state.copy(newEmailError = emailError, sendFeedback = null, sendSecondaryFeedback = null)

    /**
     * The trimmed address is stored, so the dialog shows the value actually sent.
     */
    internal fun onSendChangeEmailCodeClickSending(
        dialog: SettingsChangeEmailDialogUiState,
        state: SettingsChangeEmailDialogUiState,
    ) = state.copy(
        newEmail = dialog.newEmail.trim(),
        newEmailError = null,
        codeError = null,
        sendStatus = SettingsEmailCodeSendStatus.Sending,
        sendFeedback = null,
        sendSecondaryFeedback = null,
        resendCountdownSeconds = 0,
    )

    internal fun onConfirmChangeEmailClickErrors(
        emailError: String?,
        codeError: String?,
        state: SettingsChangeEmailDialogUiState,
    ) = state.copy(newEmailError = emailError, codeError = codeError, isSubmitting = false)

    internal fun onConfirmChangeEmailClickTrimmed(
        dialog: SettingsChangeEmailDialogUiState,
        state: SettingsChangeEmailDialogUiState,
    ) = state.copy(newEmailError = null, codeError = null, isSubmitting = true, newEmail = dialog.newEmail.trim())

    /**
     * With seconds remaining, the dialog opens in Cooldown with the "code sent" feedback;
     * otherwise it opens Idle with no feedback.
     */
    internal fun onEmailVerificationClickGlobal(global: GlobalUiState, remainingCooldownSeconds: Int, state: GlobalDialogsState): GlobalDialogsState {
        val email = global.email.orEmpty()
        return state.copy(
            emailVerificationDialog = SettingsEmailVerificationDialogUiState(
                email = email,
                sendStatus = if (remainingCooldownSeconds > 0) {
                    SettingsEmailCodeSendStatus.Cooldown
                } else {
                    SettingsEmailCodeSendStatus.Idle
                },
                sendFeedback = if (remainingCooldownSeconds > 0) {
                    "验证码已发送，请留意邮箱"
                } else {
                    null
                },
                sendSecondaryFeedback = if (remainingCooldownSeconds > 0) {
                    "若未收到，请留意垃圾邮箱，或者稍后重试"
                } else {
                    null
                },
                resendCountdownSeconds = remainingCooldownSeconds,
            ),
        )
    }

    internal fun onEmailVerificationCodeChangeDialog(code: String, dialog: SettingsEmailVerificationDialogUiState) = dialog.copy(
        verificationCode = code,
        codeError = null,
    )

    internal fun onSendEmailVerificationCodeClickState(state: SettingsEmailVerificationDialogUiState) = state.copy(
        codeError = null,
        sendFeedback = null,
        sendSecondaryFeedback = null,
        sendStatus = SettingsEmailCodeSendStatus.Sending,
    )

    internal fun onConfirmEmailVerificationClickState(state: SettingsEmailVerificationDialogUiState) = state.copy(
        codeError = null,
        isVerifying = true,
    )

    /**
     * A blank QR URL marks the QR as failed up front, so onQqQrLoadFailed never shows its snackbar
     * for it.
     */
    internal fun showQqGroupDialogState(config: QqGroupJoinConfig, state: SettingsUiState): SettingsUiState = state.copy(
        qqGroupDialog = QqGroupDialogUiState(
            visible = true,
            config = config,
            platformHintText = config.resolvePlatformHintText(),
            opening = false,
            qrLoadingFailed = config.qrCodeUrl.isBlank(),
        ),
    )

    /**
     * Hiding the dialog also hides the QR preview and resets opening. The config is kept.
     */
    internal fun onDismissQqGroupDialogState(state: SettingsUiState): SettingsUiState = state.copy(
        qqGroupDialog = state.qqGroupDialog.copy(visible = false, opening = false),
        qqGroupQrPreview = state.qqGroupQrPreview.copy(visible = false),
    )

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
        qqGroupDialog = state.qqGroupDialog.copy(opening = true),
    )

    internal fun onQqQrLoadFailedState(state: SettingsUiState): SettingsUiState = state.copy(
        qqGroupDialog = state.qqGroupDialog.copy(qrLoadingFailed = true),
    )

    /**
     * Overwrites each item's seen version directly, without the higher-version check used in
     * onFeedbackItemsSeen.
     */
    private fun markFeedbackItemsSeen(
        visible: List<SettingsFeedbackItemUi>,
        dialog: SettingsFeedbackDialogUiState,
    ): SettingsFeedbackDialogUiState {
        val seen = dialog.seenProgressVersions.toMutableMap()
        visible.forEach { item ->
            seen[item.id] = item.progressVersion
        }
        return dialog.copy(seenProgressVersions = seen)
    }

    /**
     * A new dialog in List mode with isLoading set, replacing any previous one together with its
     * draft.
     */
    private fun openFeedbackList(settings: SettingsUiState): SettingsUiState {
        return settings.copy(
            feedbackDialog = SettingsFeedbackDialogUiState(
                mode = SettingsFeedbackDialogMode.List,
                isLoading = true
            )
        )
    }

    /**
     * Clears error and tip on entering compose; onOpenFeedbackCompose also empties the draft.
     */
    private fun openFeedbackCompose(
        dialog: SettingsFeedbackDialogUiState
    ): SettingsFeedbackDialogUiState {
        return dialog.copy(
            mode = SettingsFeedbackDialogMode.Compose,
            errorMessage = null,
            pendingTipMessage = null,
        )
    }

    private fun backToFeedbackList(
        dialog: SettingsFeedbackDialogUiState
    ): SettingsFeedbackDialogUiState {
        return dialog.copy(
            mode = SettingsFeedbackDialogMode.List,
            draftContentError = null,
            isSubmitting = false,
        )
    }

    private fun changeFeedbackContent(
        value: String,
        dialog: SettingsFeedbackDialogUiState
    ): SettingsFeedbackDialogUiState {
        return dialog.copy(
            draftContent = value,
            draftContentError = null
        )
    }

    /**
     * Returns the same dialog when no tip is pending.
     */
    private fun consumeFeedbackPendingTip(
        dialog: SettingsFeedbackDialogUiState
    ): SettingsFeedbackDialogUiState {
        if (dialog.pendingTipMessage.isNullOrBlank()) return dialog
        return dialog.copy(pendingTipMessage = null)
    }

    private fun feedbackContentMissing(
        dialog: SettingsFeedbackDialogUiState
    ): SettingsFeedbackDialogUiState {
        return dialog.copy(draftContentError = "请输入反馈内容")
    }

    private fun submittingFeedback(
        dialog: SettingsFeedbackDialogUiState
    ): SettingsFeedbackDialogUiState {
        return dialog.copy(isSubmitting = true, draftContentError = null)
    }

    private fun userAgreementUrlOf(settings: SettingsUiState): String = settings.userAgreementUrl

    private fun privacyPolicyUrlOf(settings: SettingsUiState): String = settings.privacyPolicyUrl

    /**
     * The confirm action ClearCache marks this dialog for the clear-cache flow.
     */
    private fun showClearCacheDialog(settings: SettingsUiState): SettingsUiState {
        return settings.copy(
            dialog = SettingsDialogUiState(
                title = "清除缓存",
                message = "清除本站全部资源缓存后，将重新加载游戏并下载资源，请保持网络连接。账号凭据和试玩进度会保留。",
                confirmText = "清除并重新加载",
                dismissText = "取消",
                confirmAction = SettingsDialogConfirmAction.ClearCache
            )
        )
    }

    private fun confirmClearCache(settings: SettingsUiState): SettingsUiState {
        return settings.copy(
            cacheClearing = true,
            dialog = null
        )
    }

    /**
     * Logout confirm dialog with alternative wording from onLogoutClick's; here confirmIsDanger is
     * always true.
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
                confirmIsDanger = true,
                confirmAction = SettingsDialogConfirmAction.Logout
            )
        )
    }

    private fun dismissDialog(settings: SettingsUiState): SettingsUiState {
        return settings.copy(dialog = null)
    }

    private fun clearLogoutDialog(settings: SettingsUiState): SettingsUiState {
        return settings.copy(dialog = null)
    }

    private fun startLogout(settings: SettingsUiState): SettingsUiState {
        return settings.copy(
            logoutSubmitting = true
        )
    }

    private fun updateEmailVerification(
        block: (SettingsEmailVerificationDialogUiState) -> SettingsEmailVerificationDialogUiState,
        dialogs: GlobalDialogsState
    ): GlobalDialogsState {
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

    /**
     * A reset marks page 1 as a full load; an append only sets isLoadingMore. Existing items are
     * kept in both cases until the response arrives.
     */
    private fun startBlacklistLoad(reset: Boolean, settings: SettingsUiState): SettingsUiState {
        val dialog = settings.blacklistDialog ?: return settings
        return settings.copy(
            blacklistDialog = if (reset) {
                dialog.copy(
                    page = 1,
                    isLoading = true,
                    isLoadingMore = false,
                    errorMessage = null
                )
            } else {
                dialog.copy(
                    isLoadingMore = true,
                    errorMessage = null
                )
            }
        )
    }

    /**
     * Writes the page data into the blacklist dialog. The server's page, size, counts and hasMore
     * replace the local values, and a non-append result replaces the items entirely.
     */
    private fun applyBlacklistPageState(
        append: Boolean,
        incomingItems: List<BlacklistedUserUi>,
        dto: UserBlacklistPageDto,
        settings: SettingsUiState
    ): SettingsUiState {
        val dialog = settings.blacklistDialog ?: return settings
        // 追加时按 blacklistId 去重
        val mergedItems = if (append) {
            (dialog.items + incomingItems).distinctBy { it.blacklistId }
        } else {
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
     * Marks the feedback dialog as loading the given page and clears its error.
     */
    private fun startFeedbackLoad(targetPage: Int, settings: SettingsUiState): SettingsUiState {
        val dialog = settings.feedbackDialog ?: return settings
        return settings.copy(
            feedbackDialog = dialog.copy(
                isLoading = true,
                errorMessage = null,
                page = targetPage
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

    /**
     * Changes only the email fields of global state, plus the verification dialog when
     * closeEmailVerificationDialog is true.
     */
    private fun applyEmailSettings(
        dto: UserSettingsDto,
        settingsActions: SettingsActions,
        closeEmailVerificationDialog: Boolean,
        state: HomeUiState
    ): HomeUiState {
        return state.copy(
            globalUiState = state.globalUiState.copy(
                email = dto.email,
                emailStatus = dto.resolvedEmailStatus()
            ),
            dialogs = state.dialogs.copy(
                emailVerificationDialog = if (closeEmailVerificationDialog) null else state.dialogs.emailVerificationDialog
            )
        )
    }

    /**
     * 将服务端设置 DTO 写回到 UI 状态中。
     */
    private fun applyUserSettingsDtoUpdate(
        actions: SettingsActions,
        dto: UserSettingsDto,
        layoutRevision: Long,
        isGuest: Boolean,
        emailStatus: String,
        state: HomeUiState
    ): HomeUiState {
        // The layout is merged through cleanHomeActions using the revision captured when the load
        // started.
        val cleanHome = actions.vm.cleanHomeActions.applyLayoutSnapshot(
            current = state.cleanHome,
            layout = HomeLayout.fromApi(dto.homeLayout),
            revision = layoutRevision
        )
        // Writes profile fields to global state and donation and registration fields to settings
        // in one update.
        return state.copy(
            globalUiState = state.globalUiState.copy(
                userName = dto.townName,
                isGuest = isGuest,
                email = dto.email,
                emailStatus = emailStatus,
                townId = dto.townId,
                avatarUrl = dto.avatarUrl,
                avatarFrameUrl = dto.avatarFrameUrl
            ),
            cleanHome = cleanHome,
            settings = state.settings.copy(
                registerTime = dto.registerTime,
                showDonationEntry = dto.showDonationEntry,
                showDonationInfo = dto.showDonationInfo,
                donationVisibilityExplanation = dto.donationVisibilityExplanation
            )
        )
    }

    /**
     * Stores the latest and last-read update entry ids and rebuilds the update-info state with
     * loading off.
     */
    private fun applyTownUpdateInfoDtoUpdate(
        dto: UserTownUpdateInfoDto,
        state: HomeUiState
    ): HomeUiState {
        val latestEntry = dto.toLatestTownUpdateEntry()
        return state.copy(
            settings = state.settings.copy(
                latestUpdateEntryId = dto.latestEntryId,
                lastReadUpdateEntryId = dto.lastReadEntryId
            ),
            updateInfo = TownUpdateInfoUiState(
                loading = false,
                latestEntry = latestEntry,
                detailsExpanded = if (state.updateInfo.latestEntry?.id == latestEntry?.id) {
                    state.updateInfo.detailsExpanded
                } else {
                    true
                },
                explanationTitle = dto.explanationTitle,
                explanationBody = dto.explanationBody
            )
        )
    }

    private fun onJoinOfficialQqGroupFinishUpdate(state: SettingsUiState): SettingsUiState {
        return state.copy(
            qqGroupDialog = state.qqGroupDialog.copy(opening = false)
        )
    }

    /**
     * Any previous change-email countdown is cancelled before a new one starts.
     */
    private fun startChangeEmailCodeCooldown(totalSeconds: Int) {
        changeEmailCodeCooldownJob?.cancel()
        changeEmailCodeCooldownJob = scope.launch {
            // 每秒递减一次，直到冷却结束。
            runChangeEmailCodeCooldown(totalSeconds)
            // Reached only when the countdown ends normally; a cancelled job leaves the field to
            // whoever cancelled it.
            changeEmailCodeCooldownJob = null
        }
    }

    @OptIn(ExperimentalTime::class)
    private fun rememberEmailVerificationCooldown(totalSeconds: Int) {
        // The Int seconds are multiplied by a Long, so the product is Long. For example, 60 gives
        // now + 60,000 ms.
        emailVerificationCooldownUntilMillis =
            Clock.System.now().toEpochMilliseconds() + totalSeconds * 1000L
    }

    // 只处理最近一次打开请求的结果，过期的回调直接忽略。
    internal fun onJoinOfficialQqGroupFinish(generation: Int, opened: Boolean) {
        // A stale attempt neither resets opening nor shows the snackbar. Only the latest attempt
        // reports a failed open.
        if (generation == qqGroupOpenGeneration) {
            vm.updateSettings { onJoinOfficialQqGroupFinishUpdate(it) }
            if (!opened) {
                AppEventBus.showSnack("未成功打开官方群入口，请扫码或复制群号加入")
            }
        }
    }

    /**
     * Maps a feedback DTO to the UI model. The status is matched case-insensitively, so "RESOLVED"
     * gives Resolved, and any unknown value becomes Pending. The arguments are positional and must
     * follow the constructor's parameter order.
     */
    internal fun UserFeedbackItemDto.toFeedbackItemUi(): SettingsFeedbackItemUi {
        val processStatus = when (status.lowercase()) {
            "processing" -> SettingsFeedbackProcessStatus.Processing
            "resolved" -> SettingsFeedbackProcessStatus.Resolved
            "rejected" -> SettingsFeedbackProcessStatus.Rejected
            else -> SettingsFeedbackProcessStatus.Pending
        }
        return SettingsFeedbackItemUi(
            id,
            userId,
            userName,
            submittedAt,
            content,
            developerReply,
            processStatus,
            rewardText,
            rewardStatus,
            progressVersion,
            hasNewProgress,
            hasNewReply
        )
    }

    /**
     * Maps server rows to UI rows, turning a null restaurant name into an empty string, then
     * merges them through applyBlacklistPageState.
     */
    private fun applyBlacklistPage(dto: UserBlacklistPageDto, append: Boolean) {
        val incomingItems = dto.items.map { item ->
            BlacklistedUserUi(
                item.blacklistId,
                item.userId,
                item.name,
                item.restId,
                item.restaurantName ?: "",
                item.avatarUrl,
                item.avatarFrameUrl
            )
        }
        vm.updateSettings { settings -> applyBlacklistPageState(append, incomingItems, dto, settings) }
    }

    /**
     * A userType of "guest" marks the session as a guest. The email status is resolved once,
     * before the state update.
     */
    internal fun applyUserSettingsDto(dto: UserSettingsDto, layoutRevision: Long) {
        val isGuest = dto.userType == "guest"
        val emailStatus = dto.resolvedEmailStatus()
        vm.updateHome { state ->
            applyUserSettingsDtoUpdate(this, dto, layoutRevision, isGuest, emailStatus, state)
        }
    }

    internal fun applyTownUpdateInfoDto(dto: UserTownUpdateInfoDto) {
        vm.updateHome { state -> applyTownUpdateInfoDtoUpdate(dto, state) }
    }

    /**
     * Bumping the generation first makes any open attempt from an earlier showing stale.
     */
    internal fun showQqGroupDialog(config: QqGroupJoinConfig) {
        qqGroupOpenGeneration += 1
        vm.updateSettings { state ->
            showQqGroupDialogState(config, state)
        }
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it. get rethrows the
     * stored error on every call instead of returning.
     */
    private class CallSiteLinkage private constructor(
        private val value: Any?,
        private val error: LinkageError?
    ) {
        fun get(): Any? {
            error?.let { throw it }
            return value
        }

        companion object {
            /**
             * Fixed-size table of slots, each filled at most once by keep.
             */
            private val cells = AtomicReferenceArray<CallSiteLinkage>(22)

            /**
             * compareAndSet installs the new cell only into an empty slot, and the slot's content
             * is returned. Concurrent callers therefore all receive the first cell stored.
             */
            private fun keep(cell: Int, value: Any?, error: LinkageError?): CallSiteLinkage? {
                cells.compareAndSet(cell, null, CallSiteLinkage(value, error))
                return cells.get(cell)
            }

            /**
             * Runs the bootstrap handle with the given arguments. The result must be a CallSite
             * whose target type equals arguments[2]. Errors pass through unchanged, and any other
             * throwable is wrapped in BootstrapMethodError.
             */
            fun site(bootstrap: MethodHandle, vararg arguments: Any?): Any? {
                return try {
                    val made = bootstrap.invokeWithArguments(*arguments)
                    if (made !is CallSite) throw ClassCastException()
                    if (made.target.type() != arguments[2]) throw WrongMethodTypeException()
                    made
                } catch (error: Error) {
                    throw error
                } catch (thrown: Throwable) {
                    throw BootstrapMethodError(thrown)
                }
            }

            /**
             * The bootstrap must take at least two parameters, the first being
             * MethodHandles.Lookup. Its result is passed through an identity handle for the class
             * in arguments[2], which casts it, or unboxes it for a primitive class.
             */
            fun constant(bootstrap: MethodHandle, vararg arguments: Any?): Any? {
                return try {
                    if (
                        bootstrap.type().parameterCount() < 2 ||
                        bootstrap.type().parameterType(0) != MethodHandles.Lookup::class.java
                    ) {
                        throw BootstrapMethodError()
                    }
                    MethodHandles.identity(arguments[2] as Class<*>)
                        .invoke(bootstrap.invokeWithArguments(*arguments))
                } catch (error: Error) {
                    throw error
                } catch (thrown: Throwable) {
                    throw BootstrapMethodError(thrown)
                }
            }

            /**
             * Reuses a LinkageError cause as is. Otherwise it maps the reflective exception to the
             * matching error, for example NoSuchMethodException to NoSuchMethodError, with the
             * cause or the exception itself attached.
             */
            private fun failure(thrown: ReflectiveOperationException): LinkageError {
                val cause = thrown.cause
                if (cause is LinkageError) return cause
                val error: LinkageError =
                    if (thrown is IllegalAccessException) {
                        IllegalAccessError(thrown.message)
                    } else if (thrown is NoSuchMethodException) {
                        NoSuchMethodError(thrown.message)
                    } else if (thrown is NoSuchFieldException) {
                        NoSuchFieldError(thrown.message)
                    } else {
                        IncompatibleClassChangeError(thrown.message)
                    }
                error.initCause(cause ?: thrown)
                return error
            }

            /**
             * Throws the given throwable unchanged. The Nothing return type lets it be used in
             * expression position.
             */
            private fun <T : Throwable> pass(thrown: Throwable): Nothing = throw thrown
        }
    }

}
