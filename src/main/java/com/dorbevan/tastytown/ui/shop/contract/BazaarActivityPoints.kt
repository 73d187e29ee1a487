/*
 * Holds one bazaar activity's point balance, phase and redemption state as immutable data. The
 * earned, spent and rank totals are optional and default to null.
 */
package com.dorbevan.tastytown.ui.shop.contract

data class BazaarActivityPoints(
    val activityCode: String,
    val activityName: String,
    val pointsName: String,
    val iconUrl: String,
    val balance: Long,
    val phase: String,
    val phaseLabel: String,
    val paused: Boolean,
    val pauseReason: String?,
    val redeemEndTime: String,
    val allowRedeem: Boolean,
    val totalEarned: Long? = null,
    val totalSpent: Long? = null,
    val rank: Long? = null,
)
