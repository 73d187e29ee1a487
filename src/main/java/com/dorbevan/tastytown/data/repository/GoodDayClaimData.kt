/*
 * Holds the result of one claim: status texts, amount, claim time, the entry, and an asset
 * snapshot for refreshing the screen.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.goodday.contract.GoodDayEntry
import com.dorbevan.tastytown.ui.home.contract.GlobalAssetSnapshot

data class GoodDayClaimData(
    private val activityCode: String,
    val claimStatus: String,
    val amount: Long,
    val claimedAt: String,
    val statusText: String,
    val cardStatusText: String,
    private val entry: GoodDayEntry,
    val assets: GlobalAssetSnapshot,
)
