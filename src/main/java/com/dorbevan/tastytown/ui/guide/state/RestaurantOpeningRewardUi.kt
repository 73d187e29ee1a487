/*
 * Holds one opening reward's display fields; OnboardingUiState keeps a list of these.
 */
package com.dorbevan.tastytown.ui.guide.state

data class RestaurantOpeningRewardUi(
    val goodsCode: String = "",
    val goodsName: String = "",
    val iconUrl: String = "",
    val quantity: Long = 0,
    val description: String = "",
)
