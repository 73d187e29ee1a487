/*
 * Holds the reservation screen's display state as one immutable value; the defaults describe an
 * empty state, with no search, empty lists, no recommendation and a default ReserveToolStatus().
 */
package com.dorbevan.tastytown.ui.market.state

import com.dorbevan.tastytown.ui.market.contract.ReserveClaimable
import com.dorbevan.tastytown.ui.market.contract.ReserveInProgress
import com.dorbevan.tastytown.ui.market.contract.ReserveRecommend
import com.dorbevan.tastytown.ui.market.contract.ReserveSearchResult
import com.dorbevan.tastytown.ui.market.contract.ReserveToolStatus

/**
 * loading and initialized are separate flags, so loading can be true again after setup; npcName
 * and welcomeMessage start with preset text rather than empty strings.
 */
data class ReserveUiState(
    val loading: Boolean = false,
    val initialized: Boolean = false,
    val error: String? = null,
    val npcName: String = "菜园姐",
    val welcomeMessage: String = "想预定什么食材呀？用预定卡就可以提前锁定哦～",
    val announcement: String = "",
    val npcUrl: String? = null,
    val reserveIconUrl: String = "",
    val tools: ReserveToolStatus = ReserveToolStatus(),
    val recommend: ReserveRecommend? = null,
    val searchQuery: String = "",
    val searchResults: List<ReserveSearchResult> = emptyList(),
    val inProgress: List<ReserveInProgress> = emptyList(),
    val claimable: List<ReserveClaimable> = emptyList()
)
