/*
 * Adapts the avatar-click action into a no-argument callback that UI code can hold.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.EditProfileActions

/**
 * 点击头像。
 */
internal class AvatarClick(
    private val actions: EditProfileActions,
) : () -> Unit {
    /**
     * Each call forwards once to onAvatarClick, with no filtering.
     */
    override fun invoke() = actions.onAvatarClick()
}
