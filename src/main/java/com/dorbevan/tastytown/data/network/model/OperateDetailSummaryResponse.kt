/*
 * Carries serializable counts of visits, dining, normal and picky customers and losses, plus a
 * nested losses breakdown.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so JSON missing any key still decodes, to zero or a
 * default-constructed losses object.
 */
@Serializable
data class OperateDetailSummaryResponse(
    val visitCount: Int = 0,
    val dineCount: Int = 0,
    val normalCount: Int = 0,
    val pickyCount: Int = 0,
    val visitNormalCount: Int = 0,
    val visitPickyCount: Int = 0,
    val lostCount: Int = 0,
    val losses: OperateCustomerLossesResponse = OperateCustomerLossesResponse(),
)
