/*
 * Counts the email-verification dialog's resend cooldown down once per second, updating the shown
 * seconds and, on the final tick, setting the status to Idle and clearing
 * emailVerificationCooldownUntilMillis.
 */
package com.dorbevan.tastytown.ui.settings.actions

import com.dorbevan.tastytown.ui.settings.state.SettingsEmailCodeSendStatus
import com.dorbevan.tastytown.ui.settings.state.SettingsEmailVerificationDialogUiState
import kotlinx.coroutines.delay

internal suspend fun SettingsActions.runEmailCodeCooldown(totalSeconds: Int) {
    for (remaining in totalSeconds - 1 downTo 0) {
        delay(1_000)
        updateEmailVerificationDialog { it: SettingsEmailVerificationDialogUiState ->
            if (remaining == 0) {
                // Cleared only on the last tick, inside the same update, so the stored cooldown
                // time and the Idle status change together.
                emailVerificationCooldownUntilMillis = 0L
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
