/*
 * Maps a list index to a key by applying the key function to the item at that index. An index out
 * of range throws.
 */
package com.dorbevan.tastytown.ui.recipe

import com.dorbevan.tastytown.ui.recipe.contract.RecipeStudyListItem

internal class RecipeStudyListItemKeyProvider(
    private val key: (RecipeStudyListItem) -> Any,
    private val items: List<RecipeStudyListItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
                    return key(items[index])
                }
}
