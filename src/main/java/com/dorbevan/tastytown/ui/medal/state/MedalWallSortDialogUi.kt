/*
 * Immutable dialog state for choosing a medal wall sort rule and reordering medal codes; edits
 * return copies, which are measured against the original sort and order.
 */
package com.dorbevan.tastytown.ui.medal.state

import com.dorbevan.tastytown.ui.medal.contract.MedalPublicWallItemUi
import com.dorbevan.tastytown.ui.medal.contract.MedalWallSortOption

/**
 * originalSort is private, so it is read only through hasChanges and restoreInitial.
 */
data class MedalWallSortDialogUi(
    val wallRevision: String = "",
    private val originalSort: MedalWallSortOption = MedalWallSortOption.CustomWall,
    val selectedSort: MedalWallSortOption = MedalWallSortOption.CustomWall,
    val pendingSort: MedalWallSortOption? = null,
    val originalOrderedMedalCodes: List<String> = emptyList(),
    val orderedMedalCodes: List<String> = emptyList(),
    val itemsByMedalCode: Map<String, MedalPublicWallItemUi> = emptyMap(),
    val isLoading: Boolean = false,
    val isSubmitting: Boolean = false,
    val errorMessage: String = "",
    val requiresReload: Boolean = false,
) {
    /**
     * List equality compares order, so any reorder counts as a change.
     */
    val hasChanges: Boolean
        get() = selectedSort != originalSort || orderedMedalCodes != originalOrderedMedalCodes

    val canSelectRule: Boolean
        get() = wallRevision.isNotBlank() && !isLoading && !isSubmitting && !requiresReload

    /**
     * A non-null pendingSort blocks reordering but not rule selection.
     */
    val canEdit: Boolean
        get() = canSelectRule && pendingSort == null

    /**
     * While selection is locked, this returns the same instance unchanged.
     */
    fun restoreInitial(): MedalWallSortDialogUi =
        if (!canSelectRule) this else copy(selectedSort = originalSort, pendingSort = null, orderedMedalCodes = originalOrderedMedalCodes, errorMessage = "")

    fun move(medalCode: String, targetIndex: Int): MedalWallSortDialogUi {
        if (!canEdit) return this
        val currentIndex = orderedMedalCodes.indexOf(medalCode)
        // An unknown code, an out-of-range index or the same position is a no-op; for
        // ["a","b","c"], move("a", 2) yields ["c","b","a"].
        if (currentIndex < 0 || targetIndex !in orderedMedalCodes.indices || currentIndex == targetIndex) return this
        // Swaps the medal with the one currently at targetIndex.
        val nextOrder = orderedMedalCodes.toMutableList().apply {
            set(currentIndex, orderedMedalCodes[targetIndex])
            set(targetIndex, medalCode)
        }.toList()
        // A successful reorder switches the rule to CustomWall.
        return copy(selectedSort = MedalWallSortOption.CustomWall, orderedMedalCodes = nextOrder, errorMessage = "")
    }
}
