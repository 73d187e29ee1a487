/*
 * Turns a per-item content-type function into an index-based lookup for a lazy list by reading
 * items at that index. An index out of range throws.
 */
package com.dorbevan.tastytown.ui.recipe

import com.dorbevan.tastytown.ui.recipe.contract.RecipeStudyListItem

internal class RecipeStudyListItemContentTypeProvider(
    private val contentType: (RecipeStudyListItem) -> Any?,
    private val items: List<RecipeStudyListItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
                    return contentType(items[index])
                }
}
