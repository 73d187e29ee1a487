/*
 * Keeps the medal wall as an ordered list of codes plus a code-to-item map, storing order apart
 * from item data; visibleOrderedMedalCodes joins the two under the current rarity and category
 * filters.
 */
package com.dorbevan.tastytown.ui.medal.state

import com.dorbevan.tastytown.ui.medal.contract.MedalCatalogItemUi
import com.dorbevan.tastytown.ui.medal.contract.MedalFiltersUi
import com.dorbevan.tastytown.ui.medal.contract.MedalWallSortOption

data class MedalWallBrowseUi(
    val appliedWallSort: MedalWallSortOption = MedalWallSortOption.CustomWall,
    val wallRevision: String = "",
    val orderedMedalCodes: List<String> = emptyList(),
    val itemsByMedalCode: Map<String, MedalCatalogItemUi> = emptyMap(),
    val wallFiltersLoaded: Boolean = false,
    val isLoading: Boolean = false,
) {
    /** 按当前稀有度 / 分类筛出待展示的 code 顺序。 */
    fun visibleOrderedMedalCodes(filters: MedalFiltersUi): List<String> {
        // With neither filter set, the stored list itself is returned unfiltered.
        if (filters.rarity == null && filters.category == null) return orderedMedalCodes
        // Codes absent from the map are dropped; a set filter must match exactly, so rarity "A"
        // with no category keeps only codes whose item has rarity code "A".
        return orderedMedalCodes.filter { code ->
            val item = itemsByMedalCode[code] ?: return@filter false
            (filters.rarity == null || filters.rarity == item.rarity.code) &&
                (filters.category == null || filters.category == item.category.code)
        }
    }
}
