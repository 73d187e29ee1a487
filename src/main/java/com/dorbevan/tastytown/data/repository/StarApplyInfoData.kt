/*
 * Groups the icon URL, current star, restaurant level and gold with the star apply dialog state.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.association.contract.StarApplyDialogState

data class StarApplyInfoData(
    val iconUrl: String,
    val currentStar: Int,
    val currentRestaurantLevel: Int,
    val currentGold: Long,
    val dialogState: StarApplyDialogState,
)
