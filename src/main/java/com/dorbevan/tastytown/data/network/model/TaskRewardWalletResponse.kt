package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * 个人资产信息更新响应模型
 *
 * @property goldCoins 当前可用金币数量
 * @property expCurrent 当前经验值
 * @property restLevel 当前等级
 * @property expNextLevelStart 下一等级的起始经验值
 * @property yuanbao 元宝币数量
 * @property yuanbaoPoints 元宝积分总量
 */
@Serializable
data class TaskRewardWalletResponse(
    val goldCoins: Long,
    val expCurrent: Long,
    val restLevel: Int,
    val expNextLevelStart: Long,
    val yuanbao: Long,
    val yuanbaoPoints: Long,
)
