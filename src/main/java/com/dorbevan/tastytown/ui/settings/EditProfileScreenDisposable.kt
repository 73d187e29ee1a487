/*
 * Lets a Compose DisposableEffect tell the edit-profile actions when the screen is left.
 */
package com.dorbevan.tastytown.ui.settings

import androidx.compose.runtime.DisposableEffectResult

import com.dorbevan.tastytown.ui.settings.actions.EditProfileActions

/**
 * 效果销毁时通知离开编辑资料页。
 */
class EditProfileScreenDisposable(
    private val actions: EditProfileActions,
) : DisposableEffectResult {
    /**
     * Compose calls dispose when the effect leaves composition or its keys change, so onLeave runs
     * then.
     */
    override fun dispose() = actions.onLeave()
}
