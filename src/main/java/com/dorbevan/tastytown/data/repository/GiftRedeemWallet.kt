package com.dorbevan.tastytown.data.repository

/** 领取礼包后的资产 */
data class GiftRedeemWallet(
    val goldCoins: Long,
    val expCurrent: Long,
    val restLevel: Int,
    val expNextLevelStart: Long,
    val yuanbao: Long,
    val yuanbaoPoints: Long,
)
