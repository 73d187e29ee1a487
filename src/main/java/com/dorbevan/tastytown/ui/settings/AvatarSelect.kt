/*
 * Wraps avatar selection as a callback that takes the chosen avatar string.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.EditProfileActions

/**
 * 选择头像。
 */
internal class AvatarSelect(private val actions: EditProfileActions) : (String) -> Unit {
    /**
     * Hands the string to onAvatarSelect as-is, with no validation here.
     */
    override fun invoke(it: String) = actions.onAvatarSelect(it)
}
