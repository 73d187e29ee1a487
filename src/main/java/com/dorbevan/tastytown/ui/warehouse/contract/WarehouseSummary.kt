package com.dorbevan.tastytown.ui.warehouse.contract

/**
 * 仓库概要: 已用量、容量、可否扩容与提示文案.
 */
data class WarehouseSummary(
    val used: Int = 0,
    val capacity: Int = 0,
    val canExpand: Boolean = true,
    val tip: String = "",
)
