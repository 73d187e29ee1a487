/*
 * Adapts avatar-frame selection into a callback that takes the chosen frame's string.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.EditProfileActions

/**
 * 选择头像框。
 */
internal class AvatarFrameSelect(private val actions: EditProfileActions) : (String) -> Unit {
    /**
     * The string is passed through unchanged and unchecked to onAvatarFrameSelect.
     */
    override fun invoke(it: String) = actions.onAvatarFrameSelect(it)
}
