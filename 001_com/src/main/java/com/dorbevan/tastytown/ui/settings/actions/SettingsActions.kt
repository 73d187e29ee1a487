package com.dorbevan.tastytown.ui.settings.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.core.platform.copyTextToClipboard
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.SettingsCommunityRepository
import com.dorbevan.tastytown.data.repository.UserRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.cleanhome.state.HomeLayout
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.settings.state.SettingsRowAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SettingsActions(
    val vm: HomeViewModel,
    private val scope: CoroutineScope,
) : FeatureActions {
    /**
     * Each Job field holds at most one in-flight task of its kind; new launches cancel the
     * previous one first.
     */
    private var profileLoadJob: Job? = null
    private var emailPreparationJob: Job? = null
    private var emailVerificationOwner: FeatureActions? = null
    internal var qqGroupConfigLoadJob: Job? = null
    internal var qqGroupOpenGeneration: Int = 0
    private var supportTownConfigLoadJob: Job? = null
    private var policyUrlsLoadJob: Job? = null
    internal var townUpdateInfoLoadJob: Job? = null
    private var policyUrlsFetchedAtMillis = 0L
    private var emailCodeCooldownJob: Job? = null
    private var emailCodeSendJob: Job? = null
    private var emailVerifyJob: Job? = null
    internal var emailVerificationCooldownUntilMillis = 0L
    private var changeEmailCodeCooldownJob: Job? = null
    private var changeEmailCodeSendJob: Job? = null
    private var changeEmailSubmitJob: Job? = null
    private var blacklistLoadJob: Job? = null
    internal var blacklistRemoveJob: Job? = null
    private var resetPasswordSubmitJob: Job? = null
    private var feedbackSummaryJob: Job? = null
    private var feedbackReadJob: Job? = null
    internal var feedbackSessionGeneration: Long = 0L
    internal var feedbackSummaryRevision: Long = 0L
    /**
     * Cleared together with the read job when the session ends.
     */
    private val pendingFeedbackReads = mutableMapOf<Long, Int>()
    internal var feedbackLoadJob: Job? = null
    private var feedbackSubmitJob: Job? = null
    private var donationVisibilityJob: Job? = null
    private var donationSessionGeneration: Long = 0L

    internal val userRepo = UserRepository()
    internal val settingsCommunityRepo = SettingsCommunityRepository()

    fun setHomeLayout(layout: HomeLayout) {
        vm.cleanHomeActions.setLayout(layout)
    }

    override fun onEnter() {
        vm.setCurrentPageActions(this)
        profileLoadJob?.cancel()
        // Read before launching so the profile load receives the layout revision current on entry.
        val layoutRevision = vm.cleanHomeActions.layoutRevision
        profileLoadJob = scope.launch {
            loadUserProfile(layoutRevision)
        }
        refreshFeedbackSummary()
        townUpdateInfoLoadJob?.cancel()
        townUpdateInfoLoadJob = scope.launch {
            preloadTownUpdateInfo()
        }
    }

    override fun onLeave() {
        cancelFeedbackSummary()
        emailPreparationJob?.cancel()
        emailPreparationJob = null
        // Clear only if this instance still owns the slot; another page may already have
        // registered itself, and that registration must survive.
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
        // Clears page-scoped settings state; dialogs and the QQ previews are dismissed right
        // after.
        vm.updateSettings { it.clearOnLeave() }
        dismissFeedbackDialog()
        onDismissQqQrPreview()
        onDismissQqGroupDialog()
    }

    override fun onSessionCleared() {
        // Bumped before anything else, so loads that captured the old generation no longer match
        // the current one.
        donationSessionGeneration += 1
        feedbackSessionGeneration += 1
        cancelFeedbackSummary()
        feedbackReadJob?.cancel()
        feedbackReadJob = null
        pendingFeedbackReads.clear()
        vm.updateSettings { it.clearOnSessionCleared() }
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
        // Reset only here, not on leave, so this timestamp survives leaving and re-entering the
        // page within a session.
        policyUrlsFetchedAtMillis = 0L
        townUpdateInfoLoadJob?.cancel()
        townUpdateInfoLoadJob = null
        cancelEmailVerificationJobs()
        // Like the fetch timestamp, the cooldown deadline survives leaving the page and is reset
        // only when the session ends.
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
        vm.updateSettings { it.clearSessionState() }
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

    fun onOpenSupportTownPage() {
        val homeState = vm.homeUiState.value
        // Guests and sessions without the donation entry cannot open the page; nothing is loaded.
        if (homeState.globalUiState.isGuest || !homeState.settings.showDonationEntry) return
        supportTownConfigLoadJob?.cancel()
        supportTownConfigLoadJob = scope.launch {
            when (val result = settingsCommunityRepo.getSupportTownConfig()) {
                is ApiResult.Ok -> {
                    vm.updateSettings { settings ->
                        settings.copy(supportTownConfig = result.data)
                    }
                    // Navigation happens only after the config is stored, so the page never opens
                    // without it; an error shows a snackbar and stays here.
                    navigateTo(Screen.SupportTown)
                }

                is ApiResult.Err -> AppEventBus.showSnack(result.message)
            }
            // Reached after either result; a cancelled job never gets here.
            supportTownConfigLoadJob = null
        }
    }

    fun onSupportTownBackClick() {
        onNavigateUp()
    }

    fun onCopyTownId() {
        val townId = vm.homeUiState.value.globalUiState.townId
        // A blank ID short-circuits, so the clipboard is never written and the failure text is
        // shown.
        val copied = townId.isNotBlank() && copyTextToClipboard(townId)
        AppEventBus.showSnack(if (copied) "小镇 ID 已复制：$townId" else "复制失败，请手动记录小镇 ID")
    }

    companion object {
        /**
         * Static, so support-contact copy works without a SettingsActions instance; a blank value
         * always reports failure.
         */
        @JvmStatic
        fun onCopySupportContact(value: String, label: String) {
            val copied = value.isNotBlank() && copyTextToClipboard(value)
            AppEventBus.showSnack(if (copied) "$label 已复制" else "复制失败，请手动记录$label")
        }
    }

    fun onRowClick(action: SettingsRowAction) {
        when (action) {
            SettingsRowAction.DonationVisibility -> onDonationVisibilityClick()
            SettingsRowAction.ChangeEmail -> {
                cancelChangeEmailJobs()
                // A missing email is passed on as an empty string.
                val currentEmail = vm.homeUiState.value.globalUiState.email.orEmpty()
                vm.updateSettings { it.changeEmailSettings(currentEmail) }
            }
            SettingsRowAction.ResetPassword -> {
                cancelResetPasswordJob()
                vm.updateSettings { it.resetPasswordSettings() }
            }
            SettingsRowAction.Blacklist -> {
                // Pending blacklist jobs are cancelled before the state is reset, and loading
                // restarts from the first page.
                cancelBlacklistJobs()
                vm.updateSettings { it.blacklistSettings() }
                loadBlacklistPage(reset = true)
            }
            SettingsRowAction.JoinQq -> {
                qqGroupConfigLoadJob?.cancel()
                qqGroupConfigLoadJob = scope.launch {
                    // Forces a refresh on every tap; a second tap cancels the first load.
                    loadQqGroupConfig(forceRefresh = true)
                }
            }
            SettingsRowAction.Feedback -> {
                cancelFeedbackLoadJob()
                vm.updateSettings { it.feedbackSettings() }
                // If the dialog did not open, no page is loaded.
                val dialog = vm.homeUiState.value.settings.feedbackDialog ?: return
                feedbackLoadJob?.cancel()
                // Opening the dialog always starts from page 1; a page size of zero or less is
                // raised to 1.
                val targetPage = 1
                val safePageSize = dialog.pageSize.coerceAtLeast(1)
                vm.updateSettings { it.feedbackPageSettings(targetPage) }
                // Captured before launch so the load receives the generation and revision that
                // were current when the dialog opened.
                val expectedSessionGeneration = feedbackSessionGeneration
                val expectedSummaryRevision = feedbackSummaryRevision
                feedbackLoadJob = scope.launch {
                    loadFeedbackPage(
                        page = targetPage,
                        pageSize = safePageSize,
                        expectedSessionGeneration = expectedSessionGeneration,
                        expectedSummaryRevision = expectedSummaryRevision,
                    )
                }
            }
            SettingsRowAction.UserAgreement -> {
                openPolicyUrl { settings -> settings.userAgreementUrl() }
            }
            SettingsRowAction.PrivacyPolicy -> {
                openPolicyUrl { settings -> settings.privacyPolicyUrl() }
            }
            SettingsRowAction.UpdateInfo -> navigateTo(Screen.TownUpdateInfo)
            SettingsRowAction.AccountCancellation -> navigateTo(Screen.AccountCancellation)
        }
    }

    fun onResetPasswordDialogDismiss() {
        cancelResetPasswordJob()
        dismissResetPasswordDialog()
    }

}
