/*
 * Compares by identity, not by field values; owner is readable only within this module.
 */
package com.dorbevan.tastytown.ui.goodday.contract

class GoodDayClaimRequest(
    val activityCode: String,
    val sequence: Long,
    internal val owner: Any
)
