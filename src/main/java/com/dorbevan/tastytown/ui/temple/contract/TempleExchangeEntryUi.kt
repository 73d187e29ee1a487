/*
 * One exchange entry for display, where only activityCode may be null.
 */
package com.dorbevan.tastytown.ui.temple.contract

data class TempleExchangeEntryUi(
    val exchangeCode: String,
    val versionNo: Int,
    val leading: TempleExchangeLeadingUi,
    val title: String,
    val subtitle: String,
    val activityCode: String?
)
