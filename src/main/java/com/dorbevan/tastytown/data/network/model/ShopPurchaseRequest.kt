/*
 * Serializable request body naming a shop item, the quantity to buy and the unit price the client
 * expects.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ShopPurchaseRequest(
    private val skuId: Long,
    private val quantity: Int,
    private val expectedUnitPrice: Long
)
