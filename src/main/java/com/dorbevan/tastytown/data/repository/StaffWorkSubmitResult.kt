/*
 * Carries the work tab page state with reward and total yuanbao amounts plus quantity text.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.friend.contract.WorkTabUiState

data class StaffWorkSubmitResult(
    val page: WorkTabUiState,
    val rewardYuanbao: Long,
    val yuanbao: Long,
    val quantityText: String,
)
