/*
 * Holds the display-ready fields of one kitchenware item on the enhance screen, with defaults so a
 * placeholder can be built before data arrives.
 */
package com.dorbevan.tastytown.ui.kitchenware.state

/**
 * By default the item is enhanceable, with type NONE, an empty reason, level 1 and zero failures.
 */
data class KitchenwareEnhanceItemUi(
    val id: Long = 0,
    val name: String = "",
    val iconUrl: String = "",

    val totalAttrPoints: Int = 0,
    val level: Int = 1,

    val quality: String = "普通",
    val rating: String = "C",
    val kitchenwareSkillDesc: String = "",

    val attrs: List<EnhanceAttrRowUi> = emptyList(),

    // 是否允许强化
    val canEnhance: Boolean = true,
    // 不可强化类型（当 canEnhance=false 时有效）
    val cannotEnhanceType: KitchenwareCannotEnhanceType = KitchenwareCannotEnhanceType.NONE,
    // 不能强化原因（展示给用户看的文案）
    val cannotEnhanceReason: String = "",

    val successRateText: String = "低于1%",
    val failCount: Int = 0
)
