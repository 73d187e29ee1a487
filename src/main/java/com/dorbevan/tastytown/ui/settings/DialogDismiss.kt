/*
 * Wraps the generic dialog dismiss action as a no-argument callback.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.EditProfileActions

/**
 * 关闭对话框。
 */
internal class DialogDismiss(
    private val actions: EditProfileActions,
) : () -> Unit {
    /**
     * Each call goes straight to onDialogDismiss, with no state kept.
     */
    override fun invoke() = actions.onDialogDismiss()
}
