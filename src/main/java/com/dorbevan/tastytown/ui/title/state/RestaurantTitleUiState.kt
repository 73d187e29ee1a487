/*
 * Holds the title screen's paging, loading and error state with its list, and applies an equip
 * result as a new copy.
 */
package com.dorbevan.tastytown.ui.title.state

data class RestaurantTitleUiState(
    val loading: Boolean = false,
    val initialized: Boolean = false,
    val submittingTitleCode: String = "",
    val errorMessage: String = "",
    val pageIndex: Int = 1,
    val totalPages: Int = 1,
    val titles: List<RestaurantTitleItemUi> = emptyList()
) {
    /**
     * A null or unmatched code leaves no title equipped; submitting and error fields clear either
     * way.
     */
    fun applyWearResult(equippedTitleCode: String?): RestaurantTitleUiState {
        // Only one title stays equipped: the new one is marked, the previous one falls back to valid.
        val updatedTitles = titles.map { item ->
            when {
                item.titleCode == equippedTitleCode -> item.copy(state = RestaurantTitleItemState.EQUIPPED)
                // Runs after the match, so a re-chosen title stays equipped.
                item.equipped -> item.copy(state = RestaurantTitleItemState.VALID)
                else -> item
            }
        }
        return copy(
            submittingTitleCode = "",
            errorMessage = "",
            titles = updatedTitles
        )
    }
}
