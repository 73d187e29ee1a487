/*
 * One kitchenware piece for display, holding its slot, rating, level, gem slots, base attribute
 * lines and set name.
 */
package com.dorbevan.tastytown.ui.battle.contract

/**
 * iconUrl and replaceOnEquip may be omitted; they default to an empty string and false.
 */
data class KitchenwareItem(
    val id: Long,
    val slot: KitchenwareSlot,
    val equipped: Boolean,
    /** 与已穿戴同 slot 时换装是否会替换已佩戴 */
    val replaceOnEquip: Boolean = false,
    val quality: String,
    val rating: KitchenwareRating,
    val name: String,
    val iconUrl: String = "",
    val level: Int,
    val gems: List<KitchenwareGemUi>,
    val totalAttrPoints: Int,
    val baseAttrs: List<KitchenwareAttrLineUi>,
    val setName: String,
)
