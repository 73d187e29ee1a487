/*
 * Medal list filter state, with optional rarity and category codes.
 */
package com.dorbevan.tastytown.ui.medal.contract

data class MedalFiltersUi(
    val status: MedalStatusFilter = MedalStatusFilter.OnWall,
    val rarity: String? = null,
    val category: String? = null,
    val sort: MedalSortOption = if (status == MedalStatusFilter.OnWall) {
        MedalSortOption.CustomWall
    } else {
        MedalSortOption.Default
    },
)
