/*
 * Holds whether the group QR preview is visible and which join config it shows.
 */
package com.dorbevan.tastytown.ui.settings.state

import com.dorbevan.tastytown.ui.home.contract.QqGroupJoinConfig

data class QqGroupQrPreviewUiState(
    val visible: Boolean = false,
    val config: QqGroupJoinConfig = QqGroupJoinConfig(),
)
