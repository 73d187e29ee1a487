/*
 * Holds two enhancement balances, each paired with a goods code; absent fields decode to zero or
 * an empty string.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class KitchenwareEnhanceWalletDto(
    val chefSeal: Int = 0,
    val chefSealGoodsCode: String = "",
    val purifyRune: Int = 0,
    val purifyRuneGoodsCode: String = "",
)
