/*
 * Holds an icon URL, the current oil capacity in millilitres, a max-level flag and an
 * OilExpansionDialogState.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.association.contract.OilExpansionDialogState

data class OilCanUpgradeInfoData(
    val iconUrl: String,
    val currentOilCapacityMl: Int,
    val maxLevel: Boolean,
    val dialogState: OilExpansionDialogState,
)
