package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * 厨具页详情：角色姓名行 / 头像+框+称号 / 槽位 / 套装 / 收益。
 */
@Serializable
data class KitchenwarePageResponse(
    val playerId: Long,
    val targetRestId: Long,
    /** 是否为当前玩家自己的页面，缺省为 true。 */
    val isMine: Boolean = true,
    val ownerName: String = "",
    val avatarUrl: String = "",
    val avatarFrameUrl: String = "",
    val title: String = "",
    val totalAttrPoints: Int = 0,
    val slots: List<KitchenwarePageSlotDto> = emptyList(),
    val sets: List<KitchenwarePageSetDto> = emptyList(),
    val income: KitchenwarePageIncomeDto = KitchenwarePageIncomeDto(),
)
