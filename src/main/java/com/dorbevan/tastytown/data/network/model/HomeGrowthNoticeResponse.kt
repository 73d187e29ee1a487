/*
 * Holds one serializable home notice, and any field missing from the decoded input defaults to an
 * empty string.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class HomeGrowthNoticeResponse(
    val noticeType: String = "",
    val text: String = "",
    val actionLabel: String = "",
    val actionType: String = "",
)
