/*
 * Immutable value describing one battle action item, with a default for every property.
 */
package com.dorbevan.tastytown.ui.temple.contract

/**
 * Only criticalRateBps may be null, and consumeQuantity defaults to 1 rather than 0.
 */
data class TreasureBattleActionItem(
    val actionItemCode: String = "",
    val displayName: String = "",
    val consumeGoodsCode: String = "",
    val imageUrl: String = "",
    val ownedQuantity: Long = 0L,
    val consumeQuantity: Long = 1L,
    val sortNo: Int = 0,
    val hitDamage: Long = 0L,
    val criticalRateBps: Int? = null,
)
