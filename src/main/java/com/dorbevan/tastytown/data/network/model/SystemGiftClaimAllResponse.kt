/*
 * Serializable reply that holds a list of per-gift claim results plus one wallet object.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class SystemGiftClaimAllResponse(
    val results: List<SystemGiftClaimResultDto>,
    val wallet: GiftRedeemWalletResponse,
)
