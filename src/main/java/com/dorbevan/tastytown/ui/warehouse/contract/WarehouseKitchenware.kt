package com.dorbevan.tastytown.ui.warehouse.contract

/**
 * 厨具单件.
 */
data class WarehouseKitchenware(
    /** 厨具 id. */
    val kitchenwareId: Long = 0L,

    /** 部位 code. */
    val slot: String = "",

    /** 部位显示标签. */
    val slotLabel: String = "",

    /** 品质 code. */
    val quality: String = "",

    /** 品质排序权重, 缺省 0. */
    val qualityOrder: Int = 0,

    /** 显示名. */
    val name: String = "",

    /** 强化等级, 默认 1. */
    val level: Int = 1,

    /** 评语标签. */
    val ratingLabel: String = "",

    /** 宝石槽列表. */
    val gems: List<WarehouseKitchenwareGem> = emptyList(),

    /** 属性分总和, 缺省 0. */
    val totalAttrPoints: Int = 0,
)
