/*
 * One page of refine items, plus paging counters and a page icon URL.
 */
package com.dorbevan.tastytown.ui.gemshop.contract

data class GemRefineListUi(
    val pageIconUrl: String,
    val page: Int,
    val pageSize: Int,
    val total: Int,
    val totalPages: Int,
    val refineItems: List<GemRefineListItemUi>,
)
