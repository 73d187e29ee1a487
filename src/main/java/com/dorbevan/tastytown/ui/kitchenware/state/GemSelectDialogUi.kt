package com.dorbevan.tastytown.ui.kitchenware.state

/** 宝石选择弹窗 */
data class GemSelectDialogUi(
    val loading: Boolean = false,
    val error: String? = null,
    val gems: List<SelectableGemUi> = emptyList(),
    val emptyIconUrl: String = ""
)
