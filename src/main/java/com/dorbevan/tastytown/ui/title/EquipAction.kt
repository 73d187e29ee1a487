/*
 * Captures one title so that each call passes that title's titleCode to actions.equip.
 * TitleItemContent keeps one instance per actions and title pair.
 */
package com.dorbevan.tastytown.ui.title

import com.dorbevan.tastytown.ui.title.actions.RestaurantTitleActions
import com.dorbevan.tastytown.ui.title.state.RestaurantTitleItemUi

/** 单个称号条目的佩戴回调。 */
internal class EquipAction(
    private val actions: RestaurantTitleActions,
    private val title: RestaurantTitleItemUi,
) : Function0<Unit> {
    override fun invoke() {
        actions.equip(title.titleCode)
    }
}
