/*
 * Holds a wallet's gem crystal count; a missing field decodes as zero.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class GemShopWalletDto(
    val gemCrystal: Int = 0,
)
