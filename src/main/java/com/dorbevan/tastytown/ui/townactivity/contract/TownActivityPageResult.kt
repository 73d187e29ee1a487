/*
 * Bundles one activity page response: server time, activity detail, bazaar points, goods assets
 * and record type names.
 */
package com.dorbevan.tastytown.ui.townactivity.contract

import com.dorbevan.tastytown.ui.shop.contract.BazaarActivityPoints

data class TownActivityPageResult(
    val serverTime: String,
    val page: TownActivityDetail,
    val points: BazaarActivityPoints,
    val assets: List<TownActivityGoodsAsset>,
    val recordTypes: List<String>,
)
