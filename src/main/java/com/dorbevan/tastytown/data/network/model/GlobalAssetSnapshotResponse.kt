/*
 * Carries a serializable snapshot of numeric counters.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Null defaults let keys missing from the payload decode as null instead of failing.
 */
@Serializable
data class GlobalAssetSnapshotResponse(
    val goldCoins: Long? = null,
    val stamina: Long? = null,
    val oilCurrentMl: Long? = null,
    val yuanbao: Long? = null,
    val yuanbaoPoints: Long? = null,
    val expCurrent: Long? = null,
    val restLevel: Int? = null,
    val expNextLevelStart: Long? = null
)
