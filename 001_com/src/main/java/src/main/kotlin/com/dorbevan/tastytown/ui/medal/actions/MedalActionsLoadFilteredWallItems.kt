package com.dorbevan.tastytown.ui.medal.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.medal.contract.MedalCatalogItemUi
import com.dorbevan.tastytown.ui.medal.contract.MedalFiltersUi
import com.dorbevan.tastytown.ui.medal.contract.MedalSortOption
import com.dorbevan.tastytown.ui.medal.contract.MedalStatusFilter

private suspend fun MedalActions.loadFilteredWallItemsPages(
    filters: MedalFiltersUi,
    pageIndex: Int
) {
    // Keyed by medalCode, so a medal repeated on a later page keeps its first position but takes
    // the later page's data.
    val loadedItems = linkedMapOf<String, MedalCatalogItemUi>()
    var currentPage = 1

    while (true) {
        val pageResult = repository.getList(
            page = currentPage,
            statusFilter = MedalStatusFilter.OnWall.code,
            rarity = filters.rarity,
            category = filters.category,
            sort = MedalSortOption.Default.code
        )
        // These actions were replaced while the request ran, so drop the result without touching
        // state.
        if (vm.currentPageActions !== this) return

        when (pageResult) {
            is ApiResult.Ok -> {
                val paged = pageResult.data
                loadedItems.putAll(paged.medals.associateBy { it.medalCode })
                // Stops after page 1 even when totalPages is 0, so an empty wall still ends the
                // loop.
                if (currentPage >= paged.totalPages) break
                currentPage += 1
            }

            is ApiResult.Err -> {
                // A failure on any page discards the pages already loaded.
                vm.updateMedal { state ->
                    state.copy(
                        loading = false,
                        wallBrowse = state.wallBrowse.copy(loading = false)
                    )
                }
                AppEventBus.toast(pageResult.toast, pageResult.message)
                return
            }
        }
    }

    vm.updateMedal { state ->
        state.copy(
            wallBrowse = state.wallBrowse.copy(
                catalogItems = loadedItems.toMap(),
                localFilteredMode = true
            )
        )
    }
    listJob = null
    loadWallPage(pageIndex)
}
