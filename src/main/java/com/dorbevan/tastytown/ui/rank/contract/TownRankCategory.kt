/*
 * Display metadata for one ranking category, keyed by rankCode, with a nullable activityCode.
 */
package com.dorbevan.tastytown.ui.rank.contract

data class TownRankCategory(
    val rankCode: String,
    val rankName: String,
    val pageTitle: String,
    val valueTitle: String,
    val valueUnit: String,
    val iconUrl: String,
    val activityCode: String?
)
