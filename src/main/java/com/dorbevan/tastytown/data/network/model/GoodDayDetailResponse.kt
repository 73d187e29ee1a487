/*
 * Decoded detail payload grouping server time, activity, entry and a global asset snapshot.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class GoodDayDetailResponse(
    val serverTime: String,
    val activity: GoodDayActivityDto,
    val entry: GoodDayEntryDto,
    val assets: GlobalAssetSnapshotResponse
)
