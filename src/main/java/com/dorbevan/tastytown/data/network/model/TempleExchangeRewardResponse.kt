/*
 * Serializable reward entry; none of its four fields has a default, so the input must supply each
 * one.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TempleExchangeRewardResponse(
    val goodsCode: String,
    val goodsName: String,
    val iconUrl: String,
    val quantity: Long,
)
