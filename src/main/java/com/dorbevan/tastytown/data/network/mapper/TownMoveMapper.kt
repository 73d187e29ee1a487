/*
 * Rejects street responses with a blank code, name or cuisine name or with inconsistent recipe
 * counts, then copies every field, including the unchecked iconUrl, into the display model.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.TownMoveStreetResponse
import com.dorbevan.tastytown.ui.townmove.contract.TownStreetUi

/**
 * 校验搬家街道响应并转换为展示模型。
 */
fun TownMoveStreetResponse.toTownStreetUi(): TownStreetUi {
    require(
        streetCode.isNotBlank() &&
            name.isNotBlank() &&
            cuisineName.isNotBlank(),
    ) { "搬家街道展示数据缺失" }
    // For example, a total of 12 with 5 learned requires exactly 7 unlearned, and learned may
    // never exceed total.
    require(
        recipeTotalCount >= 0 &&
            learnedRecipeCount >= 0 &&
            learnedRecipeCount <= recipeTotalCount &&
            unlearnedRecipeCount == recipeTotalCount - learnedRecipeCount,
    ) { "搬家街道学习统计无效" }
    return TownStreetUi(
        streetCode = streetCode,
        name = name,
        iconUrl = iconUrl,
        cuisineName = cuisineName,
        recipeTotalCount = recipeTotalCount,
        learnedRecipeCount = learnedRecipeCount,
        unlearnedRecipeCount = unlearnedRecipeCount,
    )
}
