/*
 * Holds the group-join dialog's state: its visibility, join config and platform hint, plus flags
 * for opening and QR load failure.
 */
package com.dorbevan.tastytown.ui.settings.state

import com.dorbevan.tastytown.ui.home.contract.QqGroupJoinConfig

data class QqGroupDialogUiState(
    val visible: Boolean = false,
    val config: QqGroupJoinConfig = QqGroupJoinConfig(),
    val platformHintText: String = "",
    val opening: Boolean = false,
    val qrLoadingFailed: Boolean = false,
)
