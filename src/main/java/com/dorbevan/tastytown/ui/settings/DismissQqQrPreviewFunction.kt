/*
 * No-argument callback that forwards each invocation to SettingsActions.onDismissQqQrPreview and
 * holds no state itself.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

internal class DismissQqQrPreviewFunction(
    private val actions: SettingsActions
) : () -> Unit {
    override fun invoke() {
        actions.onDismissQqQrPreview()
    }
}
