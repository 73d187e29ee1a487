/*
 * Holds the medal screen's immutable state: the paged catalog list with its overview and filters,
 * the wall-browse snapshot, the sort and detail dialogs (null when closed), and separate busy
 * flags for the list, detail, claim and wall-member actions.
 */
package com.dorbevan.tastytown.ui.medal.state

import com.dorbevan.tastytown.ui.medal.contract.MedalCatalogDetailDialogUi
import com.dorbevan.tastytown.ui.medal.contract.MedalCatalogItemUi
import com.dorbevan.tastytown.ui.medal.contract.MedalFiltersUi
import com.dorbevan.tastytown.ui.medal.contract.MedalOverviewUi

/**
 * pageIndex and totalPages both default to 1, so a fresh state reads as one first page.
 */
data class MedalUiState(
    /** 奖牌图鉴列表。 */
    val medals: List<MedalCatalogItemUi> = emptyList(),
    val overview: MedalOverviewUi = MedalOverviewUi(),
    val filters: MedalFiltersUi = MedalFiltersUi(),
    val pageIndex: Int = 1,
    val totalPages: Int = 1,
    val listLoading: Boolean = false,
    val listInitialized: Boolean = false,
    val wallBrowse: MedalWallBrowseUi = MedalWallBrowseUi(),
    val wallSortDialog: MedalWallSortDialogUi? = null,
    val detailDialog: MedalCatalogDetailDialogUi? = null,
    val detailLoading: Boolean = false,
    val detailErrorMessage: String = "",
    val claimSubmitting: Boolean = false,
    val wallMemberSubmitting: Boolean = false,
)
