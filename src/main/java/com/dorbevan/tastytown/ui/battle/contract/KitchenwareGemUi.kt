/*
 * One gem slot on kitchenware; filled defaults to true, every other field to zero or empty.
 */
package com.dorbevan.tastytown.ui.battle.contract

data class KitchenwareGemUi(
    val slotNo: Int = 0,
    val gemId: Long = 0L,
    val iconUrl: String = "",
    val filled: Boolean = true,
    val gemName: String = "",
    val attrCode: String = "",
    val attrLabel: String = "",
    val bonusText: String = "",
)
