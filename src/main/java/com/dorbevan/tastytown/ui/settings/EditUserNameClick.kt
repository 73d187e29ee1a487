/*
 * Adapts the edit-user-name click into a no-argument callback.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.EditProfileActions

/**
 * 点击编辑用户名。
 */
internal class EditUserNameClick(
    private val actions: EditProfileActions,
) : () -> Unit {
    /**
     * Each invocation calls onEditUserNameClick once; nothing is cached.
     */
    override fun invoke() = actions.onEditUserNameClick()
}
