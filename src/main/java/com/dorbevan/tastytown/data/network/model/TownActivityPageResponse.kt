/*
 * Kotlinx-serializable page payload with the server time as unparsed text, one activity detail,
 * its goods assets and record type strings.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TownActivityPageResponse(
    val serverTime: String,
    val activity: TownActivityDetailResponse,
    val assets: List<TownActivityGoodsAssetResponse>,
    val recordTypes: List<String>,
)
