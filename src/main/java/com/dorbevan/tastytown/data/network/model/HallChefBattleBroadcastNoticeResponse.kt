package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * 大堂名厨大赛公告响应
 */
@Serializable
data class HallChefBattleBroadcastNoticeResponse(
    val content: TownTextContentDto
)
