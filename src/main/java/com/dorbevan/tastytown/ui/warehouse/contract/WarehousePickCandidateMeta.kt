package com.dorbevan.tastytown.ui.warehouse.contract

/**
 * 选择器候选项元数据.
 */
data class WarehousePickCandidateMeta(
    val id: String,
    val name: String,
    val tab: PickTab,
    val page: Int,
    val ownedCount: Long,
    val iconUrl: String,
    val recycleCoin: Long,
    /** 回收提示文案. */
    val recycleTipMessage: String,
)
