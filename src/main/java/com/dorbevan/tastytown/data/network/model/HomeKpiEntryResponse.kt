/*
 * Holds one home KPI entry decoded from JSON, with a nested background and page jump target.
 */
package com.dorbevan.tastytown.data.network.model

import com.dorbevan.tastytown.data.network.model.common.PageJumpTargetResponse
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding accepts JSON missing any key and fills in empty
 * strings, zeros or default nested objects.
 */
@Serializable
data class HomeKpiEntryResponse(
    val entryCode: String = "",
    val iconUrl: String = "",
    val title: String = "",
    val subtitle: String = "",
    val fullImageUrl: String = "",
    val sortOrder: Int = 0,
    val background: HomeKpiBackgroundResponse = HomeKpiBackgroundResponse(),
    val jumpTarget: PageJumpTargetResponse = PageJumpTargetResponse(),
    val badgeCount: Int = 0,
)
