/*
 * Serializable request body that carries the goods code for a gem exchange.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class GemExchangeExecuteRequest(
    private val goodsCode: String
)
