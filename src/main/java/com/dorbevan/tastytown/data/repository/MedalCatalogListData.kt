/*
 * Pairs a page index and total page count with one page of MedalCatalogItemUi entries.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.medal.contract.MedalCatalogItemUi

data class MedalCatalogListData(
    val pageIndex: Int,
    val totalPages: Int,
    val medals: List<MedalCatalogItemUi>,
)
