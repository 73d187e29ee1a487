package com.dorbevan.tastytown.ui.warehouse.contract

/**
 * 厨具宝石槽单条数据.
 */
data class WarehouseKitchenwareGem(
    /** 单槽宝石 id. */
    val gemId: Long = 0L,

    /** 单槽宝石图标 URL. */
    val iconUrl: String = "",
)
