/*
 * Checks a network asset snapshot and converts it to the UI contract. Invalid input fails with
 * IllegalArgumentException, and some Long fields are narrowed to Int.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.GlobalAssetSnapshotResponse
import com.dorbevan.tastytown.ui.home.contract.GlobalAssetSnapshot

fun GlobalAssetSnapshotResponse.toContract(): GlobalAssetSnapshot {
    // Nulls are dropped first, so absent fields pass and only present values must be non-negative.
    require(listOfNotNull(goldCoins, stamina, oilCurrentMl, yuanbao, yuanbaoPoints, expCurrent, expNextLevelStart).all { it >= 0L }) {
        "全局资产余额无效"
    }
    require(restLevel == null || restLevel!! > 0) { "餐厅等级无效" }
    // The experience-related fields must be either all present or all absent.
    require(listOf(expCurrent != null, restLevel != null, expNextLevelStart != null).distinct().size == 1) {
        "经验资产关联字段不完整"
    }
    // Narrowed values are clamped first, so 3000000000 becomes Int.MAX_VALUE rather than wrapping
    // negative. The other fields pass through unchanged.
    return GlobalAssetSnapshot(
        goldCoins = goldCoins,
        stamina = stamina?.coerceAtMost(Int.MAX_VALUE.toLong())?.toInt(),
        oilCurrentMl = oilCurrentMl?.coerceAtMost(Int.MAX_VALUE.toLong())?.toInt(),
        yuanbao = yuanbao,
        yuanbaoPoints = yuanbaoPoints,
        expCurrent = expCurrent?.coerceAtMost(Int.MAX_VALUE.toLong())?.toInt(),
        restLevel = restLevel,
        expNextLevelStart = expNextLevelStart?.coerceAtMost(Int.MAX_VALUE.toLong())?.toInt()
    )
}
