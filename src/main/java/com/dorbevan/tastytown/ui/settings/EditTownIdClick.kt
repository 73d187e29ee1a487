/*
 * Turns the edit-Town-ID click into a no-argument callback.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.EditProfileActions

/**
 * 点击编辑 Town ID。
 */
internal class EditTownIdClick(
    private val actions: EditProfileActions,
) : () -> Unit {
    /**
     * Forwards every call once to onEditTownIdClick, without debouncing.
     */
    override fun invoke() = actions.onEditTownIdClick()
}
