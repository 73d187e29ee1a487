/*
 * Holds one recycle-dialog slot for kotlinx serialization; only imageUrl may be missing from
 * input, since it alone has a default.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class GemRecycleDialogSlotDto(
    val id: String,
    val qualityNo: Int,
    val qualityCode: String,
    val name: String,
    val imageUrl: String = "",
    val ownedCount: Long,
    val crystalReward: Int,
)
