/*
 * Adapts dialog confirmation into a callback that carries the entered text.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.EditProfileActions

/**
 * 确认对话框输入。
 */
internal class DialogConfirm(
    private val actions: EditProfileActions,
) : (String) -> Unit {
    /**
     * The input text reaches onDialogConfirm unchanged; empty strings are not filtered here.
     */
    override fun invoke(it: String) = actions.onDialogConfirm(it)
}
