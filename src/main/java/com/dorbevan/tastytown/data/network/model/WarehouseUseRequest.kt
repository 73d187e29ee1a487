package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * 客户端 -> 服务器：使用物品
 */
@Serializable
data class WarehouseUseRequest(
    val id: Long,
    val quantity: Int
)
