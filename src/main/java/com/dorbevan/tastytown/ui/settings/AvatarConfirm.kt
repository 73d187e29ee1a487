/*
 * Turns the avatar-confirm action into a plain callback for a confirm control.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.EditProfileActions

/**
 * 确认头像选择。
 */
internal class AvatarConfirm(
    private val actions: EditProfileActions,
) : () -> Unit {
    /**
     * Each invocation triggers onAvatarConfirm once; nothing is stored between calls.
     */
    override fun invoke() = actions.onAvatarConfirm()
}
