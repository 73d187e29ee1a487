/*
 * Records one reward outcome: the item's type, codes, name and icon, plus its expected, granted
 * and discarded quantities as Long values.
 */
package com.dorbevan.tastytown.data.repository

data class ScratchCardRewardResultData(
    val type: String,
    val goodsCode: String,
    val resourceCode: String,
    val name: String,
    val iconUrl: String,
    val expectedQuantity: Long,
    val grantedQuantity: Long,
    val discardedQuantity: Long,
)
