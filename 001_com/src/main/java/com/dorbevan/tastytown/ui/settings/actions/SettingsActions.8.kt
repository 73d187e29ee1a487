package com.dorbevan.tastytown.ui.settings.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.core.platform.openUrl
import com.dorbevan.tastytown.data.network.model.UserSettingsDto
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.SettingsCommunityRepository
import com.dorbevan.tastytown.data.repository.UserRepository
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.settings.state.SettingsFeedbackDialogUiState
import com.dorbevan.tastytown.ui.settings.state.SettingsResetPasswordDialogUiState
import com.dorbevan.tastytown.ui.settings.state.SettingsUiState

import kotlin.time.Clock

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SettingsActions(
    internal val vm: HomeViewModel,
    private val scope: CoroutineScope,
    internal val userRepo: UserRepository,
    internal val settingsCommunityRepo: SettingsCommunityRepository
) : FeatureActions {
    private var emailVerificationOwner: FeatureActions? = null
    private var policyUrlsLoadJob: Job? = null
    private var policyUrlsFetchedAtMillis: Long = 0L
    private var emailCodeCooldownJob: Job? = null
    private var emailCodeSendJob: Job? = null
    private var emailVerifyJob: Job? = null
    private var changeEmailCodeCooldownJob: Job? = null
    private var changeEmailCodeSendJob: Job? = null
    private var changeEmailSubmitJob: Job? = null
    private var blacklistLoadJob: Job? = null
    internal var blacklistRemoveJob: Job? = null
    private var resetPasswordSubmitJob: Job? = null
    internal var feedbackLoadJob: Job? = null
    private var feedbackSubmitJob: Job? = null

    private fun openPolicyUrl(pickUrl: (SettingsUiState) -> String) {
        val uiState = vm.homeUiState.value
        val settingsState = uiState.settings
        val nowMillis = Clock.System.now().toEpochMilliseconds()
        val cacheAge = nowMillis - policyUrlsFetchedAtMillis
        // A zero timestamp means no fetch has succeeded yet, so the cache counts as fresh only
        // after a successful fetch and for one TTL after it.
        val cacheFresh = policyUrlsFetchedAtMillis > 0L &&
            cacheAge < POLICY_URL_CACHE_TTL_MS
        if (cacheFresh) {
            val url = pickUrl(settingsState)
            if (url.isBlank() || !openUrl(url)) {
                AppEventBus.showSnack("链接打开失败，请稍后重试")
            }
            return
        }

        // A newer tap cancels a fetch still in flight, so only the last requested link gets
        // opened.
        policyUrlsLoadJob?.cancel()
        policyUrlsLoadJob = scope.launch {
            when (val urlsResult = settingsCommunityRepo.getPolicyUrls()) {
                is ApiResult.Err -> {
                    AppEventBus.showSnack(urlsResult.toast ?: "链接打开失败，请稍后重试")
                }

                is ApiResult.Ok -> {
                    val urls = urlsResult.data
                    // The timestamp is set only on success, so after an error the next tap fetches
                    // again.
                    policyUrlsFetchedAtMillis =
                            Clock.System.now().toEpochMilliseconds()
                    vm.updateSettings {
                        it.copy(
                            userAgreementUrl = urls.userAgreementUrl,
                            privacyPolicyUrl = urls.privacyPolicyUrl
                        )
                    }

                    // State is read again after the update so that pickUrl sees the URLs just
                    // fetched, not the older snapshot.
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

    internal fun loadBlacklistPage(reset: Boolean) {
        val currentDialog = vm.homeUiState.value.settings.blacklistDialog ?: return
        // Loading the next page is skipped when no pages remain or a load is already running. A
        // reset always goes ahead and replaces any running load.
        if (!reset &&
                        (!currentDialog.hasMore || currentDialog.isLoading || currentDialog.isLoadingMore)
        ) {
            return
        }

        blacklistLoadJob?.cancel()
        // For example, with page 3 loaded, the next request asks for page 4. A reset always asks
        // for page 1.
        val targetPage =
                if (reset) {
                    1
                } else {
                    currentDialog.page + 1
                }
        // A stored page size of zero or less is sent as 1.
        val targetPageSize =
                currentDialog.pageSize.coerceAtLeast(
                        1
                )
        vm.updateSettings { settings -> loadBlacklistPageState(reset, settings) }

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
                            // The toast text is preferred and the message is the fallback. The
                            // same text fills both error and message.
                            val errorToast = result.toast ?: result.message
                            vm.updateSettings { settings ->
                                val dialog = settings.blacklistDialog ?: return@updateSettings settings
                                settings.copy(
                                    blacklistDialog =
                                        dialog.copy(
                                            isLoading = false,
                                            isLoadingMore = false,
                                            error = errorToast,
                                            message = errorToast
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
        vm.updateSettings { settings -> updateResetPasswordDialogState(block, settings) }
    }

    private fun dismissResetPasswordDialog() {
        vm.updateSettings { settings -> dismissResetPasswordDialogState(settings) }
    }

    private fun updateFeedbackDialog(
            block: (SettingsFeedbackDialogUiState) -> SettingsFeedbackDialogUiState
    ) {
        vm.updateSettings { settings -> updateFeedbackDialogState(block, settings) }
    }

    private fun dismissFeedbackDialog() {
        vm.updateSettings { settings -> dismissFeedbackDialogState(settings) }
    }

    private fun startEmailCodeCooldown(totalSeconds: Int) {
        emailCodeCooldownJob?.cancel()
        // Any earlier countdown is cancelled first, so only one cooldown ticks at a time.
        emailCodeCooldownJob = scope.launch { runEmailCodeCooldown(totalSeconds, this@SettingsActions) }
    }

    /**
     * The fields are set to null as well as cancelled, so later checks see that no job exists.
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
        // Cancelling the change-email flow also stops a submit that is in progress.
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

    companion object {
        // Fetched policy URLs are reused for one day before being requested again.
        private const val POLICY_URL_CACHE_TTL_MS = 24L * 60L * 60L * 1000L

        internal fun UserSettingsDto.resolvedEmailStatus(): String {
            // A guest, or a user with no email, counts as "unbound" whatever emailVerified says.
            if (userType == "guest" || email == null) {
                return "unbound"
            }
            return if (emailVerified) {
                "verified"
            } else {
                "unverified"
            }
        }
    }

    private fun applyEmailSettingsDto(
            dto: UserSettingsDto,
            closeEmailVerificationDialog: Boolean = false
    ) {
        vm.updateHome { state ->
            applyEmailSettingsState(dto, this, closeEmailVerificationDialog, state)
        }
        // The verification owner is released only when the dialog is closed. Otherwise it stays
        // set while the dialog remains open.
        if (closeEmailVerificationDialog) {
            emailVerificationOwner = null
        }
    }

}
