/*
 * Converts cupboard responses into cupboard contract models. Items get a tab chosen from their
 * numeric category, and missing optional type codes are filled with 0. The compose-all result maps
 * its embedded summary through the same summary conversion, so it matches a standalone summary
 * field for field.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.CupboardItemResponse
import com.dorbevan.tastytown.data.network.model.CupboardSummaryResponse
import com.dorbevan.tastytown.data.network.model.FoodComposeAllResponse
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardItem
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardSummary
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardTab
import com.dorbevan.tastytown.ui.cupboard.contract.FoodComposeAllResult

/**
 * Fields are copied one to one with no checks, so cupboardUsed above cupboardCapacity passes
 * through as sent.
 */
fun CupboardSummaryResponse.toContract(): CupboardSummary {
    return CupboardSummary(
        cupboardCapacity = cupboardCapacity,
        cupboardUsed = cupboardUsed,
        lockCapacity = lockCapacity,
        lockUsed = lockUsed,
        canExpand = canExpand,
        reserveClaimableCount = reserveClaimableCount,
        tip = tip,
    )
}

fun CupboardItemResponse.toContract(): CupboardItem {
    // Categories 1 to 5 map to Level1 through Level5, 6 maps to Mystery and 7 maps to Other.
    // Anything else, such as 0, 8 or a negative value, maps to Unknown.
    val tab = when (category) {
        1 -> CupboardTab.Level1
        2 -> CupboardTab.Level2
        3 -> CupboardTab.Level3
        4 -> CupboardTab.Level4
        5 -> CupboardTab.Level5
        6 -> CupboardTab.Mystery
        7 -> CupboardTab.Other
        else -> CupboardTab.Unknown
    }
    // code becomes id, foodName becomes name and amount becomes count. A null lockType,
    // composeType or decomposeType becomes 0. recycleCoin is raised to at least 0L, so -20 becomes
    // 0.
    return CupboardItem(
        id = code,
        name = foodName,
        count = amount,
        tab = tab,
        lockType = lockType ?: 0,
        composeType = composeType ?: 0,
        decomposeType = decomposeType ?: 0,
        itemType = itemType,
        userGoodsId = userGoodsId,
        recycleCoin = recycleCoin.coerceAtLeast(0L),
        recycleTipMessage = recycleTipMessage,
        iconUrl = iconUrl,
        iconCode = iconCode,
    )
}

/**
 * summary is converted by CupboardSummaryResponse.toContract. remainCount, energy and message are
 * copied unchanged.
 */
fun FoodComposeAllResponse.toContract(): FoodComposeAllResult {
    return FoodComposeAllResult(
        remainCount = remainCount,
        composeType = composeType,
        decomposeType = decomposeType,
        summary = summary.toContract(),
        energy = energy,
        message = message,
    )
}
