package com.dorbevan.tastytown.ui.kitchenware.state

/** 强化净化状态 */
data class EnhancePurifyUi(
    val info: KitchenwareEnhanceUiState = KitchenwareEnhanceUiState(),
    val toast: String = ""
)
