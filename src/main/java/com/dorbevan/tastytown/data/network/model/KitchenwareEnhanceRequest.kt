package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/** 强化请求 */
@Serializable
data class KitchenwareEnhanceRequest(
    val id: Long,
    val mode: String
)
