/*
 * Function object that returns null for every item it receives.
 */
package com.dorbevan.tastytown.ui.recipe

internal object RecipeStudyListItemsDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
            return null
        }
}
