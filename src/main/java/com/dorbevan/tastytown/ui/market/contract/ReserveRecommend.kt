/*
 * Describes a food suggested for reserving, with the whole hours its reservation requires.
 */
package com.dorbevan.tastytown.ui.market.contract

data class ReserveRecommend(
    val foodCode: String,
    val foodName: String,
    val foodLevel: Int,
    val requireHours: Int,
    val iconUrl: String,
    val iconCode: String
)
