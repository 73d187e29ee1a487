/*
 * Holds the actions given at construction and forwards every invocation to onNavigateUp, with no
 * arguments.
 */
package com.dorbevan.tastytown.ui.title

import com.dorbevan.tastytown.ui.title.actions.RestaurantTitleActions

/** 返回箭头的回调。 */
internal class NavigateUpReference(actions: RestaurantTitleActions) : Function0<Unit> {
    private val actions = actions
    override fun invoke() {
        actions.onNavigateUp()
    }
}
