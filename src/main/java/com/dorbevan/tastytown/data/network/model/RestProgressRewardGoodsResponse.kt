/*
 * Decodes one reward item and its quantity from serialized network data.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class RestProgressRewardGoodsResponse(
    val goodsCode: String = "",
    val goodsName: String = "",
    val qty: Int = 0
)
