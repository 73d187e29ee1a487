/*
 * Immutable income record holding the employer, a work number, the wage tier as number, code and
 * label, gold, reward items and a grant time as text.
 */
package com.dorbevan.tastytown.ui.friend.contract

data class MarketWorkIncomeDetailUi(
    val incomeRecordId: Long = 0L,
    val employerRestId: Long = 0L,
    val employerNickname: String = "",
    val workNo: Long = 0L,
    val wageTier: Int = 0,
    val wageTierCode: String = "",
    val wageTierLabel: String = "",
    val wageGold: Long = 0L,
    val rewardItems: List<MarketWorkIncomeRewardItemUi> = emptyList(),
    val grantedAt: String = ""
)
