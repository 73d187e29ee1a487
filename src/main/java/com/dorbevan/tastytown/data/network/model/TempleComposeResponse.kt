package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * 寺庙合成结果响应模型
 *
 * @property subtitle 副标题
 * @property content 结果内容
 * @property warningMessage 提醒信息
 */
@Serializable
data class TempleComposeResponse(
    val subtitle: String,
    val content: String,
    val warningMessage: String,
)
