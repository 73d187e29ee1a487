/*
 * Forwards a nullable category string, null included, unchanged to actions.updateCategoryFilter on
 * each call.
 */
package com.dorbevan.tastytown.ui.medal

import com.dorbevan.tastytown.ui.medal.actions.MedalActions

internal class UpdateCategoryFilterAction(
    private val actions: MedalActions,
) : (String?) -> Unit {
    override fun invoke(category: String?) {
        actions.updateCategoryFilter(category)
    }
}
