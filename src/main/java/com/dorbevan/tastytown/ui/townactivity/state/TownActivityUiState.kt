/*
 * Holds the town activity page's state as one immutable value. By default no detail is loaded,
 * nothing is loading, and there is no error, assets or points.
 */
package com.dorbevan.tastytown.ui.townactivity.state

import com.dorbevan.tastytown.ui.shop.contract.BazaarActivityPoints
import com.dorbevan.tastytown.ui.townactivity.contract.TownActivityDetail
import com.dorbevan.tastytown.ui.townactivity.contract.TownActivityGoodsAsset

/**
 * Changes are made through copy(), which yields a new value.
 */
data class TownActivityUiState(
    val page: TownActivityDetail? = null,
    val pageLoading: Boolean = false,
    val pageError: String? = null,
    val pageClosed: Boolean = false,
    val pageTemporarilyClosed: Boolean = false,
    val assets: List<TownActivityGoodsAsset> = emptyList(),
    val recordTypes: List<String> = emptyList(),
    val pointsByActivity: Map<String, BazaarActivityPoints> = emptyMap(),
)
