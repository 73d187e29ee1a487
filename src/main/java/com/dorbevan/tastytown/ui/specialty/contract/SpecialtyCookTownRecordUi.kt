/*
 * Town record display data; time is a ready-made string, revenue an Int.
 */
package com.dorbevan.tastytown.ui.specialty.contract

data class SpecialtyCookTownRecordUi(
    val dishName: String = "",
    val holderName: String = "",
    val totalRevenue: Int = 0,
    val qualityText: String = "金牌",
    val timeText: String = ""
)
