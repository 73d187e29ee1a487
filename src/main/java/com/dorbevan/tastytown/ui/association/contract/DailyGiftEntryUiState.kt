/*
 * Holds the daily gift entry's title, optional badge, loading flag and optional error message.
 */
package com.dorbevan.tastytown.ui.association.contract

data class DailyGiftEntryUiState(
    val entryTitle: String = "每日好礼",
    val badge: String? = null,
    val loading: Boolean = false,
    val errorMessage: String? = null,
)
