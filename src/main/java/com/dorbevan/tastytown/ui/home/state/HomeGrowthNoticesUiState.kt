/*
 * Holds the growth notices list, a loading flag that starts true, and an optional error.
 */
package com.dorbevan.tastytown.ui.home.state

import com.dorbevan.tastytown.ui.home.contract.HomeGrowthNoticeUi

data class HomeGrowthNoticesUiState(
    val loading: Boolean = true,
    val items: List<HomeGrowthNoticeUi> = emptyList(),
    val error: String? = null,
)
