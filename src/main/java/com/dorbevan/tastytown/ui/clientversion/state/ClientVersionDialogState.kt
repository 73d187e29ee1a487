/*
 * Holds a notice and its targetKey, which notifyDialogShown reports via onDialogShown; recorded
 * defaults to false.
 */
package com.dorbevan.tastytown.ui.clientversion.state

import com.dorbevan.tastytown.data.model.ClientVersionNotice

data class ClientVersionDialogState(
    val notice: ClientVersionNotice,
    val targetKey: String,
    val automatic: Boolean,
    val recorded: Boolean = false,
)
