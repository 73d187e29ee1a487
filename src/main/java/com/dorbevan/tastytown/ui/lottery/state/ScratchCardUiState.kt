package com.dorbevan.tastytown.ui.lottery.state

import com.dorbevan.tastytown.ui.lottery.contract.ScratchCardCellUi
import com.dorbevan.tastytown.ui.lottery.contract.ScratchCardInfoUi
import com.dorbevan.tastytown.ui.lottery.contract.ScratchCardPageUi
import com.dorbevan.tastytown.ui.lottery.contract.ScratchCardSessionUi

/**
 * 刮刮卡页 UI 状态。
 */
data class ScratchCardUiState(
    val loading: Boolean = true,
    val unavailable: Boolean = false,
    val error: String? = null,
    val cardCode: String = "",
    val page: ScratchCardPageUi? = null,
    val cells: List<ScratchCardCellUi> = emptyList(),
    val session: ScratchCardSessionUi? = null,
    val submitting: Boolean = false,
    val assetsReady: Boolean = false,
    val assetsError: Boolean = false,
    val assetReloadToken: Long = 0L,
    val settledResultError: String? = null,
    val infoDialogVisible: Boolean = false,
    val infoLoading: Boolean = false,
    val infoError: String? = null,
    val info: ScratchCardInfoUi? = null,
)
