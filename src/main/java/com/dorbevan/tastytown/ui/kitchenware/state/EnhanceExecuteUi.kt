package com.dorbevan.tastytown.ui.kitchenware.state

/** 强化执行状态 */
data class EnhanceExecuteUi(
    val info: KitchenwareEnhanceUiState = KitchenwareEnhanceUiState(),
    val goldCoins: Long = 0,
    val result: EnhanceExecuteResultUi = EnhanceExecuteResultUi()
)
