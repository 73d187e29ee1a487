/*
 * Holds the updated hire tab state, a gold coin count that may be null, and toast text.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.friend.contract.HireTabUiState

data class StaffHireMutationResult(
    val hireTab: HireTabUiState,
    val goldCoins: Long?,
    val toast: String,
)
