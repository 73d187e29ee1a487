/*
 * Holds a furnace compose result for display with its reward and cupboard summary; canRepeat gates
 * the dialog's repeatReady.
 */
package com.dorbevan.tastytown.ui.temple.contract

import com.dorbevan.tastytown.ui.cupboard.contract.CupboardSummary

data class FurnaceComposeResultUi(
    val resultType: String,
    private val totalValue: Int,
    val title: String,
    val message: String,
    val reward: FurnaceComposeRewardUi,
    val canRepeat: Boolean,
    val repeatUnavailableFoodCodes: List<String>,
    val cupboardSummary: CupboardSummary,
)
