/*
 * Function object that passes the chosen MedalSortOption unchanged to actions.updateSortOption,
 * making exactly one call per invoke.
 */
package com.dorbevan.tastytown.ui.medal

import com.dorbevan.tastytown.ui.medal.actions.MedalActions
import com.dorbevan.tastytown.ui.medal.contract.MedalSortOption

internal class UpdateSortOptionAction(
    private val actions: MedalActions,
) : (MedalSortOption) -> Unit {
    override fun invoke(option: MedalSortOption) {
        actions.updateSortOption(option)
    }
}
