/*
 * Serializable claim result pairing status texts, a Long amount and a text timestamp with nested
 * entry and asset-snapshot models; every field is required.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class GoodDayClaimResponse(
    val activityCode: String,
    val claimStatus: String,
    val amount: Long,
    val claimedAt: String,
    val statusText: String,
    val cardStatusText: String,
    val entry: GoodDayEntryDto,
    val assets: GlobalAssetSnapshotResponse
)
