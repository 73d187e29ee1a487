/*
 * Holds the values an item header shows, with the rating already resolved to a KitchenwareRating.
 */
package com.dorbevan.tastytown.ui.kitchenware.shared

import com.dorbevan.tastytown.ui.battle.contract.KitchenwareRating

data class KitchenwareHeaderUi(
    val id: Long,
    val name: String,
    val iconUrl: String,
    val level: Int,
    val quality: String,
    val rating: KitchenwareRating,
    val totalAttrPoints: Int,
)
