package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * 庙宇分解请求。
 */
@Serializable
data class TempleDecomposeRequest(
    private val materialType: String?,
    private val foodCode: String? = null,
    private val userGoodsId: Long? = null
)
