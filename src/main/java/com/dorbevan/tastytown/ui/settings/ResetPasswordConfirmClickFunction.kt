/*
 * Presents SettingsActions as a () -> Unit callback. Each invoke calls onResetPasswordConfirmClick
 * once, with no debouncing here.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

internal class ResetPasswordConfirmClickFunction(
    private val receiver: SettingsActions,
) : () -> Unit {
    override fun invoke() {
        receiver.onResetPasswordConfirmClick()
    }
}
