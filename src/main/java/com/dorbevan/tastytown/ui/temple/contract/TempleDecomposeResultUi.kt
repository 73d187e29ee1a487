/*
 * Holds the outcome of one decomposition. It carries the rewards, energy spent, stamina, remaining
 * material count, whether a repeat is allowed with the reason when not, and the cupboard summary.
 */
package com.dorbevan.tastytown.ui.temple.contract

import com.dorbevan.tastytown.ui.cupboard.contract.CupboardSummary

data class TempleDecomposeResultUi(
    val resultType: String,
    val title: String,
    val message: String,
    val rewards: List<TempleDecomposeRewardUi>,
    val energyCost: Int,
    val stamina: Int,
    val remainingMaterialCount: Long,
    val canRepeat: Boolean,
    val repeatUnavailableReason: String,
    val cupboardSummary: CupboardSummary
)
