/*
 * Immutable record of one chest: code, name, image URL, remaining quantity and sort number.
 */
package com.dorbevan.tastytown.ui.temple.contract

data class TempleTreasureChest(
    val chestCode: TempleTreasureChestCode,
    val chestName: String,
    val imageUrl: String,
    val remainingQuantity: Long,
    val sortNo: Int,
)
