package com.dorbevan.tastytown.ui.settings.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.UserRepository
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.login.filterEmailInput
import com.dorbevan.tastytown.ui.settings.state.SettingsDialogConfirmAction
import com.dorbevan.tastytown.ui.settings.state.SettingsEmailCodeSendStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SettingsActions(
    private val vm: HomeViewModel,
    private val scope: CoroutineScope,
    private val userRepo: UserRepository,
) : FeatureActions {
    private var profileLoadJob: Job? = null
    private var changeEmailCodeSendJob: Job? = null
    private var donationVisibilityJob: Job? = null
    private var donationSessionGeneration = 0L

    fun onDonationVisibilityConfirm() {
        if (vm.homeUiState.value.globalUiState.isGuest) return
        val dialog = vm.homeUiState.value.settings.dialog ?: return
        if (dialog.isSubmitting) return
        // Only one visibility update runs at a time, so two requests cannot finish in either
        // order.
        if (donationVisibilityJob?.isActive == true) return
        val targetVisible = when (dialog.confirmAction) {
            SettingsDialogConfirmAction.ShowDonations -> true
            SettingsDialogConfirmAction.HideDonations -> false
            else -> return
        }
        // Snapshot of the session counter; the result and the job cleanup below apply only while
        // donationSessionGeneration still equals this value.
        val sessionGeneration = donationSessionGeneration
        // A profile load still running could finish after this update and write older donation
        // fields over the new ones.
        profileLoadJob?.cancel()
        profileLoadJob = null
        vm.updateSettings { it.confirmDonationState(dialog) }
        donationVisibilityJob = scope.launch {
            try {
                when (val result = userRepo.updateDonationVisibility(targetVisible)) {
                    is ApiResult.Ok -> {
                        // Results from an outdated donation session are ignored.
                        if (sessionGeneration == donationSessionGeneration) {
                            // Close the dialog only if it still shows this confirm action; a
                            // different dialog opened meanwhile stays open.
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
                            // The error goes inside the dialog only while this page is current and
                            // the same dialog is open; otherwise a snackbar shows it so it is not
                            // lost.
                            if (vm.currentPageActions === this@SettingsActions &&
                                vm.homeUiState.value.settings.dialog?.confirmAction == dialog.confirmAction
                            ) {
                                vm.updateSettings { it.copy(dialog = dialog.copy(message = message)) }
                            } else {
                                AppEventBus.showSnack(message)
                            }
                        }
                    }
                }
            } finally {
                // Clear the field only for the same session, so a job started for a newer session
                // keeps its reference.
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

    fun onChangeEmailValueChange(value: String) {
        val filtered = filterEmailInput(value)
        // Editing the address cancels any code request in flight, so its result cannot land on the
        // new address.
        cancelChangeEmailJobs()
        updateChangeEmailDialog { it.changeEmailValueState(filtered) }
    }

    fun onChangeEmailCodeChange(value: String) {
        // Keeps at most six digits, e.g. "12a3-4567" becomes "123456".
        val code = value.filter { it in '0'..'9' }.take(6)
        updateChangeEmailDialog { it.changeEmailCodeState(code) }
    }

    fun onSendChangeEmailCodeClick() {
        val dialog = vm.homeUiState.value.settings.changeEmailDialog ?: return
        // Sending starts only from Idle, which blocks a resend while a request or cooldown is
        // running.
        if (dialog.sendStatus != SettingsEmailCodeSendStatus.Idle) return
        if (dialog.isSubmitting) return
        validateNewEmail(
            currentEmail = dialog.currentEmail,
            newEmail = dialog.newEmail,
        )?.let { error ->
            updateChangeEmailDialog { it.changeEmailErrorState(error) }
            return
        }
        changeEmailCodeSendJob?.cancel()
        updateChangeEmailDialog { it.changeEmailSendingState(dialog) }
        changeEmailCodeSendJob = scope.launch {
            when (val result = userRepo.sendChangeEmailCode(dialog.newEmail.trim())) {
                is ApiResult.Ok -> {
                    // A zero or negative cooldown becomes 1, so the cooldown state always runs at
                    // least one second.
                    val cooldownSeconds = result.data.cooldownSeconds.coerceAtLeast(1)
                    updateChangeEmailDialog {
                        it.copy(
                            newEmail = result.data.email,
                            sendStatus = SettingsEmailCodeSendStatus.Cooldown,
                            sendMessage = "验证码已发送至新邮箱：${result.data.email}",
                            hint = "若未收到，请留意垃圾邮箱，或者稍后重试",
                            sendMessageIsError = false,
                            cooldownSeconds = cooldownSeconds,
                        )
                    }
                    startChangeEmailCodeCooldown(cooldownSeconds)
                }

                is ApiResult.Err -> {
                    updateChangeEmailDialog {
                        it.copy(
                            sendStatus = SettingsEmailCodeSendStatus.Idle,
                            sendMessage = result.toast ?: result.message,
                            hint = null,
                            sendMessageIsError = true,
                            cooldownSeconds = 0,
                        )
                    }
                }
            }
            changeEmailCodeSendJob = null
        }
    }

}
