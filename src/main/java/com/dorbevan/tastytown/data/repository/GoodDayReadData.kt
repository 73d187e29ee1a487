/*
 * Carries what one read returns: server time, the entry, the default activity code and the
 * activity list.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.goodday.contract.GoodDayActivity
import com.dorbevan.tastytown.ui.goodday.contract.GoodDayEntry

data class GoodDayReadData(
    val serverTime: String,
    private val entry: GoodDayEntry,
    val defaultActivityCode: String,
    val activities: List<GoodDayActivity>,
)
