/*
 * Counts the change-email dialog's resend cooldown down once per second, writing the remaining
 * seconds into its state and, at zero, setting the send status back to Idle.
 */
package com.dorbevan.tastytown.ui.settings.actions

import com.dorbevan.tastytown.ui.settings.state.SettingsChangeEmailDialogUiState
import com.dorbevan.tastytown.ui.settings.state.SettingsEmailCodeSendStatus
import kotlinx.coroutines.delay

internal suspend fun SettingsActions.runChangeEmailCodeCooldown(totalSeconds: Int) {
    // For totalSeconds 3 the dialog shows 2, then 1, then goes Idle; zero or less runs no ticks.
    for (remaining in totalSeconds - 1 downTo 0) {
        delay(1_000)
        updateChangeEmailDialog { it: SettingsChangeEmailDialogUiState ->
            if (remaining == 0) {
                it.copy(
                    sendStatus = SettingsEmailCodeSendStatus.Idle,
                    resendCountdownSeconds = 0,
                )
            } else {
                it.copy(
                    resendCountdownSeconds = remaining,
                )
            }
        }
    }
}
