/*
 * Holds the daily gift entry's title and badge, the current VIP level, and the gift dialog state.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.association.contract.DailyGiftDialogState

data class AssociationDailyGiftData(
    val entryTitle: String,
    val badge: String,
    val currentVipLevel: Int,
    val dialog: DailyGiftDialogState,
)
