/*
 * Wraps the avatar dialog's dismiss action as a no-argument callback.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.EditProfileActions

/**
 * 关闭头像选择对话框。
 */
internal class AvatarDialogDismiss(
    private val actions: EditProfileActions,
) : () -> Unit {
    /**
     * Runs onAvatarDialogDismiss on every call, even if called repeatedly.
     */
    override fun invoke() = actions.onAvatarDialogDismiss()
}
