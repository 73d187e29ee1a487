/*
 * Bundles one activity's detail with its entry, an asset snapshot and the server time; the private
 * fields still count in equals, hashCode and toString.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.goodday.contract.GoodDayActivity
import com.dorbevan.tastytown.ui.goodday.contract.GoodDayEntry
import com.dorbevan.tastytown.ui.home.contract.GlobalAssetSnapshot

data class GoodDayDetailData(
    private val serverTime: String,
    val activity: GoodDayActivity,
    private val entry: GoodDayEntry,
    val assets: GlobalAssetSnapshot,
)
