package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * 经营详情中的结算部分。
 */
@Serializable
data class OperateDetailSettlementResponse(
    /** 金币收入 */
    val goldIncome: Long = 0L,
    /** 经验收入 */
    val expIncome: Long = 0L,
)
