/*
 * Carries wallet and level values from a gift-redeem response; decoding fails when any field is
 * missing, as none has a default.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class GiftRedeemWalletResponse(
    val goldCoins: Long,
    val expCurrent: Long,
    val restLevel: Int,
    val expNextLevelStart: Long,
    val yuanbao: Long,
    val yuanbaoPoints: Long,
)
