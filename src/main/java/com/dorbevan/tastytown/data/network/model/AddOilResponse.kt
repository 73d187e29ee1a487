/*
 * Serializable result of adding oil, carrying fullness plus oil and gold figures, including
 * goldCost. toast stays null when the payload omits it.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class AddOilResponse(
    val full: Boolean,
    val addOil: Int,          // 本次加的油
    val currOil: Int,         // 当前油
    val goldCoins: Long,      // 金币余额
    val goldCost: Long,
    val toast: String? = null
)
