/*
 * Holds the market screen's display state as one immutable value; every field has a default, so
 * MarketUiState() is an empty, idle state and copy() yields updated ones.
 */
package com.dorbevan.tastytown.ui.market.state

import com.dorbevan.tastytown.ui.market.contract.DailyBuyInfo
import com.dorbevan.tastytown.ui.market.contract.DailyMarketItem
import com.dorbevan.tastytown.ui.market.contract.SpecialRoundUi

/**
 * The refresh flag and the two submit flags are separate Booleans, so several may be true at once.
 */
data class MarketUiState(
    val loading: Boolean = false,
    val error: String? = null,
    val announcement: String = "",
    val welcomeMessage: String = "",
    val dailyItems: List<DailyMarketItem> = emptyList(),
    val specialRound: SpecialRoundUi? = null,
    val nextRoundPreview: String = "",
    val dailyBuyInfo: DailyBuyInfo? = null,
    val dailyBuyRefreshing: Boolean = false,
    val dailyBuySubmitting: Boolean = false,
    val specialBuySubmitting: Boolean = false,
    val dailyBuyNotice: String = "",
    val reserveClaimableCount: Int = 0,
    val npcUrl: String? = null
)
