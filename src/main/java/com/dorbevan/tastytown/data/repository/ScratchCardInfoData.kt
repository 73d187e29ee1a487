/*
 * Carries a card's version, batch code, help text and prize tier list.
 */
package com.dorbevan.tastytown.data.repository

data class ScratchCardInfoData(
    val cardCode: String,
    val configVersion: Int,
    val batchCode: String,
    val helpDescription: String,
    val prizeTiers: List<ScratchCardPrizeTierInfoData>
)
