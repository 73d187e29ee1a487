/*
 * Pairs a gift claim's outcome with the wallet state returned alongside it.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class SystemGiftClaimResponse(
    val result: SystemGiftClaimResultDto,
    val wallet: GiftRedeemWalletResponse,
)
