/*
 * Holds one selectable goods item for kotlinx.serialization, where omitted optional fields take
 * their declared defaults.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * name, count and actionText have no defaults, so input lacking any of them fails to decode.
 */
@Serializable
data class GoodsSelectItemDto(
    val goodsId: Long = 0L,
    val imageUrl: String? = null,
    val name: String,
    val count: Int,
    val actionText: String,
    val directUse: Boolean = true,
    val purchasable: Boolean = false,
    val goodsCode: String? = null,
    val expireCountdown: String? = null,
)
