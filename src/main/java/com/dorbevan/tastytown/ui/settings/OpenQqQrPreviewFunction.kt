/*
 * No-argument callback that forwards every invocation to SettingsActions.onOpenQqQrPreview and
 * holds no state itself.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.SettingsActions

internal class OpenQqQrPreviewFunction(
    private val actions: SettingsActions
) : () -> Unit {
    override fun invoke() {
        actions.onOpenQqQrPreview()
    }
}
