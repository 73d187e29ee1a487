/*
 * Holds a gift redemption result decoded by kotlinx.serialization: message, redeem number, render
 * mode, optional success content, granted rewards and wallet.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class GiftRedeemResponse(
    val successContent: TownTextContentDto?,
    val message: String,
    val redeemNo: String,
    val renderMode: String,
    val rewards: List<GiftRedeemRewardResponse>,
    val wallet: GiftRedeemWalletResponse,
)
