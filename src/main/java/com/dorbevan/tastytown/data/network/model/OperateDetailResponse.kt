package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * 经营详情响应。
 */
@Serializable
data class OperateDetailResponse(
    /** 当前轮次 */
    val currentRoundNo: Long = 0L,
    /** 展示的轮次 */
    val displayRoundNo: Long = 0L,
    /** 是否存在记录 */
    val hasRecord: Boolean = false,
    /** KPI 摘要 */
    val kpi: OperateDetailKpiResponse = OperateDetailKpiResponse(),
    /** 结算收益 */
    val settlement: OperateDetailSettlementResponse = OperateDetailSettlementResponse(),
    /** 摘要 */
    val summary: OperateDetailSummaryResponse = OperateDetailSummaryResponse(),
    /** 奖励明细 */
    val bonuses: List<OperateDetailBonusResponse> = emptyList(),
)
